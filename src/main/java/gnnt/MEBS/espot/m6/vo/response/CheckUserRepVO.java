/*
 * Holds the reply to a user-session check as a single nested header reached through getResult.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 校验用户会话返回: only the return code and message.
 */
public class CheckUserRepVO extends RepVO {
    private CheckUserResult RESULT;

    public CheckUserResult getResult() {
        return RESULT;
    }

    /**
     * Non-static inner class, so each header needs an enclosing CheckUserRepVO; the code is parsed
     * to long and the message stays text.
     */
    public class CheckUserResult {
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
