/*
 * Prepares a "message_query" request that carries only a user ID and a session ID, and returns a
 * new MessageQueryRepVO to hold the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.MessageQueryRepVO;

public class MessageQueryReqVO extends ReqVO {
	private String U;
	private String SI;

	@Override
	protected void setProtocolName() {
		this.protocolName = "message_query";
	}

	@Override
	public RepVO getRepVO() {
		return new MessageQueryRepVO();
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public void setSessionID(String sessionID) {
		this.SI = sessionID;
	}
}
