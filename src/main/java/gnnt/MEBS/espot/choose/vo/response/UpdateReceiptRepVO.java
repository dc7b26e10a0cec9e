/*
 * Holds the reply to a receipt update as one result record. The record gives a return code,
 * converted to long by StrConvertTool, and a message, and no list is carried.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class UpdateReceiptRepVO extends RepVO {

    private UpdateReceiptResult RESULT;

    public UpdateReceiptResult getResult() {
        return RESULT;
    }

    public class UpdateReceiptResult {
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
