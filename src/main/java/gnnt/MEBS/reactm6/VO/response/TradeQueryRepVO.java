/*
 * Holds the reply to a trade query: a TradeQueryRepResult header with return code, message, a
 * total from TC and a flag from REW, and a TradeInfoResultList of M_TradeInfo records.
 * StrConvertTool parses numeric fields at each getter call. getTradeInfoList sorts the stored list
 * in place by trade number, highest first, before returning it.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 交易基本信息查询响应
 *
 */
public class TradeQueryRepVO extends RepVO {
    private TradeQueryRepResult RESULT;

    private TradeInfoResultList RESULTLIST;

    public TradeQueryRepResult getResult() {
        return this.RESULT;
    }

    public TradeInfoResultList getResultList() {
        return this.RESULTLIST;
    }

    public class TradeQueryRepResult {
        private String ARGS;
        private String RETCODE;
        private String MESSAGE;
        private String TC;
        private String REW;

        public TradeQueryRepResult() {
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

        /**
         * The total comes from TC here, whereas the holding and order replies read TTLREC. It is
         * not checked against the size of REC.
         */
        public int getTotalRecord() {
            return StrConvertTool.strToInt(this.TC);
        }

        /**
         * This is the only StrConvertTool call in these files given an extra argument, 1; every
         * other parse uses the single-argument form.
         */
        public int getQueryFlag() {
            return StrConvertTool.strToInt(this.REW, 1);
        }
    }

    public class TradeInfoResultList {
        private ArrayList<TradeQueryRepVO.M_TradeInfo> REC;

        public TradeInfoResultList() {
        }

        /**
         * Sorts REC itself on each call, so a list a caller obtained earlier is reordered too. REC
         * must be non-null.
         */
        public ArrayList<TradeQueryRepVO.M_TradeInfo> getTradeInfoList() {
            Collections.sort(this.REC);
            return this.REC;
        }
    }

    /**
     * Has seventeen raw string fields. The getters parse numbers to long, short or double and hand
     * back OT, TT, COI, OI and NPL as text.
     */
    public class M_TradeInfo implements Comparable<TradeQueryRepVO.M_TradeInfo> {
        private String ON;
        private String OT;
        private String OP;
        private String TN;
        private String TT;
        private String BS;
        private String COI;
        private String TP;
        private String TQ;
        private String HN;
        private String HP;
        private String OC;
        private String TRT;
        private String CPL;
        private String TF;
        private String OI;
        private String NPL;

        public M_TradeInfo() {
        }

        public long getTradeNO() {
            return StrConvertTool.strToLong(this.TN);
        }

        public long getOrderNO() {
            return StrConvertTool.strToLong(this.ON);
        }

        public long getHoldingNO() {
            return StrConvertTool.strToLong(this.HN);
        }

        public String getTradeTime() {
            return this.TT;
        }

        public short getBuySell() {
            return StrConvertTool.strToShort(this.BS);
        }

        public short getSettleBasis() {
            return StrConvertTool.strToShort(this.OC);
        }

        public String getCommodityID() {
            return this.COI;
        }

        public double getOpenPrice() {
            return StrConvertTool.strToDouble(this.OP);
        }

        public double getTradePrice() {
            return StrConvertTool.strToDouble(this.TP);
        }

        public long getTradeQuantity() {
            return StrConvertTool.strToLong(this.TQ);
        }

        public double getTransferPL() {
            return StrConvertTool.strToDouble(this.CPL);
        }

        /**
         * Reads TF rather than a field named COMM and parses it to double.
         */
        public double getComm() {
            return StrConvertTool.strToDouble(this.TF);
        }

        public double getHoldingPrice() {
            return StrConvertTool.strToDouble(this.HP);
        }

        public String getOrderTime() {
            return this.OT;
        }

        public short getTradeType() {
            return StrConvertTool.strToShort(this.TRT);
        }

        public String getOtherID() {
            return this.OI;
        }

        /**
         * NPL is returned unparsed, unlike CPL, which getTransferPL parses to double.
         */
        public String getActualProfit() {
            return this.NPL;
        }

        /**
         * Orders by trade number, highest first. With trade numbers 12 and 30, comparing 12
         * against 30 returns 1, so 30 comes first. Using > and < rather than subtraction keeps the
         * result right for any pair of long values.
         */
        public int compareTo(TradeQueryRepVO.M_TradeInfo another) {
            return another.getTradeNO() > this.getTradeNO() ? 1 : (another.getTradeNO() < this.getTradeNO() ? -1 : 0);
        }
    }
}
