/*
 * Wraps the reply to a stop-loss or take-profit setting, which holds only a return code, a message
 * and ARGS. getRetCode converts RETCODE to long through StrConvertTool on every call, and the
 * other two fields are returned unchanged.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 设置止损/止盈 - 响应
 *
 */
public class SetLossProfitRepVO extends RepVO {
    private SetLossProfitRepResult RESULT;

    public SetLossProfitRepResult getResult() {
        return this.RESULT;
    }

    public class SetLossProfitRepResult {
        private String ARGS;
        private String RETCODE;
        private String MESSAGE;

        public SetLossProfitRepResult() {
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
