/*
 * Request for the amount a firm can withdraw, carrying only a user ID and a session ID.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.FirmMoneyQueryRepVO;

/**
 * 可出金额查询 ("firm_money_query").
 */
public class FirmMoneyQueryReqVO extends ReqVO {
    private String U;
    private String SI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "firm_money_query";
    }

    @Override
    public RepVO getRepVO() {
        // A new reply object is made on each call, so replies are not shared between requests.
        return new FirmMoneyQueryRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }
}
