/*
 * Request for delivery_delay_deal that holds user, session and contract in U, SI and CN, each
 * stored unchanged.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.DeliveryApplyDealRepVO;

/**
 * 抵折协议申请 请求包
 */
public class DeliveryDelayDealReqVO extends ReqVO {
    private String CN;
    private String SI;
    private String U;

    @Override
    protected void setProtocolName() {
        protocolName = "delivery_delay_deal";
    }

    /**
     * Replies are parsed into a new DeliveryApplyDealRepVO, the same reply type that
     * DeliveryApplyDealReqVO uses, so the two protocols share one reply class.
     */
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
}
