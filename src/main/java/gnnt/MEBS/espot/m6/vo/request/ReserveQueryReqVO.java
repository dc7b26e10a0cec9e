/*
 * Builds a paged, filtered reserve query under protocol reserve_query. Every filter is held as a
 * String. The text setters store their argument as given, while the setters for page, page size,
 * buy/sell and state turn their int into text with String.valueOf. Fields whose setter is not
 * called stay null. The reply is read into a ReserveQueryRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.ReserveQueryRepVO;

/**
 * @description: 查询订货的协议请求值对象
 */
public class ReserveQueryReqVO extends ReqVO
{
  private String SI;
  private String ST;
  private String ET;
  private String U;
  private String R;
  private String C;
  private String CHF;
  private String UT;
  private String PN;
  private String PS;
  private String BS;
  private String S;
  
  @Override
  protected void setProtocolName()
  {
    protocolName = "reserve_query";
  }

  @Override
  public RepVO getRepVO()
  {
    return new ReserveQueryRepVO();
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
   * The order number is stored in R, and the contract number has its own field C, so the two
   * filters can be set independently.
   */
  public void setOrderNo(String orderNo)
  {
    this.R= orderNo;
  }
  
  public void setContractNo(String contractNo)
  {
    this.C= contractNo;
  }
  
  public void setIsHis(String isHis)
  {
    this.CHF = isHis;
  }
  
  public void setUpdateTime(String updateTime)
  {
    UT = updateTime;
  }
  
  public void setPageNo(int pageNo)
  {
    // Converted to text at once with no range check, so page 3 becomes "3" and a value such as -1
    // becomes "-1".
    PN = String.valueOf(pageNo);
  }
  
  public void setCount(int count)
  {
    // The row count per page is kept in PS, so setCount(20) stores "20".
    PS = String.valueOf(count);
  }
  
  public void setBuySell(int buySell)
  {
    BS = String.valueOf(buySell);
  }
  
  public void setState(int state)
  {
    // The state code is stored as its decimal text, in the same way as the page number and the
    // buy/sell direction.
    this.S = String.valueOf(state);
  }
  
  public void setStartDate(String startDate)
  {
    ST = startDate;
  }
  
  public void setEndDate(String endDate)
  {
    ET = endDate;
  }
}
