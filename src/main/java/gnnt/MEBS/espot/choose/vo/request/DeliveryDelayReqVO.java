/*
 * Request for delivery_delay that holds user, session and contract in U, SI and CN; getRepVO
 * supplies a new DeliveryDelayRepVO.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.DeliveryDelayRepVO;

/**
 * 申请延期 请求包
 */
public class DeliveryDelayReqVO extends ReqVO {
    private String CN;
    private String SI;
    private String U;

    @Override
    protected void setProtocolName() {
        protocolName = "delivery_delay";
    }

    @Override
    public RepVO getRepVO() {
        return new DeliveryDelayRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    /**
     * The contract string is stored unchanged, and CN stays null if this is never called.
     */
    public void setContract(String contract) {
        this.CN = contract;
    }
}
