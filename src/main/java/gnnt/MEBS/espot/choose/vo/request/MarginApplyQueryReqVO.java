package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.MarginApplyQueryRepVO;

/**
 * 保证金申请查询 请求包。
 */
public class MarginApplyQueryReqVO extends ReqVO {
    private String U;
    private String SI;
    /**
     * CN holds the contract number from setContractNo and stays null if it is never set.
     */
    private String CN;

    @Override
    protected void setProtocolName() {
        protocolName = "marginapply_query";
    }

    @Override
    public RepVO getRepVO() {
        return new MarginApplyQueryRepVO();
    }

    public void setUserID(String userId) {
        this.U = userId;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setContractNo(String contractNo) {
        this.CN = contractNo;
    }
}
