/*
 * Holds the reply to changing the login password. RESULT exposes the return code, converted to
 * long on each call, and the message.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 修改密码请求返回
 * 字段名即协议字段名，不可更改
 * 
 */
public class ChangePasswordRepVO extends RepVO {
	private ChangePasswordResult RESULT;

	public ChangePasswordResult getResult() {
		return RESULT;
	}

	/**
	 * A non-static inner class tied to its enclosing response object.
	 */
	public class ChangePasswordResult {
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
