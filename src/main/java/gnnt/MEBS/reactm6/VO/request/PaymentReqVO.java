/*
 * Request for the "payment" protocol carrying a user ID, a session ID stored as decimal text, and
 * the number passed to setDN. getRepVO returns a new PaymentRepVO. The class offers setters only.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.VO.response.PaymentRepVO;

public class PaymentReqVO extends ReqVO {
	private String U;
	private String SI;
	private String DN;
	
	@Override
	protected void setProtocolName() {
		protocolName = "payment";
	}
	
	@Override
	public RepVO getRepVO() {
		return new PaymentRepVO();
	}
	
	public void setUserID(String value) {
		this.U = value;
	}

	public void setSessionID(long value) {
		this.SI = String.valueOf(value);
	}

	/**
	 * @param value 交收指令号
	 */
	public void setDN(String value) {
		this.DN = value;
	}
}
