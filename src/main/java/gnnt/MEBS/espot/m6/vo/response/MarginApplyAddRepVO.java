/*
 * Wraps the reply to adding a margin application: a return code parsed by StrConvertTool.strToLong
 * on each call and a message returned as stored.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class MarginApplyAddRepVO extends RepVO {
    private MarginApplyAddRepVO.MarginResult RESULT;

    public MarginApplyAddRepVO.MarginResult getResult() {
        return this.RESULT;
    }

    /**
     * Inner, non-static class, so an instance needs an enclosing MarginApplyAddRepVO.
     */
    public class MarginResult {
        private String MESSAGE;
        private String RETCODE;

        public MarginResult() {
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }
    }
}
