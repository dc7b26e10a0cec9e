/*
 * Builds a firmfunds_info request carrying only user and session parameters, with getRepVO
 * returning a new MemberFundsInfoRepVO for the reply.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.response.MemberFundsInfoRepVO;

public class MemberFundsInfoReqVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String U;
    private String SI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "firmfunds_info";
    }

    @Override
    public RepVO getRepVO() {
        return new MemberFundsInfoRepVO();
    }

    public String getUserID() {
        return this.U;
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    /**
     * Reads back the decimal text stored by setSessionID, converted through StrConvertTool, so
     * setting 12 yields 12.
     */
    public long getSessionID() {
        return StrConvertTool.strToLong(this.SI);
    }

    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

}
