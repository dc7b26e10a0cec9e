/*
 * Builds the unpaid order query under protocol unpaid_query from a user ID, a session ID and an
 * order ID, and supplies an UnPayQueryRepVO for the answer.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.UnPayQueryRepVO;

/**
 * @description: 查询未付款订单的协议请求值对象
 */
public class UnPayQueryReqVO extends ReqVO
{
  private String SI;
  private String R;
  private String U;

  @Override
  protected void setProtocolName()
  {
    protocolName = "unpaid_query";
  }

  @Override
  public RepVO getRepVO()
  {
    return new UnPayQueryRepVO();
  }

  public void setUserID(String userId)
  {
    this.U = userId;
  }

  public void setSessionID(String sessionId)
  {
    this.SI = sessionId;
  }

  /**
   * @param orderId 订单号
   */
  public void setOrderID(String orderId)
  {
    // The order ID is kept in R, the same short field name that other request objects here use for
    // an order or contract number.
    this.R = orderId;
  }
}
