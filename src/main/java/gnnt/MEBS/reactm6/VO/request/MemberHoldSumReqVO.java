/*
 * Request object for the "firm_hold_sum" protocol that carries a user ID and a session ID.
 * getRepVO pairs it with a fresh MemberHoldSumRepVO to hold the reply.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.response.MemberHoldSumRepVO;

public class MemberHoldSumReqVO extends ReqVO {
	private String SI;
	private String U;
	
	@Override
	protected void setProtocolName() {
		protocolName = "firm_hold_sum";
	}
	
	@Override
	public RepVO getRepVO() {
		return new MemberHoldSumRepVO();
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
	 * The session ID is kept as decimal text, so 1024 becomes "1024", and getSessionID parses it
	 * back through StrConvertTool.
	 */
	public void setSessionID(long value) {
		SI = String.valueOf(value);
	}
	
}
