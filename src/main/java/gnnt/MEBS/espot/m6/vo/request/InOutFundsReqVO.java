/*
 * Request that moves money into or out of the account. Every value, including the amount, is kept
 * exactly as the caller's string, with no check of sign, range or format. The funds and bank
 * passwords are stored as passed, and the bank code goes into BANK_ID.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.InOutFundsRepVO;

/**
 * 出入金 ("in_out_funds"). ACTION is "0" for money in and "1" for money out.
 */
public class InOutFundsReqVO extends ReqVO {
    private String U;
    private String SI;
    private String ACTION;
    private String MONEY;
    private String FUNDS_PWD;
    private String BANK_PWD;
    private String BANK_ID;

    @Override
    protected void setProtocolName() {
        this.protocolName = "in_out_funds";
    }

    @Override
    public RepVO getRepVO() {
        return new InOutFundsRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setAction(String action) {
        this.ACTION = action;
    }

    public void setMoney(String money) {
        // The amount is not parsed, so a value such as "100.50" goes out exactly as written.
        this.MONEY = money;
    }

    public void setFundsPassword(String fundsPassword) {
        this.FUNDS_PWD = fundsPassword;
    }

    public void setBankPassword(String bankPassword) {
        this.BANK_PWD = bankPassword;
    }

    public void setBankCode(String bankCode) {
        this.BANK_ID = bankCode;
    }
}
