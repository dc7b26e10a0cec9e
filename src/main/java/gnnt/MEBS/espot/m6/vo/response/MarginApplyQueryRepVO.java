/*
 * Holds a margin application query reply in two parts: RESULT, a single record with return code,
 * message and application fields, and RESULTLIST, a list of MarginQuery rows. Both keep the state
 * as a string STA and expose it as an int through StrConvertTool.strToInt. Only MarginQuery can be
 * written, through setters that store string forms back into the same fields.
 * getResultList().getMarginResultList() hands out the live list.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class MarginApplyQueryRepVO extends RepVO {
    private MarginApplyQueryRepVO.MarginQueryResult RESULT;
    private MarginApplyQueryRepVO.MarginQueryResultList RESULTLIST;

    public MarginApplyQueryRepVO.MarginQueryResult getResult() {
        return this.RESULT;
    }

    public MarginApplyQueryRepVO.MarginQueryResultList getResultList() {
        return this.RESULTLIST;
    }

    public class MarginQueryResultList {
        private ArrayList<MarginApplyQueryRepVO.MarginQuery> REC;

        public MarginQueryResultList() {
        }

        /**
         * Returns REC itself rather than a copy; it is null if the list was never set.
         */
        public ArrayList<MarginApplyQueryRepVO.MarginQuery> getMarginResultList() {
            return this.REC;
        }
    }

    /**
     * Row type for the list. Its setters let a caller build or edit rows, and each getter reads
     * back the field its matching setter writes.
     */
    public class MarginQuery {
        private String AT;
        private String CN;
        private String MAID;
        private String MM;
        private String SBL;
        private String STA;

        public MarginQuery() {
        }

        public String getMarginID() {
            return this.MAID;
        }

        public String getContractNum() {
            return this.CN;
        }

        public String getSellBelong() {
            return this.SBL;
        }

        public String getApplyMoney() {
            return this.MM;
        }

        public String getApplyTime() {
            return this.AT;
        }

        /**
         * Parses STA on each call; after setState(3), STA holds "3", which strToInt parses back.
         */
        public int getState() {
            return StrConvertTool.strToInt(this.STA);
        }

        public void setMarginID(String marginid) {
            this.MAID = marginid;
        }

        public void setContractNum(String contractnum) {
            this.CN = contractnum;
        }

        public void setSellBLong(String sellBelong) {
            this.SBL = sellBelong;
        }

        public void setApplyMoney(String applyMoney) {
            this.MM = applyMoney;
        }

        public void setApplyTime(String applyTime) {
            this.AT = applyTime;
        }

        /**
         * Stores the int as its decimal string via String.valueOf, so 3 becomes "3" and -1 becomes
         * "-1", keeping STA in the same string form as the other fields.
         */
        public void setState(int state) {
            this.STA = String.valueOf(state);
        }
    }

    /**
     * Single-record counterpart of MarginQuery, with the same application fields plus RETCODE,
     * MESSAGE and UT, and no setters.
     */
    public class MarginQueryResult {
        private String AT;
        private String CN;
        private String MAID;
        private String MESSAGE;
        private String MM;
        private String RETCODE;
        private String SBL;
        private String STA;
        private String UT;

        public MarginQueryResult() {
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }

        public String getMarginID() {
            return this.MAID;
        }

        public String getContractNum() {
            return this.CN;
        }

        public String getSellBelong() {
            return this.SBL;
        }

        public String getApplyMoney() {
            return this.MM;
        }

        public String getApplyTime() {
            return this.AT;
        }

        public int getState() {
            return StrConvertTool.strToInt(this.STA);
        }

        public String getDealTime() {
            return this.UT;
        }
    }
}
