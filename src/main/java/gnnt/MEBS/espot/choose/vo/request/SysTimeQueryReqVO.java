/*
 * Builds a "sys_time_query" request with user, session, first-login and message ID values,
 * returning a new SysTimeQueryRepVO.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.SysTimeQueryRepVO;

public class SysTimeQueryReqVO extends ReqVO
{
  private String MSID;
  /**
   * U, SI and N start non-null, so they hold a value even if their setters are never called, while
   * MSID stays null until setMessageID.
   */
  private String U = "";
  private String SI = "";
  private String N = "";

  protected void setProtocolName()
  {
    this.protocolName = "sys_time_query";
  }

  public RepVO getRepVO() {
    return new SysTimeQueryRepVO();
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }

  public void setFirstLogin(String firstLogin) {
    this.N = firstLogin;
  }

  public void setMessageID(String messageID) {
    this.MSID = messageID;
  }
}
