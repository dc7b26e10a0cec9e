/*
 * Holds the reply to a warehouse receipt list query: RESULT gives the return code, message and
 * total record count, and RESULTLIST holds one DeliveryNoteInfo per receipt. Apart from the return
 * code, values are returned as stored strings, and the receipt type is the one field turned into
 * display text. Nothing in the class assigns the fields, so an absent part reads as null.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 查询仓单返回VO
 */

public class DeliveryNoteListRepVO extends RepVO {

    //结果内容
    private DeliveryNoteListResult RESULT;
    //结果列表
    private DeliveryNoteListResultList RESULTLIST;

    public DeliveryNoteListResult getResult() {
        return RESULT;
    }

    public DeliveryNoteListResultList getResultList() {
        return RESULTLIST;
    }

    public class DeliveryNoteListResult {
        // 应答码
        private String RETCODE;
        // 应答说明
        private String MESSAGE;
        // 总记录数
        private String TRD;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * The total record count is returned as the raw string, not parsed.
         */
        public String getNum() {
            return TRD;
        }
    }

    public class DeliveryNoteListResultList {
        private ArrayList<DeliveryNoteInfo> REC;

        public ArrayList<DeliveryNoteInfo> getDeliveryNoteList() {
            return REC;
        }
    }

    /**
     * Declared static, unlike the other nested classes, so it can be created without an enclosing
     * DeliveryNoteListRepVO.
     */
    public static class DeliveryNoteInfo {
        /**
         * 仓单ID
         */
        private String I;
        /**
         * 商品ID
         */
        private String E;
        /**
         * 商品名称
         */
        private String C;
        /**
         * 属性摘要
         */
        private String P;
        /**
         * 配货型
         */
        private String B;
        /**
         * 仓单类型代码
         */
        private String T;
        /**
         * 提货库
         */
        private String W;
        /**
         * 持有量
         */
        private String Q;


        public String getDeliveryNoteId() {
            return I;
        }

        public String getStoreId() {
            return E;
        }

        public String getCommodityTypeName() {
            return B;
        }

        public String getCommodityName() {
            return C;
        }

        public String getStoreNum() {
            return Q;
        }

        public String getPropertyInfo() {
            return P;
        }

        public String getWarehouseName() {
            return W;
        }

        public String getWarehouseType() {
            // Comparing from the literal side avoids a NullPointerException when T is unset. T of
            // "0" gives 普通仓单, "1" gives 库存仓单, and null or any other code gives null.
            if ("0".equals(T)) {
                return "普通仓单";
            } else if ("1".equals(T)) {
                return "库存仓单";
            } else {
                return null;
            }
        }
    }

}
