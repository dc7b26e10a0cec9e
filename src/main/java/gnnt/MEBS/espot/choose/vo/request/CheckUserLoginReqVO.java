/*
 * Sends a login check under protocol check_user_login with user ID, password and identification
 * code. It has the same fields and setters as CheckUserLoginBrokeReqVO but a different protocol
 * name and response type.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.CheckUserLoginRepVO;

/**
 * 登录接口:
 * 1、用户名 2、密码 3、验证码
 */
public class CheckUserLoginReqVO extends ReqVO {

    private String PASSWORD;
    private String U;
    /**
     * IC stays empty, not null, if setIC is never called.
     */
    private String IC = "";

    @Override
    protected void setProtocolName() {
        protocolName = "check_user_login";
    }

    @Override
    public RepVO getRepVO() {
        return new CheckUserLoginRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setPassword(String password) {
        this.PASSWORD = password;
    }

    public void setIC(String identificationCode) {
        this.IC = identificationCode;
    }
}
