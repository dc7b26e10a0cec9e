/*
 * Builds the "bank_query" request from the user and session IDs alone, set through setters with no
 * getters; getRepVO returns a new BankQueryRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.BankQueryRepVO;

/**
 * 可用银行查询 ("bank_query"): the banks the bank screens offer for a user.
 */
public class BankQueryReqVO extends ReqVO {
    /**
     * U and SI stay null until setUserID and setSessionID are called.
     */
    private String U;
    private String SI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "bank_query";
    }

    @Override
    public RepVO getRepVO() {
        return new BankQueryRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }
}
