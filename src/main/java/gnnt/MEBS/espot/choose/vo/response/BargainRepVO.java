/*
 * Holds the reply to a bargain action: a RESULT object whose getters return the code, parsed to
 * long, and the message text.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 合约处理请求返回VO
 * 字段名即协议字段名，不可更改
 * 
 */
public class BargainRepVO extends RepVO {
	private BargainResult RESULT;

	public BargainResult getResult() {
		return RESULT;
	}

	public class BargainResult {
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
