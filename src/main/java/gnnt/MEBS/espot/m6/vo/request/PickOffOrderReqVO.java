/*
 * Builds a "pickoff_order" request that names an order by ID with a quantity, with
 * PickOffOrderRepVO as the reply type. JDG and SOI start with preset values, and the deposit flag
 * M is derived from a boolean. Every other field stays null until its setter runs.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.PickOffOrderRepVO;

public class PickOffOrderReqVO extends ReqVO {
	private String U;
	private String SI;
	private String ORI;
	private String Q;
	/**
	 * JDG is "2" unless setIsJudge replaces it. For example, setIsJudge(1) gives "1".
	 */
	private String JDG = "2";
	private String M;
	private String PIT;
	private String SPE;
	private String SPICS;	
	/**
	 * SOI starts as an empty string rather than null, and no method here changes it.
	 */
	private String SOI = "";

	@Override
	protected void setProtocolName() {
		this.protocolName = "pickoff_order";
	}


	@Override
	public RepVO getRepVO() {
		return new PickOffOrderRepVO();
	}


	public void setUserID(String userID) {
		this.U = userID;
	}


	public void setSessionID(String sessionID) {
		this.SI = sessionID;
	}


	public void setOrderID(String orderID) {
		this.ORI = orderID;
	}


	public void setQuantity(String quantity) {
		this.Q = quantity;
	}

	public void setIsJudge(int isJudge){
		this.JDG = String.valueOf(isJudge);
	}

	/**
	 * true stores "1" and false stores "2". Before any call, M is null.
	 */
	public void setPaySecurityDeposit(boolean paySecurityDeposit) {
		if(paySecurityDeposit)
			this.M = "1";
		else
			this.M = "2";
	}
	
	public void setPickType(String pickType) {
		this.PIT = pickType;
	}

	public void setSpecialEvidence(String specialEvidence) {
		this.SPE = specialEvidence;
	}

	public void setSpecialImages(String specialImages) {
		this.SPICS = specialImages;
	}

}
