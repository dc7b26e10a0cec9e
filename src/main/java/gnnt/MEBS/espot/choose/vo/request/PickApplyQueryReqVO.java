/*
 * Builds a "pick_apply_query" request that carries user, session and paging values; getRepVO
 * returns a new PickApplyQueryRepVO for the reply.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.PickApplyQueryRepVO;

public class PickApplyQueryReqVO extends ReqVO
{
  private String PN;
  private String PS;
  private String SI;
  private String U;

  protected void setProtocolName()
  {
    this.protocolName = "pick_apply_query";
  }

  public RepVO getRepVO()
  {
    return new PickApplyQueryRepVO();
  }

  public void setUserID(String userID)
  {
    this.U = userID;
  }

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }

  /**
   * Page number and page size arrive as strings and are stored unchanged, with no parsing or range
   * check.
   */
  public void setPageNum(String pageNum) {
    this.PN = pageNum;
  }

  public void setCount(String count) {
    this.PS = count;
  }
}
