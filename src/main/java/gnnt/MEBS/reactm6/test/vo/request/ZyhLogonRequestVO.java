/*
 * Request for "zyh_logon", the framework login. The user ID, password, logon type, device ID and
 * market ID go out as parameters, and the reply is read into a ZyhLogonResponseVO.
 */
package gnnt.MEBS.reactm6.test.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.test.vo.response.ZyhLogonResponseVO;

/**
 * 框架登录 ("zyh_logon").
 */
public class ZyhLogonRequestVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String USERID;
    private String PASSWORD;
    private String LOGONTYPE;
    private String DEVICEID;
    private String MARKETID;

    @Override
    protected void setProtocolName() {
        this.protocolName = "zyh_logon";
    }

    @Override
    public RepVO getRepVO() {
        return new ZyhLogonResponseVO();
    }

    public void setUserID(String userID) {
        this.USERID = userID;
    }

    public void setPassword(String password) {
        this.PASSWORD = password;
    }

    /**
     * The logon type and the market ID are ints stored as decimal text; type 1 is sent as "1".
     * Until a setter is called, its field stays null.
     */
    public void setLogonType(int logonType) {
        this.LOGONTYPE = String.valueOf(logonType);
    }

    public void setDeviceID(String deviceID) {
        this.DEVICEID = deviceID;
    }

    public void setMarketID(int marketID) {
        this.MARKETID = String.valueOf(marketID);
    }
}
