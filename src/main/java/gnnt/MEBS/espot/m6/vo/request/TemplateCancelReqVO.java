/*
 * Builds the "template_cancel" request, which names one template by its ID (N) together with user
 * and session IDs, and pairs it with TemplateCancelRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateCancelRepVO;

public class TemplateCancelReqVO extends ReqVO
{
  private String N;
  private String SI;
  private String U;

  protected void setProtocolName()
  {
    this.protocolName = "template_cancel";
  }

  public RepVO getRepVO() {
    return new TemplateCancelRepVO();
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }

  public void setTemplateID(String templateID) {
    // The template ID goes into N, the same key TemplateDetailReqVO uses for it.
    this.N = templateID;
  }
}
