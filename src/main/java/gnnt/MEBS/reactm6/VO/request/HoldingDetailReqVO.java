/*
 * Builds a hold detail query request carrying user, session and update-time parameters, with
 * getRepVO supplying a new HoldingDetailRepVO for the reply.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.response.HoldingDetailRepVO;

public class HoldingDetailReqVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String U;
    private String SI;
    private String UT;

    @Override
    protected void setProtocolName() {
        this.protocolName = "holddetail_query";
    }

    @Override
    public RepVO getRepVO() {
        return new HoldingDetailRepVO();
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

    /**
     * The update time is stored as the string given; no parsing or format check is done here.
     */
    public void setUpdateTime(String updateTime) {
        this.UT = updateTime;
    }

    /**
     * Converts SI back from the decimal text written by setSessionID.
     */
    public long getSessionID() {
        return StrConvertTool.strToLong(this.SI);
    }

    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }
}
