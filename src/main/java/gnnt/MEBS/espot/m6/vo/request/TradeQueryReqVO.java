/*
 * Builds a paged trade flow query under protocol espot_trade_query that carries an update time, a
 * page number and a page size, with TradeQueryRepVO as the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.TradeQueryRepVO;

/**
 * @description: 查询交易流水的协议请求值对象
 */
public class TradeQueryReqVO extends ReqVO
{
  private String UT;
  private String PS;
  private String PN;
  
  @Override
  protected void setProtocolName()
  {
    protocolName = "espot_trade_query";
  }
  
  @Override
  public RepVO getRepVO()
  {
    return new TradeQueryRepVO();
  }
  
  public void setPageNo(int pageNo)
  {
    PN = String.valueOf(pageNo);
  }
  
  public void setPageCount(String pageCount)
  {
    // Unlike setPageNo, which converts an int, the page size arrives as a String and is stored
    // without any parsing or check.
    PS = pageCount;
  }
  
  public void setUpdateTime(String updateTime)
  {
    UT = updateTime;
  }
}
