/*
 * Carries the reply to a payment: a reply code parsed to a long on each call and a message string,
 * nothing more.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 付款返回VO
 */

public class PayOrderRepVO extends RepVO {

	//结果
	private PayOrderResult RESULT;
	
	public PayOrderResult getResult() {
		return RESULT;
	}

	public class PayOrderResult {

		// 应答码
		private String RETCODE;
		// 应答说明
		private String MESSAGE;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
	}

}
