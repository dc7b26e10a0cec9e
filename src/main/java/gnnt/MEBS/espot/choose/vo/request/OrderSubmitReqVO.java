/*
 * Request for order_submit and the only request here built on ListReqVO, so its XML comes from
 * that class's reflective walk over the fields declared in this class. Every top-level field is a
 * String filled by a setter, so each appears in the output only when it holds a non-empty value,
 * and unset fields are left out. The nested CommodityProperty and Image classes keep their own
 * short-named fields, and those fields are written as nested elements when an instance is reached
 * through a list or member-class field.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.vo.response.OrderSubmitRepVO;

/**
 * 委托单提交请求包。
 */
public class OrderSubmitReqVO extends ListReqVO {
    /**
     * 通用字段
     */
    private String U;//交易商账号
    private String SI;//交易商的session
    private String BS;//买卖标志
    private String PF;//是否是库存挂卖委托
    private String ORT;//委托单标题
    private String TF;//交易方式
    private String VH;//委托单有效时间

    /**
     * 品种相关字段
     */
    private String CI;//商品大类ID
    private String BI;//商品品种ID
    private String B;//商品信息ID
    /**
     * The properties travel as one string and not as CommodityProperty objects, so ListReqVO
     * writes them as a single text element.
     */
    private String PROS;//商品属性
    /**
     * The images likewise go out as one string in PICS rather than as Image objects.
     */
    private String PICS;//商品图片

    /**
     * 价格规格相关字段
     */
    private String PRI;//挂托单商品的价格
    private String BWD;//升贴水
    private String QTY;//商品数量
    private String CU;//数量单位
    private String MTQ;//委托单最小交易数量
    private String TU;//商品交易规格

    /**
     * 计算结算相关字段
     */
    private String MT;//买家需要支付的定金
    private String TY;//交割方式
    private String PT;//买家支付货款方式
    private String DET;//交收地点类型
    private String DWI;//交收仓库ID
    private String DEA;//库外交收地址
    private String DDT;//交收日类型
    private String DPH;//交割期限
    private String DD;//交割日期
    private String DMB;//定金缴纳比例
    private String DMS;//违约金缴纳比例
    private String TPH;//定金缴纳期限
    private String RMK;//补充条款

    @Override
    protected void setProtocolName() {
        protocolName = "order_submit";
    }

    /**
     * Each call returns a new OrderSubmitRepVO.
     */
    @Override
    public RepVO getRepVO() {
        return new OrderSubmitRepVO();
    }

    /**
     * The setters only store values; nothing is serialized until toXmlString runs, so every value
     * must be set before that call.
     */
    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setQuantityUnit(String quantityUnit) {
        this.CU = quantityUnit;
    }

    public void setBuyOrSell(String buyOrSell) {
        this.BS = buyOrSell;
    }

    public void setIsSellInventory(String isSellInventory) {
        this.PF = isSellInventory;
    }

    public void setOrderTitle(String title) {
        this.ORT = title;
    }

    public void setClassID(String classID) {
        this.CI = classID;
    }

    public void setBreedID(String breedID) {
        this.BI = breedID;
    }

    /**
     * setInventoryID fills B, which sits in the variety group of fields.
     */
    public void setInventoryID(String inventoryID) {
        this.B = inventoryID;
    }

    public void setProperties(String properties) {
        this.PROS = properties;
    }

    public void setImages(String images) {
        this.PICS = images;
    }

    public void setPremium(String premium) {
        this.BWD = premium;
    }

    public void setPrice(String price) {
        this.PRI = price;
    }

    public void setQuantity(String quantity) {
        this.QTY = quantity;
    }

    public void setMinQuantity(String minQuantity) {
        this.MTQ = minQuantity;
    }

    public void setTradeUnit(String tradeUnit) {
        this.TU = tradeUnit;
    }

    public void setTradeWay(String tradeWay) {
        this.TF = tradeWay;
    }

    /**
     * The hours are passed as text and stored unchanged, with no range check.
     */
    public void setVaildHours(String hours) {
        this.VH = hours;
    }

    /**
     * This fills MT, the amount, while setBuyerSecurityDeposit fills DMB, the ratio; the two must
     * not be swapped.
     */
    public void setPaySecurityDeposit(String paySecurityDeposit) {
        this.MT = paySecurityDeposit;
    }

    public void setSettlementType(String settlementType) {
        this.TY = settlementType;
    }

    public void setPayType(String payType) {
        this.PT = payType;
    }

    public void setSettlementAddressType(String settlementAddressType) {
        this.DET = settlementAddressType;
    }

    public void setSettlementWareID(String settlementWareID) {
        this.DWI = settlementWareID;
    }

    public void setSettlementAddress(String settlementAddress) {
        this.DEA = settlementAddress;
    }

    public void setSettlementDayType(String settlementDayType) {
        this.DDT = settlementDayType;
    }

    public void setSettlementTerm(String settlementTerm) {
        this.DPH = settlementTerm;
    }

    public void setSettlementDate(String settlementDate) {
        this.DD = settlementDate;
    }

    /**
     * Despite the name, this fills the ratio field DMB, not the amount field MT.
     */
    public void setBuyerSecurityDeposit(String buyerSecurityDeposit) {
        this.DMB = buyerSecurityDeposit;
    }

    public void setSellerSecurityDesposit(String depositPercent) {
        this.DMS = depositPercent;
    }

    public void setDepositPayTerm(String term) {
        TPH = term;
    }

    public void setCodicil(String text) {
        this.RMK = text;
    }

    /**
     * The setters map crosswise: setValue fills N, setName fills P and setType fills T. When
     * ListReqVO reaches an instance, each non-empty one becomes an element named by that letter.
     */
    public static class CommodityProperty {
        private String N;
        private String P;
        private String T;

        public void setType(String type) {
            this.T = type;
        }

        public void setName(String name) {
            this.P = name;
        }

        public void setValue(String value) {
            this.N = value;
        }
    }


    /**
     * Holds one base64 string in B, which ListReqVO writes as a B element when an instance is
     * reached through a list or member-class field.
     */
    public static class Image {
        private String B;

        /**
         * The string is stored as given, with no encoding or size check here.
         */
        public void setBase64String(String img64) {
            B = img64;
        }
    }
}
