/*
 * Models the reply to a paged reserve-order list query. A ReserveResult header holds the return
 * code, message, record total, update time and paging values, and a ReserveResultList holds the
 * ReserveInfo rows. ReserveInfo rows are Parcelable and Comparable, so they can be passed between
 * Android components through a Parcel and sorted by order number. Each row also carries its own
 * button visibility and button URL lists. Nothing here assigns the response fields, so they stay
 * null until filled from outside.
 */
package gnnt.MEBS.espot.choose.vo.response;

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

    /**
     * Only RETCODE is parsed. The total, page number and page size come back as raw strings, so
     * callers must parse them before doing arithmetic.
     */
    public class ReserveResult{
        private String RETCODE;
        private String MESSAGE;
        private String TRD;
        private String UT;
        private String PN;
        private String PS;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getTotalRecord() {
            return TRD;
        }

        public String getUpadteTime() {
            return UT;
        }

        public String getPageNum() {
            return PN;
        }

        public String getCount() {
            return PS;
        }
    }

    public class ReserveResultList{
        private ArrayList<ReserveInfo> REC;

        public ArrayList<ReserveInfo> getReserveResultList() {
            return REC;
        }
    }

    /**
     * Per-row button lists: each ReserveInfo refers to one of each through BR and BL.
     */
    public class ButtonVisiableList{
        private ArrayList<ButtonVisiableInfo> BUT;

        public ArrayList<ButtonVisiableInfo> getButtonVisiableList() {
            return BUT;
        }
    }

    public class ButtonUrlList{
        private ArrayList<ButtonUrlInfo> BUL;

        public ArrayList<ButtonUrlInfo> getButtonUrlList() {
            return BUL;
        }
    }

    /**
     * Declared static so that CREATOR can build instances without an enclosing ReserveQueryRepVO;
     * a non-static inner class would need one.
     */
    public static class ReserveInfo implements Comparable<ReserveInfo>,Parcelable{
        private String R;//string	否?	编号
        private String C;//string	否?	合同编号
        private String BS;//number	否?	买卖标识
        private String Q;//string	否?	数量
        private String BCN;//string	否?	品种名称
        private String PRI;//string	否?	价格
        private String S;//string	否?	状态
        private String D;//	string	否?	时间
        private String NC;//string	否



        /**
         * The button lists are neither written to nor read from the parcel, so a row rebuilt
         * through CREATOR returns null from both button getters.
         */
        private ButtonVisiableList BR;
        private ButtonUrlList BL;

        public String getOrderNo() {
            return R;
        }

        public String getContractNo() {
            return C;
        }

        public int getBuySell() {
            return StrConvertTool.strToInt(BS);
        }

        public String getQuantity() {
            return Q;
        }

        /**
         * Returns the variety name BCN, despite the getter's name.
         */
        public String getAttrName() {
            return BCN;
        }

        public String getPrice() {
            return PRI;
        }

        public int getState() {
            return StrConvertTool.strToInt(S);
        }

        public String getDate() {
            return D;
        }

        public String getNewCcontractNo() {
            return NC;
        }

        public ButtonVisiableList getButtonVisiableResultList() {
            return BR;
        }

        public ButtonUrlList getButtonUrlResultList() {
            return BL;
        }

        /**
         * Reverses the usual order by calling compareTo on the argument, so a sort yields
         * descending order numbers. The comparison is between strings: for "9" and "10",
         * "9".compareTo("10") is positive, so "9" sorts first. The argument's order number is
         * dereferenced, so it must not be null.
         */
        @Override
        public int compareTo(@NonNull ReserveInfo o) {
            return o.getOrderNo().compareTo(getOrderNo());
        }

        /**
         * The parcel holds no file descriptors, so the content flags are 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the nine text fields in a fixed order, and the Parcel constructor must read them
         * back in exactly that order. A new field has to go in at the same position in both
         * methods, or every later value shifts.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.R);
            dest.writeString(this.C);
            dest.writeString(this.BS);
            dest.writeString(this.Q);
            dest.writeString(this.BCN);
            dest.writeString(this.PRI);
            dest.writeString(this.S);
            dest.writeString(this.D);
            dest.writeString(this.NC);
        }

        /**
         * Kept because declaring the Parcel constructor removes the implicit no-argument
         * constructor.
         */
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
            this.NC = in.readString();
        }

        /**
         * The factory Android uses to rebuild rows from a parcel and to allocate typed arrays of
         * them.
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

    public class ButtonVisiableInfo{
        private String BN;// string?	按钮名称
        private String ISH;// string?	是否显示

        public String getButtonName() {
            return BN;
        }
        public int getIsVisiable() {
            return StrConvertTool.strToInt(ISH);
        }
    }

    public class ButtonUrlInfo{
        private String BN;// string?	按钮名称
        private String URL;// string?	连接Url

        public String getButtonName() {
            return BN;
        }

        public String getUrl() {
            return URL;
        }
    }
}
