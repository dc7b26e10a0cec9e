/*
 * Builds the "applyreceipt_add" request that submits the invoicing unit's details for one order.
 * It carries the same user, session, department, contact and address fields as the contract-info
 * request, plus the order number in CN. Every setter copies its argument straight into the
 * matching field without validation. getRepVO supplies a fresh UpdateReceiptRepVO for the reply.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.UpdateReceiptRepVO;

/**
 * 提交申请开票单位信息请求
 * 字段名即协议字段名，不可更改
 */
public class UpdateReceiptReqVO extends ReqVO {
	private String U;
	private String SI;
	private String CN;
	private String DM;
	private String DN;
	private String P;
	private String M;
	private String A;
	
	@Override
	protected void setProtocolName() {
		// Sets the inherited protocolName field; nothing is returned.
		this.protocolName="applyreceipt_add";
	}

	@Override
	public RepVO getRepVO() {
		return new UpdateReceiptRepVO();
	}
	/**
	 * 设置用户标识(必录)
	 * @param userID
	 */
	public void setUserID(String userID){
		this.U=userID;
	}
	/**
	 * 设置登陆成功后返回的sessionID（必录）
	 * @param sessionID
	 */
	public void setSessionID(String sessionID){
		this.SI=sessionID;
	}
	/**
	 * 设置订单号(必录)
	 * @param contract
	 */
	public void setContract(String contract){
		this.CN=contract;
	}
	/**
	 * 设置单位或部门名称(必录)
	 * @param departmentName
	 */
	public void setDepartmentName(String departmentName){
		this.DM=departmentName;
	}
	/**
	 * 设置单位税号或组织机构代码(必录)
	 * @param departmentNo
	 */
	public void setDepartmentNo(String departmentNo){
		// Here the DN setter is called setDepartmentNo, while the contract-info request calls it
		// setDepartmentNum, yet both fill a field named DN.
		this.DN=departmentNo;
	}
	/**
	 * 设置收货人(必录)
	 * @param person
	 */
	public void setPerson(String person){
		this.P=person;
	}
	/**
	 * 设置手机或电话(必录)
	 * @param mobile
	 */
	public void setMobile(String mobile){
		this.M=mobile;
	}
	/**
	 * 设置地址(必录)
	 * @param address
	 */
	public void setAddress(String address){
		this.A=address;
	}

}
