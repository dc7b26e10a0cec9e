/*
 * Holds the user ID, session ID and contract for a "delivery_delay_deal" request as plain strings,
 * each set by one of the three setters.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryApplyDealRepVO;

public class DeliveryDelayDealReqVO extends ReqVO {

	private String U;
	private String SI;
	private String CN;

	@Override
	protected void setProtocolName() {
		this.protocolName = "delivery_delay_deal";
	}

	/**
	 * Replies are read into a DeliveryApplyDealRepVO, the same response type that
	 * DeliveryApplyDealReqVO uses.
	 */
	@Override
	public RepVO getRepVO() {
		return new DeliveryApplyDealRepVO();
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
