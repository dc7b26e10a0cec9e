/*
 * Prepares a "pick_apply_query" request carrying user ID, session ID and paging values, with
 * PickApplyQueryRepVO as the reply type.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.PickApplyQueryRepVO;

public class PickApplyQueryReqVO extends ReqVO {
	private String U;
	private String SI;
	private String PN;
	private String PS;

	@Override
	protected void setProtocolName() {
		this.protocolName = "pick_apply_query";
	}

	@Override
	public RepVO getRepVO() {
		return new PickApplyQueryRepVO();
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public void setSessionID(String sessionID) {
		this.SI = sessionID;
	}

	/**
	 * Page number and count are taken as strings and stored unchanged. Other requests here convert
	 * int page values instead.
	 */
	public void setPageNum(String pageNum) {
		this.PN = pageNum;
	}

	public void setCount(String count) {
		this.PS = count;
	}

}
