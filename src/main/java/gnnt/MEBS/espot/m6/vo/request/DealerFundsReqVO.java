/*
 * Builds the "firm_funds" request from a user ID and a session ID, and pairs it with
 * DealerFundsRepVO for the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.DealerFundsRepVO;

public class DealerFundsReqVO extends ReqVO {
    private String U;
    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "firm_funds";
    }

    @Override
    public RepVO getRepVO() {
        return new DealerFundsRepVO();
    }

    /**
     * Both values are stored as passed; nothing trims or validates them.
     */
    public void setUserID(String value) {
        U = value;
    }

    public void setSessionID(String value) {
        SI = value;
    }
}
