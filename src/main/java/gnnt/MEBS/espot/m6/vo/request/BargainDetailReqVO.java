/*
 * Builds the "suborder_info_query" request, and getRepVO pairs it with a new BargainDetailRepVO.
 * Callers fill the four string fields through setUserID, setSessionID, setQueryType and
 * setBargainID. None of these fields has a getter, so a value can be written but not read back.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.BargainDetailRepVO;

public class BargainDetailReqVO extends ReqVO {

    private String CHF; // 查询类型
    private String SI; // sessionID
    private String SOI; // 挂单号
    private String U; // 用户代码

    @Override
    protected void setProtocolName() {
        protocolName = "suborder_info_query";
    }

    @Override
    public RepVO getRepVO() {
        return new BargainDetailRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setQueryType(String queryType) {
        this.CHF = queryType;
    }

    public void setBargainID(String bargainID) {
        this.SOI = bargainID;
    }
}
