/*
 * Holds a reply with one result record, plus a wrapped list of message entries. The result record
 * has a return code, a message and four strings read by getTime, getDate, getU and getTradeDay.
 * Items are reached through getResultList().getMessageList(), and only the return code is
 * converted, to a long, when read.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 *描述: 交易日、交易时间等系统信息应答VO
 */
public class SysTimeQueryRepVO extends RepVO {
    private SystemTimeQueryResult RESULT;
    private MessageResultList RESULTLIST;

    public SystemTimeQueryResult getResult() {
        return RESULT;
    }

    public MessageResultList getResultList() {
        return RESULTLIST;
    }

    public class SystemTimeQueryResult {
        private String	  RETCODE;
        private String	  MESSAGE;
        private String	  T;
        private String	  D;
        private String	  U;
        private String	  Y;
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getTime(){
            return T;
        }
        public String getDate(){
            return D;
        }
        public String getU(){
            return U;
        }
        public String getTradeDay(){
            return Y;
        }
    }

    public class MessageResultList {
        private ArrayList<MessageInfo> REC;

        public ArrayList<MessageInfo> getMessageList() {
            return REC;
        }
    }

    /**
     * Each entry returns its MSID, TIL and MSG strings unchanged; nothing here orders entries or
     * removes duplicates by MSID.
     */
    public class MessageInfo {
        private String	  MSID;
        private String	  TIL;
        private String    MSG;

        public String getTitle() {
            return TIL;
        }

        public String getContent() {
            return MSG;
        }

        public String getMessageID() {
            return MSID;
        }

    }
}
