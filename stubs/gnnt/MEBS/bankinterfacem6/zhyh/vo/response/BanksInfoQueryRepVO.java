// Plain stand-in for the maker's bank-funds module reply BanksInfoQueryRepVO, written from the
// app's calls: RESULT (RETCODE, MESSAGE) and RESULTLIST of REC (BANKID, REGESTSTATE: "1" signed).
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class BanksInfoQueryRepVO extends RepVO {
    private BanksInfoResult RESULT;
    private BanksInfoResultList RESULTLIST;

    public BanksInfoResult getResult() {
        return this.RESULT;
    }

    public BanksInfoResultList getResultList() {
        return this.RESULTLIST;
    }

    public class BanksInfoResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }
    }

    public class BanksInfoResultList {
        private ArrayList<BanksInfo> REC;

        /**
         * The user's banks, or null when the reply holds none.
         */
        public ArrayList<BanksInfo> getREC() {
            return this.REC;
        }
    }

    /**
     * One bank of the user and whether the user has signed with it.
     */
    public class BanksInfo {
        private String BANKID;
        private String REGESTSTATE;

        public String getBankId() {
            return this.BANKID;
        }

        public String getRegestState() {
            return this.REGESTSTATE;
        }
    }
}
