/*
 * Changes the user's password under protocol change_password, carrying the old and new passwords,
 * the user ID and the session; getRepVO returns a fresh ChangePasswordRepVO.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.ChangePasswordRepVO;

/**
 * 修改密码
 */
public class ChangePasswordReqVO extends ReqVO {

    private String NEW_PASSWORD; // 新密码
    private String OLD_PASSWORD; // 原始密码
    private String S_I; // sessionID
    private String U; // 用户ID

    @Override
    protected void setProtocolName() {
        protocolName = "change_password";
    }

    @Override
    public RepVO getRepVO() {
        return new ChangePasswordRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setOldPassword(String oldPassword) {
        this.OLD_PASSWORD = oldPassword;
    }

    /**
     * The new password is stored as given; this class does no confirmation or format check.
     */
    public void setNewPassword(String newPassword) {
        this.NEW_PASSWORD = newPassword;
    }

    public void setSessionID(String sessionID) {
        this.S_I = sessionID;
    }
}
