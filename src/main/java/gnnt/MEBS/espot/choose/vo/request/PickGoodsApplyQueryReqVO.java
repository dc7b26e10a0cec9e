/*
 * Builds a "view_buy_pick_goods_apply" request that names one contract for the given user and
 * session; getRepVO hands back a new PickGoodsApplyQueryRepVO on each call.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.PickGoodsApplyQueryRepVO;

public class PickGoodsApplyQueryReqVO extends ReqVO
{
  private String CN;
  private String SI;
  private String U;

  protected void setProtocolName()
  {
    this.protocolName = "view_buy_pick_goods_apply";
  }

  public RepVO getRepVO() {
    return new PickGoodsApplyQueryRepVO();
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }

  /**
   * The contract number is stored in CN exactly as given, and null is not rejected.
   */
  public void setContractNo(String contractNo) {
    this.CN = contractNo;
  }
}
