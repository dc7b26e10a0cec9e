/*
 * Builds a delivery withdrawal request identified by user, session and delivery number, with
 * getRepVO returning a new DeliveryWithdrawRepVO for the reply.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.VO.response.DeliveryWithdrawRepVO;

public class DeliveryWithdrawReqVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String U;
    private String SI;
    private String DN;

    @Override
    protected void setProtocolName() {
        this.protocolName = "delivery_withdraw";
    }

    @Override
    public RepVO getRepVO() {
        return new DeliveryWithdrawRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    /**
     * Converted to decimal text, so 42 is stored as "42".
     */
    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

    /**
     * Stores the delivery number unchanged; a null argument leaves DN null.
     */
    public void setDN(String deliveryNo) {
        this.DN = deliveryNo;
    }
}
