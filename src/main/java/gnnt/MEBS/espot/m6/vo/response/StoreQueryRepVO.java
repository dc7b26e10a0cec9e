/*
 * Holds the reply to a store query. Result carries the return code, message and paging values, and
 * StoreList holds one Store per record, with every store field returned as a raw string. Paging
 * values and the return code are parsed to numbers on each call. Nothing here sets a field, so a
 * missing part reads as null.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class StoreQueryRepVO extends RepVO {
    private Result RESULT;
    private StoreList RESULTLIST;

    public Result getResult() {
        return RESULT;
    }

    public StoreList getStoreList() {
        return RESULTLIST;
    }

    public class Result {
        private String RETCODE;
        private String MESSAGE;
        private String PN;//当前分页
        private String TTLREC;//总条数
        private String PS;//总页数

        public int getCurPageNum() {
            return StrConvertTool.strToInt(PN);
        }

        public int getTotalReCount() {
            return StrConvertTool.strToInt(TTLREC);
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public int getPageCount() {
            return StrConvertTool.strToInt(PS);
        }

        public String getRetMessage() {
            // Logs the message at debug level under the tag "tag" on every call. Appending ""
            // turns a null MESSAGE into the text "null" for the log, while the method still
            // returns null.
            GnntLog.d("tag", MESSAGE+"");
            return MESSAGE;
        }
    }

    public class Store {
        private String SPN;
        private String SPI;
        private String SPD;
        private String CM;
        private String PH;
        private String PU;
        private String TI;

        public String getStoreName() {
            return SPN;
        }

        public String getStoreNum() {
            return SPI;
        }

        public String getStoreContents() {
            return SPD;
        }

        public String getStoreContacts() {
            return CM;
        }

        public String getStorePhone() {
            return PH;
        }

        public String getPicturePath() {
            return PU;
        }

        public String getUpdateTime() {
            return TI;
        }
    }

    public class StoreList {
        private ArrayList<Store> REC;

        public ArrayList<Store> getLists() {
            return REC;
        }
    }
}
