/*
 * Holds the reply to a counterparty query: an OtherFirmResult header with return code and message,
 * and an OtherFirmResultList of OtherFirm records. Each OtherFirm carries only the EMID string.
 * getRecords returns the stored list as is, with no sorting or conversion.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 对手方基本信息查询响应
 *
 */
public class OtherFirmQueryRepVO extends RepVO {
    private OtherFirmResult RESULT;

    private OtherFirmResultList RESULTLIST;

    public OtherFirmResult getResult() {
        return this.RESULT;
    }

    public OtherFirmResultList getResultList() {
        return this.RESULTLIST;
    }

    public class OtherFirmResult {
        private String ARGS;
        private String RETCODE;
        private String MESSAGE;

        public OtherFirmResult() {
        }

        public String getArgs() {
            return this.ARGS;
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }
    }

    public class OtherFirmResultList {
        private ArrayList<OtherFirmQueryRepVO.OtherFirm> REC;

        public OtherFirmResultList() {
        }

        /**
         * Hands out the live REC list, not a copy; the result is null until REC is set. Changes a
         * caller makes to it are visible through every later call.
         */
        public ArrayList<OtherFirmQueryRepVO.OtherFirm> getRecords() {
            return this.REC;
        }
    }

    public class OtherFirm {
        private String EMID;

        public OtherFirm() {
        }

        public String getEMemberID() {
            return this.EMID;
        }
    }
}
