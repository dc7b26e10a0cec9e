/*
 * Builds the request that adds or updates a user's contact details under protocol
 * addupdate_contract_info. Besides the user and session IDs it carries the department name and
 * number, the contact person, the mobile and the address. Each value is stored as given in a short
 * field. The setters can be called in any order, and any field left unset stays null.
 * UpdateContractInfoRepVO receives the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.UpdateContractInfoRepVO;

/**
 * @description: 更新用户联系方式的协议请求值对象
 */
public class UpdateContractInfoReqVO extends ReqVO
{
  private String SI;
  private String U;
  private String DM;
  private String DN;
  private String P;
  private String M;
  private String A;
  
  @Override
  protected void setProtocolName()
  {
    protocolName = "addupdate_contract_info";
  }

  @Override
  public RepVO getRepVO()
  {
    return new UpdateContractInfoRepVO();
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

  /**
   *@param departmentName 部门名称
   */
  public void setDepartmentName(String departmentName)
  {
    // The department name goes to DM and the department number to DN, so mixing up these two
    // setters would store each value in the other's field.
    this.DM = departmentName;
  }
  
  /**
   *@param departmentNum 部门编号
   */
  public void setDepartmentNum(String departmentNum)
  {
    this.DN = departmentNum;
  }
  
  /**
   *@param person 联系人
   */
  public void setPerson(String person)
  {
    this.P = person;
  }
  
  /**
   *@param mobile 联系方式
   */
  public void setMobile(String mobile)
  {
    this.M = mobile;
  }
  
  /**
   * @param address 地址
   */
  public void setAddress(String address)
  {
    this.A = address;
  }
}
