package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.MarginApplyOperateRepVO;

/**
 * 保证金申请交易商操作 请求包。
 */
public class MarginApplyOperateReqVO extends ReqVO {
    private String U;
    private String SI;
    private String MAID;//保证金申请流水号
    private String OP;//操作类型

    @Override
    protected void setProtocolName() {
        protocolName = "marginapply_operate";
    }

    @Override
    public RepVO getRepVO() {
        return new MarginApplyOperateRepVO();
    }

    public void setUserID(String userId) {
        this.U = userId;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setMarginID(String marginID) {
        this.MAID = marginID;
    }

    public void setOperation(int operation) {
        // The operation code is stored as decimal text, so 2 becomes "2"; allowed values are not
        // checked here.
        this.OP = String.valueOf(operation);
    }
}
