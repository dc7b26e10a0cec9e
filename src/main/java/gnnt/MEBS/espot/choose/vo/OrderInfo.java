/*
 * Holds a consigned order's identity, quote text, numeric quantities, direction and trade mode,
 * and is Parcelable so it can be handed between Android components. writeToParcel and the
 * protected Parcel constructor must process the fields in identical order and types. CREATOR calls
 * that constructor when Android rebuilds the object. Unlike the string-based pending-order VO, the
 * quantities here are doubles.
 */
package gnnt.MEBS.espot.choose.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 委托详情VO
 */
public class OrderInfo implements Parcelable {

    // 成交类型
    public static final int TRADE_BUY = 1; // 买
    public static final int TRADE_SELL = 2; // 卖

    private String orderId;
    private String commodityName; // 交易品种
    private String commodityID;
    private String premium; // 实时报价
    private String unit; // 单位
    /**
     * number, minNumber, traceNumber, tradeUnit and lockQuantity read as 0.0 when never set, so an
     * unset quantity looks the same as a real zero.
     */
    private double number; // 数量
    private double minNumber;// 起订量
    private double traceNumber; // 递增量
    private double tradeUnit; // 交易单位
    /**
     * Meant to be TRADE_BUY or TRADE_SELL; setBuyOrSell does no range check.
     */
    private int buyOrSell; // 买卖方向 1：买/2：卖
    private boolean isSellBill; // 当前点击的挂单卖方向
    private int tradeMode;// 交易方式
    private int tradeType;
    private double lockQuantity;//用户委托总量中被挂单锁定的数量

    public OrderInfo() {
    }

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

    public String getCommodityID() {
        return this.commodityID;
    }

    public void setCommodityID(String commodityID) {
        this.commodityID = commodityID;
    }

    public String getPremium() {
        return premium;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getNumber() {
        return this.number;
    }

    public void setNumber(double number) {
        this.number = number;
    }

    public double getMinNumber() {
        return this.minNumber;
    }

    public void setMinNumber(double minNumber) {
        this.minNumber = minNumber;
    }

    public double getTraceNumber() {
        return this.traceNumber;
    }

    public void setTraceNumber(double traceNumber) {
        this.traceNumber = traceNumber;
    }

    public double getTradeUnit() {
        return this.tradeUnit;
    }

    public void setTradeUnit(double tradeUnit) {
        this.tradeUnit = tradeUnit;
    }

    public int getBuyOrSell() {
        return buyOrSell;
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

    public int getTradeMode() {
        return tradeMode;
    }

    public void setTradeMode(int tradeMode) {
        this.tradeMode = tradeMode;
    }

    public double getLockQuantity() {
        return lockQuantity;
    }

    public void setLockQuantity(double lockQuantity) {
        this.lockQuantity = lockQuantity;
    }

    /**
     * Zero means no file descriptors are in the flattened form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeString(this.commodityName);
        dest.writeString(this.commodityID);
        dest.writeString(this.premium);
        dest.writeString(this.unit);
        // tradeUnit is written before traceNumber, the reverse of declaration order, and the
        // constructor reads them the same way. Because all four quantities are doubles, swapping
        // any two on one side would not fail; it would silently exchange their values.
        dest.writeDouble(this.number);
        dest.writeDouble(this.minNumber);
        dest.writeDouble(this.tradeUnit);
        dest.writeDouble(this.traceNumber);
        dest.writeInt(this.buyOrSell);
        // isSellBill goes as a single byte, 1 or 0, between int fields, so its position in the
        // reader must match.
        dest.writeByte(this.isSellBill ? (byte) 1 : (byte) 0);
        dest.writeInt(this.tradeMode);
        dest.writeInt(this.tradeType);
        dest.writeDouble(this.lockQuantity);
    }

    /**
     * Reads back in writeToParcel's order. Writing number 100, minNumber 10, tradeUnit 1 and
     * traceNumber 5 restores those same four values only because the reads follow the same
     * sequence.
     */
    protected OrderInfo(Parcel in) {
        this.orderId = in.readString();
        this.commodityName = in.readString();
        this.commodityID = in.readString();
        this.premium = in.readString();
        this.unit = in.readString();
        this.number = in.readDouble();
        this.minNumber = in.readDouble();
        this.tradeUnit = in.readDouble();
        this.traceNumber = in.readDouble();
        this.buyOrSell = in.readInt();
        this.isSellBill = in.readByte() != 0;
        this.tradeMode = in.readInt();
        this.tradeType = in.readInt();
        this.lockQuantity = in.readDouble();
    }

    /**
     * Static hook Android uses to rebuild OrderInfo objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>(){
        @Override
        public OrderInfo createFromParcel(Parcel source){
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size){
            return new OrderInfo[size];
        }
    };
}
