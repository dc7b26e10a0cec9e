/*
 * Builds the request that records a buyer's delivery and logistics details for a contract under
 * the "addupdate_contract_info" protocol. Callers fill the seven string fields through the
 * setters. Each setter stores its argument unchanged, with no checks. getRepVO hands back an empty
 * UpdateContractInfoRepVO to hold the reply.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.UpdateContractInfoRepVO;

/**
 * 用于买家确定交收商品物流信息请求
 * 字段名即协议字段名，不可更改
 */
public class UpdateContractInfoReqVO extends ReqVO {
	private String U;
	private String SI;
	private String DM;
	private String DN;
	private String P;
	private String M;
	/**
	 * Unlike the receipt request, this request has no order-number field.
	 */
	private String A;
	
	@Override
	protected void setProtocolName() {
		// The name goes into the inherited protocolName field rather than being returned, so this
		// method must run before that field is read.
		this.protocolName="addupdate_contract_info";
		
	}

	@Override
	public RepVO getRepVO() {
		// A new response object is created on every call, so separate requests never share reply
		// state.
		return new UpdateContractInfoRepVO();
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
	 * 设置单位或部门名称(必录)
	 * @param departmentName
	 */
	public void setDepartmentName(String departmentName){
		this.DM=departmentName;
	}
	/**
	 *	设置单位税号或组织机构代码(必录)
	 * @param departmentNum
	 */
	public void setDepartmentNum(String departmentNum){
		this.DN=departmentNum;
	}
	/**
	 * 设置收货人(必录)
	 * @param person
	 */
	public void setPerson(String person){
		this.P=person;
	}
	/**
	 * 设置电话或手机(必录)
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
