/*
 * Carries the reply to a pick-up application, holding only a reply code, parsed to a long on each
 * call, and a message.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 提货申请返回VO
 */

public class PickGoodsApplyRepVO extends RepVO {

	private PickGoodsResult RESULT;

	public PickGoodsResult getResult() {
		return RESULT;
	}

	public class PickGoodsResult {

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
