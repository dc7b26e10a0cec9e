/*
 * Request for the "withdraw_loss_profit" protocol, carrying a holding ID, commodity ID and
 * withdraw type alongside a user ID and session ID. getRepVO returns a new
 * WithdrawLossProfitRepVO. The holding ID and withdraw type go in as numbers converted with
 * String.valueOf and come back out through StrConvertTool.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.response.WithdrawLossProfitRepVO;

public class WithdrawLossProfitReqVO extends ReqVO {

	private String U;
	private String SI;
	private String HN;
	private String COI;
	private String WT;
	
	@Override
	protected void setProtocolName() {
		protocolName = "withdraw_loss_profit";
	}
	
	@Override
	public RepVO getRepVO() {
		return new WithdrawLossProfitRepVO();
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

	public long getHoldingID() {
		return StrConvertTool.strToLong(HN);
	}


	public void setHoldingID(long value) {
		HN = String.valueOf(value);
	}
	
	public short getWithdrawType() {
		return StrConvertTool.strToShort(WT);
	}
	
	/**
	 * A withdraw type of 2 is stored as "2", and getWithdrawType returns 2 as a short.
	 */
	public void setWithdrawType(short value) {
		WT = String.valueOf(value);
	}
	
	public String getCommodityID() {
		return COI;
	}
	
	public void setCommodityID(String value) {
		COI = value;
	}
}
