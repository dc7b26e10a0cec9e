/*
 * Request for the "order_wd" protocol that names one order number along with a user ID and session
 * ID. getRepVO returns a new WithDrawOrderRepVO.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.response.WithDrawOrderRepVO;

public class WithDrawOrderReqVO extends ReqVO {
	private String ON;
	private String SI;
	private String U;
	
	@Override
	protected void setProtocolName() {
		protocolName = "order_wd";
	}
	
	@Override
	public RepVO getRepVO() {
		return new WithDrawOrderRepVO();
	}
	
	public String getUserID() {
		return U;
	}

	public void setUserID(String value) {
		U = value;
	}
	
	public long getOrderNo() {
		return StrConvertTool.strToLong(ON);
	}

	/**
	 * The order number is stored exactly as the caller passes it and is parsed to long only by
	 * getOrderNo.
	 */
	public void setOrderNo(String value) {
		ON = value;
	}
	
	public long getSessionID() {
		return StrConvertTool.strToLong(SI);
	}

	
	public void setSessionID(long value) {
		SI = String.valueOf(value);
	}
}
