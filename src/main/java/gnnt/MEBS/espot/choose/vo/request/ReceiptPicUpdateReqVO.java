/*
 * Builds a "receiptPic_update" request that carries Base64 text together with user and session
 * IDs; getRepVO returns a new ReceiptPicUpdateRepVO.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.ReceiptPicUpdateRepVO;

public class ReceiptPicUpdateReqVO extends ReqVO
{
  private String B;
  private String SI;
  private String U;

  protected void setProtocolName()
  {
    this.protocolName = "receiptPic_update";
  }

  public RepVO getRepVO() {
    return new ReceiptPicUpdateRepVO();
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }

  /**
   * The string is stored in B as given; no encoding or decoding happens here.
   */
  public void setBase64String(String base64String) {
    this.B = base64String;
  }
}
