/*
 * Request for the "sysstatus_query" protocol that needs only the user code and the client session
 * ID. getRepVO returns a new TradeSystemStatusQueryRepVO for the reply.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.response.TradeSystemStatusQueryRepVO;

public class TradeSystemStatusQueryReqVO extends ReqVO {
	private String SI;				// 客户端会话ID
	private String U;					// 用户代码
	
	@Override
	protected void setProtocolName() {
		protocolName = "sysstatus_query";
	}
	
	@Override
	public RepVO getRepVO() {
		return new TradeSystemStatusQueryRepVO();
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

	
	/**
	 * The session ID is stored as decimal text, so 42 becomes "42".
	 */
	public void setSessionID(long value) {
		SI = String.valueOf(value);
	}
}
