/*
 * Request for the "my_order_query" protocol carrying a user ID, a session ID and an update-time
 * string. getRepVO pairs it with a new OrderQueryRepVO.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.response.OrderQueryRepVO;

public class OrderQueryReqVO extends ReqVO {
	private String SI;
	private String U;
	private String UT;
	
	@Override
	protected void setProtocolName() {
		protocolName = "my_order_query";
	}
	
	@Override
	public RepVO getRepVO() {
		return new OrderQueryRepVO();
	}
	
	public String getUserID() {
		return U;
	}

	public void setUserID(String value) {
		U = value;
	}
	
	public long getSessionID() {
		return StrConvertTool.strToLong(SI);
	}

	
	public void setSessionID(long value) {
		SI = String.valueOf(value);
	}
	
	/**
	 * The update time is passed through as the exact string the caller set, and nothing here
	 * parses or checks its format.
	 */
	public String getUpdateTime() {
		return UT;
	}

	
	public void setUpdateTime(String value) {
		UT = value;
	}
	
}
