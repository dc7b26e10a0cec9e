/*
 * Holds the reply to a listing query. RESULT carries the return code, the message, the total
 * record count and the query count S. RESULTLIST wraps REC, a list of CommodityEntrustInfo
 * listings. Each listing keeps its strings and converts them when read: direction, trade mode,
 * trade way and delivery type to short; price and the quantity figures to double; and the warrant
 * flag PF to boolean. Commodity attributes sit one level deeper, in PRS, a CommodityPropertyList
 * whose PRO list holds name and value pairs.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 挂牌查询返回VO
 * 字段名即协议字段名，不可更改
 *
 */
public class CommodityEntrustQueryRepVO extends RepVO {
	private CommodityEntrustQueryResult RESULT;
	private CommodityEntrustQueryResultList RESULTLIST;

	public CommodityEntrustQueryResult getResult() {
		return RESULT;
	}

	public CommodityEntrustQueryResultList getResultList() {
		return RESULTLIST;
	}

	/**
	 * One name and value pair describing a listed commodity, both kept as text.
	 */
	public class CommodityProperty {
		private String PN;
		private String PV;

		/**
		 * 获取属性名称
		 * 
		 * @return
		 */
		public String getPropertyName() {
			return PN;
		}

		/**
		 * 获取属性值
		 * 
		 * @return
		 */
		public String getPropertyValue() {
			return PV;
		}
	}

	public class CommodityPropertyList {

		private ArrayList<CommodityProperty> PRO;

		/**
		 * 获取属性列表
		 * 
		 * @return
		 */
		public ArrayList<CommodityProperty> getCommodityPropertyList() {
			return PRO;
		}
	}

	/**
	 * A non-static inner class; its getters reparse their source strings on every call rather than
	 * caching.
	 */
	public class CommodityEntrustInfo {
		private String ORT;
		private String BI;
		private String BN;
		private String ORI;
		private String OT;
		private String BS;
		private String PRI;
		private String QTY;
		private String U;
		private String TU;
		private String LQ;
		private String TQ;
		private String SQ;
		private String TF;
		private String TM;
		private String PID;
		private String TR;
		private String TY;
		private String ET;
		private String BWD;
		private String MP;
		private String PF;
		/**
		 * PRS is a wrapper; its getCommodityPropertyList gives the actual pairs.
		 */
		private CommodityPropertyList PRS;

		/**
		 * 获取图片ID
		 * 
		 * @return
		 */
		public String getPictureID() {
			return PID;
		}

		/**
		 * 获取挂牌编号
		 * 
		 * @return
		 */
		public String getEntrustNo() {
			return ORI;
		}

		/**
		 * 获取品种Id
		 * 
		 * @return
		 */
		public String getBreedID() {
			return BI;
		}

		/**
		 * 获取挂牌标题
		 * 
		 * @return
		 */
		public String getEntrustTitle() {
			return ORT;
		}

		/**
		 * 获取品种名称
		 * 
		 * @return
		 */
		public String getBreedName() {
			return BN;
		}

		/**
		 * 获取交易方式类型
		 * 
		 * @return
		 */
		public short getTradeMode() {
			// getTradeMode reads TM, while getTradeWay reads TF; the two are converted
			// independently despite similar descriptions.
			return StrConvertTool.strToShort(TM);
		}

		/**
		 * 获取挂牌方向
		 * 
		 * @return
		 */
		public short getBuySell() {
			return StrConvertTool.strToShort(BS);
		}

		/**
		 * 获取交易方式
		 * 
		 * @return
		 */
		public short getTradeWay() {
			return StrConvertTool.strToShort(TF);
		}

		/**
		 * 获取价格
		 * 
		 * @return
		 */
		public double getPrice() {
			return StrConvertTool.strToDouble(PRI);
		}

		/**
		 * 获取数量
		 * 
		 * @return
		 */
		public double getQuantity() {
			// The quantity QTY, the traded amount TQ and the locked amount LQ are independent
			// fields, each parsed separately; no remainder is derived here.
			return StrConvertTool.strToDouble(QTY);
		}

		/**
		 * 获取已成交数量
		 * 
		 * @return
		 */
		public double getTradeQuantity() {
			return StrConvertTool.strToDouble(TQ);
		}

		/**
		 * 获取锁定量
		 * 
		 * @return
		 */
		public double getLockQuantity() {
			return StrConvertTool.strToDouble(LQ);
		}

		/**
		 * 获取单位
		 * 
		 * @return
		 */
		public String getUnit() {
			return U;
		}

		/**
		 * 获取交易单位
		 * 
		 * @return
		 */
		public double getTradeUnit() {
			// The trade unit TU and the minimum order quantity SQ are numbers, unlike the unit
			// name U, which stays text.
			return StrConvertTool.strToDouble(TU);
		}

		/**
		 * 获取最小交易量
		 * 
		 * @return
		 */
		public double getMinOrderQty() {
			return StrConvertTool.strToDouble(SQ);
		}

		/**
		 * 获取所有者的交易商账号
		 * 
		 * @return
		 */
		public String getDealerID() {
			return TR;
		}

		/**
		 * 获取是否有仓单
		 * 
		 * @return
		 */
		public boolean getSellBill() {
			// True only when PF converts to exactly 1; any other value gives false, the same rule
			// as the warrant flag in the bargain detail reply.
			return StrConvertTool.strToInt(PF) == 1;
		}

		/**
		 * 获取交割方式
		 * 
		 * @return
		 */
		public short getDeliveryType() {
			return StrConvertTool.strToShort(TY);
		}

		/**
		 * 获取挂牌时间
		 * 
		 * @return
		 */
		public String getEntrustTime() {
			return OT;
		}

		/**
		 * 获取该挂牌有效期
		 * 
		 * @return
		 */
		public String getEffectiveTime() {
			return ET;
		}

		/**
		 * 获取升贴水
		 * 
		 * @return
		 */
		public String getPremium() {
			// The premium and the base price stay as strings, unlike the price, so they are not
			// parsed here.
			return BWD;
		}

		/**
		 * 获取基准价
		 * 
		 * @return
		 */
		public String getBasePrice() {
			return MP;
		}

		/**
		 * 获取商品属性列表
		 * 
		 * @return
		 */
		public CommodityPropertyList getProperty() {
			return PRS;
		}
	}

	public class CommodityEntrustQueryResultList {

		private ArrayList<CommodityEntrustInfo> REC;

		/**
		 * 获取该商品类型的挂牌信息列表
		 * 
		 * @return
		 */
		public ArrayList<CommodityEntrustInfo> getCommodityEntrustInfoList() {
			return REC;
		}
	}

	public class CommodityEntrustQueryResult {
		private String RETCODE;
		private String MESSAGE;
		private String TTLREC;
		private String S;

		/**
		 * 获取处理码
		 * 
		 * @return
		 */
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		/**
		 * 获取处理结果
		 * 
		 * @return
		 */
		public String getRetMessage() {
			return MESSAGE;
		}

		/**
		 * 获取总纪录数
		 * 
		 * @return
		 */
		public int getTotalRecord() {
			return StrConvertTool.strToInt(TTLREC);
		}

		/**
		 * 获取查询数
		 * 
		 * @return
		 */
		public int getQueryCount() {
			// getQueryCount reads S and getTotalRecord reads TTLREC; each is converted to int on
			// every call.
			return StrConvertTool.strToInt(S);
		}
	}
}
