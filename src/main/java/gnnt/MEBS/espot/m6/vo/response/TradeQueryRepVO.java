/*
 * Holds a reply with a result record (return code, message and update time) and a wrapped list of
 * trade entries. Each entry may carry its own attribute list, wrapped once more, so attributes are
 * reached through getAttrList().getAttributeList(). Entries implement Comparable on their T
 * string, so a list of them can be sorted in descending order of T.
 */
package gnnt.MEBS.espot.m6.vo.response;

import android.support.annotation.NonNull;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class TradeQueryRepVO extends RepVO {
    private TradeQueryResult RESULT;
    private TradeQueryResultList RESULTLIST;

    public TradeQueryResult getResult() {
        return RESULT;
    }

    public TradeQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class TradeQueryResult {
        private String	  RETCODE;
        private String	  MESSAGE;
        private String	  UT;
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }
        public String getRetMessage() {
            return MESSAGE;
        }
        public String getUpdateTime(){
            return UT;
        }
    }

    public class TradeQueryResultList {
        private ArrayList<TradeQuery> REC;

        public ArrayList<TradeQuery> getTradeQueryResultList() {
            return REC;
        }
    }

    public class TradeQuery implements Comparable<TradeQuery>{
        private String CN;    //成交号
        private String OT;    //交收品名
        private String Q;     //数量
        private String P;     //成交价
        private String T;     //成交时间
        private TradeAttrList LS; //属性列表

        public String getGoodsName(){
            return OT;
        }
        public String getPrice(){
            return P;
        }
        public String getQuantity(){
            return Q;
        }
        public String getTime(){return T;}
        public String getTradeNo(){return CN;}

        public TradeAttrList getAttrList(){
            return LS;
        }
        /**
         * Compares the argument's T with this T, the reverse of natural String order, so sorting
         * puts larger strings first: given T values "09:30" and "12:05", the "12:05" entry comes
         * first. A null T on either side throws NullPointerException.
         */
        @Override
        public int compareTo(@NonNull TradeQuery tradeInfo) {
            return tradeInfo.T.compareTo(this.T);
        }
    }

    public class TradeAttrList{
        private ArrayList<Attribute> PRO;

        public ArrayList<Attribute> getAttributeList() {
            return PRO;
        }
    }

    /**
     * Attribute values come back as raw strings; getAttrType returns OT, the same field name the
     * trade entry uses for the value getGoodsName returns.
     */
    public class Attribute {
        private String  OT;
        private String  PN;
        private String  PV;
        public String getAttrType() {
            return OT;
        }

        public String getAttrName(){
            return  PN;
        }

        public String getAttrValue() {
            return PV;
        }
    }
}
