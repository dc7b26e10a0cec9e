/*
 * Holds a template query reply: RESULT carries the return code, message and a template count, and
 * RESULTLIST holds the template records. Callers read getResult() first, then walk
 * getResultList().getTemplateList(). Each TemplateInfo returns most of its fields as the raw
 * strings, and converts the buy/sell flag and the template type when they are read. Only isGroup
 * and groupName can be changed once the reply object exists.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

public class TemplateRepVO extends RepVO {

    private TemplateResult RESULT;

    private TemplateResultList RESULTLIST;

    public TemplateResult getResult() {
        return RESULT;
    }

    public TemplateResultList getResultList() {
        return RESULTLIST;
    }

    /**
     * Inner, non-static class, so each record belongs to an enclosing reply. Every field except
     * isGroup and groupName is only read here.
     */
    public class TemplateInfo {
        private String I;
        private String N;
        private String B;
        private String C;
        private String Q;
        private String P;
        private String PER;
        private String BS;
        private String BWD;
        private String V;
        private String T;
        private String TP;
        /**
         * Not one of the reply's strings: it stays false, and groupName stays "", until setGroup
         * and setGroupName change them.
         */
        private boolean isGroup = false;
        private String groupName = "";

        public String getID() {
            return I;
        }

        public String getTitle() {
            return N;
        }

        public String getClassifyID() {
            return B;
        }

        public String getCommodityName() {
            return C;
        }

        public String getQuantity() {
            return Q;
        }

        public String getPrice() {
            return P;
        }

        public String getPeriod() {
            return PER;
        }

        public String getBuyOrSell() {
            return BS;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public boolean isGroup() {
            return isGroup;
        }

        public void setGroup(boolean group) {
            isGroup = group;
        }

        public String getPremium() {
            return BWD;
        }

        /**
         * Maps BS to a label: "1" gives 买, "2" gives 卖, and anything else, null included, gives
         * "". The constant's equals never throws on null.
         */
        public String getBuyOrSellString() {
            if ("1".equals(BS)) {
                return "买";
            } else if ("2".equals(BS)) {
                return "卖";
            } else {
                return "";
            }
        }

        public String getIsValid() {
            return V;
        }

        public String getType() {
            return T;
        }

        /**
         * Converted from the string TP through StrConvertTool.strToInt on every call, not cached.
         */
        public int getTemplateType() {
            return StrConvertTool.strToInt(TP);
        }
    }

    public class TemplateResultList {
        private ArrayList<TemplateInfo> REC;

        public List<TemplateInfo> getTemplateList() {
            // Returns the field itself, typed as List, so changes made through it change this
            // reply's records.
            return REC;
        }
    }

    public class TemplateResult {
        /**
         * 错误代码
         */
        private String RETCODE;

        private String MESSAGE;

        /**
         * 模板数量
         */
        private String TRD;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * Converts TRD on each call, passing -1 as strToInt's second argument.
         */
        public int getTotalNumber() {
            return StrConvertTool.strToInt(TRD, -1);
        }
    }
}
