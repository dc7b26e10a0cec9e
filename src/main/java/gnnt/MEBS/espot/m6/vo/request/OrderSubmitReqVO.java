/*
 * Collects every field of an "order_submit" request, extends ListReqVO, and names OrderSubmitRepVO
 * as the reply type. Almost all setters store the caller's string unchanged, so prices,
 * quantities, dates and flags must already be formatted. Only setTradeType converts a value, from
 * int to decimal text. The class has no getters and no validation, and unset fields stay null. Two
 * static nested classes hold property and picture data, but the outer class takes properties and
 * images only as ready-made strings.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.vo.response.OrderSubmitRepVO;

public class OrderSubmitReqVO extends ListReqVO {

    /**
     * The field letters do not always follow the setter names. For example, setInventoryID writes
     * B and setBreedID writes BI, so check the setter before renaming or reusing a field.
     */
    private String U;
    private String SI;
    private String PIT;
    private String CU;
    private String BS;
    private String PF;
    private String ORT;
    private String CI;
    private String BI;
    private String B;
    private String PROS;
    private String PICS;
    private String PRI;
    private String QTY;
    private String RMK;
    private String MTQ;
    private String TU;
    private String TF;
    private String VH;
    private String MT;
    private String PT;
    private String DPH;
    private String TPH;
    private String DET;
    private String CA;
    private String CP;
    private String DMS;
    private String DMB;
    private String DD;
    private String DDT;
    private String DWI;
    private String DEA;
    private String SPICS;
    private String SPE;
    private String TY;

    @Override
    protected void setProtocolName() {
        this.protocolName = "order_submit";
    }

    @Override
    public RepVO getRepVO() {
        return new OrderSubmitRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    /**
     * Despite the setter name, the value is stored in PIT, so setTradeType(1) stores "1".
     */
    public void setTradeType(int tradeType) {
        this.PIT = String.valueOf(tradeType);
    }

    public void setQuantityUnit(String quantityUnit) {
        this.CU = quantityUnit;
    }

    public void setBuyOrSell(String buyOrSell) {
        this.BS = buyOrSell;
    }

    public void setIsSellInventory(String isSellInventory) {
        this.PF = isSellInventory;
    }

    public void setOrderTitle(String orderTitle) {
        this.ORT = orderTitle;
    }

    public void setClassID(String classID) {
        this.CI = classID;
    }

    public void setBreedID(String breedID) {
        this.BI = breedID;
    }

    public void setInventoryID(String inventoryID) {
        this.B = inventoryID;
    }

    /**
     * Properties and images arrive as single strings. No code here turns CommodityProperty or
     * Image objects into those strings, so the caller must do it.
     */
    public void setProperties(String properties) {
        this.PROS = properties;
    }

    public void setImages(String images) {
        this.PICS = images;
    }

    public void setPrice(String price) {
        this.PRI = price;
    }

    public void setQuantity(String quantity) {
        this.QTY = quantity;
    }

    public void setMinQuantity(String minQuantity) {
        this.MTQ = minQuantity;
    }

    public void setTradeUnit(String tradeUnit) {
        this.TU = tradeUnit;
    }

    public void setTradeWay(String tradeWay) {
        this.TF = tradeWay;
    }

    public void setVaildHours(String vaildHours) {
        this.VH = vaildHours;
    }

    public void setPaySecurityDeposit(String paySecurityDeposit) {
        this.MT = paySecurityDeposit;
    }

    /**
     * The settlement details go to DET, DWI, DEA, DDT, DPH and DD in the setters that follow. TY
     * holds only the settlement type.
     */
    public void setSettlementType(String settlementType) {
        this.TY = settlementType;
    }

    public void setPayType(String payType) {
        this.PT = payType;
    }

    public void setSettlementAddressType(String settlementAddressType) {
        this.DET = settlementAddressType;
    }

    public void setSettlementWareID(String settlementWareID) {
        this.DWI = settlementWareID;
    }

    public void setSettlementAddress(String settlementAddress) {
        this.DEA = settlementAddress;
    }

    public void setSettlementDayType(String settlementDayType) {
        this.DDT = settlementDayType;
    }

    public void setSettlementTerm(String settlementTerm) {
        this.DPH = settlementTerm;
    }

    public void setSettlementDate(String settlementDate) {
        this.DD = settlementDate;
    }

    /**
     * The buyer deposit goes to DMB and the seller deposit to DMS. The seller setter is spelled
     * setSellerSecurityDesposit, and callers must use it exactly as written.
     */
    public void setBuyerSecurityDeposit(String buyerSecurityDeposit) {
        this.DMB = buyerSecurityDeposit;
    }

    public void setSellerSecurityDesposit(String sellerSecurityDeposit) {
        this.DMS = sellerSecurityDeposit;
    }

    public void setDepositPayTerm(String depositPayTerm) {
        this.TPH = depositPayTerm;
    }

    public void setCostAhead(String costAhead) {
        this.CA = costAhead;
    }

    public void setCostPostpone(String costPostpone) {
        this.CP = costPostpone;
    }

    /**
     * The special-evidence pair is setSpecialEevidence for SPE and setSspecialEvidenceImages for
     * SPICS. Both must be called exactly as spelled.
     */
    public void setSpecialEevidence(String specialEevidence) {
        this.SPE = specialEevidence;
    }

    public void setSspecialEvidenceImages(String specialEvidenceImages) {
        this.SPICS = specialEvidenceImages;
    }

    public void setCodicil(String codicil) {
        this.RMK = codicil;
    }

    /**
     * Because it is static, it can be created without an order request. setName fills P and
     * setValue fills N. It has no getters.
     */
    public static class CommodityProperty {
        private String T;
        private String P;
        private String N;

        public void setType(String type) {
            this.T = type;
        }

        public void setName(String name) {
            this.P = name;
        }

        public void setValue(String value) {
            this.N = value;
        }

    }
    
    /**
     * Holds one picture as a Base64 string in B. It does no encoding itself.
     */
    public static class Image {
        private String B;

        public void setBase64String(String base64String) {
            this.B = base64String;
        }
    }
}
