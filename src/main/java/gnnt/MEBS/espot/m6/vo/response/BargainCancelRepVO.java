/*
 * Carries one RESULT with a return code, which is parsed to a long through StrConvertTool, and a
 * message; getResult returns null until RESULT is filled.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 用于撤销合约申请请求返回
 * 字段名即协议字段名，不可更改
 */
public class BargainCancelRepVO extends RepVO {
	private BargainCancelResult RESULT;
	
	public BargainCancelResult getResult(){
		return RESULT;
	}
	public class BargainCancelResult{
		private String RETCODE;
		private String MESSAGE;
		/**
		 * 获取处理码
		 * @return
		 */
		public long getRetCode(){
			return StrConvertTool.strToLong(RETCODE);
		}
		/**
		 * 获取处理结果
		 * @return
		 */
		public String getRetMessage(){
			return MESSAGE;
		}
	}
}
