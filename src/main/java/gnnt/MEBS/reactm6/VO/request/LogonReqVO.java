/*
 * Builds a user_login request from user ID, password, random key and IC, and pairs it with a new
 * LogonRepVO through getRepVO. Unlike the other request classes here, it carries no session
 * parameter.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.VO.response.LogonRepVO;

public class LogonReqVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String U;
    private String PASSWORD;
    private String RANDOM_KEY;
    private String IC;

    /**
     * Public rather than protected, as in the sibling request classes; an override may widen
     * access.
     */
    @Override
    public void setProtocolName() {
        this.protocolName = "user_login";
    }

    @Override
    public RepVO getRepVO() {
        return new LogonRepVO();
    }

    public String getUserID() {
        return this.U;
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public String getPassword() {
        return this.PASSWORD;
    }

    public void setPassword(String password) {
        this.PASSWORD = password;
    }

    public String getIC() {
        return this.IC;
    }

    /**
     * The setter is named setICd while its getter is getIC, so callers must use this exact setter
     * name to fill IC.
     */
    public void setICd(String identityCode) {
        this.IC = identityCode;
    }

    public String getRandomKey() {
        return this.RANDOM_KEY;
    }

    public void setRandomKey(String randomKey) {
        this.RANDOM_KEY = randomKey;
    }
}
