/*
 * Carries the reply to uploading a payment slip image, holding only a reply code, parsed to a long
 * on each call, and a message.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 水单图片上传返回VO
 */

public class ReceiptPicUpdateRepVO extends RepVO {

	private ReceiptPicResult RESULT;

	public ReceiptPicResult getResult() {
		return RESULT;
	}

	public class ReceiptPicResult {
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
