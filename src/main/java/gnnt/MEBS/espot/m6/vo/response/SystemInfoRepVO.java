/*
 * Holds a reply with one large result record and a nested list of War entries. The result record
 * keeps every value as a string: getRetCode converts to long and getFPR to double on each call,
 * while the other getters return their fields unchanged. The list is two levels deep:
 * getResultList().getWarList() yields a Wars object, and its own getWarList() yields the ArrayList
 * of War entries.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 *描述: 交易日、交易时间等系统信息应答VO
 */
public class SystemInfoRepVO extends RepVO {
    private SystemInfoResult RESULT;
    private SystemInfoResultList RESULTLIST;

    public SystemInfoResult getResult() {
        return RESULT;
    }

    public SystemInfoResultList getResultList() {
        return RESULTLIST;
    }

    /**
     * An inner, non-static class; nothing in it assigns its twenty-four fields, so each getter
     * reflects whatever was stored in them.
     */
    public class SystemInfoResult {
        private String	  RETCODE;
        private String	  MESSAGE;
        private String    D;
        private String	  LSP;
        private String	  TPT;
        private String	  DPT;
        private String	  OVT;
        private String	  DT;
        private String    OTM;
        private String	  TMM;
        private String	  FPR;
        private String    AMR;
        private String    SPR;
        private String    OFS;
        private String	  TFM;
        private String	  TFR;
        private String	  DFM;
        private String	  DFR;
        private String	  DMM;
        private String	  DMR;
        private String	  PTS;
        private String	  OAB;
        private String	  OAS;
        private String	  PAS;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getTradeDay(){return  D;}

        public String getLSP(){
            return  LSP;
        }

        public String getTPT(){
            return  TPT;
        }

        public String getDPT(){
            return  DPT;
        }

        public String getOVT(){
            return OVT;
        }

        public String getDT(){
            return DT;
        }

        public String  getOTM(){
            return OTM;
        }

        public String getTMM(){
            return TMM;
        }

        /**
         * FPR is the only field of this record exposed as a primitive double;
         * StrConvertTool.strToDouble parses it freshly on every call, so repeated calls repeat the
         * parse.
         */
        public double getFPR(){
            return StrConvertTool.strToDouble(FPR);
        }

        public String getAMR(){
            return AMR;
        }

        public String getSPR(){
            return SPR;
        }

        public String getOFS(){
            return OFS;
        }

        public String getTFM(){
            return TFM;
        }

        public String getTFR(){
            return TFR;
        }

        public String getDFM(){
            return DFM;
        }

        public String getDFR(){
            return DFR;
        }

        public String getDMM(){
            return DMM;
        }

        public String getDMR(){
            return DMR;
        }

        public String getPTS(){
            return PTS;
        }

        public String getOAB(){
            return OAB;
        }

        public String getOAS(){
            return OAS;
        }

        public String getPAS(){
            return PAS;
        }
    }

    /**
     * SystemInfoResultList and Wars both name their getter getWarList but return different types:
     * the first returns the Wars wrapper, the second the ArrayList inside it.
     */
    public class SystemInfoResultList {
        private Wars WARS;

        public Wars getWarList() {
            return WARS;
        }
    }

    public class Wars {
        private ArrayList<War> WAR;

        public ArrayList<War> getWarList() {
            return WAR;
        }
    }

    /**
     * Each War entry holds two strings, returned unchanged by getWarID and getWarName.
     */
    public class War {
        private String    WI;
        private String	  WN;

        public String getWarID() {
            return WI;
        }

        public String getWarName() {
            return WN;
        }

    }
}
