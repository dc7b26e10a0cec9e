/*
 * Wraps the reply to a delivery-apply submit: only a return code and a message, with the code
 * parsed on each getRetCode call.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class DeliveryApplyDealRepVO extends RepVO {

    private DeliveryApplyDealResult RESULT;

    public DeliveryApplyDealRepVO() {
        super();
    }

    public DeliveryApplyDealResult getResult() {
        return this.RESULT;
    }

    public class DeliveryApplyDealResult {
        private String MESSAGE;
        private String RETCODE;

        public DeliveryApplyDealResult() {
            super();
        }

        /**
         * No success check is made here; the raw result of StrConvertTool.strToLong is returned.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }

    }
}
