/*
 * Builds a "market_quotations_query" request that exposes no setters at all, and getRepVO returns
 * a new QuotationRepVO for the reply.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.QuotationRepVO;

public class QuotationReqVO extends ReqVO
{
  private String NULL_TAG = "TAG";

  protected void setProtocolName()
  {
    this.protocolName = "market_quotations_query";
  }

  public RepVO getRepVO()
  {
    return new QuotationRepVO();
  }
}
