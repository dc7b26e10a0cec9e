/*
 * Prepares a "marginapply_query" request. User ID, session ID and contract number are stored as
 * given through setContractNo and the other setters, and getRepVO creates a new
 * MarginApplyQueryRepVO for the answer.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.MarginApplyQueryRepVO;

public class MarginApplyQueryReqVO extends ReqVO {

	private String U;
	private String SI;
	private String CN;

	@Override
	protected void setProtocolName() {
		this.protocolName = "marginapply_query";
	}

	@Override
	public RepVO getRepVO() {
		return new MarginApplyQueryRepVO();
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public void setSessionID(String sessionID) {
		this.SI = sessionID;
	}

	public void setContractNo(String contractNo) {
		this.CN = contractNo;
	}
}
