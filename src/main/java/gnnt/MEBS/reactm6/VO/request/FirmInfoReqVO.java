/*
 * Builds a firm information request carrying only user and session parameters; getRepVO supplies a
 * new FirmInfoRepVO to receive the reply.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.response.FirmInfoRepVO;

public class FirmInfoReqVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String U;
    private String SI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "firm_info";
    }

    @Override
    public RepVO getRepVO() {
        return new FirmInfoRepVO();
    }

    public String getUserID() {
        return this.U;
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    /**
     * Parses the stored decimal text back to a long through StrConvertTool, so the value set by
     * setSessionID comes back out.
     */
    public long getSessionID() {
        return StrConvertTool.strToLong(this.SI);
    }

    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }
}
