/*
 * Builds the system time query under protocol sys_time_query from a message ID, a user ID, a
 * session ID and a first-login flag, answered by a SysTimeQueryRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.SysTimeQueryRepVO;

/**
 * @description: 查询系统时间的协议请求值对象
 */
public class SysTimeQueryReqVO extends ReqVO
{
  private String MSID;
  /**
   * User ID, session ID and the first-login flag start as empty strings, so they hold "" rather
   * than null until a setter runs, while the message ID starts null.
   */
  private String U = "";
  private String SI = "";
  private String N = "";
  
  @Override
  protected void setProtocolName()
  {
    protocolName = "sys_time_query";
  }

  @Override
  public RepVO getRepVO()
  {
    return new SysTimeQueryRepVO();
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
   * @param messageId 消息标识
   */
  public void setMessageID(String messageId)
  {
    this.MSID = messageId;
  }

  public void setFirstLogin(String firstLogin)
  {
    this.N = firstLogin;
  }
}
