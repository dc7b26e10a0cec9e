/*
 * Holds the reply to adding or updating a template, which is only a return code and message in
 * RESULT; getRetCode parses the code on each call and getRetMessage returns the message unchanged.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class TemplateAddOrUpdateRepVO extends RepVO{
    private AddOrUpdateTemplateResult RESULT;

    public AddOrUpdateTemplateResult getResult() {
        return RESULT;
    }

    public class AddOrUpdateTemplateResult{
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
