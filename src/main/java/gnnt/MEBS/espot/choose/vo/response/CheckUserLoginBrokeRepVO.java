/*
 * Holds the reply to checking a trader's online sign-in for the intermediate business. Beyond the
 * return code, parsed to long, and the message, it returns the business ID BID as received.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 用于判断交易商线上签到中间业务返回
 * 字段名即协议字段名，不可更改
 *
 */
public class CheckUserLoginBrokeRepVO extends RepVO {
	private CheckUserLogonBrokeResult RESULT;

	public CheckUserLogonBrokeResult getResult() {
		return RESULT;
	}

	public class CheckUserLogonBrokeResult {
		private String RETCODE;
		private String MESSAGE;
		private String BID;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		/**
		 * 获取用户中间业务ID
		 */
		public String getBID(){
			// BID is returned unconverted.
			return BID;
		}
	}
}
