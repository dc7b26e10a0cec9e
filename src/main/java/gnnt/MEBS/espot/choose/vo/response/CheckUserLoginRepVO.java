/*
 * Holds the reply to validating a user's login details. RESULT carries only a return code,
 * converted to long on each call, and a message string.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 检验用户登陆信息(可修改) 请求返回
 * 字段名即协议字段名，不可更改
 *
 */
public class CheckUserLoginRepVO extends RepVO {
	private CheckUserLogonResult RESULT;

	public CheckUserLogonResult getResult() {
		return RESULT;
	}

	public class CheckUserLogonResult {
		private String RETCODE;
		private String MESSAGE;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		
	}
}
