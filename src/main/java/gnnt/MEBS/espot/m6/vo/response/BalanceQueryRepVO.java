/*
 * Reply to a bank balance query. RESULT holds one inner object whose return code is parsed to a
 * long when asked for, while the balances and the bank account stay as the text received.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 银行余额查询返回. The amounts are kept as the text the server sent.
 */
public class BalanceQueryRepVO extends RepVO {
    private BalanceQueryResult RESULT;

    public BalanceQueryResult getResult() {
        return RESULT;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing BalanceQueryRepVO.
     */
    public class BalanceQueryResult {
        private String RETCODE;
        private String MESSAGE;
        // 可用资金
        private String ABLE_BALANCE;
        // 可出金额
        private String OUT_BALANCE;
        // 冻结资金
        private String FROZEN_BALANCE;
        // 市场余额
        private String MARKET_BALANCE;
        // 银行余额
        private String BANK_BALANCE;
        // 银行账号
        private String BANK_ACCOUNT;

        /**
         * Parsed from RETCODE with StrConvertTool on every call; nothing is cached.
         */
        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getAbleBalance() {
            return ABLE_BALANCE;
        }

        /**
         * Returns OUT_BALANCE, the amount that can be withdrawn, as its raw text.
         */
        public String getCOutBalance() {
            return OUT_BALANCE;
        }

        public String getFrozenBalance() {
            return FROZEN_BALANCE;
        }

        public String getMarketBalance() {
            return MARKET_BALANCE;
        }

        public String getBankBalance() {
            return BANK_BALANCE;
        }

        public String getBankAccount() {
            return BANK_ACCOUNT;
        }
    }
}
