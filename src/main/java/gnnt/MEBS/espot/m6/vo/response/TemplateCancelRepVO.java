/*
 * Holds the reply to cancelling a template: RESULT carries the return code, the message and N, the
 * template identifier, which getID returns as the raw string. The code is parsed to a long on each
 * call.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class TemplateCancelRepVO extends RepVO{
    private TemplateCancelResult RESULT;

    public TemplateCancelResult getResult() {
        return RESULT;
    }

    public class TemplateCancelResult{
        private String RETCODE;
        private String MESSAGE;
        private String N;//	string	否	模板标识

        public long getRetCode(){
            return StrConvertTool.strToLong(RETCODE);
        }
        public String getRetMessage() {
            return MESSAGE;
        }
        public String getID() {
            return N;
        }
    }
}
