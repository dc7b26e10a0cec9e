/*
 * Prepares a "view_buy_pick_goods_apply" request. The setters store user ID, session ID and
 * contract number unchanged, there are no getters, and getRepVO returns a new
 * PickGoodsApplyQueryRepVO for the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.PickGoodsApplyQueryRepVO;

public class PickGoodsApplyQueryReqVO extends ReqVO {
	private String U;
	private String SI;
	private String CN;

	@Override
	protected void setProtocolName() {
		this.protocolName = "view_buy_pick_goods_apply";
	}

	@Override
	public RepVO getRepVO() {
		return new PickGoodsApplyQueryRepVO();
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public void setSessionID(String sessionID) {
		this.SI = sessionID;
	}

	public void setContractNo(String contractNo) {
		this.CN = contractNo;
	}

}
