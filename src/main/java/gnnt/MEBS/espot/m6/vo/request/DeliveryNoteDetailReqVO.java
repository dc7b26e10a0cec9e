/*
 * Builds the "bill_detail_query" request for one delivery note, identified by its number N
 * together with user and session IDs, and pairs it with DeliveryNoteDetailRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteDetailRepVO;

/**
 * 查询仓单详细信息请求包。
 */
public class DeliveryNoteDetailReqVO extends ReqVO {
    private String U;
    private String SI;
    private String N;

    @Override
    protected void setProtocolName() {
        protocolName = "bill_detail_query";
    }

    @Override
    public RepVO getRepVO() {
        return new DeliveryNoteDetailRepVO();
    }

    public String getUserID() {
        return U;
    }

    public void setUserID(String userId) {
        this.U = userId;
    }

    public String getSessionID() {
        return SI;
    }

    /**
     * The session ID arrives as a long but is kept as text, so 12345L is stored as "12345" and
     * getSessionID returns that string.
     */
    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

    public String getDeliveryNoteNum() {
        return N;
    }

    public void setDeliveryNoteNum(String deliveryNoteNum) {
        this.N = deliveryNoteNum;
    }
}
