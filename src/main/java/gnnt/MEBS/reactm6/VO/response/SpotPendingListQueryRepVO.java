/*
 * Holds the reply to a spot pending-order list query: a Result header with return code and
 * message, and an OrderResultList of ListInfo records. Unlike the other list records here,
 * ListInfo implements Android's Parcelable, so entries can be passed between Android components.
 * writeToParcel writes the ten fields as strings, and the Parcel constructor reads them back in
 * the same order. The list is returned unsorted, and every ListInfo value stays a raw string.
 */
package gnnt.MEBS.reactm6.VO.response;

import android.os.Parcel;
import android.os.Parcelable;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 即期挂单信息查询 - 响应
 *
 */
public class SpotPendingListQueryRepVO extends RepVO {
    private Result RESULT;
    private OrderResultList RESULTLIST;

    public Result getResult() {
        return RESULT;
    }

    public OrderResultList getResultList() {
        return RESULTLIST;
    }

    public class Result {
        private String ARGS;
        private String RETCODE;
        private String MESSAGE;

        public Result() {
        }

        public String getArgs() {
            return this.ARGS;
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }
    }

    public class OrderResultList {
        private ArrayList<ListInfo> REC;

        public OrderResultList() {
        }

        /**
         * Returns the stored REC list itself, or null if it was never set.
         */
        public ArrayList<ListInfo> getList() {
            return this.REC;
        }
    }

    /**
     * Declared static, unlike the other nested classes, so CREATOR can build instances without an
     * enclosing SpotPendingListQueryRepVO.
     */
    public static class ListInfo implements Parcelable {
        private String COI;
        private String BS;
        private String DQ;
        private String LP;
        private String LQ;
        private String RDQ;
        private String SG;
        private String SP;
        private String BI;
        private String MT;

        public ListInfo() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Adding, removing or
         * reordering a field means changing both methods together, or the values land in the wrong
         * fields.
         */
        protected ListInfo(Parcel in) {
            COI = in.readString();
            BS = in.readString();
            DQ = in.readString();
            LP = in.readString();
            LQ = in.readString();
            RDQ = in.readString();
            SG = in.readString();
            SP = in.readString();
            BI = in.readString();
            MT = in.readString();
        }

        public String getCOI() {
            return this.COI;
        }

        public String getBS() {
            return this.BS;
        }

        public String getDQ() {
            return this.DQ;
        }

        public String getLP() {
            return this.LP;
        }

        public String getLQ() {
            return this.LQ;
        }

        public String getRDQ() {
            return this.RDQ;
        }

        public String getSG() {
            return this.SG;
        }

        public String getSP() {
            return this.SP;
        }

        public String getBI() {
            return this.BI;
        }

        public String getMT() {
            return this.MT;
        }

        @Override
        public int describeContents() {
            // Zero marks the parcel as holding no file descriptors, which matches writing only
            // strings.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel.writeString accepts null, so unset fields round-trip as null through
            // readString.
            dest.writeString(COI);
            dest.writeString(BS);
            dest.writeString(DQ);
            dest.writeString(LP);
            dest.writeString(LQ);
            dest.writeString(RDQ);
            dest.writeString(SG);
            dest.writeString(SP);
            dest.writeString(BI);
            dest.writeString(MT);
        }

        /**
         * Android looks up this public static field, named CREATOR, when rebuilding a ListInfo
         * from a parcel.
         */
        public static final Creator<ListInfo> CREATOR = new Creator<ListInfo>() {
            @Override
            public ListInfo createFromParcel(Parcel in) {
                return new ListInfo(in);
            }

            @Override
            public ListInfo[] newArray(int size) {
                // Supplies typed arrays for parcelled collections; every slot starts as null.
                return new ListInfo[size];
            }
        };
    }
}
