/*
 * Holds the reply to a pickup-application query as a Result status block and a ResultList of
 * DeliveryApplyInfo records. Each application carries its bill number, commodity, quantities,
 * deposit and payment terms, times and type as strings. It also holds a WarehouseInfoList of the
 * goods it draws on. getBIS skips that wrapper, so callers go from getResultList to
 * getDeliveryApplyInfoList, and then from each record straight to its WarehouseInfo entries. Only
 * the return code is parsed, to long.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 提货申请查询返回数据
 */
public class DeliveryApplyQueryRepVO extends RepVO {
    private Result RESULT;
    private ResultList RESULTLIST;

    public Result getResult() {
        return RESULT;
    }

    public ResultList getResultList() {
        return RESULTLIST;
    }

    /**
     * Status block for the query. getRetCode parses RETCODE on each call, and the arguments and
     * message come back as stored.
     */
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

    /**
     * Wrapper whose REC list holds one DeliveryApplyInfo per application.
     */
    public class ResultList {
        private ArrayList<DeliveryApplyInfo> REC;

        public ArrayList<DeliveryApplyInfo> getDeliveryApplyInfoList() {
            return REC;
        }
    }

    /**
     * One pickup application. Every getter returns its stored string unchanged, so quantities and
     * amounts such as DQ, DP or DF must be parsed by the caller.
     */
    public class DeliveryApplyInfo {
        private String DN;//编号（提货单编号）
        private String COI;//商品代码
        private String DQ;//数量
        private String BS;//收货数量
        private String DP;//定金
        private String HN;//提货方
        private String DPM;//定金交款方式
        private String DM;//到期交货方式
        private String DF;//货款
        private String DTA;//保税金额
        private String BR;//保留字段
        private String ON;//订单编号
        private String AT;//申请时间
        private String DT;//提货时间
        /**
         * Kept as a string, so code checking the type compares against "1" or "2" as text. The
         * default noted here is not applied anywhere in this class.
         */
        private String DTY;//提货单类型 1 同比大提货单。2 转让提货单  默认 1
        private String BN;//代码
        private String URL;//合同样本
        /**
         * The nested wrapper of warehouse goods. It is reached only through getBIS, which unwraps
         * it.
         */
        private WarehouseInfoList BIS;//仓库货物信息列表

        public String getDN() {
            return DN;
        }

        public String getCOI() {
            return COI;
        }

        public String getDQ() {
            return DQ;
        }

        public String getBS() {
            return BS;
        }

        public String getDP() {
            return DP;
        }

        public String getHN() {
            return HN;
        }

        public String getDPM() {
            return DPM;
        }

        public String getDM() {
            return DM;
        }

        public String getDF() {
            return DF;
        }

        public String getDTA() {
            return DTA;
        }

        public String getBR() {
            return BR;
        }

        public String getON() {
            return ON;
        }

        public String getAT() {
            return AT;
        }

        public String getDT() {
            return DT;
        }

        /**
         * The only setter in these response types. The pickup time can be replaced after the
         * record is built, while every other field stays as received.
         */
        public void setDT(String DT) {
            this.DT = DT;
        }

        public String getDTY() {
            return DTY;
        }

        public String getBN() {
            return BN;
        }

        /**
         * Returns the inner list of the BIS wrapper directly. Since BIS is dereferenced here, the
         * record must carry a warehouse block.
         */
        public ArrayList<WarehouseInfo> getBIS(){
            return  BIS.getWarehouseInfoList();
        }
        public String getURL(){
            return URL;
        }
    }

    /**
     * Wrapper for the warehouse goods of one application. Its BI list is what getBIS returns.
     */
    public class WarehouseInfoList{
        private ArrayList<WarehouseInfo> BI;
        public ArrayList<WarehouseInfo> getWarehouseInfoList() {
            return BI;
        }
    }
    /**
     * One warehouse goods line of an application: stock item, quantity, batch, brand, unit,
     * warehouse, type and bill number, all stored and returned as strings.
     */
    public class WarehouseInfo {
        private String BII;//对应库存商品编号
        private String BQ;  //数  量
        private String OVI;//	对应可交收商品编号（指批次）
        private String BRI; //品  牌
        private String UN; //单  位
        private String WHI;//	仓库编号
        /**
         * Like DTY, this type is a string code compared as text. The default noted here is not
         * applied by this class.
         */
        private String BT; // 类型 1 货主委托货物 ，2 提货装车  默认 1
        private String CT;//  货单号

        public String getBII() {
            return BII;
        }

        public String getBQ() {
            return BQ;
        }

        public String getOVI() {
            return OVI;
        }

        public String getBRI() {
            return BRI;
        }

        public String getUN() {
            return UN;
        }

        public String getWHI() {
            return WHI;
        }

        public String getBT() {
            return BT;
        }

        public String getCT() {
            return CT;
        }
    }

}
