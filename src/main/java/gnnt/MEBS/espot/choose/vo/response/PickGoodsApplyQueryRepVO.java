/*
 * Carries the reply to a pick-up application query for one delivery: reply code and message,
 * brand, maximum and current pick-up quantities, and the company, contact, ID, vehicle and phone
 * details. Only the reply code is parsed, by StrConvertTool, and the quantities come back as
 * strings, so comparing the current amount with the maximum needs parsing by the caller.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 提货申请查询返回VO
 */

public class PickGoodsApplyQueryRepVO extends RepVO {
	private PicksGoodsResult RESULT;
	
	public PicksGoodsResult getResult() {
		return RESULT;
	}
	
	public class PicksGoodsResult {

		// 应答码
		private String RETCODE;
		// 应答说明
		private String MESSAGE;
		//品牌
		private String BD;
		// 最大提货数量
		private String MAXN;
		// 当前提货量
		private String CURN;
		// 单位名称*
		private String CM;
		// 联系人*
		private String PN;
		// 证件号码*
		private String IFD;
		// 提货车号*
		private String CARN;
		//联系电话*
		private String PH;
		
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}
		public String getRetMessage() {
			return MESSAGE;
		}
		public String getBrand() {
			return BD;
		}
		public String getMaxNum() {
			return MAXN;
		}
		public String getCurNum() {
			return CURN;
		}
		public String getCompany() {
			return CM;
		}
		public String getPerson() {
			return PN;
		}
		public String getIDCard() {
			return IFD;
		}
		public String getCarNum() {
			return CARN;
		}
		public String getPhone() {
			return PH;
		}
	}
}
