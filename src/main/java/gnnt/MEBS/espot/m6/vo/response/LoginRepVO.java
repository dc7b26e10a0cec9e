/*
 * Holds the login reply as one header from getResult; the code becomes a long, the password flag a
 * boolean, and the user, module and key values stay text.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 登录返回. A positive return code is the new session ID.
 */
public class LoginRepVO extends RepVO {
    private LogonResult RESULT;

    public LogonResult getResult() {
        return RESULT;
    }

    public class LogonResult {
        private String RETCODE;
        private String MESSAGE;
        // 用户ID
        private String U;
        private String MODULE_ID;
        // 下次登录使用的随机码
        private String RANDOM_KEY;
        // "1"：需要修改密码
        private String CHG_PWD;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getUserID() {
            return U;
        }

        public String getModuleID() {
            return MODULE_ID;
        }

        /**
         * Per the field comment this key is meant for the next login; it is returned as stored.
         */
        public String getRandomKey() {
            return RANDOM_KEY;
        }

        /**
         * Converts CHG_PWD through StrConvertTool.strToBoolean; the field comment marks "1" as
         * needing a password change.
         */
        public boolean isChangePassword() {
            return StrConvertTool.strToBoolean(CHG_PWD);
        }
    }
}
