/*
 * Models the reply to an automatic delivery application, which carries only a return code, parsed
 * to long by StrConvertTool, and a message.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 申请自动交收 类
 * 
 */
public class DeliveryApplyDealRepVO extends RepVO {
	private DeliveryApplyDealResult RESULT;

	public DeliveryApplyDealResult getResult() {
		return RESULT;
	}

	public class DeliveryApplyDealResult {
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
