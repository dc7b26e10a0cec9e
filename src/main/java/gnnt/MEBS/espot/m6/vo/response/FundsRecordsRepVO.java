/*
 * Models a bank-transfer record query reply: getResult gives the status header, and getResultList
 * gives the wrapper whose getRecords returns the REC list of rows. All nested classes are
 * non-static, so each needs an enclosing FundsRecordsRepVO instance. Status, category and money
 * are parsed on each call; the other values are returned as stored text.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 银行转账流水查询返回: the status and a list of transfer records.
 */
public class FundsRecordsRepVO extends RepVO {
    private FundsRecordsResult RESULT;
    private FundsRecordsResultList RESULTLIST;

    public FundsRecordsResult getResult() {
        return RESULT;
    }

    public FundsRecordsResultList getResultList() {
        return RESULTLIST;
    }

    public class FundsRecordsResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class FundsRecordsResultList {
        private ArrayList<FundsRecordsInfo> REC;

        public ArrayList<FundsRecordsInfo> getRecords() {
            return REC;
        }
    }

    public class FundsRecordsInfo {
        // 流水号
        private String RECORD_NO;
        // 市场流水号
        private String MARKET_NO;
        // 状态
        private String STATUS;
        // 银行代码
        private String BANK_ID;
        // 类型 0：入金 1：出金
        private String CATEGORY;
        // 金额
        private String MONEY;
        // 备注
        private String NOTE;
        // 日期
        private String DATE;

        public String getRecordsNumber() {
            return RECORD_NO;
        }

        public String getMarketNumber() {
            return MARKET_NO;
        }

        /**
         * Status is parsed to int, but this class gives its codes no meaning.
         */
        public int getStatue() {
            return StrConvertTool.strToInt(STATUS);
        }

        public String getTBank() {
            return BANK_ID;
        }

        /**
         * Category is parsed to short; per the field comment 0 means deposit and 1 withdrawal, and
         * no names are attached here.
         */
        public short getTCategory() {
            return StrConvertTool.strToShort(CATEGORY);
        }

        public double getMoney() {
            return StrConvertTool.strToDouble(MONEY);
        }

        public String getNote() {
            return NOTE;
        }

        /**
         * The date stays raw text; no parsing or format is applied.
         */
        public String getDate() {
            return DATE;
        }
    }
}
