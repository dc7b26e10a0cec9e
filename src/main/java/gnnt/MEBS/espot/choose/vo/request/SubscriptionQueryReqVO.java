/*
 * Builds a "subscription_query" request with user, session, flow type, paging and a last flow ID,
 * and getRepVO returns a new SubscriptionQueryRepVO. Its getters return the stored strings, so
 * numbers set through the int and short setters read back as text.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.SubscriptionQueryRepVO;

public class SubscriptionQueryReqVO extends ReqVO
{
  private String LFI;
  private String PN;
  private String PS;
  private String SI;
  private String T;
  private String U;

  protected void setProtocolName()
  {
    this.protocolName = "subscription_query";
  }

  public RepVO getRepVO() {
    return new SubscriptionQueryRepVO();
  }

  public String getUserID()
  {
    return this.U;
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public String getSessionID() {
    return this.SI;
  }

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }

  public String getFlowType() {
    return this.T;
  }

  /**
   * A short such as 3 becomes "3"; getFlowType returns that string, or null before any set.
   */
  public void setFlowType(short flowType) {
    this.T = String.valueOf(flowType);
  }

  public String getPageNumber() {
    return this.PN;
  }

  public void setPageNumber(int pageNumber) {
    this.PN = String.valueOf(pageNumber);
  }

  public String getPageSize() {
    return this.PS;
  }

  public void setPageSize(int pageSize) {
    this.PS = String.valueOf(pageSize);
  }

  public void setLastFlowID(String lastFlowId) {
    this.LFI = lastFlowId;
  }
}
