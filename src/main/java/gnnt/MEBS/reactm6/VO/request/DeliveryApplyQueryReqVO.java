/*
 * Builds a delivery query request with only user and session parameters, paired through getRepVO
 * with a new DeliveryApplyQueryRepVO. It has setters only; no getter reads the values back.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.VO.response.DeliveryApplyQueryRepVO;

public class DeliveryApplyQueryReqVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String U;
    private String SI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "delivery_query";
    }

    @Override
    public RepVO getRepVO() {
        return new DeliveryApplyQueryRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    /**
     * The long is kept as decimal text, so 5 becomes "5".
     */
    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }
}
