/*
 * Request for the "orderx" protocol, combining side, commodity, price, quantity and other ID with
 * stop-loss, stop-profit and a validity period in days. Values are kept as strings. Getters
 * convert the price and stop levels to double, the quantity to long and the validity to int
 * through StrConvertTool. getRepVO yields a new OrderXRepVO.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.response.OrderXRepVO;

public class OrderXReqVO extends ReqVO {
	private String BS;
	private String COI;
	private String ED;
	private String OI;
	private String OP;
	private String OQ;
	private String PT;
	private String SI;
	private String SL;
	private String SP;
	
	private String TI;
	private String U;
	
	@Override
	protected void setProtocolName() {
		protocolName = "orderx";
	}
	
	@Override
	public RepVO getRepVO() {
		return new OrderXRepVO();
	}
	
	public String getUserID() {
		return U;
	}

	public void setUserID(String value) {
		U = value;
	}
	
	public short getBuySell() {
		return StrConvertTool.strToShort(BS);
	}

	public void setBuySell(short value) {
		BS = String.valueOf(value);
	}
	
	public String getCommodityID() {
		return COI;
	}

	public void setCommodityID(String value) {
		COI = value;
	}
	
	public double getPrice() {
		return StrConvertTool.strToDouble(OP);
	}

	/**
	 * Unlike the order price in OrderSReqVO, the price here is taken as caller-supplied text and
	 * is parsed only when read.
	 */
	public void setPrice(String value) {
		OP = value;
	}

	public long getQuantity() {
		return StrConvertTool.strToLong(OQ);
	}

	public void setQuantity(String value) {
		OQ = value;
	}
	
	public String getOtherID() {
		return OI;
	}
	
	public void setOtherID(String value) {
		OI = value;
	}
	
	/**
	 * true is stored as "1" and false as "0".
	 */
	public void setPartTrade(boolean partTrade) {
		this.PT = (partTrade ? "1" : "0");
	}
	
	public long getSessionID() {
		return StrConvertTool.strToLong(SI);
	}

	public void setSessionID(long value) {
		SI = String.valueOf(value);
	}
	
	public double getStopLoss() {
		return StrConvertTool.strToDouble(SL);
	}

	public void setStopLoss(String value) {
		SL = value;
	}
	
	public double getStopProfit() {
		return StrConvertTool.strToDouble(SP);
	}

	public void setStopProfit(String value) {
		SP = value;
	}
	
	public int getValidityDays() {
		return StrConvertTool.strToInt(ED);
	}

	/**
	 * A validity of 5 days is stored as "5" and returned by getValidityDays as 5.
	 */
	public void setValidityDays(int value) {
		ED = String.valueOf(value);
	}
	
	public void setRandomStr(String str) {
		TI = str;
	}
	
	public String getRandomStr() {
		return TI;
	}
}
