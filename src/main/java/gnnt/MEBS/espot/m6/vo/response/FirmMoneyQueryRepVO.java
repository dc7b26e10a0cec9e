/*
 * Holds the reply to a withdrawable-amount query: getResult yields one header whose return code is
 * parsed to long and whose OUT_MONEY is parsed to double.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 可出金额查询返回.
 */
public class FirmMoneyQueryRepVO extends RepVO {
    private FirmMoneyQueryResult RESULT;

    public FirmMoneyQueryResult getResult() {
        return RESULT;
    }

    public class FirmMoneyQueryResult {
        private String RETCODE;
        private String MESSAGE;
        // 可出金额
        private String OUT_MONEY;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        /**
         * The text is converted on every call and the result is not cached.
         */
        public double getOutMoney() {
            return StrConvertTool.strToDouble(OUT_MONEY);
        }
    }
}
