/*
 * Holds the reply to the bill query: a Result status block and a ResultList of BillInfo records.
 * Each record is just a bill number and a quantity, both kept as strings. Only the return code is
 * parsed, to long, so the quantity must be parsed by the caller before any arithmetic. Callers
 * reach the records through getResultList and then getBillInfoList.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 查询质押单返回数据
 */
public class DeliveryBillQueryRepVO extends RepVO {
    private Result RESULT;
    private ResultList RESULTLIST;

    public Result getResult() {
        return RESULT;
    }

    public ResultList getResultList() {
        return RESULTLIST;
    }

    public class Result {
        private String ARGS;
        private String RETCODE;
        private String MESSAGE;

        public String getArgs() {
            return ARGS;
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class ResultList {
        private ArrayList<BillInfo> REC;

        public ArrayList<BillInfo> getBillInfoList() {
            return REC;
        }
    }

    public class BillInfo {
        private String BII;//收货单编号
        private String BQ;  //数  量

        public String getBII() {
            return BII;
        }

        public String getBQ() {
            return BQ;
        }

    }

}
