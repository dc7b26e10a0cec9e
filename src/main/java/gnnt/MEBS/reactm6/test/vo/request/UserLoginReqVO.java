/*
 * Request for "user_login". The setters store the user ID, password, IC and random key into U,
 * PASSWORD, IC and RANDOM_KEY, whose names are the sent parameters. getRepVO supplies a new
 * UserLoginRepVO for the reply.
 */
package gnnt.MEBS.reactm6.test.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.test.vo.response.UserLoginRepVO;

/**
 * 交易登录, the same protocol as reactm6 LogonReqVO ("user_login").
 */
public class UserLoginReqVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String U;
    private String PASSWORD;
    private String IC;
    private String RANDOM_KEY;

    @Override
    protected void setProtocolName() {
        this.protocolName = "user_login";
    }

    @Override
    public RepVO getRepVO() {
        return new UserLoginRepVO();
    }

    /**
     * The Java name and the parameter name differ here: setUserID writes the field named U.
     */
    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setPassword(String password) {
        this.PASSWORD = password;
    }

    public void setIC(String ic) {
        this.IC = ic;
    }

    public void setRandomKey(String randomKey) {
        this.RANDOM_KEY = randomKey;
    }
}
