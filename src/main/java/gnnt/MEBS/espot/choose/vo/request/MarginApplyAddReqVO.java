package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.MarginApplyAddRepVO;

/**
 * 保证金追加 请求包。
 */
public class MarginApplyAddReqVO extends ReqVO {
    private String U;
    private String SI;
    /**
     * CN holds the contract number from setContract.
     */
    private String CN;
    /**
     * MM holds the margin value passed to setMargin; no numeric check or formatting is done here.
     */
    private String MM;

    @Override
    protected void setProtocolName() {
        protocolName = "marginapply_add";
    }

    @Override
    public RepVO getRepVO() {
        return new MarginApplyAddRepVO();
    }

    public void setUserID(String userId) {
        this.U = userId;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setContract(String contractNo) {
        this.CN = contractNo;
    }

    public void setMargin(String margin) {
        this.MM = margin;
    }
}
