/*
 * Builds a "queryalwayscontract" request that carries only the user ID and session ID, and
 * getRepVO creates a new QueryContactRepVO for the answer on each call.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.QueryContactRepVO;

public class QueryContactReqVO extends ReqVO
{
  private String SI;
  private String U;

  protected void setProtocolName()
  {
    this.protocolName = "queryalwayscontract";
  }

  public RepVO getRepVO() {
    return new QueryContactRepVO();
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }
}
