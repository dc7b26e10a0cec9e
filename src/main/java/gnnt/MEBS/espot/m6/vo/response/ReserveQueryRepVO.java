/*
 * Holds a paged list reply: a result record with a return code, a message and four more strings
 * read by getTotalRecord, getUpadteTime, getPageNum and getCount, plus a wrapped list of entries.
 * Entries are static and Parcelable, so they can be passed between Android components. They are
 * also Comparable, so a list of them sorts by order number in descending order. Each entry may
 * carry its own button visibility and URL wrappers, which the Parcel does not carry.
 */
package gnnt.MEBS.espot.m6.vo.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class ReserveQueryRepVO extends RepVO {
    private ReserveResult RESULT;
    private ReserveResultList RESULTLIST;

    public ReserveResult getResult() {
        return RESULT;
    }

    public ReserveResultList getResultList() {
        return RESULTLIST;
    }

    public class ReserveResult {
        private String  RETCODE;
        private String  MESSAGE;
        private String  UT;
        private String  TRD;
        private String  PN;
        private String  PS;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getTotalRecord(){
            return TRD;
        }

        public String getUpadteTime(){
            return UT;
        }

        public String getPageNum(){
            return PN;
        }

        public String getCount(){return PS;}
    }

    public class ReserveResultList {
        private ArrayList<ReserveInfo> REC;

        public ArrayList<ReserveInfo> getReserveResultList() {
            return REC;
        }
    }

    /**
     * Static nested so it can hold the static CREATOR field and be rebuilt from a Parcel without
     * an enclosing reply.
     */
    public static class ReserveInfo implements Comparable<ReserveInfo>, Parcelable{
        private String    R;
        private String    C;
        private String    BS;
        private String    Q;
        private String    BCN;
        private String    PRI;
        private String    S;
        private String    D;
        private String    T;
        private String    NC;
        private ButtonVisiableList BR;
        private ButtonUrlList BL;

        public String getOrderNo(){
            return R;
        }

        public String getContractNo(){
            return C;
        }
        /**
         * BS, S and T are parsed to int by StrConvertTool on each getter call; the remaining
         * getters return raw strings.
         */
        public int getBuySell(){
            return StrConvertTool.strToInt(BS);
        }
        public String getQuantity(){
            return Q;
        }

        public String getAttrName(){
            return BCN;
        }
        public String getPrice(){
            return PRI;
        }
        public int getState(){
            return StrConvertTool.strToInt(S);
        }
        public String getDate(){
            return D;
        }
        public int getType(){
            return StrConvertTool.strToInt(T);
        }
        public String getNewCcontractNo(){
            return NC;
        }

        public ButtonVisiableList getButtonVisiableResultList() {
            return BR;
        }

        public ButtonUrlList getButtonUrlResultList() {
            return BL;
        }

        /**
         * Sorts in descending string order by order number, because the argument's R is compared
         * with this R, the reverse of natural order. The comparison is lexicographic, so "9" sorts
         * ahead of "10". If either R is null, a NullPointerException is thrown.
         */
        @Override
        public int compareTo(@NonNull ReserveInfo reserveInfo) {
            return reserveInfo.getOrderNo().compareTo(this.getOrderNo());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Ten strings are written in the order R, C, BS, Q, BCN, PRI, S, D, T, NC, which the
            // Parcel constructor must read back in exactly that order. BR and BL are not written,
            // so a copy rebuilt from a Parcel has both as null.
            dest.writeString(this.R);
            dest.writeString(this.C);
            dest.writeString(this.BS);
            dest.writeString(this.Q);
            dest.writeString(this.BCN);
            dest.writeString(this.PRI);
            dest.writeString(this.S);
            dest.writeString(this.D);
            dest.writeString(this.T);
            dest.writeString(this.NC);
        }

        public ReserveInfo() {
        }

        protected ReserveInfo(Parcel in) {
            this.R = in.readString();
            this.C = in.readString();
            this.BS = in.readString();
            this.Q = in.readString();
            this.BCN = in.readString();
            this.PRI = in.readString();
            this.S = in.readString();
            this.D = in.readString();
            this.T = in.readString();
            this.NC = in.readString();
        }

        /**
         * Android uses CREATOR to rebuild entries: createFromParcel calls the protected
         * constructor, and newArray returns an array of the given size whose slots are all null.
         */
        public static final Parcelable.Creator<ReserveInfo> CREATOR = new Parcelable.Creator<ReserveInfo>() {
            @Override
            public ReserveInfo createFromParcel(Parcel source) {
                return new ReserveInfo(source);
            }

            @Override
            public ReserveInfo[] newArray(int size) {
                return new ReserveInfo[size];
            }
        };
    }

    /**
     * ButtonVisiableList and the other button types below are inner classes of the reply, although
     * the ReserveInfo that holds them is static; creating one with new needs an enclosing
     * ReserveQueryRepVO.
     */
    public class ButtonVisiableList {
        private ArrayList<ButtonVisiableInfo> BUT;

        public ArrayList<ButtonVisiableInfo> getButtonVisiableList() {
            return BUT;
        }
    }

    public class ButtonVisiableInfo {
        private String BN;
        private String ISH;

        public String getButtonName() {
            return BN;
        }

        public int getIsVisiable() {
            return StrConvertTool.strToInt(ISH);
        }
    }

    public class ButtonUrlList {
        private ArrayList<ButtonUrlInfo> BUL;

        public ArrayList<ButtonUrlInfo> getButtonUrlList() {
            return BUL;
        }
    }

    public class ButtonUrlInfo {
        private String BN;
        private String URL;

        public String getButtonName() {
            return BN;
        }

        public String getUrl() {
            return URL;
        }
    }
}
