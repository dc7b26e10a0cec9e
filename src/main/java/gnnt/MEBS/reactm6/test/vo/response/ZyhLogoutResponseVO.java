/*
 * Reply to "zyh_logout", with the same two fields as the other short replies: RETCODE, parsed to a
 * long on each read, and MESSAGE, returned as it was sent.
 */
package gnnt.MEBS.reactm6.test.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 框架注销返回: only the return code and message.
 */
public class ZyhLogoutResponseVO extends RepVO {
    private ZyhLogoutResult RESULT;

    public ZyhLogoutResult getResult() {
        return RESULT;
    }

    public class ZyhLogoutResult {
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
