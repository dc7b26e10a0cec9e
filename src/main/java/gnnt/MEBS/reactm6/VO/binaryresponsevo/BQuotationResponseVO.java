/*
 * Decodes a binary quotation response into a list of CommodityQuotation objects. setFieldValue
 * reads a one-byte count and, for each record, fills nine fields from the stream. It then consumes
 * and drops seven further fields so the next record starts at the right byte. The result is read
 * through getCommodityQuotationList. The two price-flag fields of each quotation are not filled
 * from the stream, so they stay 0 unless a caller sets them.
 */
package gnnt.MEBS.reactm6.VO.binaryresponsevo;

import gnnt.MEBS.HttpTrade.VO.BinaryRepVO;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BQuotationResponseVO extends BinaryRepVO {
    /**
     * Starts empty and is appended to by each setFieldValue call; the getter returns this same
     * list, not a copy.
     */
    private List<CommodityQuotation> commodityQuotationList = new ArrayList<CommodityQuotation>();

    /**
     * Declared public here, which widens the base method's access, so any caller can feed a stream
     * to it directly. The reads must follow the record layout exactly: nine kept fields, then
     * seven skipped ones.
     */
    @Override
    public void setFieldValue(DataInputStream dis) throws IOException {
        // readByte is signed and widened to int, so counts above 127 arrive negative and no
        // records are read; a count of 0 leaves the list unchanged.
        int len = dis.readByte();
        for(int i = 0; i < len; i++) {
            CommodityQuotation commodityQuotation = new CommodityQuotation();
            commodityQuotation.setCommodityID(dis.readUTF());
            commodityQuotation.setHighPrice(dis.readDouble());
            commodityQuotation.setLowPrice(dis.readDouble());
            commodityQuotation.setCurPrice(dis.readDouble());
            commodityQuotation.setBuyPrice(dis.readDouble());
            commodityQuotation.setSellPrice(dis.readDouble());
            commodityQuotation.setTime(dis.readUTF());
            commodityQuotation.setBuyOrderRemainQuantity(dis.readLong());
            commodityQuotation.setSellOrderRemainQuantity(dis.readLong());
            // remaining fields of the record are read and discarded
            dis.readLong();
            dis.readLong();
            dis.readUTF();
            dis.readDouble();
            dis.readUTF();
            dis.readUTF();
            dis.readUTF();
            commodityQuotationList.add(commodityQuotation);
        }
    }

    public List<CommodityQuotation> getCommodityQuotationList() {
        return commodityQuotationList;
    }


    /**
     * A non-static inner class; its static final int members are allowed because they are
     * compile-time constants.
     */
    public class CommodityQuotation {
        /**
         * Values meant for buyPriceFlag and sellPriceFlag; a freshly parsed quotation has both
         * flags at 0, which equals PRICE_FLAG_EQUEAL.
         */
        public static final int PRICE_FLAG_EQUEAL = 0;
        public static final int PRICE_FLAG_UP = 1;
        public static final int PRICE_FLAG_DOWN = -1;
        private String commodityID;
        private double highPrice;
        private double lowPrice;
        private double curPrice;
        private double buyPrice;
        private double sellPrice;
        private String time;
        private long buyOrderRemainQuantity;
        private long sellOrderRemainQuantity;
        private int buyPriceFlag;
        private int sellPriceFlag;

        public String getCommodityID() {
            return commodityID;
        }

        public void setCommodityID(String commodityID) {
            this.commodityID = commodityID;
        }

        public double getHighPrice() {
            return highPrice;
        }

        public void setHighPrice(double highPrice) {
            this.highPrice = highPrice;
        }

        public double getLowPrice() {
            return lowPrice;
        }

        public void setLowPrice(double lowPrice) {
            this.lowPrice = lowPrice;
        }

        public double getCurPrice() {
            return curPrice;
        }

        public void setCurPrice(double curPrice) {
            this.curPrice = curPrice;
        }

        public double getBuyPrice() {
            return buyPrice;
        }

        public void setBuyPrice(double buyPrice) {
            this.buyPrice = buyPrice;
        }

        public double getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(double sellPrice) {
            this.sellPrice = sellPrice;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public long getBuyOrderRemainQuantity() {
            return buyOrderRemainQuantity;
        }

        public void setBuyOrderRemainQuantity(long buyOrderRemainQuantity) {
            this.buyOrderRemainQuantity = buyOrderRemainQuantity;
        }

        public long getSellOrderRemainQuantity() {
            return sellOrderRemainQuantity;
        }

        public void setSellOrderRemainQuantity(long sellOrderRemainQuantity) {
            this.sellOrderRemainQuantity = sellOrderRemainQuantity;
        }

        public int getBuyPriceFlag() {
            return buyPriceFlag;
        }

        public void setBuyPriceFlag(int buyPriceFlag) {
            this.buyPriceFlag = buyPriceFlag;
        }

        public int getSellPriceFlag() {
            return sellPriceFlag;
        }

        public void setSellPriceFlag(int sellPriceFlag) {
            this.sellPriceFlag = sellPriceFlag;
        }

        /**
         * Lists the nine parsed fields only; the two price flags are left out.
         */
        @Override
        public String toString() {
            return "CommodityQuotation [commodityID=" + commodityID
                    + ", highPrice=" + highPrice + ", lowPrice=" + lowPrice
                    + ", curPrice=" + curPrice + ", buyPrice=" + buyPrice
                    + ", sellPrice=" + sellPrice + ", time=" + time
                    + ", buyOrderRemainQuantity=" + buyOrderRemainQuantity
                    + ", sellOrderRemainQuantity=" + sellOrderRemainQuantity
                    + "]";
        }

    }

}
