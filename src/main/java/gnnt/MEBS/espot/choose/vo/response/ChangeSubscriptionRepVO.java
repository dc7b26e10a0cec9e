/*
 * Holds the reply to changing a reservation. RESULT exposes the return code, parsed to long when
 * read, and the message text.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 修改预约请求返回VO
 * 字段名即协议字段名，不可更改
 */
public class ChangeSubscriptionRepVO extends RepVO {
	private ChangeSubscriptionResult RESULT;
	
	public ChangeSubscriptionResult getResult(){
		return RESULT;
	}
	public class ChangeSubscriptionResult{
		private String RETCODE;
		private String MESSAGE;
		
		public long getRetCode(){
			return StrConvertTool.strToLong(RETCODE);
		}
		public String getRetMessage(){
			return MESSAGE;
		}
	}
}
