/*
 * Reply to "trade_login_encryption". RESULT holds a return code, which is converted to a long when
 * read, a message, and the encryption string, kept as raw text.
 */
package gnnt.MEBS.reactm6.test.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 交易登录获取加密串返回. DLJMC is the login encryption string.
 */
public class TradeLoginGetEncryptionRepVO extends RepVO {
    private TradeLoginGetEncryptionResult RESULT;

    public TradeLoginGetEncryptionResult getResult() {
        return RESULT;
    }

    public class TradeLoginGetEncryptionResult {
        private String RETCODE;
        private String MESSAGE;
        private String DLJMC;

        /**
         * This getter is spelled getRetcode, unlike the getRetCode of the Zyh replies.
         */
        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getMessage() {
            return MESSAGE;
        }

        public String getDLJMC() {
            return DLJMC;
        }
    }
}
