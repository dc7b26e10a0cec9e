/*
 * Builds the "communicate_addr_info" request and pairs it with CommunicateUrlInfoRepVO; callers
 * give it no input.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.CommunicateUrlInfoRepVO;

/**
 * 得到连接地址请求包
 */
public class CommunicateUrlInfoReqVO extends ReqVO {
    /**
     * This is the class's only field, and it starts as an empty string.
     */
    private String NOT_NULL = "";

    @Override
    protected void setProtocolName() {
        protocolName = "communicate_addr_info";
    }

    @Override
    public RepVO getRepVO() {
        return new CommunicateUrlInfoRepVO();
    }
}
