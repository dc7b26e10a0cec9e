/*
 * Wraps the reply to a margin application operation with only a return code and a message; the
 * code is parsed on each call and the message is returned unchanged.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class MarginApplyOperateRepVO extends RepVO {
    private MarginApplyOperateRepVO.MarginOperateResult RESULT;

    public MarginApplyOperateRepVO.MarginOperateResult getResult() {
        return this.RESULT;
    }

    public class MarginOperateResult {
        private String MESSAGE;
        private String RETCODE;

        public MarginOperateResult() {
        }

        /**
         * Parses RETCODE through StrConvertTool.strToLong every time; nothing is cached.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }
    }
}
