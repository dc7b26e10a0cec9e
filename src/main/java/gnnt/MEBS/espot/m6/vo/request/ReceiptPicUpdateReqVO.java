/*
 * Carries a receipt picture update made of the user ID, the session ID and the picture as a Base64
 * string, sent under protocol receiptPic_update with a ReceiptPicUpdateRepVO for the answer.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.ReceiptPicUpdateRepVO;

/**
 * @description: 更新用户签收单图片协议请求值对象
 */
public class ReceiptPicUpdateReqVO extends ReqVO
{
  private String SI;
  private String U;
  private String B;

  @Override
  protected void setProtocolName()
  {
    protocolName = "receiptPic_update";
  }

  @Override
  public RepVO getRepVO()
  {
    return new ReceiptPicUpdateRepVO();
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
   * Stores the string exactly as given, with no encoding or check here, so the caller must pass
   * text that is already Base64.
   */
  public void setBase64String(String base64String)
  {
    this.B = base64String;
  }
}
