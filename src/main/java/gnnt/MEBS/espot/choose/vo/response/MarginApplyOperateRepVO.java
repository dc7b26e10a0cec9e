/*
 * Carries the reply to an operation on a margin application, holding just a reply code, parsed to
 * a long by StrConvertTool on each call, and a message string.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 保证金申请操作返回VO
 */

public class MarginApplyOperateRepVO extends RepVO {

    private MarginOperateResult RESULT;

    public MarginOperateResult getResult() {
        return RESULT;
    }

    public class MarginOperateResult {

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
