/*
 * Request body for the notice query. Every field is kept as a String, and the setters turn the
 * numeric market id, count, notice id and session id into text. getRepVO ties this request to
 * NoticeResponseVO as the type the reply is parsed into.
 */
package gnnt.MEBS.notice.bean.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.notice.bean.response.NoticeResponseVO;

/**
 * 访问服务器 发送的数据实体类
 */

public class NoticeRequestVO extends ReqVO {

    /**
     * 前置机编码
     */
    private String PINSCODE;
    /**
     * 市场编号
     */
    private String MARKETID;
    /**
     * 数量
     */
    private String COUNT;
    /**
     * 公告id，当获取【增量记录】为前端当前最大id值
     * 当【取更早】为前端当前最小ID值
     */
    private String ID;
    /**
     * 会话编号
     */
    private String SESSIONID;

    @Override
    protected void setProtocolName() {
        protocolName = "marketgn";
    }

    /**
     * Returns a fresh response object on each call, so replies do not share state.
     */
    @Override
    public RepVO getRepVO() {
        return new NoticeResponseVO();
    }

    public String getPINSCODE() {
        return PINSCODE;
    }

    public void setPinsCode(String pins) {
        this.PINSCODE = pins;
    }

    public String getSessionID() {
        return SESSIONID;
    }

    public void setSessionID(long sessionId) {
        this.SESSIONID = String.valueOf(sessionId);
    }

    /**
     * Parses the stored text back with StrConvertTool; setNoticeID(25) stores "25" and this
     * returns 25.
     */
    public long getNoticeID() {
        return StrConvertTool.strToLong(ID);
    }

    public void setNoticeID(long id) {
        this.ID = String.valueOf(id);
    }

    public String getMarketID() {
        return MARKETID;
    }

    public void setMarketID(int marketId) {
        this.MARKETID = String.valueOf(marketId);
    }

    public String getCount() {
        return COUNT;
    }

    public void setCount(int count) {
        this.COUNT = String.valueOf(count);
    }
}
