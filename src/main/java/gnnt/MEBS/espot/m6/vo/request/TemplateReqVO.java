/*
 * Builds the paged "template_query" request and pairs it with TemplateRepVO. It pages by the last
 * template ID seen (NI) and a count (PS), and also carries a type (T) and a buy/sell side (BS).
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateRepVO;

public class TemplateReqVO extends ReqVO
{
  private String NI;
  private String PS;
  private String SI;
  private String T;
  private String U;
  /**
   * BS starts as an empty string while every other field starts as null; setBuyOrSell replaces it.
   */
  private String BS = "";

  protected void setProtocolName()
  {
    this.protocolName = "template_query";
  }

  public RepVO getRepVO() {
    return new TemplateRepVO();
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }

  public void setLastTemplateID(String lastTemplateID) {
    this.NI = lastTemplateID;
  }

  public void setPageCount(int pageCount) {
    this.PS = String.valueOf(pageCount);
  }

  public void setType(String type) {
    this.T = type;
  }

  public void setBuyOrSell(String buyOrSell) {
    this.BS = buyOrSell;
  }
}
