/*
 * Carries the reply to a message notice query: a header with reply code and message, and a list of
 * message records. Each record exposes its seven string fields unchanged through getters, and only
 * the header's reply code is converted, with StrConvertTool.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 消息通知查询返回VO
 */

public class MessageQueryRepVO extends RepVO {
    private MessageQueryResult RESULT;
    private MessageQueryList RESULTLIST;

    public MessageQueryResult getResult() {
        return RESULT;
    }

    public MessageQueryList getResultList() {
        return RESULTLIST;
    }

    public class MessageQueryResult {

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

    public class MessageQueryList {
        private ArrayList<MessageQueryInfo> REC;

        /**
         * Returns the message record list held in REC, which stays null if it was never assigned.
         */
        public ArrayList<MessageQueryInfo> getUnPayResultList() {
            return REC;
        }
    }

    /**
     * All fields are returned as received, with no parsing or defaults, so a value that was never
     * assigned reaches the caller as null.
     */
    public class MessageQueryInfo {
        private String BTY;
        private String SYI;
        private String SBT;
        private String IFS;
        private String BT;
        private String BPT;
        private String BC;

        public String getMessageType() {
            return BTY;
        }

        public String getSystemMessageType() {
            return SBT;
        }

        public String getSystemID() {
            return SYI;
        }

        public String getIFS() {
            return IFS;
        }

        public String getMessageTitle() {
            return BT;
        }

        public String getMessageTime() {
            return BPT;
        }

        public String getMessageContent() {
            return BC;
        }

    }
}
