/*
 * Builds the "bargain_cancel" request, and getRepVO supplies a new BargainCancelRepVO for the
 * reply. Callers fill U, SI and B through setUserID, setSessionID and setBargainNo. Each getter
 * returns the stored string unchanged, or null if its setter was never called.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.BargainCancelRepVO;

/**
 * 撤销挂单
 */
public class BargainCancelReqVO extends ReqVO {

    private String B; // 挂单编号
    private String SI;
    private String U;

    @Override
    protected void setProtocolName() {
        protocolName = "bargain_cancel";
    }

    @Override
    public RepVO getRepVO() {
        return new BargainCancelRepVO();
    }

    public String getUserID() {
        return U;
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public String getSessionID() {
        return SI;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public String getBargainNo() {
        return B;
    }

    public void setBargainNo(String bargainNo) {
        this.B = bargainNo;
    }
}
