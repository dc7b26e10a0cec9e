/*
 * Holds the reply to a query for account flow records. RESULT carries the return code, message,
 * paging values and four account totals (current and lowest deposit, total in and total out).
 * RESULTLIST holds one SubscriptionInfo per record, with serial number, business name, amount,
 * balance and time. Numeric fields arrive as strings and are parsed on each call with
 * StrConvertTool, to int for paging and to double for money; text fields are returned as stored.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class SubscriptionQueryRepVO extends RepVO{
    private SubscriptionQueryResult RESULT;
    private SubscriptionQueryResultList RESULTLIST;

    public SubscriptionQueryResult getResult(){
        return RESULT;
    }

    public SubscriptionQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class SubscriptionQueryResult{
        private String RETCODE;
        private String MESSAGE;
        private String TTLREC;
        private String PN;
        private String PS;
        /**
         * The trailing notes give each field's protocol type and whether it is required; CS, LS,
         * CIS and COS are doubles sent as text.
         */
        private String CS;//double	是	当前保证金
        private String LS;//double	是	最低保证金
        private String CIS;//double	是	总入金
        private String COS;//double	是	总出金

        public long getRetCode(){
            return StrConvertTool.strToLong(RETCODE);
        }
        public String getRetMessage() {
            return MESSAGE;
        }
        public int getTotalRecord() {
            return StrConvertTool.strToInt(TTLREC);
        }
        public int getPageNumber() {
            return StrConvertTool.strToInt(PN);
        }
        public int getPageSize() {
            return StrConvertTool.strToInt(PS);
        }
        public double getCurrSecurityPayment() {
            return StrConvertTool.strToDouble(CS);
        }
        public double getLowestSecurityPayment() {
            return StrConvertTool.strToDouble(LS);
        }
        public double getInSecurityPayment() {
            return StrConvertTool.strToDouble(CIS);
        }
        public double getOutSecurityPayment() {
            return StrConvertTool.strToDouble(COS);
        }
    }

    public class SubscriptionQueryResultList{
        private ArrayList<SubscriptionInfo> REC;

        public ArrayList<SubscriptionInfo> getSubscriptionInfoList() {
            return REC;
        }
    }

    public class SubscriptionInfo{
        /**
         * These fields are marked as not required in their notes, so each may be absent, and the
         * string getters then return null.
         */
        private String FFI;//string	否	流水号
        private String ON;//string	否	业务名称
        private String PRI;//double	否	发生额
        private String BAL;//double	否	账户余额
        private String CT;//string	否	记录时间

        public String getFlowNo() {
            return FFI;
        }
        public String getBusinessName() {
            return ON;
        }
        public double getAccrual() {
            return StrConvertTool.strToDouble(PRI);
        }
        public double getBalance() {
            return StrConvertTool.strToDouble(BAL);
        }
        public String getTime() {
            return CT;
        }
    }
}
