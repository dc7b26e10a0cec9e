/*
 * Carries the reply to an order margin query as one Result: return code, message and the CM value.
 * getRetCode parses the code to long on each call. getMargin returns CM as the raw string, so any
 * arithmetic on it needs parsing by the caller.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 委托订单保证金查询响应
 *
 */
public class OrderMarginQueryRepVO extends RepVO {
    private Result RESULT;

    public Result getResult() {
        return this.RESULT;
    }

    public class Result {
        private String ARGS;
        private String RETCODE;
        private String MESSAGE;
        private String CM;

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

        public String getMargin() {
            return this.CM;
        }
    }
}
