/*
 * Models the reply to a delivery application: the earliest and latest delivery dates as text, and
 * the total, paid and outstanding payment amounts, parsed to numbers by StrConvertTool on each
 * call.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 申请交收 类
 * 
 */
public class DeliveryApplyRepVO extends RepVO {
	private DeliveryApplyResult RESULT;

	public DeliveryApplyResult getResult() {
		return RESULT;
	}

	public class DeliveryApplyResult {
		private String FD; // 交收开始日期(最早)
		private String LD; // 结束日期(最晚)
		private String AP; /* 总货款 */
		private String HP; /* 已支付 */
		private String NP; /* 需支付 */
		private String MESSAGE;
		private String RETCODE;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getFirstDate() {
			return FD;
		}

		public String getLastDate() {
			return LD;
		}

		/**
		 * Returns a boxed Double, unlike the primitive double of getHasPayment and getNeedPayment;
		 * the parsed value is autoboxed on return.
		 */
		public Double getAllLoan() {
			return StrConvertTool.strToDouble(AP);
		}

		public double getHasPayment() {
			return StrConvertTool.strToDouble(HP);
		}

		public double getNeedPayment() {
			return StrConvertTool.strToDouble(NP);
		}
	}
}
