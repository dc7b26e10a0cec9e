/*
 * Prepares a "delivery_delay" request. It stores user ID, session ID and contract number from its
 * setters, offers no getters, and pairs with a fresh DeliveryDelayRepVO for the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryDelayRepVO;

public class DeliveryDelayReqVO extends ReqVO {
	private String U;
	// 会话ID
	private String SI;
	// 合同编号
	private String CN;

	@Override
	protected void setProtocolName() {
		this.protocolName = "delivery_delay";
	}

	@Override
	public RepVO getRepVO() {
		return new DeliveryDelayRepVO();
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
