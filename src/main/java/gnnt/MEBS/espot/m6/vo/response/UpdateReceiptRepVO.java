/*
 * Holds a reply with just a return code and a message; the code is parsed to a long on each
 * getRetCode call, and the result record is an inner class tied to its reply.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class UpdateReceiptRepVO extends RepVO {
    private UpdateReceiptResult RESULT;

    public UpdateReceiptResult getResult() {
        return RESULT;
    }

    public class UpdateReceiptResult {
        private String  RETCODE;
        private String  MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
