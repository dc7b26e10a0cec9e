/*
 * Builds a delivery application request from user, session, hold number, delivery quantity and
 * bill ID, with getRepVO supplying a new DeliveryApplyRepVO for the reply. Every parameter except
 * the session is passed in as a string and stored unchanged.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.VO.response.DeliveryApplyRepVO;

public class DeliveryApplyReqVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String U;
    private String SI;
    private String HN;
    private String DQ;
    private String BII;

    @Override
    protected void setProtocolName() {
        this.protocolName = "delivery_apply";
    }

    @Override
    public RepVO getRepVO() {
        return new DeliveryApplyRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

    public void setHN(String holdNo) {
        this.HN = holdNo;
    }

    /**
     * The quantity is taken as a string, so no numeric check happens here.
     */
    public void setDQ(String deliveryQuantity) {
        this.DQ = deliveryQuantity;
    }

    public void setBII(String billID) {
        this.BII = billID;
    }
}
