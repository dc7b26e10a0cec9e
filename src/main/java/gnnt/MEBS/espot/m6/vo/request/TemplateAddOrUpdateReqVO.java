/*
 * Builds the "template_submit" request that saves a trading template and pairs it with
 * TemplateAddOrUpdateRepVO. It extends ListReqVO, so toXmlString writes each non-empty String
 * field as an element named after the field. Callers set only the values that apply, and any field
 * left null or empty is dropped from the XML.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateAddOrUpdateRepVO;

public class TemplateAddOrUpdateReqVO extends ListReqVO
{
  /**
   * The short field names are the XML element names, so renaming a field changes the request that
   * is sent.
   */
  private String B;
  private String BI;
  private String BS;
  private String BWD;
  private String CI;
  private String CU;
  private String DD;
  private String DDT;
  private String DEA;
  private String DET;
  private String DMB;
  private String DMS;
  private String DPH;
  private String DWI;
  /**
   * Every field is a String because getValue writes only String, List and member-class fields; a
   * numeric field would be skipped without any error.
   */
  private String M;
  private String MT;
  private String MTQ;
  private String ORT;
  private String PF;
  private String PRI;
  private String PROS;
  private String PT;
  private String QTY;
  private String RMK;
  private String SI;
  private String TF;
  private String TPH;
  private String TU;
  private String TY;
  private String U;
  private String VH;

  protected void setProtocolName()
  {
    this.protocolName = "template_submit";
  }

  /**
   * Each call returns a new TemplateAddOrUpdateRepVO for the reply.
   */
  public RepVO getRepVO() {
    return new TemplateAddOrUpdateRepVO();
  }

  public void setTemplateId(String templateId) {
    this.M = templateId;
  }

  public void setUserID(String userID) {
    this.U = userID;
  }

  public void setSessionID(String sessionID) {
    this.SI = sessionID;
  }

  public void setBuyOrSell(String buyOrSell) {
    this.BS = buyOrSell;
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

  public void setProperties(String properties) {
    // All properties go in as a single text value in PROS.
    this.PROS = properties;
  }

  public void setPrice(String price) {
    this.PRI = price;
  }

  public void setPremium(String premium) {
    this.BWD = premium;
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

  public void setQuantityUnit(String quantityUnit) {
    this.CU = quantityUnit;
  }

  public void setTradeWay(String tradeWay) {
    this.TF = tradeWay;
  }

  public void setVaildHours(String vaildHours) {
    this.VH = vaildHours;
  }

  public void setPaySecurityDeposit(String paySecurityDeposit) {
    // The deposit-payment flag goes to MT and the minimum quantity to MTQ; the names are alike but
    // they are separate elements.
    this.MT = paySecurityDeposit;
  }

  public void setSettlementType(String settlementType) {
    this.TY = settlementType;
  }

  public void setPayType(String payType) {
    this.PT = payType;
  }

  public void setSettlementAddressType(String settlementAddressType) {
    // The settlement setters fill DET (address type), DWI (warehouse), DEA (address), DDT (day
    // type), DPH (term) and DD (date).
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

  public void setBuyerSecurityDeposit(String buyerSecurityDeposit) {
    // DMB and DMS are also the keys BargainDetailRepVO reads back as buyer and seller deposit
    // ratios.
    this.DMB = buyerSecurityDeposit;
  }

  public void setSellerSecurityDesposit(String sellerSecurityDesposit) {
    this.DMS = sellerSecurityDesposit;
  }

  public void setCodicil(String codicil) {
    this.RMK = codicil;
  }

  public void setIsRelateDeliveryNote(String isRelateDeliveryNote) {
    // PF flags a linked delivery note and B holds that note's number; both are plain text, so the
    // flag holds whatever the caller passes.
    this.PF = isRelateDeliveryNote;
  }

  public void setRelatedDeliveryNoteNum(String relatedDeliveryNoteNum) {
    this.B = relatedDeliveryNoteNum;
  }

  public void setDepositPayTerm(String depositPayTerm) {
    this.TPH = depositPayTerm;
  }

  /**
   * A static holder for one commodity property: type goes to T, name to P and value to N, all
   * Strings that getValue would write as elements.
   */
  public static class CommodityProperty
  {
    private String N;
    private String P;
    private String T;

    public void setPropertyType(String propertyType)
    {
      this.T = propertyType;
    }
    public void setPropertyName(String propertyName) {
      this.P = propertyName;
    }
    public void setPropertyValue(String propertyValue) {
      this.N = propertyValue;
    }
  }
}
