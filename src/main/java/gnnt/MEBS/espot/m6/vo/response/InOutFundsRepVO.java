/*
 * Holds the deposit and withdrawal reply as one header from getResult, with the code parsed to
 * long and the message kept as text.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 出入金返回: only the return code and message.
 */
public class InOutFundsRepVO extends RepVO {
    private InOutMoneyResult RESULT;

    public InOutMoneyResult getResult() {
        return RESULT;
    }

    public class InOutMoneyResult {
        private String RETCODE;
        private String MESSAGE;

        /**
         * Parsed anew on each call.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
