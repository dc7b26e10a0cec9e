/*
 * Holds the logoff reply as one header from getResult, whose code is parsed to long and whose
 * message is returned as text.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 注销返回: only the return code and message.
 */
public class LogoffRepVO extends RepVO {
    private LogoffResult RESULT;

    public LogoffResult getResult() {
        return RESULT;
    }

    public class LogoffResult {
        private String RETCODE;
        private String MESSAGE;

        /**
         * Parsed on each call.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
