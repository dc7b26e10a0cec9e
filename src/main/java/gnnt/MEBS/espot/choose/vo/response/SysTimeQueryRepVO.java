/*
 * Models the reply to a system time query. A header holds the return code, message, server time,
 * date, a main-station flag and a system status. A list of MessageInfo entries holds each
 * message's title, content and id. Only the return code is parsed; every other value is handed
 * over as the received text.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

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
        private String RETCODE;    //integer	否	0表示成功，其他表示失败

        private String MESSAGE;    //string	否	错误提示

        private String T;    //string	否	当前时间

        private String D;    //string	否	当前日期

        private String U;    //number	否	主站标识

        private String Y;    //number	否	系统状态

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getTime() {
            return T;
        }

        public String getDate() {
            return D;
        }

        /**
         * Returns the main-station flag as text, even though the field note lists it as a number.
         */
        public String getU() {
            return U;
        }

        /**
         * Returns Y, which its field note describes as system status, not the date D.
         */
        public String getTradeDay() {
            return Y;
        }
    }

    public class MessageResultList {
        private ArrayList<MessageInfo> REC;

        public ArrayList<MessageInfo> getMessageList() {
            return REC;
        }
    }

    public class MessageInfo {
        private String TIL;    //string	否	标题

        private String MSG;    //string	否	内容

        private String MSID;    //string	否	消息标识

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
