/*
 * Holds the reply to a personal order detail request in two blocks: RESULT, with the return code,
 * message and flat order attributes, and RESULTLIST, with nested image and property lists. Callers
 * read getResult() for the scalar values and getResultList() for the lists; the list getters
 * unwrap two levels and give null when a wrapper is absent. Every value stays a raw string except
 * the return code and PIT, which are converted through StrConvertTool on each call. Nothing here
 * assigns the private fields, so they stay null unless filled reflectively.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * Adds two wrapper fields to RepVO and hands them out unchanged, with no conversion or null check.
 */
public class CommodityPersonalOderDetailRepVO extends RepVO {
    /**
     * Scalar block holding the return code, message and order attributes; it is null until
     * something outside this class fills it.
     */
    private CommodityPersonalOderDetailRepVO.CommodityOrderDetailResult RESULT;
    /**
     * List block that holds image and property wrappers rather than the lists themselves, which is
     * why the getters in CommodityOrderDetailResultList unwrap one more level.
     */
    private CommodityPersonalOderDetailRepVO.CommodityOrderDetailResultList RESULTLIST;

    public CommodityOrderDetailResult getResult() {
        return this.RESULT;
    }

    public CommodityOrderDetailResultList getResultList() {
        return this.RESULTLIST;
    }

    /**
     * Wrapper around the image list PCS, with no accessor of its own. getORP can still read the
     * private PCS because Java lets code inside the same top-level class reach private members of
     * its nested classes.
     */
    public class OrderImageList {
        private ArrayList<CommodityPersonalOderDetailRepVO.OrderImage> PCS;

        public OrderImageList() {
        }
    }

    /**
     * One image entry; getImageID returns the raw PI string with no conversion.
     */
    public class OrderImage {
        private String PI;

        public OrderImage() {
        }

        public String getImageID() {
            return this.PI;
        }
    }

    /**
     * Wrapper around the property list PRO. Unlike PCS, the field is public, so any holder of the
     * wrapper can read or replace it.
     */
    public class CommodityPropertyList {
        public ArrayList<CommodityPersonalOderDetailRepVO.CommodityProperty> PRO;

        public CommodityPropertyList() {
        }
    }

    /**
     * One commodity property held as three raw strings, PN, PT and PV, each returned as stored.
     */
    public class CommodityProperty {
        private String PN;
        private String PT;
        private String PV;

        public CommodityProperty() {
        }

        public String getPropertyType() {
            return this.PT;
        }

        public String getPropertyName() {
            return this.PN;
        }

        public String getPropertyValue() {
            return this.PV;
        }
    }

    /**
     * Groups the two list wrappers. Each getter checks its wrapper for null first, so callers
     * never dereference a missing wrapper, but they must still handle a null list.
     */
    public class CommodityOrderDetailResultList {
        private CommodityPersonalOderDetailRepVO.OrderImageList ORP;
        private CommodityPersonalOderDetailRepVO.CommodityPropertyList PRS;

        public CommodityOrderDetailResultList() {
        }

        /**
         * Returns PRS.PRO, or null when PRS is absent. A present wrapper whose PRO was never set
         * also yields null, so a null result does not tell the two cases apart.
         */
        public ArrayList<CommodityPersonalOderDetailRepVO.CommodityProperty> getCommodityPropertyList() {
            return this.PRS == null ? null : this.PRS.PRO;
        }

        /**
         * Same pattern for images: a null ORP gives null; otherwise ORP.PCS is returned as is, and
         * it may itself be null or empty.
         */
        public ArrayList<CommodityPersonalOderDetailRepVO.OrderImage> getORP() {
            return this.ORP == null ? null : this.ORP.PCS;
        }
    }

    /**
     * Flat order attributes kept as strings and returned unchanged, except by getRetCode and
     * getPickType, which parse on each call. PT here is this class's own field and is separate
     * from CommodityProperty.PT.
     */
    public class CommodityOrderDetailResult {
        private String BCN;
        private String BN;
        private String BS;
        private String CA;
        private String CP;
        private String DD;
        private String DDT;
        private String DEA;
        private String DET;
        private String DMB;
        private String DMS;
        private String DPH;
        private String DWI;
        private String ET;
        private String IPM;
        private String MESSAGE;
        private String MTQ;
        private String ORI;
        private String ORT;
        private String OT;
        private String OWI;
        private String OWT;
        private String PF;
        private String PIT;
        private String PRI;
        private String PT;
        private String QTY;
        private String RETCODE;
        private String RMK;
        private String STA;
        private String STI;
        private String TF;
        private String TMB;
        private String TMS;
        private String TPH;
        private String TQ;
        private String TU;
        private String TY;
        private String U;
        private String VH;

        public CommodityOrderDetailResult() {
        }

        /**
         * Parses RETCODE anew on each call through StrConvertTool.strToLong; what a missing or
         * non-numeric code yields depends on that helper.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }

        public String getOrderID() {
            return this.ORI;
        }

        public String getOrderTitle() {
            return this.ORT;
        }

        public String getBreedName() {
            return this.BN;
        }

        public String getCommodityName() {
            return this.BCN;
        }

        public String getBuyOrSell() {
            return this.BS;
        }

        public String getOderState() {
            return this.STA;
        }

        public String getPrice() {
            return this.PRI;
        }

        public String getQuantity() {
            return this.QTY;
        }

        public String getTradedQuantity() {
            return this.TQ;
        }

        public String getUnit() {
            return this.U;
        }

        public String getOrderTime() {
            return this.OT;
        }

        public String getEffectiveTime() {
            return this.ET;
        }

        public String getCodicil() {
            return this.RMK;
        }

        public String getVaildHours() {
            return this.VH;
        }

        public String getTradeWay() {
            return this.TF;
        }

        public String getSecurityDepositPayHours() {
            return this.TPH;
        }

        public String getBuyerBond() {
            return this.TMB;
        }

        public String getSellerBond() {
            return this.TMS;
        }

        public String getIsPaySecurityDesposity() {
            return this.IPM;
        }

        public String getIsSellInventory() {
            return this.PF;
        }

        public String getSellInventoryID() {
            return this.STI;
        }

        public String getWithdrawalsID() {
            return this.OWI;
        }

        public String getWithdrawalsTime() {
            return this.OWT;
        }

        public String getMinTradeQuantity() {
            return this.MTQ;
        }

        public String getTradeUnit() {
            return this.TU;
        }

        public String getSettlementAddressType() {
            return this.DET;
        }

        public String getSettlementWareID() {
            return this.DWI;
        }

        public String getSettlementAddress() {
            return this.DEA;
        }

        public String getBuyerSecurityDeposit() {
            return this.DMB;
        }

        public String getSellerSecurityDesposit() {
            return this.DMS;
        }

        public String getSettlementType() {
            return this.TY;
        }

        public String getPayType() {
            return this.PT;
        }

        public String getSettlementDayType() {
            return this.DDT;
        }

        public String getSettlementTerm() {
            return this.DPH;
        }

        public String getSettlementDate() {
            return this.DD;
        }

        public String getDeducationFee() {
            return this.CA;
        }

        public String getIncreaseFee() {
            return this.CP;
        }

        /**
         * Converts PIT to int with StrConvertTool.strToInt on every call rather than caching it,
         * so repeated calls repeat the conversion.
         */
        public int getPickType() {
            return StrConvertTool.strToInt(this.PIT);
        }
    }
}
