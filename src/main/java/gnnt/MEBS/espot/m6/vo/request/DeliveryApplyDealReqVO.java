/*
 * Builds the request for the "delivery_apply_deal" protocol, holding user ID, session ID, contract
 * and a need-pay value, with DeliveryApplyDealRepVO as the matching reply type. Each field stays
 * null until its setter runs.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryApplyDealRepVO;

public class DeliveryApplyDealReqVO extends ReqVO {

	private String U;
	private String SI;
	private String CN;
	private String NP;

	@Override
	protected void setProtocolName() {
		this.protocolName = "delivery_apply_deal";
	}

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

	public void setNeedPay(String needPay) {
		this.NP = needPay;
	}

}
