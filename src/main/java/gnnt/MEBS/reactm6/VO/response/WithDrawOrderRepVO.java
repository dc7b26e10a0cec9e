/*
 * Holds a withdraw-order reply as one nested result whose code, message and arguments stay raw
 * strings until read.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class WithDrawOrderRepVO extends RepVO {
	private WithDrawOrderRepResult RESULT;

	public WithDrawOrderRepResult getResult() {
		return RESULT;
	}

	public class WithDrawOrderRepResult {
		private String ARGS;
		private String RETCODE;
		private String MESSAGE;

		public String getArgs() {
			return this.ARGS;
		}

		/**
		 * Parses RETCODE with StrConvertTool.strToLong, then unboxes the boxed Long.
		 */
		public long getRetCode() {
			Long code = Long.valueOf(StrConvertTool.strToLong(this.RETCODE));
			return code.longValue();
		}

		public String getRetMessage() {
			return this.MESSAGE;
		}
	}
}
