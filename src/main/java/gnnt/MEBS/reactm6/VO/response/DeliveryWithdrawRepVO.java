/*
 * Holds the reply to a withdrawal: only a status block, whose RETCODE is parsed to long by
 * getRetCode and whose arguments and message are returned as stored strings.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 *撤单返回数据 
 */
public class DeliveryWithdrawRepVO extends RepVO {
    private Result RESULT;

    public Result getResult() {
        return RESULT;
    }

    public class Result {
        private String ARGS;
        private String RETCODE;
        private String MESSAGE;

        public String getArgs() {
            return ARGS;
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
