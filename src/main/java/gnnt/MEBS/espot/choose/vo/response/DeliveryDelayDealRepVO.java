/*
 * Models the reply to a delayed-delivery application: a return code parsed to long by
 * StrConvertTool and a message, with no further data.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 申请延期交收 类
 * 
 */
public class DeliveryDelayDealRepVO extends RepVO {
	private MarginResult RESULT;

	public MarginResult getResult() {
		return RESULT;
	}

	public class MarginResult {
		// 返回代码
		private String MESSAGE;
		private String RETCODE;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}
}
