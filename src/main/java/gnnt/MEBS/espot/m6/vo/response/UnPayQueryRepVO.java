/*
 * Holds a reply with a result record (return code, message and a total-record string) and a
 * wrapped list of entries. Every entry field stays a string, including quantity, locked quantity,
 * price and state, and nothing here parses them. Items are reached through
 * getResultList().getUnPayResultList().
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class UnPayQueryRepVO extends RepVO {
    private UnPayQueryResult RESULT;
    private UnPayQueryResultList RESULTLIST;

    public UnPayQueryResult getResult() {
        return RESULT;
    }

    public UnPayQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class UnPayQueryResult {
        private String	 RETCODE;
        private String	 MESSAGE;
        private String   TRD;


        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage(){
            return MESSAGE;
        }

        /**
         * TRD is returned as text, unlike the return code, so a numeric count needs a conversion
         * outside this class.
         */
        public String getTotalRecord(){
            return TRD;
        }

    }

    public class UnPayQueryResultList {
        private ArrayList<UnPayQuery> REC;

        public ArrayList<UnPayQuery> getUnPayResultList() {
            return REC;
        }
    }

    public class UnPayQuery {
        private String NU;             //编号
        private String R;              //订单号
        private String T;              //品名
        private String Q;              //数量
        private String FQ;             //锁定数量
        private String PRI;            //单价
        private String S;              //状态
        private String OD;             //订单日期
        private String ED;             //解锁日期

        public String getNO(){
            return NU;
        }

        public String getOrderNo(){
            return R;
        }

        public String getCommodityName(){
            return T;
        }

        public String getQuantity(){
            return Q;
        }

        public String getLockQuantity(){
            return FQ;
        }

        public String getPrice(){
            return PRI;
        }

        /**
         * Unlike the state getters in ReserveQueryRepVO and ReserveDetailQueryRepVO, this one
         * returns S as an unparsed string.
         */
        public String getState(){
            return S;
        }

        public  String getOrderDate(){
            return OD;
        }

        public String getUnlockDate(){
            return  ED;
        }
    }
}
