/*
 * Reply to the notice request. RESULT carries a return code and message, and RESULTLIST carries
 * the list of NoticeInfo records. Every value is held as a String, and the numeric getters convert
 * through StrConvertTool. NoticeInfo's setters turn numbers back into text, so NoticeDBManager can
 * build records from database rows in the same form.
 */
package gnnt.MEBS.notice.bean.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 接收服务器端访问返回的公告数据实体类
 */

public class NoticeResponseVO extends RepVO {

    /**
     * Null until assigned; getResult and getResultList return these fields unchanged, so callers
     * must handle null.
     */
    private NoticeResult RESULT;
    private NoticeResultList RESULTLIST;

    public NoticeResult getResult() {
        return RESULT;
    }

    public NoticeResultList getResultList() {
        return RESULTLIST;
    }

    /***
     * 请求状态
     */
    public class NoticeResult {

        private String RETCODE;
        private String MESSAGE;

        public NoticeResult() {
        }

        /**
         * 返回码
         */
        public long getRetCode() {
            // Converts the text code to a long through StrConvertTool; for example, "-1" becomes
            // -1.
            return StrConvertTool.strToLong(RETCODE);
        }

        /**
         * 返回信息
         */
        public String getRetMessage() {
            return MESSAGE;
        }
    }

    /***
     * 公告数据接收实体
     */
    public class NoticeResultList {
        /**
         * 项目列表REC
         */
        private ArrayList<NoticeInfo> REC;

        public NoticeResultList() {
        }

        /**
         * Returns the list itself, not a copy; NoticeDBManager.addAllNotice copies it before
         * iterating.
         */
        public ArrayList<NoticeInfo> getNoticeInfoList() {
            return REC;
        }

    }

    /**
     * Static, unlike the two result classes, so NoticeDBManager can create instances with new
     * NoticeInfo() when reading rows.
     */
    public static class NoticeInfo {
        /**
         * 公告id
         */
        private String ID;
        /**
         * 公告标题
         */
        private String TITLE;
        /**
         * 公告发布时间
         */
        private String TIME;
        /**
         * 公告查看地址
         */
        private String URL;
        /**
         * 公告类型
         */
        private String TYPE;
        /**
         * 市场编号
         */
        private String MTID;
        /**
         * 市场名称
         */
        private String MTN;
        /**
         * 数量
         */
        private String NUMBER;

        public NoticeInfo() {
        }

        public String getTitle() {
            return TITLE;
        }

        public String getTime() {
            return TIME;
        }

        public String getUrl() {
            return URL;
        }

        /**
         * Type, market id and number are not among the columns NoticeDBManager stores, so records
         * read back from the database leave them unset.
         */
        public int getType() {
            return StrConvertTool.strToInt(TYPE);
        }

        /**
         * Returns a boxed Long, which NoticeDBManager passes straight into execSQL bind arguments.
         */
        public Long getNoticeID() {
            return StrConvertTool.strToLong(ID);
        }

        public int getMarketID() {
            return StrConvertTool.strToInt(MTID);
        }

        public String getMarketName() {
            return MTN;
        }

        public long getNumber() {
            return StrConvertTool.strToLong(NUMBER);
        }

        public void setNoticeID(long id) {
            this.ID = String.valueOf(id);
        }

        public void setTitle(String title) {
            this.TITLE = title;
        }

        public void setTime(String time) {
            this.TIME = time;
        }

        public void setUrl(String url) {
            this.URL = url;
        }

        public void setType(int type) {
            this.TYPE = String.valueOf(type);
        }

        public void setMarketID(int marketId) {
            this.MTID = String.valueOf(marketId);
        }

        public void setMarketName(String name) {
            this.MTN = name;
        }

        public void setNumber(long number) {
            this.NUMBER = String.valueOf(number);
        }


        @Override
        public String toString() {
            return "NoticeInfo [ID=" + ID + ", TITLE=" + TITLE + ", TIME="
                    + TIME + ", URL=" + URL + ", TYPE=" + TYPE + ", MTID="
                    + MTID + ", MTN=" + MTN + ", NUMBER=" + NUMBER + "]/n";
        }

    }
}
