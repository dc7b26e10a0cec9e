/*
 * Builds a hold query request with the same user, session and update-time parameters as
 * HoldingDetailReqVO. It differs in its protocol name and in returning a new HoldingQueryRepVO
 * from getRepVO.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.response.HoldingQueryRepVO;

public class HoldingQueryReqVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String U;
    private String SI;
    private String UT;

    @Override
    protected void setProtocolName() {
        this.protocolName = "hold_query";
    }

    @Override
    public RepVO getRepVO() {
        return new HoldingQueryRepVO();
    }

    public String getUserID() {
        return this.U;
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public String getUpdateTime() {
        return this.UT;
    }

    public void setUpdateTime(String updateTime) {
        this.UT = updateTime;
    }

    public long getSessionID() {
        return StrConvertTool.strToLong(this.SI);
    }

    /**
     * Stored as decimal text, so 900 becomes "900" and getSessionID reads it back.
     */
    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }
}
