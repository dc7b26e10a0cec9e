/*
 * Reply to "zyh_check_pins", holding a return code and a message. getRetCode parses RETCODE into a
 * long on every call, which is wide enough for the session ID the class comment describes.
 */
package gnnt.MEBS.reactm6.test.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 校验PinsCode返回. A return code of 0 or more is the session ID.
 */
public class ZyhCheckPinsResponseVO extends RepVO {
    private ZyhCheckPinsResult RESULT;

    public ZyhCheckPinsResult getResult() {
        return RESULT;
    }

    public class ZyhCheckPinsResult {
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
