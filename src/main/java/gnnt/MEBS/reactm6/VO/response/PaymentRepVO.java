/*
 * Carries a bank transfer reply holding only the common return code and message. getRetCode parses
 * RETCODE to long each time it is called. ARGS and MESSAGE come back as the stored strings.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 银行转帐响应
 *
 */
public class PaymentRepVO extends RepVO {
    private Result RESULT;

    public Result getResult() {
        return this.RESULT;
    }

    public class Result {
        private String ARGS;
        private String RETCODE;
        private String MESSAGE;

        public Result() {
        }

        public String getArgs() {
            return this.ARGS;
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }
    }
}
