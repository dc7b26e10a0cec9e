/*
 * Request for "zyh_active": sends an activation code together with the device, market, session and
 * user it applies to. The reply, a ZyhActiveResponseVO, carries the device's new PinsCode.
 */
package gnnt.MEBS.reactm6.test.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.test.vo.response.ZyhActiveResponseVO;

/**
 * 用验证码激活设备 ("zyh_active").
 */
public class ZyhActiveRequestVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String ACTIVECODE;
    private String DEVICEID;
    private String MARKETID;
    private String SESSIONID;
    private String USERID;

    @Override
    protected void setProtocolName() {
        this.protocolName = "zyh_active";
    }

    @Override
    public RepVO getRepVO() {
        return new ZyhActiveResponseVO();
    }

    public void setActiveCode(String activeCode) {
        this.ACTIVECODE = activeCode;
    }

    public void setDeviceID(String deviceID) {
        this.DEVICEID = deviceID;
    }

    /**
     * Numbers are turned into decimal text so that every field stays a string; market 3 is sent as
     * "3".
     */
    public void setMarketID(int marketID) {
        this.MARKETID = String.valueOf(marketID);
    }

    /**
     * The same holds for the session: a long such as 1024 becomes "1024".
     */
    public void setSessionID(long sessionID) {
        this.SESSIONID = String.valueOf(sessionID);
    }

    public void setUserID(String userID) {
        this.USERID = userID;
    }
}
