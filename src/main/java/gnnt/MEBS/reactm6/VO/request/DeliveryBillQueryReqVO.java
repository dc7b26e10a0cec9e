/*
 * Builds a delivery bill query request carrying user, session, commodity ID and delivery quantity,
 * paired through getRepVO with a new DeliveryBillQueryRepVO. Only setters exist, and each stores
 * its argument as given, with the session converted to decimal text.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.VO.response.DeliveryBillQueryRepVO;

public class DeliveryBillQueryReqVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String U;
    private String SI;
    private String COI;
    private String DQ;

    @Override
    protected void setProtocolName() {
        this.protocolName = "delivery_bill_query";
    }

    @Override
    public RepVO getRepVO() {
        return new DeliveryBillQueryRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

    public void setCOI(String commodityID) {
        this.COI = commodityID;
    }

    /**
     * The quantity stays a string, unlike the session ID, which is converted from a long.
     */
    public void setDQ(String deliveryQuantity) {
        this.DQ = deliveryQuantity;
    }
}
