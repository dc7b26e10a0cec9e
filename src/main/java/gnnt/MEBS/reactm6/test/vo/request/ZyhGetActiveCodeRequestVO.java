/*
 * Request for "zyh_get_active_code", made for one user, market and session so that the server
 * issues an activation code. The reply type, ZyhGetActiveCodeResponseVO, holds only a return code
 * and a message.
 */
package gnnt.MEBS.reactm6.test.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.test.vo.response.ZyhGetActiveCodeResponseVO;

/**
 * 获取激活验证码 ("zyh_get_active_code").
 */
public class ZyhGetActiveCodeRequestVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String USERID;
    private String MARKETID;
    private String SESSIONID;

    @Override
    protected void setProtocolName() {
        this.protocolName = "zyh_get_active_code";
    }

    @Override
    public RepVO getRepVO() {
        return new ZyhGetActiveCodeResponseVO();
    }

    public void setUserID(String userID) {
        this.USERID = userID;
    }

    /**
     * Market ID and session ID arrive as numbers and are stored as their decimal text, so 12
     * becomes "12".
     */
    public void setMarketID(int marketID) {
        this.MARKETID = String.valueOf(marketID);
    }

    public void setSessionID(long sessionID) {
        this.SESSIONID = String.valueOf(sessionID);
    }
}
