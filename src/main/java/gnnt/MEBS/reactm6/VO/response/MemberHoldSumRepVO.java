/*
 * Holds the reply to a member total-holding query: a Result header with return code and message,
 * and a HoldInfoResultList of HoldInfo records. Only the header's return code is parsed to a
 * number. Every HoldInfo field is exposed as the stored string under a getter of the same name,
 * and the list is handed out unsorted.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 会员总持仓查询 - 响应
 *
 */
public class MemberHoldSumRepVO extends RepVO {
    private Result RESULT;

    private HoldInfoResultList RESULTLIST;

    public Result getResult() {
        return this.RESULT;
    }

    public HoldInfoResultList getResultList() {
        return this.RESULTLIST;
    }

    public class Result {
        private String ARGS;
        private String RETCODE;
        private String MESSAGE;

        public Result() {
        }

        public String getArgs() {
            return this.ARGS;
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }
    }

    public class HoldInfoResultList {
        private ArrayList<MemberHoldSumRepVO.HoldInfo> REC;

        public HoldInfoResultList() {
        }

        /**
         * Returns the live REC list rather than a copy, or null when REC was never populated.
         */
        public ArrayList<HoldInfo> getHoldInfoList() {
            return this.REC;
        }
    }

    /**
     * Has eight string fields with matching getters and no conversion, so any numeric comparison
     * needs explicit parsing by the caller.
     */
    public class HoldInfo {
        private String COI;
        private String MH;
        private String FH;
        private String CH;
        private String HFH;
        private String FF;
        private String CF;
        private String HF;

        public HoldInfo() {
        }

        public String getCOI() {
            return this.COI;
        }

        public String getMH() {
            return this.MH;
        }

        public String getFH() {
            return this.FH;
        }

        public String getCH() {
            return this.CH;
        }

        public String getHFH() {
            return this.HFH;
        }

        public String getFF() {
            return this.FF;
        }

        public String getCF() {
            return this.CF;
        }

        public String getHF() {
            return this.HF;
        }
    }
}
