/*
 * Wraps the reply to a delivery-delay submit, holding just a return code and a message; the code
 * is parsed through StrConvertTool.strToLong on each call.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class DeliveryDelayDealRepVO extends RepVO {
    private MarginResult RESULT;

    public MarginResult getResult() {
        return this.RESULT;
    }


    /**
     * Its own inner class, separate from the MarginResult types in the other responses despite the
     * shared name.
     */
    public class MarginResult {
        private String MESSAGE;
        private String RETCODE;

        public MarginResult() {
            super();
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }

    }
}
