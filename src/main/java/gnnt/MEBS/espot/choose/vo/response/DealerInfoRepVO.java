/*
 * Models a dealer profile response with account, name and contact details. Every getter here
 * except getDealerID (and the return-code pair) substitutes "--" for a missing value, so a display
 * always has text to show.
 */
package gnnt.MEBS.espot.choose.vo.response;

import android.text.TextUtils;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 交易商信息 类
 * 
 */
public class DealerInfoRepVO extends RepVO {
	private DealerInfoResult RESULT;

	public DealerInfoResult getResult() {
		return RESULT;
	}

	/**
	 * 交易商信息结果
	 * 
	 */
	public class DealerInfoResult {
		private String FI; // 交易商账户
		private String FN; // 交易商名称
		private String AD; // 地址
		private String CM; // 联系人
		private String PH; // 联系电话
		private String MO; // 联系手机
		private String FAX; // 传真
		private String PC; // 邮编号码
		private String EM; // 电子邮件
		private String MESSAGE;
		private String RETCODE;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		/**
		 * The account ID is returned raw and may be null, unlike the contact getters below.
		 */
		public String getDealerID() {
			return FI;
		}

		/**
		 * TextUtils.isEmpty is true for both null and a zero-length string, so either gives "--";
		 * a value of only spaces is returned unchanged.
		 */
		public String getDealerName() {
			return TextUtils.isEmpty(FN) ? "--" : FN;
		}

		public String getAddress() {
			return TextUtils.isEmpty(AD) ? "--" : AD;
		}

		public String getContactName() {
			return TextUtils.isEmpty(CM) ? "--" : CM;
		}

		public String getPhone() {
			return TextUtils.isEmpty(PH) ? "--" : PH;
		}

		public String getMobile() {
			return TextUtils.isEmpty(MO) ? "--" : MO;
		}

		public String getFax() {
			return TextUtils.isEmpty(FAX) ? "--" : FAX;
		}

		public String getPostalcode() {
			return TextUtils.isEmpty(PC) ? "--" : PC;
		}

		public String getEmail() {
			return TextUtils.isEmpty(EM) ? "--" : EM;
		}
	}
}
