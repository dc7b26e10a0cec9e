/*
 * Holds the reply to a template detail query. RESULT carries the return code, message and every
 * field of the stored entrust template, such as title, breed and commodity, price, quantity,
 * deposits and delivery terms, all returned as raw strings. RESULTLIST wraps the template's
 * commodity properties in PRS, and getCommodityPropertyList unwraps that to the list of name, type
 * and value entries. Only the return code is converted to a number, on each call. No field is
 * assigned here, so any part missing from the reply reads as null.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class TemplateDetailRepVO extends RepVO {

    private TemplateDetailResult RESULT;

    private TemplateDetailResultList RESULTLIST;

    public TemplateDetailResult getResult() {
        return RESULT;
    }

    public TemplateDetailResultList getResultList() {
        return RESULTLIST;
    }

    /**
     * Unlike the other nested holders, its list field is public and has no getter, and
     * TemplateDetailResultList reads it directly.
     */
    public class CommodityPropertyList {
        public ArrayList<CommodityProperty> PRO;
    }

    /**
     * Each entry holds one property as name, type and value strings, with no type ID, unlike the
     * property entries in the delivery note detail reply.
     */
    public class CommodityProperty {
        private String PN;

        private String PT;

        private String PV;

        public String getPropertyType() {
            return PT;
        }

        public String getPropertyName() {
            return PN;
        }

        public String getPropertyValue() {
            return PV;
        }
    }

    public class TemplateDetailResultList {
        private CommodityPropertyList PRS;

        public ArrayList<CommodityProperty> getCommodityPropertyList() {
            // Returns null rather than throwing when the reply has no PRS block. Otherwise it
            // hands back the same list object held in PRS, so changes made through it show up in
            // the reply.
            return PRS == null ? null : PRS.PRO;
        }
    }

    /**
     * The field comments describe the template contents. Numeric items such as price, quantity,
     * deposits and minimum trade quantity are kept and returned as text, so callers must parse
     * them before doing arithmetic.
     */
    public class TemplateDetailResult {
        /**
         * 错误代码
         */
        private String RETCODE;

        private String MESSAGE;

        /**
         * 委托编号
         */
        private String ORI;

        /**
         * 委托标题
         */
        private String ORT;

        /**
         * 品种名称
         */
        private String BN;

        /**
         * 品种ID
         */
        private String B;

        /**
         * 商品名称
         */
        private String BCN;

        /**
         * 商品ID
         */
        private String C;

        /**
         * 委托买卖类型
         */
        private String BS;

        /**
         * 委托价格
         */
        private String PRI;

        /**
         * 升贴水
         */
        private String BWD;

        /**
         * 委托数量
         */
        private String QTY;

        /**
         * 已成交量
         */
        private String TQ;

        /**
         * 单位
         */
        private String U;

        /**
         * 委托补充说明
         */
        private String RMK;

        /**
         * 有效时间
         */
        private String VH;

        /**
         * 成交方式
         */
        private String TF;

        /**
         * 履约保证金到账时间
         */
        private String TPH;

        /**
         * 买方保证金
         */
        private String TMB;

        /**
         * 卖方保证金
         */
        private String TMS;

        /**
         * 是否需要提交履约保证金
         */
        private String IPM;

        /**
         * 最小交易量
         */
        private String MTQ;

        /**
         * 交易量单位
         */
        private String TU;

        /**
         * 交割地址选取方式
         */
        private String DET;

        /**
         * 交割仓库ID
         */
        private String DWI;

        /**
         * 交割地址详细说明
         */
        private String DEA;

        /**
         * 买方交割保证金
         */
        private String DMB;

        /**
         * 卖方交割保证金
         */
        private String DMS;

        /**
         * 交割方式
         */
        private String TY;

        /**
         * 付款方式
         */
        private String PT;

        /**
         * 交割时间选取方式
         */
        private String DDT;

        /**
         * 交割期限
         */
        private String DPH;

        /**
         * 交割日期
         */
        private String DD;

        /**
         * The only parsed value; every other getter in this class returns its field unchanged.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getOrderID() {
            return ORI;
        }

        public String getOrderTitle() {
            return ORT;
        }

        public String getBreedName() {
            return BN;
        }

        public String getBreedId() {
            return B;
        }

        public String getCommodityName() {
            return BCN;
        }

        public String getCommodityId() {
            return C;
        }

        /**
         * The buy or sell code is returned as raw text here, whereas the entrust list reply parses
         * the same kind of field to a short.
         */
        public String getBuyOrSell() {
            return BS;
        }

        public String getPrice() {
            return PRI;
        }

        public String getPremium() {
            return BWD;
        }

        public String getQuantity() {
            return QTY;
        }

        public String getTradedQuantity() {
            return TQ;
        }

        public String getUnit() {
            return U;
        }

        public String getCodicil() {
            return RMK;
        }

        /**
         * The valid-time value VH is returned unchanged, with no unit conversion.
         */
        public String getVaildHours() {
            return VH;
        }

        public String getTradeWay() {
            return TF;
        }

        public String getSecurityDepositPayHours() {
            return TPH;
        }

        public String getBuyerBond() {
            return TMB;
        }

        public String getSellerBond() {
            return TMS;
        }

        public String getIsPaySecurityDesposity() {
            return IPM;
        }

        public String getMinTradeQuantity() {
            return MTQ;
        }

        public String getTradeUnit() {
            return TU;
        }

        public String getSettlementAddressType() {
            return DET;
        }

        public String getSettlementWareID() {
            return DWI;
        }

        public String getSettlementAddress() {
            return DEA;
        }

        public String getBuyerSecurityDeposit() {
            return DMB;
        }

        public String getSellerSecurityDesposit() {
            return DMS;
        }

        /**
         * Delivery type, payment type and delivery time mode are returned as raw codes, with no
         * mapping to display text, unlike the receipt type in the warehouse receipt list reply.
         */
        public String getSettlementType() {
            return TY;
        }

        public String getPayType() {
            return PT;
        }

        public String getSettlementDayType() {
            return DDT;
        }

        public String getSettlementTerm() {
            return DPH;
        }

        /**
         * The delivery date is the stored string, with no date parsing.
         */
        public String getSettlementDate() {
            return DD;
        }
    }
}
