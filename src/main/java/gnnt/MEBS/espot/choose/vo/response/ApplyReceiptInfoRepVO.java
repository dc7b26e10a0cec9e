/*
 * Holds the reply to a request for the stored invoicing-unit details. Its RESULT object returns
 * the return code, parsed to long on each call, and the message. It then passes through the
 * department name, the tax or organisation code, the contact person, phone, address, agent and
 * application time, all as the raw strings received.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 请求申请开票单位信息返回
 * 字段名即协议字段名，不可更改
 */
public class ApplyReceiptInfoRepVO extends RepVO {
	private ApplyReceiptResult RESULT;

	public ApplyReceiptResult getResult() {
		return RESULT;
	}

	public class ApplyReceiptResult {
		private String RETCODE;
		private String MESSAGE;
		private String DM;
		private String DN;
		private String P;
		private String M;
		private String A;
		private String B;
		private String AT;
		
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}
		/**
		 * 获取单位或部门名称
		 * @return
		 */
		public String getDepartmentName(){
			return DM;
		}
		/**
		 * 获取单位或部门税号或组织机构代码
		 * @return
		 */
		public String getDepartmentNo(){
			return DN;
		}
		/**
		 * 获取收货人
		 * @return
		 */
		public String getName(){
			// getName reads P, the same field that the request classes fill through setPerson.
			return P;
		}
		/**
		 * 获取手机或电话
		 * @return
		 */
		public String getMobile(){
			return M;
		}
		/**
		 * 获取地址
		 * @return
		 */
		public String getAddress(){
			return A;
		}
		/**
		 * 获取代理商
		 * @return
		 */
		public String getBlonger(){
			return B;
		}
		/**
		 * 获取申请时间
		 * @return
		 */
		public String getApplyTime(){
			return AT;
		}
	}
}
