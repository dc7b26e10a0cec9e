/*
 * Order request for the "orders" protocol, with every field held as a String. Typed setters
 * convert numbers with String.valueOf, and typed getters parse them back through StrConvertTool.
 * ID and text setters store the caller's string unchanged. getRepVO returns a new OrderSRepVO to
 * hold the reply.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.response.OrderSRepVO;

public class OrderSReqVO extends ReqVO {
	public static final short TRADE_TYPE_OPEN = 1;
	public static final short TRADE_TYPE_CLOSE = 2;
	
	private String BS;
	private String CM;
	private String COI;
	private String D;
	private String HN;
	private String OI;
	private String OP;
	private String OQ;
	private String OS;
	private String PT;
	private String SI;
	private String TI;
	private String U;
	
	@Override
	protected void setProtocolName() {
		protocolName = "orders";
	}
	

	@Override
	public RepVO getRepVO() {
		return new OrderSRepVO();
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

	public double getOP() {
		return StrConvertTool.strToDouble(OP);
	}

	/**
	 * The price is stored via String.valueOf(double), so 12.5 becomes "12.5" and a whole price of
	 * 100 becomes "100.0". getOP parses that text back.
	 */
	public void setOrderPrice(double value) {
		OP = String.valueOf(value);
	}
	
	public long getQuantity() {
		return StrConvertTool.strToLong(OQ);
	}

	/**
	 * The quantity is taken as a string and stored as is, while getQuantity reads it as a long.
	 */
	public void setQuantity(String value) {
		OQ = value;
	}
	
	public short getSettleBasis() {
		return StrConvertTool.strToShort(OS);
	}

	public void setSettleBasis(short value) {
		OS = String.valueOf(value);
	}
	
	/**
	 * Encodes the flag as "1" for true and "0" for false.
	 */
	public void setPartTrade(boolean partTrade) {
		this.PT = (partTrade ? "1" : "0");
	}
	
	public String getDotDiff() {
		return D;
	}

	public void setDotDiff(String value) {
		D = value;
	}
	
	public short getCM() {
		return StrConvertTool.strToShort(CM);
	}

	
	public void setCM(short value) {
		CM = String.valueOf(value);
	}
	
	public long getHoldingID() {
		return StrConvertTool.strToLong(HN);
	}

	public void setHoldingID(String value) {
		HN = value;
	}
	
	public String getOtherID() {
		return OI;
	}

	
	public void setOtherID(String value) {
		OI = value;
	}
	
	
	public long getSessionID() {
		return StrConvertTool.strToLong(SI);
	}

	
	public void setSessionID(long value) {
		SI = String.valueOf(value);
	}
	
	
	/**
	 * The random string is stored as given and returned unchanged by getRandomStr.
	 */
	public void setRandomStr(String str) {
		TI = str;
	}
	
	
	public String getRandomStr() {
		return TI;
	}
}
