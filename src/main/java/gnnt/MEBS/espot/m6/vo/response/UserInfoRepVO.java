/*
 * Holds a user information reply: RESULT carries the return code and message, the trader's,
 * dealer's and contact details, and the rights flags. RESULTLIST carries per-breed margin
 * settings. Getters return the raw strings, and only the return code is converted. Three methods
 * derive booleans from the rights flags and the MDR module string. Callers read getResult() for
 * the user and getResultList().getResultList() for the margins.
 */
package gnnt.MEBS.espot.m6.vo.response;

import android.text.TextUtils;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class UserInfoRepVO extends RepVO {

    private UserInfoResult RESULT;

    private UserInfoResultList RESULTLIST;

    public UserInfoResult getResult() {
        return RESULT;
    }

    public UserInfoResultList getResultList() {
        return RESULTLIST;
    }

    public class UserInfoResultList {
        private ArrayList<MarginSetting> MRG;

        /**
         * Returns the field itself, not a copy, so changes to the list change this reply's
         * settings.
         */
        public ArrayList<MarginSetting> getResultList() {
            return MRG;
        }
    }

    /**
     * One margin setting: breed ID, margin type and value. All three are kept as strings and none
     * is converted here.
     */
    public class MarginSetting {

        private String CID;

        private String MD;

        private String R;

        public String getBreedID() {
            return CID;
        }

        public String getMarginType() {
            return MD;
        }

        public String getMarginValue() {
            return R;
        }
    }

    public class UserInfoResult {
        /**
         * 错误代码
         */
        private String RETCODE;

        private String MESSAGE;

        /**
         * 交易员ID
         */
        private String TI;

        /**
         * 登录用户名
         */
        private String UI;

        /**
         * 交易员名称
         */
        private String TN;

        /**
         * 商户ID
         */
        private String FI;

        /**
         * 商户名称
         */
        private String FN;

        /**
         * 商户类型
         */
        private String FT;

        /**
         * 联系地址
         */
        private String AD;

        /**
         * 联系人
         */
        private String CM;

        /**
         * 电话号码
         */
        private String PH;

        /**
         * 手机号码
         */
        private String MO;

        /**
         * 传真号码
         */
        private String FAX;

        /**
         * 邮政编码
         */
        private String PC;

        /**
         * 电子邮箱
         */
        private String EM;

        /**
         * 创建时间
         */
        private String CT;

        /**
         * 修改时间
         */
        private String MT;

        /**
         * 买入委托权限
         */
        private String BSR;

        /**
         * 卖出委托权限
         */
        private String SSR;

        /**
         * 买入订货权限
         */
        private String BPR;

        /**
         * 卖出订货权限
         */
        private String SPR;
        /**
         * 是否验证必须议价
         */
        private String IPF;
        /**
         * 模块编号，含104表示有银行接口，含308表示有ReactM6
         */
        private String MDR;

        /**
         * Converted from RETCODE through StrConvertTool.strToLong on every call.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getTraderID() {
            return TI;
        }

        public String getUserName() {
            return UI;
        }

        public String getTraderName() {
            return TN;
        }

        public String getDealerID() {
            return FI;
        }

        public String getDealerName() {
            return FN;
        }

        public String getDealerType() {
            return FT;
        }

        public String getAddress() {
            return AD;
        }

        public String getContactName() {
            return CM;
        }

        public String getPhone() {
            return PH;
        }

        public String getMobilePhone() {
            return MO;
        }

        public String getFax() {
            return FAX;
        }

        public String getPostalcode() {
            return PC;
        }

        public String getEmail() {
            return EM;
        }

        public String getCreateTime() {
            return CT;
        }

        public String getModifyTime() {
            return MT;
        }

        public String getBuyEntrustRight() {
            return BSR;
        }

        public String getSellEntrustRight() {
            return SSR;
        }

        public String getBuyOrderRight() {
            return BPR;
        }

        public String getSellOrderRight() {
            return SPR;
        }

        public String getCanCheckMustBargain() {
            return IPF;
        }

        /**
         * True when either entrust right is "1": with BSR "0" and SSR "1" the result is true. A
         * null flag simply counts as not "1".
         */
        public boolean isCanPublishEntrust() {
            return "1".equals(BSR) || "1".equals(SSR);
        }

        /**
         * TextUtils.isEmpty rules out null and "" before the substring test. MDR "104,308" makes
         * both this and isHaveReactM6 true, and any value that contains the digits, such as
         * "1104", also matches.
         */
        public boolean isHaveBankInterface() {
            return !TextUtils.isEmpty(MDR) && MDR.contains("104");
        }

        /**
         * Same substring test as isHaveBankInterface, but for "308".
         */
        public boolean isHaveReactM6() {
            return !TextUtils.isEmpty(MDR) && MDR.contains("308");
        }
    }
}
