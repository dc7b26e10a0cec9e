/*
 * Carries the filters for a "cmd_order_query" request, extends ListReqVO, and names
 * CommodityEntrustQueryRepVO as the reply type. String filters are stored as given. The numeric
 * filters (trade mode, buy/sell, delivery type, pick type and query count) arrive as short or int
 * and become decimal strings at once, so every field is either a String or null. Two non-static
 * inner classes hold small groups of strings, but nothing in the outer class creates or stores
 * them.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityEntrustQueryRepVO;

public class CommodityEntrustQueryReqVO extends ListReqVO {
	// 品种ID
	private String B;
	// 买卖方向
	private String BS;
	// 提货类型
	private String PIT;
	/**
	 * PROS is read and written only through get/setCommodityEntrustQueryList. It is a single
	 * String, so any list must already be encoded by the caller.
	 */
	private String PROS;
	// 排序方式
	private String R;
	/**
	 * CO is written by setEntrustInfo, but this class has no getter for it.
	 */
	private String CO;
	// 商品Id
	private String C;
	// 最高价
	private String X;
	// 最低价
	private String I;
	// 交易方式
	private String M;
	// 交收类型
	private String TP;
	// 查询记录数
	private String S;
	// 仓库ID
	private String SPI;
	// 搜索关键词
	private String T;

	@Override
	protected void setProtocolName() {
		this.protocolName = "cmd_order_query";
	}

	@Override
	public RepVO getRepVO() {
		return new CommodityEntrustQueryRepVO();
	}

	public String getBreedID() {
		return B;
	}

	public void setBreedID(String breedID) {
		this.B = breedID;
	}

	/**
	 * Returns C like a getter, but the name has no get prefix. Bean-style tools that look for
	 * getCommodityID will therefore not find it.
	 */
	public String CommodityID() {
		return C;
	}

	public void setCommodityID(String commodityID) {
		this.C = commodityID;
	}

	public String getHighestPrice() {
		return X;
	}

	public void setHighestPrice(String highestPrice) {
		this.X = highestPrice;
	}

	public String getLowestPrice() {
		return I;
	}

	public void setLowestPrice(String lowestPrice) {
		this.I = lowestPrice;
	}

	public String getTradeMode() {
		return M;
	}

	/**
	 * Stores the short as text, so setTradeMode((short) 2) makes M "2". M stays null until this is
	 * called.
	 */
	public void setTradeMode(short tradeMode) {
		this.M = String.valueOf(tradeMode);
	}

	public String getSortord() {
		return R;
	}

	public void setSortord(String sortord) {
		this.R = sortord;
	}

	public String getStoreID() {
		return SPI;
	}

	public void setStoreID(String storeID) {
		this.SPI = storeID;
	}

	public String getSearchKey() {
		return T;
	}

	public void setSearchKey(String searchKey) {
		this.T = searchKey;
	}

	public void setEntrustInfo(String entrustInfo) {
		this.CO = entrustInfo;
	}

	public String getQueryCount() {
		return S;
	}

	/**
	 * Converts the count with String.valueOf, so 20 becomes "20". Negative values are kept as
	 * written, for example "-1".
	 */
	public void setQueryCount(int queryCount) {
		this.S = String.valueOf(queryCount);
	}

	public String getBuySell() {
		return BS;
	}

	public void setBuySell(short buySell) {
		this.BS = String.valueOf(buySell);
	}

	public String getDeliveryType() {
		return TP;
	}

	public void setDeliveryType(short deliveryType) {
		this.TP = String.valueOf(deliveryType);
	}

	public String getCommodityEntrustQueryList() {
		return PROS;
	}

	public void setCommodityEntrustQueryList(
			String commodityEntrustQueryList) {
		this.PROS = commodityEntrustQueryList;
	}

	public void setPickType(short pickType) {
		this.PIT = String.valueOf(pickType);
	}

	/**
	 * This is a non-static inner class, so creating one needs an instance of the enclosing
	 * request, as in request.new LastEntrustInfo(). Its public fields stay null until assigned.
	 */
	public class LastEntrustInfo {
		public String N;
		public String PRI;
		public String QY;
		public String TI;
		public String TP;
	}

	/**
	 * Also non-static. The constructor fills BP and CP, and the setters can replace them later. CP
	 * is declared after the methods that use it, which Java allows for fields.
	 */
	public class CommodityProperty {
		public CommodityProperty(String breedPropertyID,
				String commodityProperty) {
			this.BP = breedPropertyID;
			this.CP = commodityProperty;
		}

		private String BP;

		public String getBreedPropertyID() {
			return BP;
		}

		public void setBreedPropertyID(String breedPropertyID) {
			this.BP = breedPropertyID;
		}

		public String getCommodityProperty() {
			return CP;
		}

		public void setCommodityProperty(String commodityProperty) {
			this.CP = commodityProperty;
		}

		private String CP;
	}

}
