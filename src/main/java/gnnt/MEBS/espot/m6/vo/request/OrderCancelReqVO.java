package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.OrderCancelRepVO;

/**
 * 委托单撤回
 */
public class OrderCancelReqVO extends ReqVO {
    private String U;
    private String SI;
    /**
     * ORI holds the order ID given to setOrderID and stays null if it is never set.
     */
    private String ORI;

    @Override
    protected void setProtocolName() {
        protocolName = "order_cancel";
    }

    @Override
    public RepVO getRepVO() {
        return new OrderCancelRepVO();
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
}
