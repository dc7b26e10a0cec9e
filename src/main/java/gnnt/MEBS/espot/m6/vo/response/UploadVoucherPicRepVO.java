/*
 * Reply to a voucher picture upload. It carries only a result: the return code is converted from
 * its string to a long on each call, and the message is returned as sent.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class UploadVoucherPicRepVO extends RepVO {
    private MarginResult RESULT;

    public MarginResult getResult() {
        return RESULT;
    }

    public class MarginResult {
        /**
         * 错误代码
         */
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
