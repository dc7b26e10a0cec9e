/*
 * Holds the reply to a holding-detail query: a status block with record count and update time, and
 * a list of M_HoldingDetailInfo records. Each record is one open position, with trade and holding
 * numbers, direction, quantities, prices, floating profit, margin and stop levels, parsed on read.
 * Asking the list wrapper for its records sorts them in place by holding number, largest first,
 * before returning them. Because of that, every read through getHoldingDetailInfoList reorders the
 * list held by this response.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Collections;

public class HoldingDetailRepVO extends RepVO {
	private HoldingDetailRepResult RESULT;
	private HoldingDetailInfoResultList RESULTLIST;

	public HoldingDetailRepResult getResult() {
		return RESULT;
	}

	public HoldingDetailInfoResultList getResultList() {
		return RESULTLIST;
	}

	public class HoldingDetailInfoResultList {
		private ArrayList<M_HoldingDetailInfo> REC;

		public ArrayList<M_HoldingDetailInfo> getHoldingDetailInfoList() {
			// Sorts REC in place on every call, so each call repeats the sort and the returned
			// list is the same object the response holds. The order comes from compareTo below.
			Collections.sort(REC);
			return REC;
		}

	}

	/**
	 * Comparable so the list can be sorted without a separate comparator. Ordering uses only the
	 * parsed holding number.
	 */
	public class M_HoldingDetailInfo implements
			Comparable<M_HoldingDetailInfo> {
		private String TN;
		private String HN;
		private String COI;
		private String BS;
		private String OQ;
		private String HQ;
		private String OP;
		private String HP;
		private String OT;
		private String FLP;
		private String MAR;
		private String SL;
		private String SP;

		public long getHoldingID() {
			return StrConvertTool.strToLong(this.HN);
		}

		public long getTradeID() {
			return StrConvertTool.strToLong(this.TN);
		}

		public String getCommodityID() {
			return this.COI;
		}

		public short getBuySell() {
			return StrConvertTool.strToShort(this.BS);
		}

		public long getOpenQuantity() {
			return StrConvertTool.strToLong(this.OQ);
		}

		public long getHoldingQuantity() {
			return StrConvertTool.strToLong(this.HQ);
		}

		public double getPrice() {
			return StrConvertTool.strToDouble(this.OP);
		}

		public double getHoldingPrice() {
			return StrConvertTool.strToDouble(this.HP);
		}

		public String getOrderTime() {
			return this.OT;
		}

		public double getFloatProfit() {
			return StrConvertTool.strToDouble(this.FLP);
		}

		public double getBail() {
			return StrConvertTool.strToDouble(this.MAR);
		}

		public double getStopLoss() {
			return StrConvertTool.strToDouble(this.SL);
		}

		public double getStopProfit() {
			return StrConvertTool.strToDouble(this.SP);
		}

		// 按持仓号降序排列
		@Override
		public int compareTo(M_HoldingDetailInfo another) {
			// Returns 1 when the other holding number is larger, which reverses the usual order.
			// Comparing 3 with 7 gives 1, so 7 sorts first. The comparison uses parsed longs, so
			// 10 comes before 9 rather than being ordered as text. Equal numbers give 0, and
			// because Collections.sort is stable they keep their received order.
			if (another.getHoldingID() > this.getHoldingID()) {
				return 1;
			} else if (another.getHoldingID() < this.getHoldingID()) {
				return -1;
			} else {
				return 0;
			}
		}

	}

	public class HoldingDetailRepResult {
		private String ARGS;
		private String RETCODE;
		private String MESSAGE;
		/**
		 * Total record count as sent by the server. getTotalRecord parses it to int, and it may
		 * differ from the size of REC.
		 */
		private String TTLREC; // 总记录数
		private String UT; // 更新时间

		public String getArgs() {
			return ARGS;
		}

		public long getRetCode() {
			return StrConvertTool.strToLong(this.RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public int getTotalRecord() {
			return StrConvertTool.strToInt(TTLREC);
		}

		/**
		 * The update time is returned as the stored string, not parsed into a date.
		 */
		public String getUpdateTime() {
			return UT;
		}
	}
}
