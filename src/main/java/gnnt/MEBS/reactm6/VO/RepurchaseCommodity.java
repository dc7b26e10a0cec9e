/*
 * A commodity open for repurchase in one direction, with its name, brand, delivery dates, update
 * time and a sort number. Lists of it sort in ascending order of sort number through compareTo. It
 * is Parcelable, so instances can be passed between Android components.
 */
package gnnt.MEBS.reactm6.VO;

import android.os.Parcel;
import android.os.Parcelable;

public class RepurchaseCommodity implements Comparable<RepurchaseCommodity>,Parcelable {
    /**买*/
    public static final int FLAG_BUY = 1;
    /**卖*/
    public static final int FLAG_SELL = 2;
    private int bsFlag;//买卖 1买 2卖
    private String commodityID;//商品ID
    private String commodityName;// 商品名称
    /**
     * The dates and the update time are kept as raw strings; nothing here parses them.
     */
    private String deliveryGraceDate;//交收日期
    private String deliveryPrepareDate;//准备日期
    private String updateTime;//数据更新时间
    private int sortNumber;
    private String brand;//品牌

    public int getBsFlag() {
        return bsFlag;
    }

    public void setBsFlag(int bsFlag) {
        this.bsFlag = bsFlag;
    }

    public String getCommodityID() {
        return commodityID;
    }

    public void setCommodityID(String commodityID) {
        this.commodityID = commodityID;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getDeliveryGraceDate() {
        return deliveryGraceDate;
    }

    public void setDeliveryGraceDate(String deliveryGraceDate) {
        this.deliveryGraceDate = deliveryGraceDate;
    }

    public String getDeliveryPrepareDate() {
        return deliveryPrepareDate;
    }

    public void setDeliveryPrepareDate(String deliveryPrepareDate) {
        this.deliveryPrepareDate = deliveryPrepareDate;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Returns the int field widened to long.
     */
    public long getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    @Override
    public int compareTo(RepurchaseCommodity another) {
        // Subtraction gives the order: 3 against 5 yields -2, so sort number 3 comes first; equal
        // numbers yield 0 and compare as equal.
        return sortNumber - another.sortNumber;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; it delegates
     * to the protected Parcel constructor.
     */
    public static final Creator<RepurchaseCommodity> CREATOR = new Creator<RepurchaseCommodity>() {
        @Override
        public RepurchaseCommodity createFromParcel(Parcel source) {
            return new RepurchaseCommodity(source);
        }

        @Override
        public RepurchaseCommodity[] newArray(int size) {
            return new RepurchaseCommodity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }


    public RepurchaseCommodity() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is fixed: bsFlag, then five strings from commodityID to updateTime, then
        // sortNumber, then brand. The Parcel constructor reads in exactly this order, so a new
        // field must be added at the same position in both.
        parcel.writeInt(this.bsFlag);
        parcel.writeString(this.commodityID);
        parcel.writeString(this.commodityName);
        parcel.writeString(this.deliveryGraceDate);
        parcel.writeString(this.deliveryPrepareDate);
        parcel.writeString(this.updateTime);
        parcel.writeInt(this.sortNumber);
        parcel.writeString(this.brand);
    }

    protected RepurchaseCommodity(Parcel parcel) {
        // Reads back in the order writeToParcel writes; any mismatch shifts every later field.
        this.bsFlag = parcel.readInt();
        this.commodityID = parcel.readString();
        this.commodityName = parcel.readString();
        this.deliveryGraceDate = parcel.readString();
        this.deliveryPrepareDate = parcel.readString();
        this.updateTime = parcel.readString();
        this.sortNumber = parcel.readInt();
        this.brand = parcel.readString();
    }


}
