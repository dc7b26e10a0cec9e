/*
 * Builds an "unpaid_query" request for one contract number under a user and session, and getRepVO
 * returns a new UnPayQueryRepVO for the reply.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.UnPayQueryRepVO;

public class UnPayQueryReqVO extends ReqVO
{
  private String CN;
  private String SI;
  private String U;

  protected void setProtocolName()
  {
    this.protocolName = "unpaid_query";
  }

  public RepVO getRepVO() {
    return new UnPayQueryRepVO();
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }

  /**
   * The contract number is stored in CN unchanged.
   */
  public void setContractNO(String contractNO) {
    this.CN = contractNO;
  }
}
