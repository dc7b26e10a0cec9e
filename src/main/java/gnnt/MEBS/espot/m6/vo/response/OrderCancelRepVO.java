/*
 * Wraps the reply to an order cancel request: a return code parsed on each call, a message, and
 * the order identifier ORI, each returned as stored.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class OrderCancelRepVO extends RepVO {
    private OrderCancelRepVO.OrderCancelResult RESULT;

    public OrderCancelRepVO.OrderCancelResult getResult() {
        return this.RESULT;
    }

    public class OrderCancelResult {
        private String MESSAGE;
        private String ORI;
        private String RETCODE;

        public OrderCancelResult() {
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }

        /**
         * ORI is returned unchanged alongside the return code, with no check that it is present.
         */
        public String getOrderID() {
            return this.ORI;
        }
    }
}
