/*
 * Carries the login reply as a single RESULT object holding a return code, a message and further
 * string fields exposed by getters. Only RETCODE is converted, to long, through StrConvertTool.
 * Every other value, including RANDOM_KEY and CHG_PWD, is handed back as the stored string.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 客户登录 - 响应
 *
 */
public class LogonRepVO extends RepVO {
    private LogonRepResult RESULT;

    public LogonRepResult getResult() {
        return this.RESULT;
    }

    public class LogonRepResult {
        private String ARGS;
        private String RETCODE;
        private String MESSAGE;
        private String MODULE_ID;
        private String LAST_TIME;
        private String LAST_IP;
        private String CHG_PWD;
        private String NAME;
        private String RANDOM_KEY;

        public LogonRepResult() {
        }

        public String getArgs() {
            return this.ARGS;
        }

        /**
         * Converted on each call, so callers compare a long rather than the RETCODE text.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }

        public String getModuleID() {
            return this.MODULE_ID;
        }

        public String getLastTime() {
            return this.LAST_TIME;
        }

        public String getLastIP() {
            return this.LAST_IP;
        }

        public String getChgPWD() {
            return this.CHG_PWD;
        }

        public String getName() {
            return this.NAME;
        }

        public String getRandomKey() {
            return this.RANDOM_KEY;
        }
    }
}
