/*
 * Holds the reply to a customer order query: a Result status block and an OrderResultList of Order
 * records, one per commodity. Each Order carries buy and sell totals, closable and pending
 * quantities, frozen margin, and profit-and-loss figures. All of these are returned as the stored
 * strings, so any arithmetic needs the caller to parse them first. Only the return code is
 * converted, to long.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class CustomerOrderQueryRepVO extends RepVO {
	private Result RESULT;
	private OrderResultList RESULTLIST;
	public class OrderResultList{
		private ArrayList<Order> REC;
		public ArrayList<Order> getOrderList(){
			return REC;
		}
	}
	
	/**
	 * The getters are plain pass-throughs named after the fields. Note that BUH and SEH share the
	 * same field comment but belong to the buy side and the sell side.
	 */
	public class Order{
		private String COI;	//商品代码
		private String BUA;		//买入总数量
		private String BUH;		//可平仓数量
		private String BUQ;		//买入委托挂单量
		private String BUF;		//买入冻结保证金
		private String SEA;		//卖出总数量
		private String SEH;		//可平仓数量
		private String SEQ;		//卖出委托挂单量
		private String SEF;		//卖出冻结保证金
		private String JTC;		//静态价格变化对应的盈亏
		private String F;		//行情浮动盈亏比例
		public String getCOI() {
			return COI;
		}
		public String getBUA() {
			return BUA;
		}
		public String getBUH() {
			return BUH;
		}
		public String getBUQ() {
			return BUQ;
		}
		public String getBUF() {
			return BUF;
		}
		public String getSEA() {
			return SEA;
		}
		public String getSEH() {
			return SEH;
		}
		public String getSEQ() {
			return SEQ;
		}
		public String getSEF() {
			return SEF;
		}
		public String getJTC() {
			return JTC;
		}
		public String getF() {
			return F;
		}
		
	}
	
	public Result getResult() {
		return RESULT;
	}

	public OrderResultList getResultList() {
		return RESULTLIST;
	}

	public class Result {
		private String ARGS;
		private String RETCODE;
		private String MESSAGE;

		public String getArgs() {
			return ARGS;
		}

		/**
		 * RETCODE is parsed again on every call, and the message stays as a string.
		 */
		public long getRetCode() {
			return StrConvertTool.strToLong(this.RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}
}
