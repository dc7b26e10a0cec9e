/*
 * Request for "zyh_logout", which sends only the session ID; if no session is ever set, SESSIONID
 * stays null. The reply goes into a ZyhLogoutResponseVO, which has a return code and a message.
 */
package gnnt.MEBS.reactm6.test.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.test.vo.response.ZyhLogoutResponseVO;

/**
 * 框架注销 ("zyh_logout").
 */
public class ZyhLogoutRequestVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String SESSIONID;

    @Override
    protected void setProtocolName() {
        this.protocolName = "zyh_logout";
    }

    @Override
    public RepVO getRepVO() {
        return new ZyhLogoutResponseVO();
    }

    public void setSessionID(long sessionID) {
        this.SESSIONID = String.valueOf(sessionID);
    }
}
