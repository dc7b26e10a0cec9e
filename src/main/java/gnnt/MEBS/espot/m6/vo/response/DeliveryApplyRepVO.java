/*
 * Holds a delivery-apply query reply: a return code, a message, first and last dates as strings,
 * and three amounts. The dates pass through unchanged, while AP, HP and NP are parsed by
 * StrConvertTool.strToDouble each time their getter runs.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class DeliveryApplyRepVO extends RepVO {

    private DeliveryApplyResult RESULT;

    public DeliveryApplyRepVO() {
        super();
    }


    public DeliveryApplyResult getResult() {
        return this.RESULT;
    }


    public class DeliveryApplyResult {
        private String AP;
        private String FD;
        private String HP;
        private String LD;
        private String MESSAGE;
        private String NP;
        private String RETCODE;

        public DeliveryApplyResult() {
            super();
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }

        public String getFirstDate() {
            return this.FD;
        }

        public String getLastDate() {
            return this.LD;
        }

        /**
         * Returns a boxed Double, while getHasPayment and getNeedPayment return primitive double.
         * Comparing this result with == against another Double compares references, not values.
         */
        public Double getAllLoan() {
            return StrConvertTool.strToDouble(this.AP);
        }

        public double getHasPayment() {
            return StrConvertTool.strToDouble(this.HP);
        }

        public double getNeedPayment() {
            return StrConvertTool.strToDouble(this.NP);
        }
    }
}
