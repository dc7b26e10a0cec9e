/*
 * Accepts a pending order under protocol bargain, carrying the order number, price, quantity, user
 * and session; getRepVO returns a new BargainRepVO for the reply.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.BargainRepVO;

/**
 * 接受挂单
 */
public class BargainReqVO extends ReqVO {

    private String ORI; // 委托号
    private String PRI; // 成交单价
    private String Q; // 成交量
    private String SI; // sessionID
    private String SOI; // 挂单编号
    private String U; // 用户代码

    @Override
    protected void setProtocolName() {
        protocolName = "bargain";
    }

    @Override
    public RepVO getRepVO() {
        return new BargainRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setOrderID(String orderID) {
        this.ORI = orderID;
    }

    /**
     * Price and quantity are kept as text without parsing, so this class does no formatting or
     * range checks on them.
     */
    public void setPrice(String price) {
        this.PRI = price;
    }

    public void setQuantity(String quantity) {
        this.Q = quantity;
    }
}
