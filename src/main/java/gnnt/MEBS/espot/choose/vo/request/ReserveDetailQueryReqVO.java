/*
 * Builds a "reserve_detail_query" request for one contract number plus user and session, with a
 * new ReserveDetailQueryRepVO as the reply type.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.ReserveDetailQueryRepVO;

public class ReserveDetailQueryReqVO extends ReqVO
{
  private String R;
  private String SI;
  private String U;

  protected void setProtocolName()
  {
    this.protocolName = "reserve_detail_query";
  }

  public RepVO getRepVO()
  {
    return new ReserveDetailQueryRepVO();
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }

  /**
   * The contract number is kept in R, not in a field named CN as in other requests here.
   */
  public void setContractNo(String contractNo) {
    this.R = contractNo;
  }
}
