/*
 * Holds a bargain-list reply in two parts: RESULT, with the return code, message, update time and
 * paging totals, and RESULTLIST, with the BargainInfo records. Each BargainInfo exposes its text
 * directly or parsed to numbers, and it is Comparable so a list can be sorted by bargain number.
 * Both getters return null until their field is filled.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 合约查询请求返回VO
 * 字段名即协议字段名，不可更改
 * 
 */
public class BargainQueryRepVO extends RepVO {
	private BargainQueryResult RESULT;
	private BargainQueryResultList RESULTLIST;
	
	public BargainQueryResult getResult(){
		return RESULT;
	}
	
	public BargainQueryResultList getResultList(){
		return RESULTLIST;
	}
	
	/**
	 * This is a non-static inner class, bound to an enclosing BargainQueryRepVO.
	 */
	public class BargainInfo implements Comparable<BargainInfo>{
		private String SI;
		private String ORT;
		private String BN;
		private String PRI;
		private String QTY;
		private String U;
		private String ST;
		private String T;
		private String STA;
		private String CT;
		private String SFI;
		

		/**
		 * 获取合约号
		 * @return
		 */
		public String getBargainNo() {
			return SI;
		}
		/**
		 * 获取该合约标题文字
		 * @return
		 */
		public String getEntrustTitle(){
			return ORT;
		}
		/**
		 * 获取商品名称
		 * @return
		 */
		public String getCommName(){
			return BN;
		}
		/**
		 * 获取价格
		 * @return
		 */
		public double getPrice(){
			return StrConvertTool.strToDouble(PRI);
		}
		/**
		 * 获取数量
		 * @return
		 */
		public double getQuantity(){
			return StrConvertTool.strToDouble(QTY);
		}
		/**
		 * 获取单位
		 * @return
		 */
		public String getUnit(){
			return U;
		}
		/**
		 * 获取交易方式
		 * @return
		 */
		public short getDeliveryType(){
			// T, STA and ST are each parsed to a short; getDeliveryType reads T and getBargainType
			// reads ST.
			return StrConvertTool.strToShort(T);
		}
		/**
		 * 获取合约状态
		 * @return
		 */
		public short getBargainState(){
			return StrConvertTool.strToShort(STA);
		}
		/**
		 * 获取合约类型
		 * @return
		 */
		public short getBargainType(){
			return StrConvertTool.strToShort(ST);
		}
		/**
		 * 如果是买家，获取对应的卖家账号；如果是卖家，获取对应的买家账号
		 * @return
		 */
		public String getTraderID(){
			return SFI;
		}
		/**
		 * 获取合约创建时间
		 * @return
		 */
		public String getTime(){
			return CT;
		}
		/**
		 * 按合约号倒序排列
		 */
		@Override
		public int compareTo(BargainInfo another) {
			// The swapped arguments give descending text order of SI, so "10", "9" and "100" sort
			// to "9", "100", "10". Both SI values must be non-null, or String.compareTo throws.
			return another.getBargainNo().compareTo(getBargainNo());
		}
	}
	public class BargainQueryResult{
		private String RETCODE;
		private String MESSAGE;
		private String UT;
		private String TTLREC;
		private String PN;
		private String PS;
		/**
		 * 获取处理码
		 * @return
		 */
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}
		/**
		 * 获取处理信息说明
		 * @return
		 */
		public String getRetMessage(){
			return MESSAGE;
		}
		/**
		 * 最新更新毫秒数
		 * @return
		 */
		public Long getUpdateTime(){
			return StrConvertTool.strToLong(UT);
		}
		/**
		 * 获取符合条件的总纪录数
		 * @return
		 */
		public int getTotalRecord(){
			// TTLREC, PN and PS are each parsed to an int.
			return StrConvertTool.strToInt(TTLREC);
		}
		/**
		 * 获取页数
		 * @return
		 */
		public int getPageNumber() {
			return StrConvertTool.strToInt(PN);
		}
		/**
		 * 获取页面纪录数
		 * @return
		 */
		public int getPageSize() {
			return StrConvertTool.strToInt(PS);
		}	
	}
	public class BargainQueryResultList{
		
		/**
		 * getBargainInfoList returns this list itself rather than a copy, and it stays null until
		 * REC is filled.
		 */
		private ArrayList<BargainInfo> REC;
		public ArrayList<BargainInfo> getBargainInfoList(){
			return REC;
		}
	}
	
}
