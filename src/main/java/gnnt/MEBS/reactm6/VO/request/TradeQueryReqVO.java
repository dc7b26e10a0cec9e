/*
 * Request for the "trade_query" protocol. Besides user and session IDs, it carries a last trade
 * ID, a record count, start and end times, and a CHF value. Numeric values are converted to text
 * on set and parsed on get. getRepVO returns a new TradeQueryRepVO.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.response.TradeQueryRepVO;

public class TradeQueryReqVO extends ReqVO {
	private String LTI;
	private String SI;
	private String U;
	private String RECCNT;
	/**
	 * Defaults to "0", so the field holds "0" even when setCHF is never called.
	 */
	private String CHF = "0";
	private String ST;
	private String ET;

	@Override
	protected void setProtocolName() {
		protocolName = "trade_query";
	}
	
	@Override
	public RepVO getRepVO() {
		return new TradeQueryRepVO();
	}
	
	public String getUserID() {
		return U;
	}

	public void setUserID(String value) {
		U = value;
	}
	
	public long getLastTradeID() {
		return StrConvertTool.strToLong(LTI);
	}

	public void setLastTradeID(long value) {
		LTI = String.valueOf(value);
	}
	
	public long getSessionID() {
		return StrConvertTool.strToLong(SI);
	}

	
	public void setSessionID(long value) {
		SI = String.valueOf(value);
	}

	public int getRecordCount() {
		return StrConvertTool.strToInt(RECCNT);
	}
	
	public void setRecordCount(int value) {
		RECCNT = String.valueOf(value);
	}
	
	/**
	 * The value is stored as given, replacing the "0" default.
	 */
	public void setCHF(String value) {
		CHF = value;
	}
	
	public void setStartTime(String value) {
		ST = value;
	}
	
	public void setEndTime(String value) {
		ET = value;
	}

	
}
