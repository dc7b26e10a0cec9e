/*
 * Request for the bank transfer records of one user session. Both dates are taken as strings and
 * stored without parsing or checks, so their format and order are up to the caller.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.FundsRecordsRepVO;

/**
 * 银行转账流水查询 ("funds_records") between two dates, sent as the text shown.
 */
public class FundsRecordsReqVO extends ReqVO {
    private String U;
    private String SI;
    private String START_DATE;
    private String END_DATE;

    @Override
    protected void setProtocolName() {
        this.protocolName = "funds_records";
    }

    @Override
    public RepVO getRepVO() {
        // Each call returns a new FundsRecordsRepVO for the reply to be read into.
        return new FundsRecordsRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setStartDate(String startDate) {
        this.START_DATE = startDate;
    }

    public void setEndDate(String endDate) {
        this.END_DATE = endDate;
    }
}
