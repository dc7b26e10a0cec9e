/*
 * Requests warehouse-receipt application information under protocol applyreceipt_info, using a
 * contract number, session and user code, and getRepVO returns a new ApplyReceiptInfoRepVO. The
 * setters are write-only, and any setter left uncalled leaves its field null.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.ApplyReceiptInfoRepVO;

/**
 * 获取申请仓单预约信息
 */
public class ApplyReceiptInfoReqVO extends ReqVO {

    private String CN; // 合同号
    private String SI; // 用户的SessionID
    private String U; // 用户代码

    @Override
    protected void setProtocolName() {
        protocolName = "applyreceipt_info";
    }

    @Override
    public RepVO getRepVO() {
        return new ApplyReceiptInfoRepVO();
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
