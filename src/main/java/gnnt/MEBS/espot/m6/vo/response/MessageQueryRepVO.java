/*
 * Carries a message query reply. RESULT holds only the return code and message, while RESULTLIST
 * wraps a list of MessageQueryInfo entries whose seven fields are all returned as stored strings.
 * Only getRetCode converts anything.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class MessageQueryRepVO extends RepVO {
    private MessageQueryRepVO.MessageQueryResult RESULT;
    private MessageQueryRepVO.MessageQueryList RESULTLIST;

    public MessageQueryRepVO.MessageQueryResult getResult() {
        return this.RESULT;
    }

    public MessageQueryRepVO.MessageQueryList getResultList() {
        return this.RESULTLIST;
    }

    public class MessageQueryList {
        private ArrayList<MessageQueryRepVO.MessageQueryInfo> REC;

        public MessageQueryList() {
        }

        /**
         * Returns the REC list of MessageQueryInfo entries, the same list object on each call, or
         * null if unset.
         */
        public ArrayList<MessageQueryRepVO.MessageQueryInfo> getUnPayResultList() {
            return this.REC;
        }
    }

    /**
     * One message entry. No getter converts its field, so callers must parse any type or time
     * values themselves.
     */
    public class MessageQueryInfo {
        private String BC;
        private String BPT;
        private String BT;
        private String BTY;
        private String IFS;
        private String SBT;
        private String SYI;

        public MessageQueryInfo() {
        }

        public String getMessageType() {
            return this.BTY;
        }

        public String getSystemMessageType() {
            return this.SBT;
        }

        public String getSystemID() {
            return this.SYI;
        }

        public String getIFS() {
            return this.IFS;
        }

        public String getMessageTitle() {
            return this.BT;
        }

        public String getMessageTime() {
            return this.BPT;
        }

        public String getMessageContent() {
            return this.BC;
        }
    }

    public class MessageQueryResult {
        private String MESSAGE;
        private String RETCODE;

        public MessageQueryResult() {
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }
    }
}
