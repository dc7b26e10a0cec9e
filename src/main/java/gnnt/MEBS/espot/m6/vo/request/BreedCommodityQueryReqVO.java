/*
 * Builds the "breed_commodity_query" request, which has no setters for callers to fill. getRepVO
 * returns a new BreedCommodityQueryRepVO to receive the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;

/**
 * 交易品种查询
 */
public class BreedCommodityQueryReqVO extends ReqVO {

    private String NOT_NULL = "";

    @Override
    protected void setProtocolName() {
        protocolName = "breed_commodity_query";
    }

    @Override
    public RepVO getRepVO() {
        return new BreedCommodityQueryRepVO();
    }
}
