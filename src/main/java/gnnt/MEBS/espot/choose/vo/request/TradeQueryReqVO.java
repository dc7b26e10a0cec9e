/*
 * Builds an "espot_trade_query" request with page number, page size and update time but no user or
 * session ID, returning a new TradeQueryRepVO.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.TradeQueryRepVO;

public class TradeQueryReqVO extends ReqVO
{
  private String PN;
  private String PS;
  private String UT;

  protected void setProtocolName()
  {
    this.protocolName = "espot_trade_query";
  }

  public RepVO getRepVO()
  {
    return new TradeQueryRepVO();
  }

  /**
   * The page number is an int turned into text, while page size arrives already as a string.
   */
  public void setPageNo(int pageNo) {
    this.PN = String.valueOf(pageNo);
  }

  public void setPageCount(String pageCount) {
    this.PS = pageCount;
  }

  public void setUpdateTime(String updateTime) {
    this.UT = updateTime;
  }
}
