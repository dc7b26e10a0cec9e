/*
 * Wraps a single RESULT record whose text fields are read through getters: the return code parsed
 * to a long, the message, the bargain ID (I) and the operation (O).
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 用于同意或不同意买单的返回
 * 字段名即协议字段名，不可更改
 * 
 */
public class AgreeOrDisagreeBargainRepVO extends RepVO {
	private AgreeOrDisagreeBargainResult RESULT;

	public AgreeOrDisagreeBargainResult getResult() {
		return RESULT;
	}

	/**
	 * This is a non-static inner class, so each instance belongs to an enclosing
	 * AgreeOrDisagreeBargainRepVO.
	 */
	public class AgreeOrDisagreeBargainResult {
		private String RETCODE;
		private String MESSAGE;
		private String I;
		private String O;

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

		/**
		 * 获取合约Id
		 * 
		 * @return
		 */
		public String getBargainId() {
			return I;
		}

		/**
		 * 获取操作类型
		 * 
		 * @return
		 */
		public String getOperate() {
			return O;
		}

	}

}
