/*
 * Builds a "continue_pick_goods_query" request for one contract under the given user and session;
 * getRepVO returns a new PickGoodsContinueRepVO as the reply holder.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.PickGoodsContinueRepVO;

public class PickGoodsContinueReqVO extends ReqVO
{
  private String CN;
  private String SI;
  private String U;

  protected void setProtocolName()
  {
    this.protocolName = "continue_pick_goods_query";
  }

  public RepVO getRepVO() {
    return new PickGoodsContinueRepVO();
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }

  /**
   * Contract text goes into CN as given, with no check.
   */
  public void setContract(String contract) {
    this.CN = contract;
  }
}
