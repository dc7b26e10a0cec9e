/*
 * Builds a "reserve_query" request with filters for order and contract number, history flag,
 * buy/sell side, state, date range and update time, plus paging. String inputs are stored as given
 * and int inputs are turned into decimal text when set. Any filter left unset stays null.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.ReserveQueryRepVO;

public class ReserveQueryReqVO extends ReqVO
{
  private String BS;
  private String C;
  private String CHF;
  private String ET;
  private String PN;
  private String PS;
  private String R;
  private String S;
  private String SI;
  private String ST;
  private String U;
  private String UT;

  protected void setProtocolName()
  {
    this.protocolName = "reserve_query";
  }

  public RepVO getRepVO() {
    return new ReserveQueryRepVO();
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }

  public void setOrderNo(String orderNo) {
    this.R = orderNo;
  }

  public void setContractNo(String contractNo) {
    this.C = contractNo;
  }

  /**
   * The history flag arrives as a string and is stored in CHF without conversion, unlike the int
   * setters below.
   */
  public void setIsHis(String isHis) {
    this.CHF = isHis;
  }

  public void setUpdateTime(String updateTime) {
    this.UT = updateTime;
  }

  /**
   * For example, setPageNo(2) with setCount(20) leaves PN "2" and PS "20".
   */
  public void setPageNo(int pageNo) {
    this.PN = String.valueOf(pageNo);
  }

  public void setCount(int count) {
    this.PS = String.valueOf(count);
  }

  public void setBuySell(int buySell) {
    this.BS = String.valueOf(buySell);
  }

  public void setState(int state) {
    this.S = String.valueOf(state);
  }

  public void setStartDate(String startDate) {
    this.ST = startDate;
  }

  public void setEndDate(String endDate) {
    this.ET = endDate;
  }
}
