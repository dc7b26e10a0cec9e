/*
 * Holds the reply to an order query: an OderQueryRepResult header with return code, message, total
 * record count and update-time string, and an OderInfoResultList of M_OrderInfo records.
 * StrConvertTool parses numeric fields on each getter call and never caches them. getOderInfoList
 * sorts the stored list in place through M_OrderInfo.compareTo, highest order number first, before
 * returning it. Anyone already holding that list sees the new order.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 委托基本信息查询响应
 *
 */
public class OrderQueryRepVO extends RepVO {
    private OderQueryRepResult RESULT;

    private OderInfoResultList RESULTLIST;

    public OderQueryRepResult getResult() {
        return this.RESULT;
    }

    public OderInfoResultList getResultList() {
        return this.RESULTLIST;
    }

    public class OderQueryRepResult {
        private String ARGS;
        private String RETCODE;
        private String MESSAGE;
        private String TTLREC;
        private String UT;

        public OderQueryRepResult() {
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
         * TTLREC is read independently of REC, so nothing here ties this count to the list's
         * actual size.
         */
        public int getTotalRecord() {
            return StrConvertTool.strToInt(this.TTLREC);
        }

        public String getUpdateTime() {
            return this.UT;
        }
    }

    public class OderInfoResultList {
        private ArrayList<OrderQueryRepVO.M_OrderInfo> REC;

        public OderInfoResultList() {
        }

        /**
         * Sorts REC in place on every call, and REC must be non-null. Because compareTo reparses
         * ON on both sides of each comparison, sorting n orders parses order numbers about 2·n·log
         * n times.
         */
        public ArrayList<OrderQueryRepVO.M_OrderInfo> getOderInfoList() {
            Collections.sort(this.REC);
            return this.REC;
        }
    }

    /**
     * Has nineteen raw string fields. The getters convert the numeric ones to long, short or
     * double and return the rest unchanged.
     */
    public class M_OrderInfo implements Comparable<OrderQueryRepVO.M_OrderInfo> {
        private String ON;
        private String HN;
        private String OBD;
        private String OT;
        private String OS;
        private String BS;
        private String OC;
        private String COI;
        private String OP;
        private String OQ;
        private String TQ;
        private String WDT;
        private String SL;
        private String SP;
        private String OF;
        private String FM;
        private String FF;
        private String FAF;
        private String OTY;

        public M_OrderInfo() {
        }

        public long getOrderNO() {
            return StrConvertTool.strToLong(this.ON);
        }

        public long getHoldingNO() {
            return StrConvertTool.strToLong(this.HN);
        }

        /**
         * Returns the raw OBD string with no conversion applied.
         */
        public String getRemainingDays() {
            return this.OBD;
        }

        public String getTime() {
            return this.OT;
        }

        /**
         * State, side and settle basis come back as short codes parsed from OS, BS and OC. Their
         * meanings are not defined in this class.
         */
        public short getState() {
            return StrConvertTool.strToShort(this.OS);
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

        public double getOrderPrice() {
            return StrConvertTool.strToDouble(this.OP);
        }

        public long getOrderQuantity() {
            return StrConvertTool.strToLong(this.OQ);
        }

        public long getTradeQuantity() {
            return StrConvertTool.strToLong(this.TQ);
        }

        public String getWithDrawTime() {
            return this.WDT;
        }

        public double getStopLoss() {
            return StrConvertTool.strToDouble(this.SL);
        }

        public double getStopProfit() {
            return StrConvertTool.strToDouble(this.SP);
        }

        public short getOrderType() {
            return StrConvertTool.strToShort(this.OTY);
        }

        public String getOrderFirmID() {
            return this.OF;
        }

        public double getFrozenMargin() {
            return StrConvertTool.strToDouble(this.FM);
        }

        public double getFrozenFee() {
            return StrConvertTool.strToDouble(this.FF);
        }

        public double getFrozenAddCharge() {
            return StrConvertTool.strToDouble(this.FAF);
        }

        /**
         * Returns 1 when the other order number is larger, so larger numbers sort first. For order
         * numbers 5 and 9, comparing 5 against 9 gives 1, and the sorted list is [9, 5]. Comparing
         * with > and < rather than subtracting keeps the result correct for any two long values.
         */
        public int compareTo(OrderQueryRepVO.M_OrderInfo another) {
            return another.getOrderNO() > this.getOrderNO() ? 1 : (another.getOrderNO() < this.getOrderNO() ? -1 : 0);
        }
    }
}
