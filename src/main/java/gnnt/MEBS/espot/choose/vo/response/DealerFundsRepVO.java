/*
 * Models a dealer funds query response: balance, frozen and available funds, bond, occupied loan,
 * deposit, trade-frozen funds, and system, complex, quiet and total rights-and-interests figures.
 * Every amount is returned as the raw String it holds, so no arithmetic links them here; only the
 * return code is parsed to long through StrConvertTool.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 交易商资金信息 类
 * 
 */
public class DealerFundsRepVO extends RepVO {
	private DealerFundsResult RESULT;

	public DealerFundsResult getResult() {
		return RESULT;
	}

	/**
	 * 交易商资金信息结果
	 * 
	 */
	public class DealerFundsResult {
		private String BAL;
		private String FI;
		private String FR; // 复合权益
		private String FRF;
		private String GM;
		private String MAR;
		private String MESSAGE;
		private String ORF;
		private String RETCODE;
		private String RSR;
		private String RUF;
		private String SR;
		private String SUB;
		private String TSR;
		private String TUF;
		private String UF;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getDealerID() {
			return FI;
		}

		public String getBalance() {
			return BAL;
		}

		public String getFrozenFunds() {
			return FRF;
		}

		public String getAvailableFunds() {
			return UF;
		}

		public String getBond() {
			return MAR;
		}

		public String getOccupiedLoan() {
			return GM;
		}

		public String getSecurityDeposit() {
			return SUB;
		}

		public String getTradeFrozenFunds() {
			return ORF;
		}

		public String getSystemRightsAndInterests() {
			return SR;
		}

		public String getComplexRightsAndInterests() {
			return FR;
		}

		/**
		 * The quiet and total getters pair RUF/RSR and TUF/TSR as available funds and rights;
		 * nothing here checks that a total equals any sum of the other values.
		 */
		public String getQuietAvailableFunds() {
			return RUF;
		}

		public String getQuietRightsAndInterests() {
			return RSR;
		}

		public String getTotalAvailableFunds() {
			return TUF;
		}

		public String getTotalRightsAndInterests() {
			return TSR;
		}
	}
}
