/*
 * Request for traders_info that carries a trader ID in T and an order ID in ORI; getRepVO supplies
 * a new DealerInfoRepVO.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.DealerInfoRepVO;

/**
 * 交易商信息请求包。
 */
public class DealerInfoReqVO extends ReqVO {
    private String T;
    private String ORI;

    @Override
    protected void setProtocolName() {
        protocolName = "traders_info";
    }

    @Override
    public RepVO getRepVO() {
        return new DealerInfoRepVO();
    }

    /**
     * Either ID may be left null, because nothing here requires both to be set.
     */
    public void setTraderID(String traderID) {
        this.T = traderID;
    }

    public void setOrderID(String orderID) {
        this.ORI = orderID;
    }
}
