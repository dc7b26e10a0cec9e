/*
 * Builds the "suborder_query" request for a page of the user's bargains, answered by a new
 * BargainQueryRepVO. Every field is a String. The numeric setters convert their argument with
 * String.valueOf, while the two dates and the last bargain number are stored as given. A field
 * whose setter is never called stays null.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.BargainQueryRepVO;

/**
 * 查询用户挂单信息列表
 */
public class BargainQueryReqVO extends ReqVO {

    private String CHF; // 当前或历史
    private String ET; // 结束日期
    private String PN; // 页码
    private String PS; // 每页条数
    private String SI;
    private String SO; // 上一条挂单号
    private String ST; // 开始日期
    private String STA; // 挂单状态
    private String T; // 挂单类型
    private String U;
    private String UT; // 更新时间

    @Override
    protected void setProtocolName() {
        protocolName = "suborder_query";
    }

    @Override
    public RepVO getRepVO() {
        return new BargainQueryRepVO();
    }

    public String getUserID() {
        return U;
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public String getSessionID() {
        return SI;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public String getCurrentOrHistroy() {
        return CHF;
    }

    /**
     * Stores the short as decimal text, so setCurrentOrHistroy((short) 1) leaves CHF as "1". The
     * getter returns that text, not a short.
     */
    public void setCurrentOrHistroy(short currentOrHistroy) {
        this.CHF = String.valueOf(currentOrHistroy);
    }

    public String getUpdateTime() {
        return UT;
    }

    public void setUpdateTime(long updateTime) {
        this.UT = String.valueOf(updateTime);
    }

    public String getPageNumber() {
        return PN;
    }

    /**
     * Page number 2 with setPageSize(20) is held as "2" and "20". No range is checked, so zero or
     * negative values pass through as text.
     */
    public void setPageNumber(int pageNumber) {
        this.PN = String.valueOf(pageNumber);
    }

    public String getPageSize() {
        return PS;
    }

    public void setPageSize(int pageSize) {
        this.PS = String.valueOf(pageSize);
    }

    public String getBargainType() {
        return T;
    }

    public void setBargainType(short bargainType) {
        this.T = String.valueOf(bargainType);
    }

    public String getBargainState() {
        return STA;
    }

    public void setBargainState(short bargainState) {
        this.STA = String.valueOf(bargainState);
    }

    /**
     * SO, ST and ET have setters but no getters. Their strings are kept unchanged, and no date
     * format is checked here.
     */
    public void setLastBargainNO(String lastBargainNo) {
        this.SO = lastBargainNo;
    }

    public void setStartDate(String startDate) {
        this.ST = startDate;
    }

    public void setEndDate(String endDate) {
        this.ET = endDate;
    }
}
