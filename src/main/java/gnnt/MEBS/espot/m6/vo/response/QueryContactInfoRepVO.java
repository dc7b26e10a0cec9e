/*
 * Holds one reply's result record as raw strings read through getters on the nested result class.
 * Only the return code is converted, to a long, each time it is asked for, and nothing in these
 * classes assigns a field.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class QueryContactInfoRepVO extends RepVO {

    private ContractsResult RESULT;

    public ContractsResult getResult() {
        return RESULT;
    }

    /**
     * An inner, non-static class, so each instance is tied to an enclosing QueryContactInfoRepVO
     * when created with new.
     */
    public class ContractsResult {
        private String	  RETCODE;
        private String	  MESSAGE;
        private String    DM;
        private String    DN;
        private String    P;
        private String    M;
        private String    A;
        private String    L;


        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getDepartmentName(){
            return DM;
        }

        public String getDepartmentNo(){
            return DN;
        }

        public String getPerson(){
            return P;
        }

        public String getMobile(){
            return M;
        }

        public String getAddress(){return A;}

        public String getList(){
            return L;
        }
    }
}
