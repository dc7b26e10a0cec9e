/*
 * Holds one pending order's trade fields as strings, plus an int direction and a boolean, and
 * makes them Parcelable so the object can be passed between Android components. writeToParcel and
 * the Parcel constructor must handle the same fields in the same sequence, because a Parcel
 * carries no field names. CREATOR is the entry point Android uses to reach that constructor.
 * getTraceNumber is the only accessor with logic: it falls back to the quantity and stores that
 * fallback.
 */
package gnnt.MEBS.espot.choose.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 挂单详情VO
 */
public class BargainOrderInfo implements Parcelable {

    // 成交类型
    public static final int TRADE_BUY = 1; // 买
    public static final int TRADE_SELL = 2; // 卖

    private String orderId;
    private String commodityName; // 交易品种
    private String tradeUnit; // 交易单位
    private String price; // 当前价格
    private String unit; // 单位
    private String number; // 数量
    private String minNumber;// 起订量
    private String traceNumber; // 递增量
    private String buyerBond; // 买方定金
    private String sellerBond;// 卖方定金
    /**
     * Expected to hold TRADE_BUY or TRADE_SELL, but setBuyOrSell accepts any int and the parcel
     * carries it unchanged; 0 means it was never set.
     */
    private int buyOrSell; // 买卖方向 1：买/2：卖
    private String settlementAddressType;// 交收地点
    /**
     * Starts as an empty string rather than null, as do settlementTerm and settlementDate; if a
     * setter later stores null, a parcel round trip keeps the null.
     */
    private String settlementWareID = "";
    private String settlementDayType;
    private String settlementTerm = ""; // 交收期限
    private String settlementDate = "";
    private boolean isSellBill; // 当前点击的挂单卖方向

    public BargainOrderInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: price comes before tradeUnit here although
     * tradeUnit is declared first, so edit both methods together or strings shift silently into
     * the wrong fields.
     */
    protected BargainOrderInfo(Parcel in) {
        this.orderId = in.readString();
        this.commodityName = in.readString();
        this.price = in.readString();
        this.tradeUnit = in.readString();
        this.unit = in.readString();
        this.number = in.readString();
        this.minNumber = in.readString();
        this.traceNumber = in.readString();
        this.buyerBond = in.readString();
        this.sellerBond = in.readString();
        this.buyOrSell = in.readInt();
        this.settlementAddressType = in.readString();
        this.settlementWareID = in.readString();
        this.settlementDayType = in.readString();
        this.settlementTerm = in.readString();
        this.settlementDate = in.readString();
        // The boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        this.isSellBill = in.readByte() != 0;
    }

    /**
     * Android's Parcelable machinery looks up this static field to rebuild instances; newArray
     * only allocates an array of nulls of the requested size.
     */
    public static final Creator<BargainOrderInfo> CREATOR = new Creator<BargainOrderInfo>() {
        @Override
        public BargainOrderInfo createFromParcel(Parcel in) {
            return new BargainOrderInfo(in);
        }

        @Override
        public BargainOrderInfo[] newArray(int size) {
            return new BargainOrderInfo[size];
        }
    };

    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCommodityName() {
        return this.commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getTradeUnit() {
        return this.tradeUnit;
    }

    public void setTradeUnit(String tradeUnit) {
        this.tradeUnit = tradeUnit;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMinNumber() {
        return this.minNumber;
    }

    public void setMinNumber(String minNumber) {
        this.minNumber = minNumber;
    }

    // 未设置递增量时以数量代替
    public String getTraceNumber() {
        // TextUtils.isEmpty treats both null and "" as empty. With traceNumber null and number
        // "50", this returns "50" and also writes it into traceNumber, so a later setNumber("80")
        // no longer changes the increment. If number is also null, null comes back.
        if (TextUtils.isEmpty(traceNumber)) {
            traceNumber = number;
        }
        return traceNumber;
    }

    public void setTraceNumber(String traceNumber) {
        this.traceNumber = traceNumber;
    }

    public String getBuyerBond() {
        return this.buyerBond;
    }

    public void setBuyerBond(String buyerBond) {
        this.buyerBond = buyerBond;
    }

    public String getSellerBond() {
        return sellerBond;
    }

    public void setSellerBond(String sellerBond) {
        this.sellerBond = sellerBond;
    }

    public int getBuyOrSell() {
        return buyOrSell;
    }

    public String getSettlementAddressType() {
        return this.settlementAddressType;
    }

    public void setSettlementAddressType(String settlementAddressType) {
        this.settlementAddressType = settlementAddressType;
    }

    public String getSettlementWareID() {
        return this.settlementWareID;
    }

    public void setSettlementWareID(String settlementWareID) {
        this.settlementWareID = settlementWareID;
    }

    public String getSettlementDayType() {
        return this.settlementDayType;
    }

    public void setSettlementDayType(String settlementDayType) {
        this.settlementDayType = settlementDayType;
    }

    public String getSettlementTerm() {
        return settlementTerm;
    }

    public void setSettlementTerm(String settlementTerm) {
        this.settlementTerm = settlementTerm;
    }

    public String getSettlementDate() {
        return settlementDate;
    }

    public void setSettlementDate(String settlementDate) {
        this.settlementDate = settlementDate;
    }

    public void setBuyOrSell(int buyOrSell) {
        this.buyOrSell = buyOrSell;
    }

    public boolean isSellBill() {
        return isSellBill;
    }

    public void setSellBill(boolean sellBill) {
        isSellBill = sellBill;
    }

    /**
     * Zero means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // traceNumber is written raw, so if getTraceNumber has not filled it in, an empty
        // increment is sent and the receiver's getTraceNumber applies the fallback.
        dest.writeString(this.orderId);
        dest.writeString(this.commodityName);
        dest.writeString(this.price);
        dest.writeString(this.tradeUnit);
        dest.writeString(this.unit);
        dest.writeString(this.number);
        dest.writeString(this.minNumber);
        dest.writeString(this.traceNumber);
        dest.writeString(this.buyerBond);
        dest.writeString(this.sellerBond);
        dest.writeInt(this.buyOrSell);
        dest.writeString(this.settlementAddressType);
        dest.writeString(this.settlementWareID);
        dest.writeString(this.settlementDayType);
        dest.writeString(this.settlementTerm);
        dest.writeString(this.settlementDate);
        dest.writeByte(this.isSellBill ? (byte) 1 : (byte) 0);
    }
}
