/*
 * Holds the reply to a holding query: a RESULT header with return code, message, total record
 * count and an update-time string, and a RESULTLIST whose REC entries each describe one holding.
 * This class never assigns its fields; it only reads them. StrConvertTool converts numeric strings
 * at every getter call, and the parsed value is never stored. Reading the list through
 * getHoldingInfoList sorts it in place by commodity ID before returning it.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 持仓基本信息查询响应
 *
 */
public class HoldingQueryRepVO extends RepVO {
    private HoldingQueryRepResult RESULT;

    private HoldingInfoResultList RESULTLIST;

    public HoldingQueryRepResult getResult() {
        return this.RESULT;
    }

    public HoldingInfoResultList getResultList() {
        return this.RESULTLIST;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing HoldingQueryRepVO.
     */
    public class HoldingQueryRepResult {
        private String ARGS;
        private String RETCODE;
        private String MESSAGE;
        private String TTLREC;
        private String UT;

        public HoldingQueryRepResult() {
        }

        public String getArgs() {
            return this.ARGS;
        }

        /**
         * RETCODE is reparsed on every call; nothing is cached.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }

        public int getTotalRecord() {
            return StrConvertTool.strToInt(this.TTLREC);
        }

        public String getUpdateTime() {
            return this.UT;
        }
    }

    public class HoldingInfoResultList {
        private ArrayList<HoldingQueryRepVO.M_HoldingInfo> REC;

        public HoldingInfoResultList() {
        }

        /**
         * Sorts the stored REC list itself, not a copy, so every holder of the list sees the new
         * order afterwards. REC must be non-null, and elements that get compared need a non-null
         * COI.
         */
        public ArrayList<HoldingQueryRepVO.M_HoldingInfo> getHoldingInfoList() {
            Collections.sort(this.REC);
            return this.REC;
        }
    }

    public class M_HoldingInfo implements Comparable<HoldingQueryRepVO.M_HoldingInfo> {
        private String U;
        private String COI;
        private String BS;
        private String HQ;
        private String OA;
        private String AH;
        private String COMM;
        private String MAR;
        private String FQ;

        public M_HoldingInfo() {
        }

        public String getCommodityID() {
            return this.COI;
        }

        public String getUserID() {
            return this.U;
        }

        public double getBail() {
            return StrConvertTool.strToDouble(this.MAR);
        }

        public String getComm() {
            return this.COMM;
        }

        public short getTradeType() {
            return StrConvertTool.strToShort(this.BS);
        }

        public long getQuantity() {
            return StrConvertTool.strToLong(this.HQ);
        }

        public double getOpenAveragePrice() {
            return StrConvertTool.strToDouble(this.OA);
        }

        public double getHoldingAveragePrice() {
            return StrConvertTool.strToDouble(this.AH);
        }

        public long getFreezeHQ() {
            return StrConvertTool.strToLong(this.FQ);
        }

        /**
         * Negating other-versus-this gives this-versus-other, so holdings sort in ascending string
         * order of COI. For example, "CU02" comes before "CU10" because '0' is less than '1' at
         * the third character.
         */
        public int compareTo(HoldingQueryRepVO.M_HoldingInfo another) {
            return -another.getCommodityID().compareTo(this.getCommodityID());
        }
    }
}
