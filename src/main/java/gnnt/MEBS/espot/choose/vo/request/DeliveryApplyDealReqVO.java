/*
 * Request for delivery_apply_deal that carries user, session, contract number and a need-pay value
 * in U, SI, CN and NP. Each setter stores its string unchanged, and getRepVO supplies a new
 * DeliveryApplyDealRepVO.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.DeliveryApplyDealRepVO;

/**
 * 替代交割申请 请求包
 */
public class DeliveryApplyDealReqVO extends ReqVO {
    private String CN;
    private String NP;
    private String SI;
    private String U;

    @Override
    protected void setProtocolName() {
        protocolName = "delivery_apply_deal";
    }

    @Override
    public RepVO getRepVO() {
        return new DeliveryApplyDealRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setContract(String contractNO) {
        this.CN = contractNO;
    }

    /**
     * The value is kept as text, so any number formatting must be done by the caller before this
     * call.
     */
    public void setNeedPay(String needPay) {
        this.NP = needPay;
    }
}
