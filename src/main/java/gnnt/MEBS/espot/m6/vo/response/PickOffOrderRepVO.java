/*
 * Holds the reply for PickOffOrder as one header reached through getResult, carrying only a return
 * code and a message.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class PickOffOrderRepVO extends RepVO {

    private PickOffOrderResult RESULT;

    public PickOffOrderResult getResult() {
        return RESULT;
    }

    /**
     * Header only, with the answer code and message.
     */
    public class PickOffOrderResult {

        // 应答码
        private String RETCODE;
        // 应答说明
        private String MESSAGE;

        /**
         * The code arrives as text and is converted to long on every call.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

}
