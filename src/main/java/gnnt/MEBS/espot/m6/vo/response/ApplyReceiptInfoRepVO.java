/*
 * Holds the reply to a pickup notice query. Its single RESULT object carries the return code and
 * message together with the saved contact details and the apply time. All getters return the raw
 * strings except getRetCode, which parses RETCODE to a long with StrConvertTool.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * @description: 查询用户提货通知单的协议应答值对象
 */
public class ApplyReceiptInfoRepVO extends RepVO
{
  private ApplyReceiptResult RESULT;
  
  /**
   * Returned without a null check, so callers must handle a null RESULT.
   */
  public ApplyReceiptResult getResult()
  {
    return RESULT;
  }
  
  /**
   * A non-static inner class, so each instance belongs to an enclosing ApplyReceiptInfoRepVO.
   */
  public class ApplyReceiptResult
  {
    private String A;
    private String RETCODE;
    private String MESSAGE;
    private String AT;
    private String M;
    private String B;
    private String P;
    private String DN;
    private String DM;
    
    public long getRetCode()
    {
      return StrConvertTool.strToLong(RETCODE);
    }
    
    public String getRetMessage()
    {
      return MESSAGE;
    }
    
    public String getDepartmentName()
    {
      return DM;
    }
    
    public String getDepartmentNo()
    {
      return DN;
    }
    
    public String getName()
    {
      return P;
    }
    
    public String getMobile()
    {
      return M;
    }
    
    public String getAddress()
    {
      return A;
    }
    
    public String getBlonger()
    {
      return B;
    }
    
    public String getApplyTime()
    {
      return AT;
    }
  }
}
