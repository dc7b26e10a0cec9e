/*
 * Holds the reply of an unpaid query as one result record with no list part. The record carries a
 * return code, a message, a contract number and eight further values, all kept as strings. Every
 * getter except getRetCode hands back its field unchanged.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class UnPayQueryRepVO extends RepVO {

    private UnPayQueryResult RESULT;

    public UnPayQueryResult getResult() {
        return RESULT;
    }

    public class UnPayQueryResult {
        /**
         * 错误代码
         */
        private String RETCODE;

        private String MESSAGE;

        /**
         * 合约编号
         */
        private String H;

        private String BL;

        private String AB;

        private String PO;

        private String PR;

        private String RM;

        private String TF;

        private String DF;

        private String DM;

        /**
         * Returns the numeric form produced by StrConvertTool.strToLong, the only conversion in
         * this class.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getHoldNO() {
            return H;
        }

        public String getBL() {
            return BL;
        }

        public String getAB() {
            return AB;
        }

        public String getPO() {
            return PO;
        }

        public String getPR() {
            return PR;
        }

        public String getRM() {
            return RM;
        }

        public String getTF() {
            return TF;
        }

        public String getDF() {
            return DF;
        }

        public String getDM() {
            return DM;
        }
    }
}
