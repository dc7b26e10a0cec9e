/*
 * Prepares a "pay_order" request. The three setters store the user ID, the session ID and the
 * order ID (in R), and a new PayOrderRepVO is returned to hold the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.PayOrderRepVO;

public class PayOrderReqVO extends ReqVO {

	private String U;
	private String SI;
	private String R;

	@Override
	protected void setProtocolName() {
		this.protocolName = "pay_order";
	}

	@Override
	public RepVO getRepVO() {
		return new PayOrderRepVO();
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public void setSessionID(String sessionID) {
		this.SI = sessionID;
	}

	public void setOrderID(String orderID) {
		this.R = orderID;
	}

}
