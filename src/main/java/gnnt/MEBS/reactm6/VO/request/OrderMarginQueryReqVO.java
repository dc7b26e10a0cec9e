/*
 * Request for the "contractmoney_query" protocol, built from a commodity ID, price, quantity, user
 * ID and session ID, each stored as text exactly as given. getRepVO supplies an empty
 * OrderMarginQueryRepVO to receive the answer. The class has setters only, so callers can write
 * these values but cannot read them back.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.VO.response.OrderMarginQueryRepVO;

public class OrderMarginQueryReqVO extends ReqVO {
	private String CI;
	private String N;
	private String P;
	private String SI;
	private String U;

	@Override
	protected void setProtocolName() {
		protocolName = "contractmoney_query";
	}

	@Override
	public RepVO getRepVO() {
		return new OrderMarginQueryRepVO();
	}
	
	public void setUserID(String value) {
		this.U = value;
	}

	public void setSessionID(String value) {
		this.SI = value;
	}

	

	public void setPrice(String value) {
		this.P = value;
	}

	public void setNum(String value) {
		this.N = value;
	}

	public void setCommodityID(String value) {
		this.CI = value;
	}
}
