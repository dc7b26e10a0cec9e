/*
 * Requests the reserve details for one contract number under protocol reserve_detail_query, with a
 * fresh ReserveDetailQueryRepVO to hold the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.ReserveDetailQueryRepVO;

/**
 * @description: 查询订货详情协议请求值对象
 */
public class ReserveDetailQueryReqVO extends ReqVO
{
  private String SI;
  private String U;
  private String R;
  
  @Override
  protected void setProtocolName()
  {
    protocolName = "reserve_detail_query";
  }

  @Override
  public RepVO getRepVO()
  {
    return new ReserveDetailQueryRepVO();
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
   * The contract number goes into field R, whereas the reserve list query request keeps an order
   * number in R and a contract number in C.
   */
  public void setContractNo(String contractNo)
  {
    this.R= contractNo;
  }
}
