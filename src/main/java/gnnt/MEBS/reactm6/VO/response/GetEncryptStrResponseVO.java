/*
 * Holds the reply to a request for an encryption string: a status block whose return code is
 * parsed to long, plus the ENCRYPTION value returned as stored through getEnCryptin.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class GetEncryptStrResponseVO extends RepVO {
	private GetEncryptStrResult RESULT;

	public GetEncryptStrResult getResult() {
		return RESULT;
	}

	public class GetEncryptStrResult {
		private String ARGS;
		private String RETCODE;
		private String MESSAGE;
		private String ENCRYPTION;

		public String getArgs() {
			return ARGS;
		}

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
		/**
		 * Returns the stored ENCRYPTION string unchanged.
		 */
		public String getEnCryptin(){
			return ENCRYPTION;
		}
	}
}
