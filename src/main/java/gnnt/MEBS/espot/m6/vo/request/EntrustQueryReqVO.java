/*
 * Holds the criteria for an "order_query" request and names EntrustQueryRepVO as its reply type.
 * Results can be paged by page number and size or by the last order number of the previous page.
 * They can also be narrowed by state, direction, date range and update time. Numeric inputs become
 * decimal strings at once. The string-only fields for last order number, start date and end date
 * have setters but no getters.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.EntrustQueryRepVO;

public class EntrustQueryReqVO extends ReqVO {
	// 用户ID
	private String U;
	// 会话ID
	private String SI;
	// 上一页最后一条委托编号
	private String TI;
	// 委托状态
	private String STA;
	// 查询委托时间
	private String UT;
	// 开始日期
	private String ST;
	// 结束日期
	private String ET; 
	// 查询类型
	private String CHF;
	// 页号
	private String PN;
	// 每页记录数
	private String PS;
	// 买卖方向
	private String BS;

	@Override
	protected void setProtocolName() {
		this.protocolName = "order_query";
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
	 * The flag is kept as text, so (short) 1 is stored as "1", and getCurrentOrHistroy returns
	 * that string rather than a number.
	 */
	public void setCurrentOrHistroy(short historyPage) {
		this.CHF = String.valueOf(historyPage);
	}

	public String getUpdateTime() {
		return UT;
	}

	/**
	 * The long is written out in full as text, so 1500L becomes "1500". No narrowing happens, so
	 * large values keep every digit.
	 */
	public void setUpdateTime(long updateTime) {
		this.UT = String.valueOf(updateTime);
	}

	public String getPageNumber() {
		return PN;
	}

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
	 * TI, ST and ET are stored exactly as passed, with no check on the format of the dates.
	 */
	public void setLastEntrustNO(String entrustNo) {
		this.TI = entrustNo;
	}

	public void setStartDate(String startDate) {
		this.ST = startDate;
	}

	public void setEndDate(String endDate) {
		this.ET = endDate;
	}
	


}
