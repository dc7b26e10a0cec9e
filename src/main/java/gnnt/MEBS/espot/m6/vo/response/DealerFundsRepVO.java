/*
 * Holds a dealer funds reply as a single RESULT block of string amounts. Apart from getRetCode,
 * which parses RETCODE, every getter returns its field unchanged. Callers must therefore parse the
 * numbers themselves and decide what a null or empty amount means. The fields are private and
 * nothing here writes them, so they stay null unless set reflectively.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class DealerFundsRepVO extends RepVO {
    private DealerFundsRepVO.DealerFundsResult RESULT;

    public DealerFundsResult getResult() {
        return this.RESULT;
    }

    /**
     * Getter names do not mirror field letters: for example, getAvailableFunds reads UF,
     * getFinanceAvilable reads AB and getFinanceBalance reads UB. Check the pairing before adding
     * or renaming a getter.
     */
    public class DealerFundsResult {
        private String AB;
        private String BAL;
        private String FI;
        private String FR;
        private String FRF;
        private String GM;
        private String IBAL;
        private String IFMF;
        private String IFRF;
        private String IGM;
        private String IGMF;
        private String INF;
        private String MAR;
        private String MESSAGE;
        private String ORF;
        private String RETCODE;
        private String RSR;
        private String SR;
        private String SUB;
        private String UB;
        private String TSR;
        private String TUF;
        private String RUF;
        private String UF;

        public DealerFundsResult() {
        }

        /**
         * Converted on every call through StrConvertTool.strToLong; none of the amount fields gets
         * such a conversion.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }

        public String getDealerID() {
            return this.FI;
        }

        public String getBalance() {
            return this.BAL;
        }

        public String getFrozenFunds() {
            return this.FRF;
        }

        public String getAvailableFunds() {
            return this.UF;
        }

        public String getBond() {
            return this.MAR;
        }

        public String getOccupiedLoan() {
            return this.GM;
        }

        public String getSecurityDeposit() {
            return this.SUB;
        }

        public String getTradeFrozenFunds() {
            return this.ORF;
        }

        public String getSystemRightsAndInterests() {
            return this.SR;
        }

        public String getComplexRightsAndInterests() {
            return this.FR;
        }

        public String getQuietAvailableFunds() {
            return this.RUF;
        }

        public String getQuietRightsAndInterests() {
            return this.RSR;
        }

        public String getTotalAvailableFunds() {
            return this.TUF;
        }

        public String getTotalRightsAndInterests() {
            return this.TSR;
        }

        /**
         * These six getters (INF, IBAL, IFRF, IFMF, IGMF, IGM) expose fields under their raw names
         * and return them as stored.
         */
        public String getINF() {
            return this.INF;
        }

        public String getIBAL() {
            return this.IBAL;
        }

        public String getIFRF() {
            return this.IFRF;
        }

        public String getIFMF() {
            return this.IFMF;
        }

        public String getIGMF() {
            return this.IGMF;
        }

        public String getIGM() {
            return this.IGM;
        }

        public String getFinanceAvilable() {
            return this.AB;
        }

        public String getFinanceBalance() {
            return this.UB;
        }
    }
}
