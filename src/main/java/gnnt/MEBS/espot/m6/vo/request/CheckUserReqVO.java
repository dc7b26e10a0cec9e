package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.CheckUserRepVO;

/**
 * 校验用户会话 ("check_user"). The same request goes to the espot, choose, bank and react
 * servers; the task that sends it picks the server.
 */
public class CheckUserReqVO extends ReqVO {
    private String U;
    private String SI;
    private String MODULE_ID;

    @Override
    protected void setProtocolName() {
        this.protocolName = "check_user";
    }

    @Override
    public RepVO getRepVO() {
        return new CheckUserRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setModuleID(String moduleID) {
        this.MODULE_ID = moduleID;
    }
}
