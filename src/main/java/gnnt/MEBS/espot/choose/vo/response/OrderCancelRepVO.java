/*
 * Carries the reply to cancelling an order: the reply code, parsed to a long on each call, the
 * message, and the number of the order the reply refers to.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 委托单撤单返回VO
 */

public class OrderCancelRepVO extends RepVO {

    private OrderCancelResult RESULT;

    public OrderCancelResult getResult() {
        return RESULT;
    }

    public class OrderCancelResult {
        // 应答码
        private String RETCODE;
        // 应答说明
        private String MESSAGE;
        //委托编号
        private String ORI;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * The order number comes back as text, without parsing.
         */
        public String getOrderID() {
            return ORI;
        }
    }
}
