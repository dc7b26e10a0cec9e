/*
 * Prepares a "getencryption" request holding market ID, user ID, password, answer and ID. Each
 * value has a matching getter and setter, and GetEncryptStrSingleResponseVO is the reply type.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.GetEncryptStrSingleResponseVO;

public class GetEncryptStrSingleRequestVO extends ReqVO {

	private String SCBH;
	private String JYYBH;
	private String JYMM;
	private String A;
	private String ID;

	@Override
	protected void setProtocolName() {
		this.protocolName = "getencryption";
	}

	@Override
	public RepVO getRepVO() {
		return new GetEncryptStrSingleResponseVO();
	}

	public String getMarketID() {
		return SCBH;
	}

	public void setMarketID(String marketID) {
		this.SCBH = marketID;
	}

	public String getUserID() {
		return JYYBH;
	}

	public void setUserID(String userID) {
		this.JYYBH = userID;
	}

	public String getPassword() {
		return JYMM;
	}

	/**
	 * The password is kept as the plain string passed in, and getPassword returns it unchanged.
	 */
	public void setPassword(String password) {
		this.JYMM = password;
	}

	public void setAnswer(String answer) {
		this.A = answer;
	}

	public String getAnswer() {
		return A;
	}

	public void setId(String id) {
		this.ID = id;
	}

	public String getId() {
		return ID;
	}

}
