/*
 * Collects the user, session, bank ID and both passwords for a "balance_query" request through
 * setters only, with no getters; getRepVO returns a new BalanceQueryRepVO for the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.BalanceQueryRepVO;

/**
 * 银行余额查询 ("balance_query") for one bank, with the funds and bank passwords the bank asks
 * for.
 */
public class BalanceQueryReqVO extends ReqVO {
    private String U;
    private String SI;
    private String BANK_ID;
    /**
     * FUNDS_PWD and BANK_PWD hold the passwords exactly as passed in; this class encodes neither.
     */
    private String FUNDS_PWD;
    private String BANK_PWD;

    @Override
    protected void setProtocolName() {
        this.protocolName = "balance_query";
    }

    @Override
    public RepVO getRepVO() {
        return new BalanceQueryRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setBankID(String bankID) {
        this.BANK_ID = bankID;
    }

    public void setFundsPwd(String fundsPwd) {
        this.FUNDS_PWD = fundsPwd;
    }

    public void setBankPwd(String bankPwd) {
        this.BANK_PWD = bankPwd;
    }
}
