package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.MessageQueryRepVO;

/**
 * 管理后台消息查询请求包。
 */
public class MessageQueryReqVO extends ReqVO {
    /**
     * Only a user ID and a session ID are carried; this request takes no other filter.
     */
    private String U;
    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "message_query";
    }

    @Override
    public RepVO getRepVO() {
        return new MessageQueryRepVO();
    }

    public void setUserID(String userId) {
        this.U = userId;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }
}
