/*
 * Builds the request for the "delivery_apply" protocol. The three setters store user ID, session
 * ID and contract as given, and getRepVO returns a new DeliveryApplyRepVO on each call.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryApplyRepVO;

public class DeliveryApplyReqVO extends ReqVO {

	private String U;
	private String SI;
	private String CN;

	@Override
	protected void setProtocolName() {
		this.protocolName = "delivery_apply";
	}

	@Override
	public RepVO getRepVO() {
		return new DeliveryApplyRepVO();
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
