/*
 * Models the reply to a delayed-delivery query: the first and last days offered as raw strings,
 * plus the return code and message. Its nested MarginResult shares a name with the one in
 * DeliveryDelayDealRepVO but is a separate class.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 延期交收 类
 * 
 */
public class DeliveryDelayRepVO extends RepVO {
	private MarginResult RESULT;

	public MarginResult getResult() {
		return RESULT;
	}

	public class MarginResult {
		private String FD;
		private String LD;
		private String MESSAGE;
		private String RETCODE;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getFirstDay() {
			return FD;
		}

		public String getLastDay() {
			return LD;
		}
	}
}
