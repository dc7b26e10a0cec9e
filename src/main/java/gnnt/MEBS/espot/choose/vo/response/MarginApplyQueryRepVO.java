/*
 * Carries the reply to a margin application query. The header holds the reply code and message
 * plus the fields of one application, and the list holds application records of the same shape
 * without the processing date. Only the reply code and the state are parsed to numbers, and the
 * rest stays as strings. List records also have setters, so callers can fill or change them after
 * receipt.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 查询保证金申请返回VO
 */

public class MarginApplyQueryRepVO extends RepVO {
    private MarginQueryResult RESULT;
    private MarginQueryResultList RESULTLIST;

    public MarginQueryResult getResult() {
        return RESULT;
    }

    public MarginQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class MarginQueryResult {

        // 应答码
        private String RETCODE;
        // 应答说明
        private String MESSAGE;

        // 保证金ID
        private String MAID;
        // 合同编号
        private String CN;
        //卖方名称
        private String SBL;
        //申请金额
        private String MM;
        //申请日期
        private String AT;
        //处理日期
        private String UT;
        //当前状态
        private String STA;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getMarginID() {
            return MAID;
        }

        public String getContractNum() {
            return CN;
        }

        public String getSellBelong() {
            return SBL;
        }

        public String getApplyMoney() {
            return MM;
        }

        public String getApplyTime() {
            return AT;
        }

        /**
         * State is parsed from STA on every call, the same conversion the list records use.
         */
        public int getState() {
            return StrConvertTool.strToInt(STA);
        }

        public String getDealTime() {
            return UT;
        }
    }

    public class MarginQueryResultList {
        private ArrayList<MarginQuery> REC;

        public ArrayList<MarginQuery> getMarginResultList() {
            return REC;
        }
    }

    /**
     * Unlike the header, this type has setters, and the state setter writes into the same string
     * field that the getter parses.
     */
    public class MarginQuery {
        // 保证金ID
        private String MAID;
        // 合同编号
        private String CN;
        //卖方名称
        private String SBL;
        //申请金额
        private String MM;
        //申请时间
        private String AT;
        //状态
        private String STA;

        public String getMarginID() {
            return MAID;
        }

        public String getContractNum() {
            return CN;
        }

        public String getSellBelong() {
            return SBL;
        }

        public String getApplyMoney() {
            return MM;
        }

        public String getApplyTime() {
            return AT;
        }

        public int getState() {
            return StrConvertTool.strToInt(STA);
        }

        /**
         * Setters store the value as given, with no check for null or empty text.
         */
        public void setMarginID(String s) {
            MAID = s;
        }

        public void setContractNum(String s) {
            CN = s;
        }

        /**
         * Writes SBL, the field that getSellBelong returns.
         */
        public void setSellBLong(String s) {
            SBL = s;
        }

        public void setApplyMoney(String s) {
            MM = s;
        }

        public void setApplyTime(String s) {
            AT = s;
        }

        /**
         * Stores the number as decimal text, so 3 becomes "3", which is the string getState
         * converts back.
         */
        public void setState(int i) {
            STA = String.valueOf(i);
        }


    }

}
