/*
 * Builds the request for the "applyreceipt_info" protocol. Callers set the user ID, session ID and
 * contract, which are stored unchanged, and getRepVO supplies a new, empty ApplyReceiptInfoRepVO
 * to hold the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.ApplyReceiptInfoRepVO;

public class ApplyReceiptInfoReqVO extends ReqVO {

	private String U;
	private String SI;
	private String CN;
	
	@Override
	protected void setProtocolName() {
		this.protocolName = "applyreceipt_info";
	}

	@Override
	public RepVO getRepVO() {
		return new ApplyReceiptInfoRepVO();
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
}
