/*
 * Carries one order's fields between Android components through a Parcel. writeToParcel and the
 * Parcel constructor must handle the fields in the same sequence and with matching types, since a
 * Parcel holds values by position. CREATOR lets the framework rebuild single instances and arrays,
 * and the remaining members are plain getters and setters with no checks.
 */
package gnnt.MEBS.espot.m6.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo implements Parcelable {

    /**
     * Numeric codes 1 and 2 named for buying and selling; no member here checks buyOrSell against
     * them.
     */
    public final static int TRADE_BUY = 1;
    public final static int TRADE_SELL = 2;
    private String orderId;//编号
    private String commodityName;//品种名称
    private String price;//委托价格
    private String unit;//单位
    private double number;//委托数量
    private double minNumber;//最小数量
    private double tradeUnit;//交易单位
    private double traceNumber;
    private int buyOrSell;//买卖方向
    private boolean isSellBill;
    private int tradeMode;//交易方式
    private int tradeType;//交易种类(竞价或定价)
    private double lockQuantity;//锁定数量
    /**
     * Leaves strings null, numbers 0 and isSellBill false until setters run.
     */
    public OrderInfo() {
    }
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getNumber() {
        return number;
    }

    public void setNumber(double number) {
        this.number = number;
    }

    public double getMinNumber() {
        return minNumber;
    }

    public void setMinNumber(double minNumber) {
        this.minNumber = minNumber;
    }

    public double getTraceNumber() {
        return traceNumber;
    }

    public void setTraceNumber(double traceNumber) {
        this.traceNumber = traceNumber;
    }

    public double getTradeUnit() {
        return tradeUnit;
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

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public double getLockQuantity() {
        return lockQuantity;
    }

    public void setLockQuantity(double lockQuantity) {
        this.lockQuantity = lockQuantity;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeString(this.commodityName);
        dest.writeString(this.price);
        dest.writeString(this.unit);
        dest.writeDouble(this.number);
        dest.writeDouble(this.minNumber);
        dest.writeDouble(this.tradeUnit);
        dest.writeDouble(this.traceNumber);
        dest.writeInt(this.buyOrSell);
        // The boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isSellBill ? (byte) 1 : (byte) 0);
        dest.writeInt(this.tradeMode);
        dest.writeInt(this.tradeType);
        dest.writeDouble(this.lockQuantity);
    }

    /**
     * Reads back in exactly the writeToParcel sequence; any mismatch would shift every later value
     * into the wrong field.
     */
    protected OrderInfo(Parcel in) {
        this.orderId = in.readString();
        this.commodityName = in.readString();
        this.price = in.readString();
        this.unit = in.readString();
        this.number = in.readDouble();
        this.minNumber = in.readDouble();
        this.tradeUnit = in.readDouble();
        this.traceNumber = in.readDouble();
        this.buyOrSell = in.readInt();
        // Any nonzero byte reads as true.
        this.isSellBill = in.readByte() != 0;
        this.tradeMode = in.readInt();
        this.tradeType = in.readInt();
        this.lockQuantity = in.readDouble();
    }

    /**
     * Parcelable classes need this static CREATOR so the framework can unmarshal single objects
     * and typed arrays.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            // Array slots start null and are filled by the caller.
            return new OrderInfo[size];
        }
    };
}
