/*
 * Builds the pickup notice submission under protocol applyreceipt_add. The user and session IDs,
 * the contract number and the delivery contact details (department name and number, person, mobile
 * and address) are set one at a time, and an UpdateReceiptRepVO takes the answer. The field layout
 * matches the contact update request apart from the extra contract number in CN.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.UpdateReceiptRepVO;

/**
 * @description: 提交用户提货通知单的协议请求值对象
 */
public class UpdateReceiptReqVO extends ReqVO
{
  private String SI;
  private String U;
  private String DN;
  private String CN;
  private String P;
  private String A;
  private String DM;
  private String M;
  
  @Override
  protected void setProtocolName()
  {
    protocolName = "applyreceipt_add";
  }

  @Override
  public RepVO getRepVO()
  {
    return new UpdateReceiptRepVO();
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
   *@param contract 合同号
   */
  public void setContract(String contract)
  {
    // The contract number is stored in CN, the one field this request has beyond the contact
    // update request.
    this.CN = contract;
  }
  
  /**
   *@param departmentName 部门名称
   */
  public void setDepartmentName(String departmentName)
  {
    this.DM = departmentName;
  }
  
  /**
   *@param departmentNo 部门编号
   */
  public void setDepartmentNo(String departmentNo)
  {
    // Fills DN, the same field that the contact update request fills through setDepartmentNum.
    this.DN = departmentNo;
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
