/*
 * Request for the "spot_delivery_apply" protocol, built only through setters that each store the
 * caller's string unchanged: user, session, commodity, BIS, buy/sell value, delist quantity and
 * price, max difference, and list trader ID. getRepVO returns a new SpotDeliveryApplyRepVO.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.VO.response.SpotDeliveryApplyRepVO;

public class SpotDeliveryApplyReqVO extends ReqVO {
	private String BI;
	private String BIS;
	private String BS;
	private String COI;
	private String DP;
	private String DQ;
	private String MP;
	private String SI;
	private String TI;
	private String U;

	@Override
	protected void setProtocolName() {
		protocolName = "spot_delivery_apply";
	}

	@Override
	public RepVO getRepVO() {
		return new SpotDeliveryApplyRepVO();
	}
	
	public void setUserId(String value) {
		this.U = value;
	}
	//商品编号
	public void setCommodityId(String value) {
		this.COI = value;
	}

	public void setBIS(String value) {
		this.BIS = value;
	}
	
	/**
	 * @param value 挂牌方向
	 */
	public void setBuyOrSell(String value) {
		this.BS = value;
	}
	
	public void setDelistQuantity(String value) {
		this.DQ = value;
	} 
	
	
	public void setDelistPrice(String value) {
		this.DP = value;
	}
	
	public void setMaxDif(String value) {
		this.MP = value;
	}
	
	public void setListTraderId(String value) {
		this.BI = value;
	}
	
	/**
	 * Unlike most request classes in this package, the session ID here is taken as a String, and
	 * the setter names use "Id" rather than "ID".
	 */
	public void setSessionId(String value) {
		this.SI = value;
	}
}
