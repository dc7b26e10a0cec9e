/*
 * Plain holder for agency number, agency phone password, user ID, commodity ID and session ID. It
 * does not extend ReqVO, so it has no protocol name or paired response object, and it keeps the
 * session as a long rather than as text.
 */
package gnnt.MEBS.reactm6.VO.request;

public class MarketInformationRequest {
    private String agencyNo;
    private String agencyPhonePassword;
    private String userId;
    private String commodityID;
    private long sessionId;

    public String getAgencyNo() {
        return agencyNo;
    }

    public void setAgencyNo(String agencyNo) {
        this.agencyNo = agencyNo;
    }

    public String getAgencyPhonePassword() {
        return agencyPhonePassword;
    }

    public void setAgencyPhonePassword(String agencyPhonePassword) {
        this.agencyPhonePassword = agencyPhonePassword;
    }

    /**
     * The accessor is named getUserID while the field is userId; the setter follows the accessor's
     * spelling.
     */
    public String getUserID() {
        return userId;
    }

    public void setUserID(String userId) {
        this.userId = userId;
    }

    public String getCommodityID() {
        return commodityID;
    }

    public void setCommodityID(String commodityID) {
        this.commodityID = commodityID;
    }

    public long getSessionID() {
        return sessionId;
    }

    public void setSessionID(long sessionId) {
        this.sessionId = sessionId;
    }
}
