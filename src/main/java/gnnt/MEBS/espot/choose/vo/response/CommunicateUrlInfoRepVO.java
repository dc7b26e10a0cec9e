/*
 * Holds the response to a query for the addresses the client talks to: a version address, image
 * bases for stores, commodities and orders, a market service provision entry and a bank interface
 * address. Each is returned as stored, alongside the return code and message.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 查询通讯接口地址 类
 * 
 */
public class CommunicateUrlInfoRepVO extends RepVO {

	private CommunicateUrlInfoResult RESULT;

	public CommunicateUrlInfoResult getResult() {
		return RESULT;
	}

	public class CommunicateUrlInfoResult {

		private String V;
		private String S;
		private String C;
		private String O;
		private String M;
		private String MESSAGE;
		private String RETCODE;
		private String B;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getVersionUrl() {
			return V;
		}

		public String getStoreImageUrl() {
			return S;
		}

		public String getCommodityImageUrl() {
			return C;
		}

		public String getOrderImageUrl() {
			return O;
		}

		public String getMarketServiceProvision() {
			return M;
		}

		public String getBankInterfaceUrl() {
			return B;
		}
	}
}
