/*
 * Holds the reply for continuing a pick-goods request in one RESULT block: a parsed return code,
 * plus brand, maximum count, company, person, card, car and phone strings returned as stored.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class PickGoodsContinueRepVO extends RepVO {
    private PickGoodsContinueRepVO.PicksGoodsResult RESULT;

    public PickGoodsContinueRepVO.PicksGoodsResult getResult() {
        return this.RESULT;
    }

    /**
     * Same shape as PickGoodsApplyQueryRepVO.PicksGoodsResult but without CURN, so there is no
     * getCurNum here.
     */
    public class PicksGoodsResult {
        private String BD;
        private String CARN;
        private String CM;
        private String IFD;
        private String MAXN;
        private String MESSAGE;
        private String PH;
        private String PN;
        private String RETCODE;

        public PicksGoodsResult() {
        }

        /**
         * Parses RETCODE through StrConvertTool.strToLong on each call.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }

        public String getBrand() {
            return this.BD;
        }

        public String getMaxNum() {
            return this.MAXN;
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
