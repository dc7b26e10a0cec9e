/*
 * Holds a detail reply made of one large result record plus four wrapped lists: attribute entries,
 * operation log entries, per-button visibility flags and per-button URLs. Each list sits inside
 * its own wrapper, so reaching the items takes two getter calls, for example
 * getOperationResultList().getOperationLogList(). Values stay as the strings stored; a few getters
 * convert on demand, to long, int or Double.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class ReserveDetailQueryRepVO extends RepVO {

    /**
     * Nothing in this class assigns RESULT or the four wrappers below; each getter returns the
     * stored reference itself, so changes made through it are seen by every later caller.
     */
    private ReserveDetailResult RESULT;
    private ReserveInfoList PRS;
    private OperationLogList LGL;
    private ButtonVisiableList BR;
    private ButtonUrlList BL;

    public ReserveDetailResult getResult() {return RESULT;}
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
     * An inner, non-static class whose fields all stay strings; conversion happens inside the
     * getters, freshly on each call, with no cached value.
     */
    public class ReserveDetailResult {
        private String	  RETCODE;
        private String	  MESSAGE;
        private String    C;
        private String    NC;
        private String    D;
        private String    UN;
        private String    S;
        private String    CN;
        private String    Q;
        private String    PRI;
        private String    DPT;
        private String    DP;
        private String    EDT;
        private String    DT;
        private String    OID;
        private String    ON;
        private String    OT;
        private String    OD;
        private String    OEM;
        private String    OAD;
        private String    PM;
        private String    TID;
        private String    TN;
        private String    TT;
        private String    TEM;
        private String    TAD;
        private String    TD;
        private String    PDF;
        private String    PDFE;
        private String    TFE;
        private String    PTFE;
        private String    DFE;
        private String    PPM;
        private String	  ADF;
        private String	  SPM;
        private String    PT;
        private String    T;
        private String    RM;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getContractNo(){
            return C;
        }

        public String getNewContractNo(){
            return NC;
        }
        public String getTitle(){
            return T;
        }

        public String getOther(){
            return RM;
        }

        public String getUnit(){
            return UN;
        }

        /**
         * S, DPT, DT and PT are parsed with StrConvertTool.strToInt each time their getter runs,
         * so callers get numeric codes; the other getters return the raw text.
         */
        public int getState(){
            return StrConvertTool.strToInt(S);
        }

        public String getCommodityName(){
            return CN;
        }

        public String getDate(){
            return D;
        }

        public String getQuantity(){
            return Q;
        }

        public String getPrice(){
            return PRI;
        }

        public int getDeliveryPlaceType(){
            return StrConvertTool.strToInt(DPT);
        }

        public String getDeliveryPlace(){
            return DP;
        }

        public int getDeliveryType(){
            return StrConvertTool.strToInt(DT);
        }

        public int getPayType(){
            return StrConvertTool.strToInt(PT);
        }

        public String getEndDeliveryTime(){
            return EDT;
        }

        public String getAheadDeliveryFunds(){
            return ADF;
        }

        /**
         * getDelayDeliveryFunds returns PDF, and getPayDeliveryFee further down returns PDFE; keep
         * these pairings in mind when renaming either field or getter.
         */
        public String getDelayDeliveryFunds(){
            return PDF;
        }

        public String getOrderID(){
            return OID;
        }

        public String getOrderName(){
            return ON;
        }

        public String getOrderFax(){
            return OT;
        }

        public String getOrderDate(){
            return OD;
        }

        public String getOrderEmail(){
            return OEM;
        }

        public String getOrderAddress(){
            return OAD;
        }

        public String getTradeID(){
            return TID;
        }

        public String getTradeName(){
            return TN;
        }

        public String getTradeFax(){
            return TT;
        }

        public String getTradeDate(){
            return TD;
        }

        public String getTradeEmail(){
            return TEM;
        }

        public String getTradeAddress(){
            return TAD;
        }

        public String getTradeFee(){
            return TFE;
        }

        public String getPayTradeFee(){
            return PTFE;
        }

        public String getDeliveryFee(){
            return DFE;
        }

        public String getPayDeliveryFee(){
            return PDFE;
        }

        /**
         * PM and SPM are the only fields handed out as Double, each parsed by
         * StrConvertTool.strToDouble on every call, while PPM next to them is returned as a
         * string.
         */
        public Double getPayFunds(){

            return  StrConvertTool.strToDouble( PM);
        }

        public Double getSPayHouseWare(){
            return StrConvertTool.strToDouble(SPM);
        }

        public String getPaideFUnds(){
            return PPM;
        }
    }

    /**
     * A wrapper whose single field PRO holds the attribute entries; getReserveList returns that
     * list itself, so adding or removing items through it changes this reply.
     */
    public class ReserveInfoList {
        private ArrayList<ReserveInfo> PRO;

        public ArrayList<ReserveInfo> getReserveList() {
            return PRO;
        }
    }
    /**
     * Unlike every other nested type in this reply, this entry has setters, so any of its four
     * strings can be changed in place after the reply is read.
     */
    public class ReserveInfo {
        private String    PT;
        private String    PI;
        private String    PN;
        private String    PV;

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

        public void setAttrType(String attrType) {
            this.PT = attrType;
        }

        public void setAttrID(String attrId) {
            this.PI = attrId;
        }

        public void setAttrName(String attrName) {
            this.PN = attrName;
        }

        public void setAttrValue(String attrValue) {
            this.PV = attrValue;
        }

    }



    public class OperationLogList {
        private ArrayList<OperationLog> LOG;

        public ArrayList<OperationLog> getOperationLogList() {
            return LOG;
        }
    }

    /**
     * Each log entry exposes three raw strings; getTime returns PT unparsed, and nothing here
     * orders entries by it.
     */
    public class OperationLog {
        private String    OPE;
        private String    PIF;
        private String    PT;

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
     * These button wrappers and entries are distinct types from the same-named ones in
     * ReserveQueryRepVO, so a value of one cannot be passed where the other is expected.
     */
    public class ButtonVisiableList {
        private ArrayList<ButtonVisiableInfo> BUT;

        public ArrayList<ButtonVisiableInfo> getButtonVisiableList() {
            return BUT;
        }
    }

    public class ButtonVisiableInfo {
        private String BN;
        private String ISH;

        public String getButtonName() {
            return BN;
        }

        /**
         * ISH is parsed to an int on each call; nothing here compares it, so the meaning of each
         * number is decided outside this class.
         */
        public int getIsVisiable() {
            return StrConvertTool.strToInt(ISH);
        }
    }

    public class ButtonUrlList {
        private ArrayList<ButtonUrlInfo> BUL;

        public ArrayList<ButtonUrlInfo> getButtonUrlList() {
            return BUL;
        }
    }

    /**
     * Pairs a button name with a URL string; nothing here links this entry to a visibility entry
     * with the same BN.
     */
    public class ButtonUrlInfo {
        private String BN;
        private String URL;

        public String getButtonName() {
            return BN;
        }

        public String getUrl() {
            return URL;
        }
    }
}
