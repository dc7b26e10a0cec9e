/*
 * Holds the reply to an entrust list query. RESULT carries the return code, message, total record
 * count, last update time and paging values, converted to numbers on each call through
 * StrConvertTool. RESULTLIST holds one EntrustInfo per entrust. EntrustInfo converts trade mode,
 * direction, state and delivery type to short and price and quantities to double, and it can be
 * sorted by entrust number. No field is assigned here, so an absent part reads as null.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 委托列表查询返回VO
 */

public class EntrustQueryRepVO extends RepVO {

	private EntrustQueryResult RESULT;
	private EntrustQueryResultList RESULTLIST;
	
	public EntrustQueryResult getResult() {
		return RESULT;
	}
	public EntrustQueryResultList getResultList() {
		return RESULTLIST;
	}
	

	public class EntrustQueryResult {
		// 应答码
		private String RETCODE;
		// 应答说明
		private String MESSAGE;
		//总记录数
		private String TTLREC;
		//委托最新更新时间
		private String UT;
		/**当前页*/
		private String PN;
		/**每页行数*/
		private String PS;
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}
		public String getRetMessage() {
			return MESSAGE;
		}
		public int getTotalRecord() {
			return StrConvertTool.strToInt(TTLREC);
		}
		/**
		 * Returns a boxed Long, unlike the primitive getters around it.
		 */
		public Long getUpdateTime() {
			return StrConvertTool.strToLong(UT);
		}
		public int getPageNumber() {
			return StrConvertTool.strToInt(PN);
		}
		public int getPageSize(){
			return StrConvertTool.strToInt(PS);
		}
	}

	public class EntrustQueryResultList {
		private ArrayList<EntrustInfo> REC;

		public ArrayList<EntrustInfo> getEntrustInfoList() {
			return REC;
		}
	}

	public class EntrustInfo implements Comparable<EntrustInfo> {
		//委托编号
		private String ORI;
		//委托名称
		private String ORT;
		//商品名称
		private String BN;
		//交易模式
		private String TM;
		//买卖方向
		private String BS;
		//委托价格
		private String PRI;
		//委托数量
		private String QTY;
		//已成交数量
		private String TQ;
		// 委托日期
		private String OT;
		// 委托状态
		private String STA;
		//交收方式
		private String TY;
		//商品计量单位
		private String U;
		//升贴水
		private String BWD;
		//商品属性
		private String EOI;
		public String getEntrustNo() {
			return ORI;
		}
		public String getEntrustTitle() {
			return ORT;
		}
		public String getCommName() {
			return BN;
		}
		public short getTradeMode() {
			return StrConvertTool.strToShort(TM);
		}
		public short getBuySell() {
			return StrConvertTool.strToShort(BS);
		}
		public short getEntrustState() {
			return StrConvertTool.strToShort(STA);
		}
		public double getPrice() {
			return StrConvertTool.strToDouble(PRI);
		}
		public double getQuantity() {
			return StrConvertTool.strToDouble(QTY);
		}

		public double getTradeQuantity() {
			return StrConvertTool.strToDouble(TQ);
		}
		public String getUnit() {
			return U;
		}
		public String getEntrustTime() {
			return OT;
		}
		
		public short getDeliveryType() {
			return StrConvertTool.strToShort(TY);
		}		
		public String getPremium() {
			return BWD;
		}

		public String getOrderInfo() {
			return EOI;
		}
		/**
		 * Reverses the natural string order of entrust numbers, so Collections.sort gives
		 * descending order. The comparison is by characters: with this as "9" and another as "10",
		 * the call yields a negative value, so "9" sorts ahead of "10". A null entrust number on
		 * either entry throws NullPointerException.
		 */
		@Override
		public int compareTo(EntrustInfo another) {
			return another.getEntrustNo().compareTo(this.getEntrustNo());
		}
	}

}
