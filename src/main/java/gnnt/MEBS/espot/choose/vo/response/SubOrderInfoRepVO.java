package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class SubOrderInfoRepVO extends RepVO{
    private SubOrderInfoResult RESULT;

    public SubOrderInfoResult getResult() {
        return RESULT;
    }

    /**
     * Detail of one sub-order. Quantities, prices and margins stay as strings; only the return
     * code and the buy/sell flag are converted.
     */
    public class SubOrderInfoResult{
        private String RETCODE;//integer	否	0表示成功，其他表示失败
        private String MESSAGE;//stringd?	错误提示

        private String ORI;//string	否	订单号
        private String BCN;//string	否	品种名称
        private String PRI;//string	否	价格
        private String U;//string	否	单位
        private String QTY;//string	否	数量
        private String MTQ;//string	否	最小成交量
        private String TQ;//string	否	已成交量
        private String TU;//string	否	交易单位
        private String UQ;//string	否	未成交量
        private String DMB;//string	否	买方保证金
        private String DMS;//string	否	卖方保证金
        private String BS;//number	否	买卖标识
        private String PF;//number	否	卖出开票标识
        private String DET;//string	否	交收地点类型
        private String DWI;//string	否	交货仓库标识
        private String DDT;//string	否	交收日期类型
        private String DPH;//string	否	交收期限
        private String DD;//string	否	交收日期

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }
        public String getRetMessage() {
            return MESSAGE;
        }
        public String getOrderId() {
            return ORI;
        }
        public String getCommodityName() {
            return BCN;
        }
        public String getPrice() {
            return PRI;
        }
        public String getUnit() {
            return U;
        }
        public String getNumber() {
            return QTY;
        }
        public String getMinNumber() {
            return MTQ;
        }
        public String getTradedQuantity() {
            return TQ;
        }
        public String getTradeUnit() {
            return TU;
        }
        public String getTraceQuantity() {
            return UQ;
        }
        public String getBuyerBond() {
            return DMB;
        }
        public String getSellerBond() {
            return DMS;
        }
        /**
         * This is the only int conversion here that passes a second argument, -1. Code testing for
         * a missing or unparsable flag should check this getter's result separately from the
         * one-argument conversions.
         */
        public int getBuyOrSell() {
            return StrConvertTool.strToInt(BS, -1);
        }
        /**
         * True only when PF is exactly "1"; null, "0", " 1" or "1.0" all give false. Calling
         * equals on the literal keeps a null PF from throwing.
         */
        public boolean isSellBill() {
            return "1".equals(PF);
        }
        public String getSettlementAddressType() {
            return DET;
        }
        public String getSettlementWareID() {
            return DWI;
        }
        public String getSettlementDayType() {
            return DDT;
        }
        public String getSettlementTerm() {
            return DPH;
        }
        public String getSettlementDate() {
            return DD;
        }
    }
}
