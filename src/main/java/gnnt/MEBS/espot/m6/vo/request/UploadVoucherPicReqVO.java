/*
 * Builds the voucher picture upload under protocol upload_voucher_pic from the user and session
 * IDs, a contract number and the pictures passed as one string in PICS, with UploadVoucherPicRepVO
 * holding the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.UploadVoucherPicRepVO;

/**
 * @description: 上传凭证图片协议请求值对象
 */
public class UploadVoucherPicReqVO extends ReqVO
{
  private String SI;
  private String U;
  private String CN;
  private String PICS;

  @Override
  protected void setProtocolName()
  {
    protocolName = "upload_voucher_pic";
  }

  @Override
  public RepVO getRepVO()
  {
    return new UploadVoucherPicRepVO();
  }

  public void setUserID(String userId)
  {
    this.U = userId;
  }

  public void setSessionID(String sessionId)
  {
    this.SI = sessionId;
  }

  public void setContract(String contract)
  {
    this.CN = contract;
  }

  public void setPICS(String pics)
  {
    this.PICS = pics;
  }

  /**
   * A static nested holder for one picture as a Base64 string, so an instance can be created
   * without an enclosing request object.
   */
  public static class Image
  {
    private String B;

    public void setBase64String(String base64String)
    {
      this.B = base64String;
    }
  }
}
