/*
 * Builds the paged "bill_query" request for a list of delivery notes and pairs it with
 * DeliveryNoteListRepVO. Besides user and session IDs it carries page number, package sequence
 * number and page size, plus a note number (B) and a warehouse ID (W), all passed in as text.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteListRepVO;

/**
 * 查询仓单列表请求包。
 */
public class DeliveryNoteListReqVO extends ReqVO {
    private String U;
    private String SI;
    private String PN;//当前页号
    private String NB;//包序号
    private String PS;//每页显示条数
    private String B;
    private String W;

    @Override
    protected void setProtocolName() {
        protocolName = "bill_query";
    }

    @Override
    public RepVO getRepVO() {
        return new DeliveryNoteListRepVO();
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

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setPageNum(String pageNum) {
        this.PN = pageNum;
    }

    /**
     * Only U and SI have getters; PN, NB, PS, B and W can be written but not read back from this
     * object.
     */
    public void setNB(String nb) {
        this.NB = nb;
    }

    public void setPageItemNum(String pageSize) {
        this.PS = pageSize;
    }

    public void setDeliveryNoteNum(String deliveryNoteNum) {
        this.B = deliveryNoteNum;
    }

    public void setWareHouseID(String wareHouseID) {
        this.W = wareHouseID;
    }
}
