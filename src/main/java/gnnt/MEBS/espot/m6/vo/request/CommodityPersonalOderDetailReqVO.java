/*
 * Builds the "order_info_query" request for one order from an order ID, a user ID, a session ID
 * and a query-type flag, and pairs it with CommodityPersonalOderDetailRepVO for the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityPersonalOderDetailRepVO;

/**
 * 我的商品订单详情
 */
public class CommodityPersonalOderDetailReqVO extends ReqVO {
    private String ORI;
    //买卖双方userID
    private String U;
    private String SI;

    private String CHF;

    @Override
    protected void setProtocolName() {
        protocolName = "order_info_query";
    }

    @Override
    public RepVO getRepVO() {
        return new CommodityPersonalOderDetailRepVO();
    }

    public void setOrderID(String orderID) {
        this.ORI = orderID;
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setQueryType(String queryType) {
        // The query type goes into CHF as raw text, with no check on its value.
        this.CHF = queryType;
    }
}
