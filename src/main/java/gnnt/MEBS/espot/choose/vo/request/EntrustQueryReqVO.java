/*
 * Request for order_query. Its numeric setters turn their arguments into decimal strings before
 * storing them, so paging, status, buy/sell and time values reach the fields as text. The string
 * setters store user, session, last order number and the date range unchanged. getRepVO supplies a
 * new EntrustQueryRepVO, and any field never set stays null.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.EntrustQueryRepVO;

/**
 * 交割委托单查询请求包。
 */
public class EntrustQueryReqVO extends ReqVO {
    private String U;
    private String SI;
    private String CHF;//当前或历史
    private String UT;//更新时间

    private String PN;//需要返回的当前请求页码
    private String PS;//页大小

    private String STA;//委托单状态
    private String BS;//买卖单类型
    private String TI;//上一页末尾委托单号
    private String ST;//查询开始日期
    private String ET;//查询结束日期

    @Override
    protected void setProtocolName() {
        protocolName = "order_query";
    }

    @Override
    public RepVO getRepVO() {
        return new EntrustQueryRepVO();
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
     * A short such as 1 is stored as "1", and getCurrentOrHistroy returns that string rather than
     * the short.
     */
    public void setCurrentOrHistroy(short currentOrHistroy) {
        this.CHF = String.valueOf(currentOrHistroy);
    }

    public String getUpdateTime() {
        return UT;
    }

    /**
     * The long is stored in full decimal form; for example, 987654321 becomes "987654321".
     */
    public void setUpdateTime(long updateTime) {
        this.UT = String.valueOf(updateTime);
    }

    public String getPageNumber() {
        return PN;
    }

    /**
     * setPageNumber(2) stores "2"; zero and negative values are converted the same way, because
     * there is no range check here.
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

    public String getBuySell() {
        return BS;
    }

    public void setBuySell(short buySell) {
        this.BS = String.valueOf(buySell);
    }

    public String getEntrustState() {
        return STA;
    }

    public void setEntrustState(short entrustState) {
        this.STA = String.valueOf(entrustState);
    }

    /**
     * TI, ST and ET have setters only, so this class cannot read them back.
     */
    public void setLastEntrustNO(String entrustNo) {
        TI = entrustNo;
    }

    public void setStartDate(String startDate) {
        this.ST = startDate;
    }

    public void setEndDate(String endDate) {
        this.ET = endDate;
    }
}
