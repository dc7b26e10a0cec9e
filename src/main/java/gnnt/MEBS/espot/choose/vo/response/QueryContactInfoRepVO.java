/*
 * Carries the reply to a picker details query: reply code and message, plus company name and
 * number, picker, mobile, address and vehicle list. Only the reply code is parsed, by
 * StrConvertTool.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 提货人信息查询返回VO
 */

public class QueryContactInfoRepVO extends RepVO {

	private ContractsResult RESULT;
	
	public ContractsResult getResult() {
		return RESULT;
	}

	public class ContractsResult {

		// 应答码
		private String RETCODE;
		// 应答说明
		private String MESSAGE;
		// 单位名称
		private String DM;
		// 单位号
		private String DN;
		// 提货人
		private String P;
		// 手机号
		private String M;
		// 提货地址
		private String A;
		// 车辆列表
		private String L;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getDepartmentName() {
			return DM;
		}
		public String getDepartmentNo() {
			return DN;
		}
		public String getPerson() {
			return P;
		}
		public String getMobile() {
			return M;
		}
		public String getAddress() {
			return A;
		}
		/**
		 * The vehicle list arrives as a single string, not a collection, and splitting it into
		 * entries is up to the caller.
		 */
		public String getList() {
			return L;
		}
	}

}
