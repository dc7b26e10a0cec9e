/*
 * Builds the system information query under protocol sys_info from the user and session IDs,
 * paired with a fresh SystemInfoRepVO for the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;

/**
 * @description: 查询系统信息接口协议请求值对象
 */
public class SystemInfoReqVO extends ReqVO
{
  private String SI;
  private String U;
  /**
   * Starts as an empty string and has no setter, so every request built from this class keeps that
   * value.
   */
  private String NOT_NULL = "";
  
  @Override
  protected void setProtocolName()
  {
    protocolName = "sys_info";
  }
  
  @Override
  public RepVO getRepVO()
  {
    return new SystemInfoRepVO();
  }
  
  public void setUserID(String userId)
  {
    this.U = userId;
  }
  
  public void setSessionID(String sessionId)
  {
    this.SI = sessionId;
  }
}
