/*
 * Request for the "otherfirm_query" protocol with a user ID, a session ID and an is-all flag.
 * getRepVO creates the matching OtherFirmQueryRepVO.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.response.OtherFirmQueryRepVO;

public class OtherFirmQueryReqVO extends ReqVO {
	private String ISD;
	private String SI;
	private String U;
	
	@Override
	protected void setProtocolName() {
		protocolName = "otherfirm_query";
	}
	
	@Override
	public RepVO getRepVO() {
		return new OtherFirmQueryRepVO();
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
	 * The flag is set as a short but returned as its text, so setIsAll((short) 1) makes getIsAll
	 * return "1".
	 */
	public String getIsAll() {
		return ISD;
	}

	public void setIsAll(short value) {
		ISD = String.valueOf(value);
	}
	
}
