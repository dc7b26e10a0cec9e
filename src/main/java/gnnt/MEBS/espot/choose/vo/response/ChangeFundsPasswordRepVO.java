/*
 * Holds the reply to changing the funds password. RESULT offers the return code, parsed to long on
 * each getRetCode call, and the message text.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 修改资金密码请求返回
 * 字段名即协议字段名，不可更改
 * 
 */
public class ChangeFundsPasswordRepVO extends RepVO {
	private ChangeFundsPasswordResult RESULT;

	public ChangeFundsPasswordResult getResult() {
		return RESULT;
	}

	/**
	 * A non-static inner class, so it needs an enclosing response object.
	 */
	public class ChangeFundsPasswordResult {
		private String RETCODE;
		private String MESSAGE;

		/**
		 * 获取处理码
		 * 
		 * @return
		 */
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		/**
		 * 获取处理结果
		 * 
		 * @return
		 */
		public String getRetMessage() {
			return MESSAGE;
		}
	}
}
