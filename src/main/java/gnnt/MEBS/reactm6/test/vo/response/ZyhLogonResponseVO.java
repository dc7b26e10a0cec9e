package gnnt.MEBS.reactm6.test.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 框架登录返回. A positive return code is the session ID; an empty PINSCODE means the device is not activated yet.
 */
public class ZyhLogonResponseVO extends RepVO {
    private ZyhLogonResult RESULT;

    public ZyhLogonResult getResult() {
        return RESULT;
    }

    public class ZyhLogonResult {
        private String RETCODE;
        private String MESSAGE;
        private String PINSCODE;
        private String USERID;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getPinsCode() {
            return PINSCODE;
        }

        public String getUserID() {
            return USERID;
        }
    }
}
