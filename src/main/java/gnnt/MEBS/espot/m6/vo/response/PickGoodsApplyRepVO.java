/*
 * Wraps the reply to a pick-goods apply submit: a return code parsed by StrConvertTool.strToLong
 * on each call and a message returned as stored.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class PickGoodsApplyRepVO extends RepVO {
    private PickGoodsApplyRepVO.PickGoodsResult RESULT;

    public PickGoodsApplyRepVO.PickGoodsResult getResult() {
        return this.RESULT;
    }

    /**
     * Inner, non-static class, so an instance needs an enclosing PickGoodsApplyRepVO.
     */
    public class PickGoodsResult {
        private String MESSAGE;
        private String RETCODE;

        public PickGoodsResult() {
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }
    }
}
