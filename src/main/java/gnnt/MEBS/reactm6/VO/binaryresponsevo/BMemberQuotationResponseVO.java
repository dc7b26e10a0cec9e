/*
 * Decodes a binary response body into a list of per-commodity member quotation records. The
 * overridden setFieldValue reads a one-byte record count from the stream. For each record it reads
 * a fixed sequence of UTF strings, doubles and longs into a new MemberQuotationInfo and appends it
 * to memberQuotationInfos. Callers get the result from getMemberQuotationInfos, which returns the
 * same list the parser fills, so it holds every record parsed so far.
 */
package gnnt.MEBS.reactm6.VO.binaryresponsevo;

import gnnt.MEBS.HttpTrade.VO.BinaryRepVO;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BMemberQuotationResponseVO extends BinaryRepVO {

    /**
     * Created empty with the object and only ever appended to, so a second setFieldValue call on
     * the same instance adds its records after the first batch instead of replacing them.
     */
    private ArrayList<MemberQuotationInfo> memberQuotationInfos = new ArrayList<MemberQuotationInfo>();

    /**
     * Returns the live list, not a copy, so changes the caller makes are seen by this object.
     */
    public ArrayList<MemberQuotationInfo> getMemberQuotationInfos() {
        return memberQuotationInfos;
    }

    /**
     * The order of the reads is the wire layout: each read consumes exactly one field's bytes, so
     * reordering, adding or dropping a read shifts every later field and misreads the rest of the
     * stream. A truncated stream ends in an IOException from the read that runs short, and the
     * records completed before it stay in the list.
     */
    @Override
    protected void setFieldValue(DataInputStream dis) throws IOException {
        // The count is a signed byte, so at most 127 records are read; a count byte of 0x80 or
        // above comes out negative and the loop body never runs.
        byte len = dis.readByte();
        for (int i = 0; i < len; i++) {
            MemberQuotationInfo memberQuotationInfo = new MemberQuotationInfo();

            // readUTF expects a two-byte length prefix followed by modified UTF-8 bytes, the
            // format DataOutputStream.writeUTF produces.
            memberQuotationInfo.setCommodityID(dis.readUTF());
            memberQuotationInfo.setHeight(dis.readDouble());
            memberQuotationInfo.setLowest(dis.readDouble());
            memberQuotationInfo.setNewest(dis.readDouble());
            memberQuotationInfo.setBase(dis.readDouble());
            memberQuotationInfo.setMemberBDotDiff(dis.readDouble());
            memberQuotationInfo.setMemberSDotDiff(dis.readDouble());
            memberQuotationInfo.setSpecialMBDotDiff(dis.readDouble());
            memberQuotationInfo.setSpecialMSDotDiff(dis.readDouble());
            memberQuotationInfo.setQuotationTime(dis.readUTF());
            memberQuotationInfo.setBuyOrderRemainQuantity(dis.readLong());
            memberQuotationInfo.setSellOrderRemainQuantity(dis.readLong());

            memberQuotationInfos.add(memberQuotationInfo);
        }
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing
     * BMemberQuotationResponseVO; setFieldValue creates them through the implicit outer reference,
     * and outside code needs an outer instance to create one.
     */
    public class MemberQuotationInfo {
        private String commodityID;
        private double height;
        private double lowest;
        private double newest;
        private double base;
        private double memberBDotDiff;
        private double memberSDotDiff;
        private double specialMBDotDiff;
        private double specialMSDotDiff;
        private String quotationTime;
        private long buyOrderRemainQuantity;
        private long sellOrderRemainQuantity;

        public String getCommodityID() {
            return commodityID;
        }

        public void setCommodityID(String commodityID) {
            this.commodityID = commodityID;
        }

        public double getHeight() {
            return height;
        }

        public void setHeight(double height) {
            this.height = height;
        }

        public double getLowest() {
            return lowest;
        }

        public void setLowest(double lowest) {
            this.lowest = lowest;
        }

        public double getNewest() {
            return newest;
        }

        public void setNewest(double newest) {
            this.newest = newest;
        }

        public double getBase() {
            return base;
        }

        public void setBase(double base) {
            this.base = base;
        }

        public double getMemberBDotDiff() {
            return memberBDotDiff;
        }

        public void setMemberBDotDiff(double memberBDotDiff) {
            this.memberBDotDiff = memberBDotDiff;
        }

        public double getMemberSDotDiff() {
            return memberSDotDiff;
        }

        public void setMemberSDotDiff(double memberSDotDiff) {
            this.memberSDotDiff = memberSDotDiff;
        }

        public double getSpecialMBDotDiff() {
            return specialMBDotDiff;
        }

        public void setSpecialMBDotDiff(double specialMBDotDiff) {
            this.specialMBDotDiff = specialMBDotDiff;
        }

        public double getSpecialMSDotDiff() {
            return specialMSDotDiff;
        }

        public void setSpecialMSDotDiff(double specialMSDotDiff) {
            this.specialMSDotDiff = specialMSDotDiff;
        }

        public String getQuotationTime() {
            return quotationTime;
        }

        public void setQuotationTime(String quotationTime) {
            this.quotationTime = quotationTime;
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
    }
}
