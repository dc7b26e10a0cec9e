/*
 * Builds a "sys_info" request from a user ID and session ID, and getRepVO returns a new
 * SystemInfoRepVO on each call.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.SystemInfoRepVO;

public class SystemInfoReqVO extends ReqVO
{
  private String SI;
  private String U;
  private String NOT_NULL = "";

  protected void setProtocolName()
  {
    this.protocolName = "sys_info";
  }

  public RepVO getRepVO() {
    return new SystemInfoRepVO();
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }
}
