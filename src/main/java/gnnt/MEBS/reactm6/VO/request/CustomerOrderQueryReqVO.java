/*
 * Builds a customer order query request; getRepVO pairs it with a new CustomerOrderQueryRepVO, and
 * the accessors fill the user, session and commodity parameters, with the session held as text.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.response.CustomerOrderQueryRepVO;

public class CustomerOrderQueryReqVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String U;
    private String SI;
    private String COI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "customer_order_query";
    }

    @Override
    public RepVO getRepVO() {
        return new CustomerOrderQueryRepVO();
    }

    public String getUserID() {
        return this.U;
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public long getSessionID() {
        return StrConvertTool.strToLong(this.SI);
    }

    /**
     * Stores the session as its decimal text, so 77 becomes "77" and getSessionID parses it back.
     */
    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

    /**
     * Unlike CommodityQueryReqVO, the commodity accessors here keep the parameter name COI; setCOI
     * takes a commodity ID.
     */
    public String getCOI() {
        return this.COI;
    }

    public void setCOI(String commodityID) {
        this.COI = commodityID;
    }
}
