/*
 * Wraps the reply to an order payment request with only a return code and a message; getRetCode
 * parses RETCODE through StrConvertTool.strToLong on each call.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class PayOrderRepVO extends RepVO {
    private PayOrderRepVO.PayOrderResult RESULT;

    public PayOrderRepVO.PayOrderResult getResult() {
        return this.RESULT;
    }

    public class PayOrderResult {
        private String MESSAGE;
        private String RETCODE;

        public PayOrderResult() {
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }
    }
}
