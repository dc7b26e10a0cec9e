/*
 * Holds the reply to a pickup application. There is only a Result block, which, besides the return
 * code and message, carries DAN, the pickup bill number, as a string. getRetCode parses RETCODE to
 * long on each call.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 提货申请返回数据
 */
public class DeliveryApplyRepVO extends RepVO {
    private Result RESULT;

    public Result getResult() {
        return RESULT;
    }

    public class Result {
        private String ARGS;
        private String RETCODE;
        private String MESSAGE;
        private String DAN;//提货单编号

        public String getArgs() {
            return ARGS;
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getDAN() {
            return DAN;
        }
    }
}
