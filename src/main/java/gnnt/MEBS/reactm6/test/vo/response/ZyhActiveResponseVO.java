/*
 * Reply to "zyh_active". RESULT gives a return code read as a long, a message, and the PinsCode as
 * raw text.
 */
package gnnt.MEBS.reactm6.test.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 激活设备返回, with the device's new PinsCode.
 */
public class ZyhActiveResponseVO extends RepVO {
    private ZyhActiveResult RESULT;

    public ZyhActiveResult getResult() {
        return RESULT;
    }

    public class ZyhActiveResult {
        private String RETCODE;
        private String MESSAGE;
        private String PINSCODE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * Returns PINSCODE unconverted, under a getter name without the s.
         */
        public String getPinCode() {
            return PINSCODE;
        }
    }
}
