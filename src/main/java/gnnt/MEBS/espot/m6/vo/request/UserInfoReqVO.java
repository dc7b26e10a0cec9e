/*
 * Builds the "firm_info" request from a user ID and a session ID and pairs it with UserInfoRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO;

/**
 * 用户及品种列表查询请求
 * 字段名即协议字段名，不可更改
 */
public class UserInfoReqVO extends ReqVO {
	private String U;
	private String SI;
	
	@Override
	protected void setProtocolName() {
		this.protocolName="firm_info";
		
	}



	@Override
	public RepVO getRepVO() {
		// Every call returns a new, empty response object.
		return new UserInfoRepVO();
	}
	
	public void setUserID(String userID){
		this.U=userID;
	}
	public void setSessionID(String sessionID){
		this.SI=sessionID;
	}
}
