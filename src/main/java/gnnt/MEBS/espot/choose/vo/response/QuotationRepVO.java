/*
 * Carries the reply to a quote snapshot query: a header with reply code, message and an ARGS
 * string, and a list of quote entries, each pairing a commodity ID with a price. Only the reply
 * code is parsed, and the price stays a string.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 行情快照查询返回VO
 */

public class QuotationRepVO extends RepVO {

	private QuotationRepResult RESULT;
	private QuotationResultList RESULTLIST;

	public QuotationRepResult getResult() {
		return RESULT;
	}

	public QuotationResultList getResultList() {
		return RESULTLIST;
	}

	public class QuotationRepResult {

		// 应答码
		private String RETCODE;
		// 应答说明
		private String MESSAGE;
		private String ARGS;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getArgs() {
			return ARGS;
		}
	}

	public class QuotationResultList {
		/**
		 * The entries are held under PRO, not REC as in the other list replies here.
		 */
		private ArrayList<QuotationInfo> PRO;

		public ArrayList<QuotationInfo> getQuotationInfoList() {
			return PRO;
		}
	}

	public class QuotationInfo {
		// 商品ID
		private String BI;
		// 价格
		private String PRI;

		public String getCommodityID() {
			return BI;
		}

		public String getPirce() {
			return PRI;
		}

	}

}
