/*
 * Holds a pick-apply query reply. RESULT carries only the return code and message, and RESULTLIST
 * wraps the REC list of PickApplyInfo rows. Each row's ten fields are strings returned exactly as
 * stored, including STA, which stays a String here while other responses parse state to int.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class PickApplyQueryRepVO extends RepVO {
    private PickApplyQueryRepVO.PickApplyResult RESULT;
    private PickApplyQueryRepVO.PickApplyResultList RESULTLIST;

    public PickApplyQueryRepVO.PickApplyResult getResult() {
        return this.RESULT;
    }

    public PickApplyQueryRepVO.PickApplyResultList getResultList() {
        return this.RESULTLIST;
    }

    public class PickApplyResultList {
        private ArrayList<PickApplyQueryRepVO.PickApplyInfo> REC;

        public PickApplyResultList() {
        }

        /**
         * Returns the REC list itself, or null if it was never set; no copy is made.
         */
        public ArrayList<PickApplyQueryRepVO.PickApplyInfo> getPickApplyResultList() {
            return this.REC;
        }
    }

    /**
     * Getter names do not mirror field letters: getCommodityName reads OT, getAttrID reads BCI,
     * getApplyType reads BLT and getApply reads BLG. Check the pairing before changing one.
     */
    public class PickApplyInfo {
        private String BCI;
        private String BLG;
        private String BLT;
        private String BS;
        private String ID;
        private String ORI;
        private String OT;
        private String PRI;
        private String QTY;
        private String STA;

        public PickApplyInfo() {
        }

        public String getID() {
            return this.ID;
        }

        public String getOrderID() {
            return this.ORI;
        }

        public String getCommodityName() {
            return this.OT;
        }

        public String getAttrID() {
            return this.BCI;
        }

        public String getBuySell() {
            return this.BS;
        }

        public String getApplyType() {
            return this.BLT;
        }

        public String getApply() {
            return this.BLG;
        }

        public String getPrice() {
            return this.PRI;
        }

        public String getQuantity() {
            return this.QTY;
        }

        public String getState() {
            return this.STA;
        }
    }

    public class PickApplyResult {
        private String MESSAGE;
        private String RETCODE;

        public PickApplyResult() {
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }
    }
}
