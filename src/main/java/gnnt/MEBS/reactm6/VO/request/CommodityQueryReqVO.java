/*
 * Builds a commodity query request: setProtocolName sets the protocol name, getRepVO supplies an
 * empty CommodityQueryRepVO to receive the reply, and the accessors fill the user, session and
 * commodity parameters.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO;

public class CommodityQueryReqVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String U;
    private String SI;
    private String COI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "commodity_query";
    }

    @Override
    public RepVO getRepVO() {
        return new CommodityQueryRepVO();
    }

    public String getUserID() {
        return this.U;
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    /**
     * SI holds the session as a decimal string, so setSessionID(1024) stores "1024" and this
     * method converts it back through StrConvertTool.
     */
    public long getSessionID() {
        return StrConvertTool.strToLong(this.SI);
    }

    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

    public String getCommodityID() {
        return this.COI;
    }

    public void setCommodityID(String commodityID) {
        this.COI = commodityID;
    }
}
