/*
 * Reply to "zyh_get_active_code". getRetCode parses RESULT's RETCODE text to a long each time it
 * is read, and getRetMessage hands MESSAGE back unchanged.
 */
package gnnt.MEBS.reactm6.test.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 获取激活验证码返回: only the return code and message.
 */
public class ZyhGetActiveCodeResponseVO extends RepVO {
    private ZyhGetActiveCodeResult RESULT;

    public ZyhGetActiveCodeResult getResult() {
        return RESULT;
    }

    public class ZyhGetActiveCodeResult {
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
