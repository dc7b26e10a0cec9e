/*
 * Builds the user contact info query request from a user ID and a session ID, tags it with the
 * protocol name query_contract_info and pairs it with a QueryContactInfoRepVO reply object.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.QueryContactInfoRepVO;

/**
 * @description: 查询用户联系方式的协议请求值对象
 */
public class QueryContractInfoReqVO extends ReqVO
{
  private String SI;
  private String U;
  
  @Override
  protected void setProtocolName()
  {
    protocolName = "query_contract_info";
  }

  @Override
  public RepVO getRepVO()
  {
    // A new reply object is made on each call, so replies to separate requests share no state
    // through this method.
    return new QueryContactInfoRepVO();
  }

  /**
   * @param userId 用户标识
   */
  public void setUserID(String userId)
  {
    this.U = userId;
  }

  /**
   * @param sessionId 会话标识
   */
  public void setSessionID(String sessionId)
  {
    this.SI = sessionId;
  }
}
