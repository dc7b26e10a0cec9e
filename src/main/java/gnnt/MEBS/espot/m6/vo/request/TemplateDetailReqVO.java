/*
 * Builds the "template_detail_query" request for one template and pairs it with
 * TemplateDetailRepVO; its accessors are named after the raw keys U, SI and N.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;

public class TemplateDetailReqVO extends ReqVO
{
  private String N;
  private String SI;
  private String U;

  protected void setProtocolName()
  {
    this.protocolName = "template_detail_query";
  }

  public RepVO getRepVO() {
    return new TemplateDetailRepVO();
  }

  /**
   * setU takes the user ID, setSI takes the session ID and setN takes the template ID.
   */
  public void setU(String userID) {
    this.U = userID;
  }

  public String getU() {
    return this.U;
  }

  public String getSI() {
    return this.SI;
  }

  public void setSI(String sessionID) {
    this.SI = sessionID;
  }

  public String getN() {
    return this.N;
  }

  public void setN(String templateID) {
    this.N = templateID;
  }
}
