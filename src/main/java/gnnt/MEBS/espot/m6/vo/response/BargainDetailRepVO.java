/*
 * Holds the details of one bargain in a single RESULT record whose fields all arrive as text.
 * Getters return the text unchanged or convert it through StrConvertTool: codes to long, short or
 * int, prices and deposit ratios to double, and the sell-warrant flag to a boolean. getResult is
 * null until RESULT is filled.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 合约详情请求返回
 * 字段名即协议字段名，不可更改
 */
public class BargainDetailRepVO extends RepVO{
	private BargainDetailResult RESULT;

	public BargainDetailResult getResult() {
		return RESULT;
	}

	
	/**
	 * This is a non-static inner class, so its instances are bound to an enclosing
	 * BargainDetailRepVO.
	 */
	public class BargainDetailResult{
		private String CHF;
		private String RETCODE;
		private String MESSAGE;
		private String MT;
		private String OFI;
		private String ORI;
		private String SFI;
		private String SOI;
		private String BS;
		private String PF;
		private String STA;
		private String PRI;
		private String U;
		private String QTY;
		private String RMQ;
		private String WHI;
		private String DA;
		private String CT;
		private String RT;
		private String RM;
		private String DMB;
		private String DMS;
		private String DDT;
		private String DPH;
		private String DD;
		private String RMK;
		/**
		 * 获取查询类别
		 * @return
		 */
		public String getQueryType(){
			return CHF;
		}
		/**
		 * 获取MT类型
		 * @return
		 */
		public short getMT(){
			// MT is parsed to a short, while the other type-like fields such as CHF, STA and DDT
			// stay strings.
			return StrConvertTool.strToShort(MT);
		}
		/**
		 * 获取交易商账户
		 * @return
		 */
		public String getOrderTrderID(){
			// OFI and SFI are separate fields, read through getOrderTrderID and
			// getBargainTraderID, even though their doc lines read the same.
			return OFI;
		}
		/**
		 * 获取委托号
		 * @return
		 */
		public String getOrderID(){
			return ORI;
		}
		/**
		 * 获取交易商账户
		 * @return
		 */
		public String getBargainTraderID(){
			return SFI;
		}
		/**
		 * 获取合约号
		 * @return
		 */
		public String getBargainID(){
			return SOI;
		}
		/**
		 * 获取合约方向
		 * @return
		 */
		public int getBuySellType(){
			return StrConvertTool.strToInt(BS);
		}
		/**
		 * 获取是否卖仓单
		 * @return
		 */
		public boolean isSellWarrants(){
			// This is true only when PF parses to exactly 1, so "0" or "2" gives false.
			return StrConvertTool.strToInt(PF)==1;
		}
		/**
		 * 获取合约状态
		 * @return
		 */
		public String getState(){
			return STA;
		}
		/**
		 * 获取价格
		 * @return
		 */
		public double getPrice(){
			return StrConvertTool.strToDouble(PRI);
		}
		/**
		 * 获取单位
		 * @return
		 */
		public String getUnit(){
			return U;
		}
		/**
		 * 获取委托量
		 * @return
		 */
		public String getQuantity(){
			// QTY and RMQ stay as text here, while price and deposits are parsed to double.
			return QTY;
		}
		/**
		 * 获取未交收量
		 * @return
		 */
		public String getNoTradeQty(){
			return RMQ;
		}
		/**
		 * 获取交易厂库
		 *@return  
		 */
		public String getWarehouse(){
			return WHI;
		}
		/**
		 * 获取交货地域
		 * @return
		 */
		public String getDeliveryPlace(){
			return DA;
		}
		/**
		 * 获取合约创建时间
		 * @return
		 */
		public String getCreateTime(){
			return CT;
		}
		/**
		 * 获取回复时间
		 * @return
		 */
		public String getReplyTime(){
			return RT;
		}
		/**
		 * 获取回复说明
		 * @return
		 */
		public String getReplyMessage(){
			return RM;
		}
		/**
		 * 获取买方保证金比率
		 * @return
		 */
		public double getBuyerSecurityDeposit(){
			return StrConvertTool.strToDouble(DMB);
		}
		/**
		 * 获取卖方保证金比率
		 * @return
		 */
		public double getSellerSecurityDeposit(){
			return StrConvertTool.strToDouble(DMS);
		}
		/**
		 * 获取交收日类型
		 * @return
		 */
		public String getSettlementDayType(){
			return DDT;
		}
		/**
		 * 获取交收时间
		 * @return
		 */
		public String getSettlementHours(){
			return DPH;
		}
		/**
		 * 获取资金划转日
		 * @return
		 */
		public String getSellementDate(){
			return DD;
		}
		/**
		 * 获取备注
		 * @return
		 */
		public String getCodicil(){
			return RMK;
		}
		/**
		 * 获取返回码
		 * @return
		 */
		public long getRetCode(){
			// The RETCODE text is parsed to a long, so "0" gives 0.
			return StrConvertTool.strToLong(RETCODE);
		}
		/**
		 * 获取返回说明
		 * @return
		 */
		public String getRetMessage(){
			return MESSAGE;
		}
	}
}
