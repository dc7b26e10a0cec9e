/*
 * Reply to an available-bank query. RESULT carries the return code and message, and RESULTLIST
 * wraps the REC list of banks. The two parts are read through separate getters, and each Bank
 * turns its password flags into booleans when asked.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 可用银行查询返回: the status and the banks, each saying which passwords it asks for.
 */
public class BankQueryRepVO extends RepVO {
    private BankQueryResult RESULT;
    private BankQueryResultList RESULTLIST;

    public BankQueryResult getResult() {
        return RESULT;
    }

    public BankQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class BankQueryResult {
        private String RETCODE;
        private String MESSAGE;

        /**
         * The return code is parsed from its text through StrConvertTool on each call.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class BankQueryResultList {
        private ArrayList<Bank> REC;

        /**
         * The stored list itself is returned, not a copy, so changes made by the caller alter this
         * reply.
         */
        public ArrayList<Bank> getBankList() {
            return REC;
        }
    }

    public class Bank {
        // 银行代码
        private String CODE;
        // 银行名称
        private String NAME;
        // "1"：需要银行密码
        private String ASK_BANK_PWD;
        // "1"：需要资金密码
        private String ASK_FUNDS_PWD;

        public String getCode() {
            return CODE;
        }

        public String getName() {
            return NAME;
        }

        public boolean isAskBankPassword() {
            return StrConvertTool.strToBoolean(ASK_BANK_PWD);
        }

        public boolean isAskFundsPassword() {
            return StrConvertTool.strToBoolean(ASK_FUNDS_PWD);
        }
    }
}
