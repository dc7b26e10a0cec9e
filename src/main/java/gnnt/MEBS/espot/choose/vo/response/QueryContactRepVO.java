/*
 * Carries the reply to a picker list query: a header with reply code and message, and a list of
 * contact records. Contact records can be written to an Android Parcel and rebuilt from one, so a
 * record can travel in a Bundle or Intent. Writing and reading go field by field in one fixed
 * order, and both sides must be kept in step.
 */
package gnnt.MEBS.espot.choose.vo.response;

import android.os.Parcel;
import android.os.Parcelable;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 查询提货人返回VO
 */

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

        // 应答码
        private String RETCODE;
        // 应答说明
        private String MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class QueryContactList {
        private ArrayList<Contact> REC;

        public ArrayList<Contact> getContractResultList() {
            return REC;
        }
    }

    /**
     * Static, so CREATOR and the Parcel constructor can build records without an enclosing
     * QueryContactRepVO.
     */
    public static class Contact implements Parcelable {
        // 合同编号
        private String CI;
        //所属单位
        private String B;
        // 单位
        private String C;
        // 提货人
        private String PN;
        // 证件号
        private String ID;
        // 车牌号
        private String NU;
        // 手机号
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

        /************
         * 实现Parcelable接口
         ***********/
        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order CI, B, C, PN, ID, NU, PH must match the read order in
            // Contact(Parcel). Adding or moving a field on one side only would shift every later
            // value into the wrong field.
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

        /**
         * Reads the strings back in the order writeToParcel wrote them, and a null string that was
         * written comes back as null.
         */
        protected Contact(Parcel in) {
            this.CI = in.readString();
            this.B = in.readString();
            this.C = in.readString();
            this.PN = in.readString();
            this.ID = in.readString();
            this.NU = in.readString();
            this.PH = in.readString();
        }

        /**
         * Android uses this static field to rebuild records from a Parcel and to allocate arrays
         * of them.
         */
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
