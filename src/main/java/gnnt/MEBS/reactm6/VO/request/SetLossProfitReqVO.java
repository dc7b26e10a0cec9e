/*
 * Request for the "set_loss_profit" protocol carrying stop-loss and stop-profit levels together
 * with a holding ID, commodity ID and buy/sell value, plus a user ID and session ID. Numeric
 * values go in through String.valueOf and come out through StrConvertTool. getRepVO returns a new
 * SetLossProfitRepVO.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.response.SetLossProfitRepVO;

public class SetLossProfitReqVO extends ReqVO {
	
	private String U;
	private String SI;
	
	private String COI;
	private String BS;
	private String HN;
	private String SL;
	private String SP;
	
	@Override
	protected void setProtocolName() {
		protocolName = "set_loss_profit";
	}
	
	@Override
	public RepVO getRepVO() {
		return new SetLossProfitRepVO();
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
	
	public String getCommodityID() {
		return COI;
	}
	
	
	public void setCommodityID(String value) {
		COI = value;
	}
	
	public short getBuySell() {
		return StrConvertTool.strToShort(BS);
	}

	public void setBuySell(short value) {
		BS = String.valueOf(value);
	}
	
	public long getHoldingID() {
		return StrConvertTool.strToLong(HN);
	}

	public void setHoldingID(long value) {
		HN = String.valueOf(value);
	}
	
	public double getStopLoss() {
		return StrConvertTool.strToDouble(SL);
	}

	/**
	 * Stop levels are taken as text, so the caller controls their formatting ("10.50" is kept as
	 * written), while getStopLoss and getStopProfit parse them to double.
	 */
	public void setStopLoss(String value) {
		SL = value;
	}
	
	public double getStopProfit() {
		return StrConvertTool.strToDouble(SP);
	}

	public void setStopProfit(String value) {
		SP = value;
	}
}
