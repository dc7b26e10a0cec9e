/*
 * Holds the reply to sending an entrust order, which carries only a return code and message inside
 * RESULT; the code is parsed to a long on each call and the message is returned as is.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 委托单发送返回VO
 */

public class OrderSubmitRepVO extends RepVO {

    //结果内容
    private OrderSubmitResult RESULT;


    public OrderSubmitResult getResult() {
        return RESULT;
    }

    public class OrderSubmitResult {
        // 应答码
        private String RETCODE;
        // 应答说明
        private String MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
