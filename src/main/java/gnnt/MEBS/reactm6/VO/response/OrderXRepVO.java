/*
 * Wraps one OrderXRepResult that holds a return code, a message and TR, which getTimes returns.
 * Only RETCODE is converted, to long, at each getRetCode call. ARGS, MESSAGE and TR are handed
 * back as the stored strings.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 撤单查询响应
 *
 */
public class OrderXRepVO extends RepVO {
    private OrderXRepResult RESULT;

    public OrderXRepResult getResult() {
        return this.RESULT;
    }

    public class OrderXRepResult {
        private String ARGS;
        private String RETCODE;
        private String MESSAGE;
        private String TR;

        public OrderXRepResult() {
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

        public String getTimes() {
            return this.TR;
        }
    }
}
