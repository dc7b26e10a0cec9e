/*
 * Prepares a "marginapply_add" request. It takes user ID, session ID, contract and margin amount
 * as strings, stores them unchanged with no getters, and getRepVO returns a new
 * MarginApplyAddRepVO for the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.MarginApplyAddRepVO;

public class MarginApplyAddReqVO extends ReqVO {
	private String U;
	private String SI;
	private String CN;
	private String MM;

	@Override
	protected void setProtocolName() {
		this.protocolName = "marginapply_add";
	}

	@Override
	public RepVO getRepVO() {
		return new MarginApplyAddRepVO();
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public void setSessionID(String sessionID) {
		this.SI = sessionID;
	}

	public void setContract(String contract) {
		this.CN = contract;
	}

	public void setMargin(String margin) {
		this.MM = margin;
	}
}
