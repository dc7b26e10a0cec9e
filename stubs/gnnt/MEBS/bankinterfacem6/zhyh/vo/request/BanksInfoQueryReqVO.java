// Plain stand-in for the maker's bank-funds module request BanksInfoQueryReqVO, written from the
// app's calls. Protocol "bank_info_query", fields U (user ID) and SI (session ID).
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;

public class BanksInfoQueryReqVO extends ReqVO {
    private String U;
    private String SI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "bank_info_query";
    }

    @Override
    public RepVO getRepVO() {
        return new BanksInfoQueryRepVO();
    }

    public void setUserId(String userId) {
        this.U = userId;
    }

    public void setSessionId(String sessionId) {
        this.SI = sessionId;
    }
}
