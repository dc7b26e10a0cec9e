/*
 * Wraps one nested header, reached through getResult, whose return code is parsed from text to
 * long and whose message is returned unchanged.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * Reply to "getencryption": only the return code and message are read.
 */
public class GetEncryptStrSingleResponseVO extends RepVO {
    private GetEncryptStrSingleResult RESULT;

    public GetEncryptStrSingleResult getResult() {
        return RESULT;
    }

    /**
     * Non-static inner class, so it needs an enclosing response instance.
     */
    public class GetEncryptStrSingleResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
