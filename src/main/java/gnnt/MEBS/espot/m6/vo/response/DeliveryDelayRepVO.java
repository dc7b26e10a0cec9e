/*
 * Holds the delivery-delay query reply: a return code, a message, and first and last day strings.
 * The day strings are returned unchanged, while RETCODE is parsed on each getRetCode call.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class DeliveryDelayRepVO extends RepVO {
    private DeliveryDelayRepVO.MarginResult RESULT;

    public DeliveryDelayRepVO.MarginResult getResult() {
        return this.RESULT;
    }

    public class MarginResult {
        private String FD;
        private String LD;
        private String MESSAGE;
        private String RETCODE;

        public MarginResult() {
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }

        /**
         * FD and LD are returned as raw strings; no date format is checked here.
         */
        public String getFirstDay() {
            return this.FD;
        }

        public String getLastDay() {
            return this.LD;
        }
    }
}
