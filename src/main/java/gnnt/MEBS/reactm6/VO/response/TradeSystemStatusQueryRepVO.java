/*
 * Carries the trading system status reply as one result: return code, message and the SS status
 * code. RETCODE and SS are both parsed on each getter call. getSystemStatus returns the SS value
 * through the Short wrapper type rather than a primitive short.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 交易系统状态查询 - 响应
 *
 */
public class TradeSystemStatusQueryRepVO extends RepVO {
    private TradeSystemStatusQueryResult RESULT;

    public TradeSystemStatusQueryResult getResult() {
        return this.RESULT;
    }

    public class TradeSystemStatusQueryResult {
        private String ARGS;
        private String RETCODE;
        private String MESSAGE;
        private String SS;

        public TradeSystemStatusQueryResult() {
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

        /**
         * Declared as Short, so a caller comparing two results with == compares object references,
         * not numeric values.
         */
        public Short getSystemStatus() {
            return StrConvertTool.strToShort(this.SS);
        }
    }
}
