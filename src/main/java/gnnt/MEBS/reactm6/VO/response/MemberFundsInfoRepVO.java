/*
 * Holds the reply to a member funds query: a Result header with return code and message, and a
 * FundsInfoResultList whose REC list carries FundsInfo records. Unlike the holding, order and
 * trade replies in this package, this list is returned as stored, without sorting. Every FundsInfo
 * value comes back as a raw string with no numeric conversion, so callers must parse any amounts
 * themselves.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 会员资金信息查询 - 响应
 *
 */
public class MemberFundsInfoRepVO extends RepVO {
    private Result RESULT;

    private FundsInfoResultList RESULTLIST;

    public Result getResult() {
        return this.RESULT;
    }

    public FundsInfoResultList getResultList() {
        return this.RESULTLIST;
    }

    /**
     * Only getRetCode converts its field; ARGS and MESSAGE are returned exactly as stored.
     */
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

    public class FundsInfoResultList {
        private ArrayList<MemberFundsInfoRepVO.FundsInfo> REC;

        public FundsInfoResultList() {
        }

        /**
         * Returns the stored list itself, so a change one caller makes is seen by every later
         * caller. The result is null if REC was never set.
         */
        public ArrayList<FundsInfo> getFundsInfoList() {
            return this.REC;
        }
    }

    /**
     * Has fifteen string fields, each exposed by a getter of the same name. None is converted or
     * checked here, so an empty or non-numeric value reaches the caller unchanged.
     */
    public class FundsInfo {
        private String PF;
        private String TF;
        private String TCF;
        private String DF;
        private String RM;
        private String JTC;
        private String TFF;
        private String CFF;
        private String TTF;
        private String TJTCF;
        private String TMJTCF;
        private String MRF;
        private String CP;
        private String MT;
        private String STA;

        public FundsInfo() {
        }

        public String getPF() {
            return this.PF;
        }

        public String getTF() {
            return this.TF;
        }

        public String getTCF() {
            return this.TCF;
        }

        public String getDF() {
            return this.DF;
        }

        public String getRM() {
            return this.RM;
        }

        public String getJTC() {
            return this.JTC;
        }

        public String getTFF() {
            return this.TFF;
        }

        public String getCFF() {
            return this.CFF;
        }

        public String getTTF() {
            return this.TTF;
        }

        public String getTJTCF() {
            return this.TJTCF;
        }

        public String getTMJTCF() {
            return this.TMJTCF;
        }

        public String getMRF() {
            return this.MRF;
        }

        public String getCP() {
            return this.CP;
        }

        public String getMT() {
            return this.MT;
        }

        public String getSTA() {
            return this.STA;
        }
    }
}
