/*
 * Builds a "query_contract_info" request from just a user ID and session ID; getRepVO creates a
 * new QueryContactInfoRepVO on every call to receive the reply.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.QueryContactInfoRepVO;

public class QueryContractInfoReqVO extends ReqVO
{
  private String SI;
  private String U;

  protected void setProtocolName()
  {
    this.protocolName = "query_contract_info";
  }

  public RepVO getRepVO() {
    return new QueryContactInfoRepVO();
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }
}
