/*
 * Holds a reply made of a result record (return code and message) and a wrapped list of contact
 * records. The list sits one level down, so items are reached through
 * getResultList().getContractResultList(). Each Contact can travel through an Android Parcel:
 * writeToParcel writes its seven strings, and the Parcel constructor, called by CREATOR, reads
 * them back in the same order.
 */
package gnnt.MEBS.espot.m6.vo.response;

import android.os.Parcel;
import android.os.Parcelable;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class QueryContactRepVO extends RepVO {

    private QueryContactResult RESULT;
    private QueryContactList RESULTLIST;

    public QueryContactResult getResult() {
        return RESULT;
    }

    public QueryContactList getResultList() {
        return RESULTLIST;
    }

    public class QueryContactResult {
        private String	  RETCODE;
        private String	  MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class QueryContactList {
        private ArrayList<QueryContactRepVO.Contact> REC;

        public ArrayList<QueryContactRepVO.Contact> getContractResultList() {
            return REC;
        }
    }

    /**
     * Static nested rather than inner, which lets it declare the static CREATOR field and be
     * rebuilt from a Parcel without an enclosing reply object.
     */
    public static class Contact implements Parcelable{
        private String CI;
        private String B;
        private String C;
        private String PN;
        private String ID;
        private String NU;
        private String PH;

        public String getContractID() {
            return CI;
        }

        public String getBelonger() {
            return B;
        }

        public String getCompany() {
            return C;
        }

        public String getPickName() {
            return PN;
        }

        public String getIDCard() {
            return ID;
        }

        public String getCarNum() {
            return NU;
        }

        public String getPhone() {
            return PH;
        }

        @Override
        public int describeContents() {
            // Zero tells Android that the parceled contents hold no special objects such as file
            // descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order CI, B, C, PN, ID, NU, PH must match the reads in the Parcel
            // constructor; a new field has to be added at the same position in both, or every
            // later value shifts into the wrong field.
            dest.writeString(this.CI);
            dest.writeString(this.B);
            dest.writeString(this.C);
            dest.writeString(this.PN);
            dest.writeString(this.ID);
            dest.writeString(this.NU);
            dest.writeString(this.PH);
        }

        public Contact() {
        }

        protected Contact(Parcel in) {
            this.CI = in.readString();
            this.B = in.readString();
            this.C = in.readString();
            this.PN = in.readString();
            this.ID = in.readString();
            this.NU = in.readString();
            this.PH = in.readString();
        }

        public static final Creator<Contact> CREATOR = new Creator<Contact>() {
            @Override
            public Contact createFromParcel(Parcel source) {
                return new Contact(source);
            }

            @Override
            public Contact[] newArray(int size) {
                return new Contact[size];
            }
        };
    }

}
