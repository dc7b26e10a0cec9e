/*
 * Models a fund-flow query reply in two parts: getResult gives the status header, and
 * getResultList gives the wrapper around the REC list of flow rows. The header and the list are
 * separate fields, so a caller checks the return code before walking the rows. Each row keeps most
 * values as text and parses only the flow number and the amount.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 资金流水查询返回: the status and a list of flow records.
 */
public class FundFlowQueryRepVO extends RepVO {
    private FundFlowQueryResult RESULT;
    private FundFlowQueryResultList RESULTLIST;

    public FundFlowQueryResult getResult() {
        return RESULT;
    }

    public FundFlowQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class FundFlowQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class FundFlowQueryResultList {
        private ArrayList<FundFlowInfo> REC;

        public ArrayList<FundFlowInfo> getFundFlowInfoList() {
            return REC;
        }
    }

    public class FundFlowInfo {
        // 流水号
        private String FFI;
        // 合同编号
        private String CN;
        // 业务名称
        private String BN;
        // 资金方向 C：收入 D：支出
        private String FD;
        // 发生额
        private String PRI;
        // 余额
        private String BAL;
        // 时间
        private String CT;

        /**
         * Parsed to int, unlike the contract number, which stays text.
         */
        public int getFlowNo() {
            return StrConvertTool.strToInt(FFI);
        }

        public String getContractNo() {
            return CN;
        }

        public String getBusinessNo() {
            return BN;
        }

        /**
         * Returns FD as stored: per the field comment, C marks income and D expense, and no
         * mapping is applied here.
         */
        public String getFundDirection() {
            return FD;
        }

        public double getAccrual() {
            return StrConvertTool.strToDouble(PRI);
        }

        /**
         * The balance stays text while the amount beside it is returned as a double.
         */
        public String getBalance() {
            return BAL;
        }

        public String getTime() {
            return CT;
        }
    }
}
