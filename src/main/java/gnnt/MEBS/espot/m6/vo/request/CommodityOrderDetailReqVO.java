/*
 * Builds the "cmd_order_info_query" request, which carries one order ID in ORI, and names
 * CommodityOrderDetailRepVO as the type its reply is read into.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityOrderDetailRepVO;

/**
 * 商品卖盘摘牌请求包
 */
public class CommodityOrderDetailReqVO extends ReqVO {
    private String ORI;

    @Override
    protected void setProtocolName() {
        protocolName = "cmd_order_info_query";
    }

    @Override
    public RepVO getRepVO() {
        return new CommodityOrderDetailRepVO();
    }

    public void setOrderID(String orderID) {
        // The ID is stored exactly as given; nothing checks it for null or empty.
        this.ORI = orderID;
    }
}
