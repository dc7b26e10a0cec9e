/*
 * Carries a reply listing service addresses: RESULT gives the return code plus six address
 * strings, and RESULTLIST gives a list of image entries. Values are passed through as stored; only
 * RETCODE is converted.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class CommunicateUrlInfoRepVO extends RepVO {
    private CommunicateUrlInfoResult RESULT;
    private CommunicateUrlInfoResultList RESULTLIST;

    public CommunicateUrlInfoResult getResult() {
        return this.RESULT;
    }

    public CommunicateUrlInfoResultList getResultList() {
        return this.RESULTLIST;
    }

    public class CommunicateUrlInfoResultList {
        // 地址列表
        private ArrayList<ImageInfo> REC;
        /**
         * Returns REC itself rather than a copy, so changes a caller makes are seen by every later
         * reader.
         */
        public ArrayList<ImageInfo> getREC() {
            return REC;
        }

    }

    /**
     * Static nested, unlike the other nested classes here, so it can be created without an outer
     * CommunicateUrlInfoRepVO instance.
     */
    public static class ImageInfo{
        // 图片地址
        private String B;

        public String getImageUrl() {
            return B;
        }
    }

    public class CommunicateUrlInfoResult {
        private String B;
        private String C;
        private String M;
        private String MESSAGE;
        private String O;
        private String RETCODE;
        private String S;
        private String V;

        public CommunicateUrlInfoResult() {
        }

        /**
         * Parses RETCODE with StrConvertTool.strToLong on each call. The field B in this class is
         * separate from ImageInfo.B.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }

        public String getVersionUrl() {
            return this.V;
        }

        public String getStoreImageUrl() {
            return this.S;
        }

        public String getCommodityImageUrl() {
            return this.C;
        }

        public String getOrderImageUrl() {
            return this.O;
        }

        public String getMarketServiceProvision() {
            return this.M;
        }

        public String getBankInterfaceUrl() {
            return this.B;
        }
    }
}
