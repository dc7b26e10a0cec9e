/*
 * Models the reply to a single reserve-order detail query as a tree of read-only holders. A
 * ReserveDetailResult header carries the return code, the message and the order's buyer, seller,
 * delivery and fee fields. Four list holders carry attribute rows, operation log entries, button
 * visibility flags and button URLs. Nothing in the file assigns the top-level or nested response
 * fields, so each stays null until code outside these classes fills it. Entries in both button
 * lists carry a button-name string, the only value the two lists have in common.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class ReserveDetailQueryRepVO extends RepVO{
    /**
     * Header of the reply: getRetCode and getRetMessage give the outcome, and the remaining
     * getters expose the order itself.
     */
    private ReserveDetailResult RESULT;
    /**
     * Each of the four lists sits inside its own holder class, so reading entries takes two steps,
     * each of which can yield null, e.g. getReserveResultList().getReserveList().
     */
    private ReserveInfoList PRS;
    private OperationLogList LGL;
    private ButtonVisiableList BR;
    private ButtonUrlList BL;

    public ReserveDetailResult getResult() {
        return RESULT;
    }

    public ReserveInfoList getReserveResultList() {
        return PRS;
    }

    public OperationLogList getOperationResultList() {
        return LGL;
    }

    public ButtonVisiableList getButtonVisiableResultList() {
        return BR;
    }

    public ButtonUrlList getButtonUrlResultList() {
        return BL;
    }

    /**
     * Each getter returns its field as received, with a few exceptions. RETCODE becomes a long; S,
     * DPT, DT and PT become ints; PM and SPM become Doubles. All conversions go through
     * StrConvertTool, so empty or malformed text yields whatever that helper returns for it.
     */
    public class ReserveDetailResult{
        private String RETCODE;
        private String MESSAGE;
        private String C;// string?	订单编号
        private String NC;// string?	新合同订单编号
        private String T;// string?	标题
        private String RM;// string?	备注
        private String UN;// string?	单位
        private String S;// string?	订单状态
        private String CN;// string?	商品名称
        private String D;// string?	交收日期
        private String Q;// string?	交收数量
        private String PRI;// string?	单价
        private String DPT;// string?	交收地点类型
        private String DP;// string?	交收地点
        private String DT;// string?	交货类型
        private String PT;// string?	付款类型
        private String RP;// string?	最后交货时间
        private String MB;// string?	买家保证金金额
        private String MS;// string?	卖家保证金金额
        private String OID;// string?	卖家订单编号
        private String ON;// string?	卖家姓名（公司名称）
        private String OT;// string?	卖家传真号码
        private String OD;// string?	卖家发布时间
        private String OEM;// string?	卖家邮箱
        private String OAD;// string?	卖家营业地址
        private String TID;// string?	买家订单编号
        private String TN;// string?	买家姓名（公司名称）

        private String TT;// string?	买家传真号码
        private String TD;// string?	买家发布时间
        private String TEM;// string?	买家邮箱
        private String TAD;// string?	买家营业地址
        private String TFE;// string?	买家手续费
        private String PTFE;// string?	买家已支付手续费
        private String DFE;// string?	卖家出库费用
        private String PDFE;// string?	卖家已支付出库费用
        private String PM;// string?	回购资金
        private String SPM;// string?	回购货物
        private String PPM;// string?	付款金额

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }
        public String getRetMessage() {
            return MESSAGE;
        }
        public String getContractNo() {
            return C;
        }
        public String getNewContractNo() {
            return NC;
        }
        public String getTitle() {
            return T;
        }
        public String getOther() {
            return RM;
        }
        public String getUnit() {
            return UN;
        }
        /**
         * The order state arrives as text and is parsed to int here, so callers branch on numeric
         * codes rather than on the raw string.
         */
        public int getState() {
            return StrConvertTool.strToInt(S);
        }
        public String getCommodityName() {
            return CN;
        }
        public String getDate() {
            return D;
        }
        public String getQuantity() {
            return Q;
        }
        public String getPrice() {
            return PRI;
        }
        public int getDeliveryPlaceType() {
            return StrConvertTool.strToInt(DPT);
        }
        public String getDeliveryPlace() {
            return DP;
        }
        public int getDeliveryType() {
            return StrConvertTool.strToInt(DT);
        }
        public int getPayType() {
            return StrConvertTool.strToInt(PT);
        }
        public String getEndDeliveryTime() {
            return RP;
        }
        public String getBuyerMargin() {
            return MB;
        }
        public String getSellerMargin() {
            return MS;
        }
        /**
         * The Order-prefixed getters from here return the seller-side fields OID to OAD, as their
         * notes describe them. The Trade-prefixed getters below return the buyer-side fields TID
         * to TAD.
         */
        public String getOrderID() {
            return OID;
        }
        public String getOrderName() {
            return ON;
        }
        public String getOrderFax() {
            return OT;
        }
        public String getOrderDate() {
            return OD;
        }
        public String getOrderEmail() {
            return OEM;
        }
        public String getOrderAddress() {
            return OAD;
        }
        public String getTradeID() {
            return TID;
        }
        public String getTradeName() {
            return TN;
        }
        public String getTradeFax() {
            return TT;
        }
        public String getTradeDate() {
            return TD;
        }
        public String getTradeEmail() {
            return TEM;
        }
        public String getTradeAddress() {
            return TAD;
        }
        /**
         * Fees come in pairs of amount due and amount already paid: TFE and PTFE for the buyer,
         * DFE and PDFE for the seller. All four are left as unparsed strings.
         */
        public String getTradeFee() {
            return TFE;
        }
        public String getPayTradeFee() {
            return PTFE;
        }
        public String getDeliveryFee() {
            return DFE;
        }
        public String getPayDeliveryFee() {
            return PDFE;
        }
        /**
         * Returns a boxed Double, unlike the plain-string money getters around it; the repurchase
         * funds and goods figures are the only amounts in this header that get parsed.
         */
        public Double getPayFunds() {
            return StrConvertTool.strToDouble(PM);
        }
        public Double getSPayHouseWare() {
            return StrConvertTool.strToDouble(SPM);
        }
        /**
         * The payment amount stays a string even though it is money, so any arithmetic on it needs
         * the caller's own parsing.
         */
        public String getPaideFUnds() {
            return PPM;
        }
    }

    /**
     * Each list holder wraps one list and returns the very same ArrayList instance it holds, so
     * changes made by one caller are seen by every later reader.
     */
    public class ReserveInfoList{
        private ArrayList<ReserveInfo> PRO;

        public ArrayList<ReserveInfo> getReserveList() {
            return PRO;
        }
    }

    public class OperationLogList{
        private ArrayList<OperationLog> LOG;

        public ArrayList<OperationLog> getOperationLogList() {
            return LOG;
        }
    }

    public class ButtonVisiableList{
        private ArrayList<ButtonVisiableInfo> BUT;

        public ArrayList<ButtonVisiableInfo> getButtonVisiableList() {
            return BUT;
        }
    }

    public class ButtonUrlList{
        private ArrayList<ButtonUrlInfo> BUL;

        public ArrayList<ButtonUrlInfo> getButtonUrlList() {
            return BUL;
        }
    }

    /**
     * One attribute row of the order, made of type, id, name and value. It is the only class in
     * this file with setters, so callers can build or edit entries rather than only receive them.
     */
    public class ReserveInfo{
        private String PT;// string?	属性类型
        private String PI;// string?	属性标识
        private String PN;// string?	属性名称
        private String PV;// string?	属性值

        public String getAttrType() {
            return PT;
        }
        public String getAttrID() {
            return PI;
        }
        public String getAttrName() {
            return PN;
        }
        public String getAttrValue() {
            return PV;
        }

        public void setAttrType(String PT) {
            this.PT = PT;
        }
        public void setAttrID(String PI) {
            this.PI = PI;
        }
        public void setAttrName(String PN) {
            this.PN = PN;
        }
        public void setAttrValue(String PV) {
            this.PV = PV;
        }
    }

    /**
     * A single step in the order's operation history; all three values, including the time, are
     * kept as the received text.
     */
    public class OperationLog{
        private String OPE;// string?	操作名称
        private String PIF;// string?	操作详情
        private String PT;// string?	操作时间

        public String getOperate() {
            return OPE;
        }
        public String getOperateLog() {
            return PIF;
        }
        public String getTime() {
            return PT;
        }
    }

    /**
     * Pairs a button name with a visibility flag. getIsVisiable parses the flag to int through
     * StrConvertTool, so callers compare numeric codes rather than text.
     */
    public class ButtonVisiableInfo{
        private String BN;// string?	按钮名称
        private String ISH;// string?	是否显示

        public String getButtonName() {
            return BN;
        }
        public int getIsVisiable() {
            return StrConvertTool.strToInt(ISH);
        }
    }

    /**
     * Pairs a button name with a URL string; both are returned exactly as received.
     */
    public class ButtonUrlInfo{
        private String BN;// string?	按钮名称
        private String URL;// string?	连接Url

        public String getButtonName() {
            return BN;
        }

        public String getUrl() {
            return URL;
        }
    }
}
