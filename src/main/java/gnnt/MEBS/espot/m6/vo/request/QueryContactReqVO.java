/*
 * Builds the request for the frequently used contracts query: the caller sets the user and session
 * IDs, the protocol name is fixed to queryalwayscontract, and getRepVO supplies an empty
 * QueryContactRepVO for the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.QueryContactRepVO;

/**
 * @description: 查询常用合同的协议请求值对象
 */
public class QueryContactReqVO extends ReqVO
{
  private String SI;
  private String U;
  
  @Override
  protected void setProtocolName()
  {
    protocolName = "queryalwayscontract";
  }
  
  @Override
  public RepVO getRepVO()
  {
    return new QueryContactRepVO();
  }
  
  public void setUserID(String userId)
  {
    this.U = userId;
  }
  
  public void setSessionID(String sessionId)
  {
    SI= sessionId;
  }
}
