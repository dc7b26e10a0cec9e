/*
 * Prepares a "marginapply_operate" request that names a margin application by ID together with the
 * operation to apply, with MarginApplyOperateRepVO as the reply type.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.MarginApplyOperateRepVO;

public class MarginApplyOperateReqVO extends ReqVO {

	private String U;
	private String SI;
	private String MAID;
	private String OP;

	@Override
	protected void setProtocolName() {
		this.protocolName = "marginapply_operate";
	}

	@Override
	public RepVO getRepVO() {
		return new MarginApplyOperateRepVO();
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public void setSessionID(String sessionID) {
		this.SI = sessionID;
	}

	public void setMarginID(String marginID) {
		this.MAID = marginID;
	}

	/**
	 * The int operation code is stored as decimal text, so 1 becomes "1". OP is null until this is
	 * called.
	 */
	public void setOperation(int operation) {
		this.OP = String.valueOf(operation);
	}
}
