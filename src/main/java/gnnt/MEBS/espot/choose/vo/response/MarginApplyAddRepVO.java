/*
 * Carries the reply to submitting a margin application, holding only a reply code, parsed to a
 * long on each call, and its message text.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 提交保证金申请返回VO
 */

public class MarginApplyAddRepVO extends RepVO {

    private MarginResult RESULT;

    public MarginResult getResult() {
        return RESULT;
    }

    public class MarginResult {

        // 应答码
        private String RETCODE;
        // 应答说明
        private String MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

}
