/*
 * Builds a "suborder_info" request for one order ID under a user and session; getRepVO returns a
 * new SubOrderInfoRepVO.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.SubOrderInfoRepVO;

public class SubOrderInfoReqVO extends ReqVO
{
  private String ORI;
  private String SI;
  private String U;

  protected void setProtocolName()
  {
    this.protocolName = "suborder_info";
  }

  public RepVO getRepVO() {
    return new SubOrderInfoRepVO();
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }

  /**
   * The order ID is kept in ORI as given, with no check.
   */
  public void setOrderId(String orderId) {
    this.ORI = orderId;
  }
}
