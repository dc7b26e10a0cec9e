package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.LoginRepVO;

/**
 * 登录请求 ("logon"): user ID, the DES-encoded password and the random key kept from the last
 * login.
 */
public class LoginReqVO extends ReqVO {
    // 用户ID
    private String U;
    // 密码（已加密）
    private String PASSWORD;
    // 上次登录返回的随机码
    private String RANDOM_KEY;

    @Override
    protected void setProtocolName() {
        this.protocolName = "logon";
    }

    @Override
    public RepVO getRepVO() {
        return new LoginRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setPassword(String password) {
        this.PASSWORD = password;
    }

    public void setRandomKey(String randomKey) {
        this.RANDOM_KEY = randomKey;
    }
}
