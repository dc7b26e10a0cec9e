/*
 * Holds the reply to a trade query: a result record with a return code, a message and an update
 * time, plus a list of trades. Each trade carries its own nested list of attributes. Trades can be
 * sorted directly because TradeQuery orders itself by its T string, with larger values placed
 * first.
 */
package gnnt.MEBS.espot.choose.vo.response;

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

    public class TradeQueryResultList {
        private ArrayList<TradeQuery> REC;

        public ArrayList<TradeQuery> getTradeQueryResultList() {
            return REC;
        }
    }

    public class TradeQuery implements Comparable<TradeQuery> {
        private String CN;
        private String OT;
        private String Q;
        private String P;
        private String T;
        private TradeAttrList LS;

        public String getGoodsName() {
            return OT;
        }

        public String getPrice() {
            return P;
        }

        public String getQuantity() {
            return Q;
        }

        public String getTime() {
            return T;
        }

        public String getTradeNo() {
            return CN;
        }

        public TradeAttrList getAttrList() {
            return LS;
        }

        @Override
        public int compareTo(@NonNull TradeQuery another) {
            return another.T.compareTo(T);
        }
    }

    public class TradeAttrList {
        private ArrayList<Attribute> PRO;

        public ArrayList<Attribute> getAttributeList() {
            return PRO;
        }
    }

    public class Attribute {
        private String PV;
        private String PN;
        private String OT;

        public String getAttrType() {
            return OT;
        }

        public String getAttrName() {
            return PN;
        }

        public String getAttrValue() {
            return PV;
        }
    }

    public class TradeQueryResult {
        /**
         * 错误代码
         */
        private String RETCODE;

        private String MESSAGE;

        /**
         * 更新时间
         */
        private String UT;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getUpdateTime() {
            return UT;
        }
    }
}
