/*
 * Holds a pick-goods apply query reply as one RESULT block: a parsed return code, plus brand,
 * count, company, person, card, car and phone strings returned unchanged.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class PickGoodsApplyQueryRepVO extends RepVO {
    private PickGoodsApplyQueryRepVO.PicksGoodsResult RESULT;

    public PickGoodsApplyQueryRepVO.PicksGoodsResult getResult() {
        return this.RESULT;
    }

    /**
     * Has the same fields as PickGoodsContinueRepVO.PicksGoodsResult plus CURN. The two are
     * separate classes, so a change to one does not reach the other.
     */
    public class PicksGoodsResult {
        private String BD;
        private String CARN;
        private String CM;
        private String CURN;
        private String IFD;
        private String MAXN;
        private String MESSAGE;
        private String PH;
        private String PN;
        private String RETCODE;

        public PicksGoodsResult() {
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }

        public String getBrand() {
            return this.BD;
        }

        /**
         * MAXN and CURN come back as strings, so a caller must parse both before comparing the two
         * counts.
         */
        public String getMaxNum() {
            return this.MAXN;
        }

        public String getCurNum() {
            return this.CURN;
        }

        public String getCompany() {
            return this.CM;
        }

        public String getPerson() {
            return this.PN;
        }

        public String getIDCard() {
            return this.IFD;
        }

        public String getCarNum() {
            return this.CARN;
        }

        public String getPhone() {
            return this.PH;
        }
    }
}
