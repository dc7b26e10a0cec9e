/*
 * Builds a "pickoff_order" request for an order ID and quantity, with a judge flag and a
 * security-deposit choice encoded as strings; getRepVO returns a new PickOffOrderRepVO.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.PickOffOrderRepVO;

public class PickOffOrderReqVO extends ReqVO
{
  private String M;
  private String ORI;
  private String Q;
  private String SI;
  private String U;
  private String SOI = "";
  /**
   * JDG starts as "2" and keeps that value unless setIsJudge replaces it, for example
   * setIsJudge(1) stores "1".
   */
  private String JDG = "2";

  protected void setProtocolName()
  {
    this.protocolName = "pickoff_order";
  }

  public RepVO getRepVO() {
    return new PickOffOrderRepVO();
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }

  public void setOrderID(String orderID) {
    this.ORI = orderID;
  }

  public void setQuantity(String quantity) {
    this.Q = quantity;
  }

  public void setIsJudge(int isJudge) {
    this.JDG = String.valueOf(isJudge);
  }

  /**
   * true stores "1" and false stores "2" in M; before any call M is null.
   */
  public void setPaySecurityDeposit(boolean paySecurityDeposit) {
    if (paySecurityDeposit)
      this.M = "1";
    else
      this.M = "2";
  }
}
