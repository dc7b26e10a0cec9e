/*
 * Prepares a "continue_pick_goods_query" request. It stores user ID, session ID and contract from
 * three setters and returns a new PickGoodsContinueRepVO each time getRepVO is called.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.PickGoodsContinueRepVO;

public class PickGoodsContinueReqVO extends ReqVO {

	private String U;
	private String SI;
	private String CN;

	@Override
	protected void setProtocolName() {
		this.protocolName = "continue_pick_goods_query";
	}

	@Override
	public RepVO getRepVO() {
		return new PickGoodsContinueRepVO();
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public void setSessionID(String sessionID) {
		this.SI = sessionID;
	}

	public void setContract(String contract) {
		this.CN = contract;
	}

}
