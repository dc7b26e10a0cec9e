/*
 * Request that ends a session. It holds the user ID and session ID set by the caller and returns a
 * new LogoffRepVO for the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.LogoffRepVO;

/**
 * 注销请求 ("logoff").
 */
public class LogoffReqVO extends ReqVO {
    private String U;
    private String SI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "logoff";
    }

    @Override
    public RepVO getRepVO() {
        return new LogoffRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }
}
