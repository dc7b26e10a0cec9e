/*
 * Holds a loss-profit withdraw reply as one nested result; its code, message and arguments are
 * kept as raw strings.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class WithdrawLossProfitRepVO extends RepVO {
	private WithdrawLossProfitRepResult RESULT;

	public WithdrawLossProfitRepResult getResult() {
		return RESULT;
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing WithdrawLossProfitRepVO.
	 */
	public class WithdrawLossProfitRepResult {
		private String ARGS;
		private String RETCODE;
		private String MESSAGE;

		public String getArgs() {
			return this.ARGS;
		}

		public long getRetCode() {
			Long code = Long.valueOf(StrConvertTool.strToLong(this.RETCODE));
			return code.longValue();
		}

		public String getRetMessage() {
			return this.MESSAGE;
		}
	}
}
