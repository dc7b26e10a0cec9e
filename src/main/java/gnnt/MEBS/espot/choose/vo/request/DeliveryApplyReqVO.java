/*
 * Request for delivery_apply that holds user, session and contract in U, SI and CN; getRepVO
 * supplies a new DeliveryApplyRepVO.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.DeliveryApplyRepVO;

/**
 * 申请交割 请求包
 */
public class DeliveryApplyReqVO extends ReqVO {
    private String CN;
    private String SI;
    private String U;

    @Override
    protected void setProtocolName() {
        protocolName = "delivery_apply";
    }

    @Override
    public RepVO getRepVO() {
        return new DeliveryApplyRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    /**
     * The contract string is stored as given, and a later call replaces the earlier value.
     */
    public void setContract(String contract) {
        this.CN = contract;
    }
}
