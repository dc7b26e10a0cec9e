/*
 * Builds the "commodity_prop_query" request, keyed by breed ID (B) and commodity ID (C), and pairs
 * it with CommodityPropertyQueryRepVO; it carries no user or session ID.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityPropertyQueryRepVO;

/**
 * 商品属性查询请求包。
 */
public class CommodityPropertyQueryReqVO extends ReqVO {
    private String B;
    private String C;

    @Override
    protected void setProtocolName() {
        protocolName = "commodity_prop_query";
    }

    @Override
    public RepVO getRepVO() {
        return new CommodityPropertyQueryRepVO();
    }

    public String getBreedID() {
        // Both getters return the stored text, or null while it is unset.
        return B;
    }

    public void setBreedID(String breedID) {
        this.B = breedID;
    }

    public String getCommodityID() {
        return C;
    }

    public void setCommodityID(String commodityID) {
        this.C = commodityID;
    }
}
