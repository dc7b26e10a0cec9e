/*
 * Builds an encryptstr request from market ID, password, pins code, session ID and trader ID, all
 * held as strings, and pairs it with a new GetEncryptStrResponseVO through getRepVO. Numeric
 * values are converted to text when set and parsed back by StrConvertTool when read.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.response.GetEncryptStrResponseVO;

public class GetEncryptStrRequestVO extends ReqVO {
    private String MARKETID;
    private String PASSWORD;
    private String PINSCODE;
    private String SESSIONID;
    private String TRADERID;

    @Override
    protected void setProtocolName() {
        this.protocolName = "encryptstr";
    }

    @Override
    public RepVO getRepVO() {
        return new GetEncryptStrResponseVO();
    }

    public int getMarketID() {
        return StrConvertTool.strToInt(this.MARKETID);
    }

    /**
     * Takes a boxed Integer and calls toString on it, so passing null throws a
     * NullPointerException; 3 is stored as "3".
     */
    public void setMarketID(Integer MarketID) {
        this.MARKETID = MarketID.toString();
    }

    public String getPassword() {
        return this.PASSWORD;
    }

    public void setPassword(String password) {
        this.PASSWORD = password;
    }

    public String getPinsCode() {
        return this.PINSCODE;
    }

    public void setPinsCode(String pinsCode) {
        this.PINSCODE = pinsCode;
    }

    /**
     * Same boxed pattern as setMarketID: a null Long throws, and any other value is kept as its
     * decimal text.
     */
    public void setSessionID(Long SESSIONID) {
        this.SESSIONID = SESSIONID.toString();
    }

    /**
     * Returns a boxed Long, unlike the primitive long session getters of the other request classes
     * here.
     */
    public Long getSessionID() {
        return StrConvertTool.strToLong(this.SESSIONID);
    }

    public String getTraderID() {
        return this.TRADERID;
    }

    public void setTraderID(String traderID) {
        this.TRADERID = traderID;
    }
}
