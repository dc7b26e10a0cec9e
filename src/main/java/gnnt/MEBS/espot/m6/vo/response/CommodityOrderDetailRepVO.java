/*
 * Holds the reply to a commodity order detail query. RESULT carries the return code and message
 * plus the full details of one order, while RESULTLIST carries that order's custom properties and
 * images. Most detail getters return the raw strings, and only getRetCode, getPickType and
 * getLockQuantity parse their values with StrConvertTool. The list getters unwrap two nested
 * holder classes and return null when a holder is absent, so callers need one null check rather
 * than two.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * @description: 商品委托明细的协议应答值对象
 */
public class CommodityOrderDetailRepVO extends RepVO
{
  private CommodityOrderDetailResult RESULT; 
  private CommodityOrderDetailResultList RESULTLIST;
  
  /**
   * Both getters return their field unchecked, so either value can be null.
   */
  public CommodityOrderDetailResult getResult()
  {
    return RESULT;
  }

  public CommodityOrderDetailResultList getResultList()
  {
    return RESULTLIST;
  }

  /**
   * 订单详情
   */
  public class CommodityOrderDetailResult
  {
    private String RETCODE;
    private String MESSAGE;
    private String ORI;
    private String ORT;
    private String BN;
    private String BCN;
    private String BS; 
    private String PRI;
    private String QTY;
    private String TQ;
    private String U; 
    private String OT;   
    private String ET;
    private String RMK;
    private String VH;
    private String TF;
    private String TPH;  
    private String TMB;
    private String TMS;
    private String IPM; 
    private String PF;
    private String STI;
    private String OWI; 
    private String OWT;
    private String MTQ;  
    private String TU;
    private String DET;
    private String DWI;
    private String DEA;
    private String DMB;
    private String DMS;
    private String TY;
    private String PT;
    private String DDT;
    private String DPH;
    private String DD;
    private String PIT;
    private String LQ;
    private String CA;
    private String CP;
    
    public long getRetCode()
    {
      return StrConvertTool.strToLong(RETCODE);
    }
    
    public String getRetMessage()
    {
      return MESSAGE;
    }
    
    public String getOrderID()
    {
      return ORI;
    }

    public String getOrderTitle()
    {
      return ORT;
    }

    public String getBreedName()
    {
      return BN;
    }

    public String getCommodityName()
    {
      return BCN;
    }

    public String getBuyOrSell()
    {
      // The direction, price, quantities and most codes are returned as raw strings, unlike the
      // entrust query reply, which parses them into numbers.
      return BS;
    }

    public String getPrice()
    {
      return PRI;
    }

    public String getQuantity()
    {
      return QTY;
    }

    public String getTradedQuantity()
    {
      return TQ;
    }

    public String getUnit()
    {
      return U;
    }

    public String getOrderTime()
    {
      return OT;
    }

    public String getEffectiveTime()
    {
      return ET;
    }

    public String getCodicil()
    {
      return RMK;
    }

    public String getVaildHours()
    {
      return VH;
    }

    /**
     * 交易方式
     */
    public String getTradeWay()
    {
      return TF;
    }

    public String getSecurityDepositPayHours()
    {
      return TPH;
    }

    /**
     * 买方保证金
     */
    public String getBuyerBond()
    {
      return TMB;
    }

    /**
     * 卖方保证金
     */
    public String getSellerBond()
    {
      return TMS;
    }

    public String getIsPaySecurityDesposity()
    {
      // Flag values such as IPM and PF are returned as strings, and nothing here turns them into
      // booleans, unlike getSellBill in the entrust query reply.
      return IPM;
    }

    public String getIsSellInventory()
    {
      return PF;
    }

    public String getSellInventoryID()
    {
      return STI;
    }

    public String getWithdrawalsID()
    {
      return OWI;
    }

    public String getWithdrawalsTime()
    {
      return OWT;
    }

    public String getMinTradeQuantity()
    {
      return MTQ;
    }

    public String getTradeUnit()
    {
      return TU;
    }

    public String getSettlementAddressType()
    {
      return DET;
    }

    public String getSettlementWareID()
    {
      return DWI;
    }

    public String getSettlementAddress()
    {
      return DEA;
    }

    public String getBuyerSecurityDeposit()
    {
      return DMB;
    }

    public String getSellerSecurityDesposit()
    {
      return DMS;
    }

    /**
     * 交收类型
     */
    public String getSettlementType()
    {
      return TY;
    }

    public String getPayType()
    {
      return PT;
    }

    public String getSettlementDayType()
    {
      return DDT;
    }

    public String getSettlementTerm()
    {
      return DPH;
    }

    public String getSettlementDate()
    {
      return DD;
    }

    /**
     * 提货方式
     */
    public int getPickType()
    {
      // Parsed to an int on every call, while the settlement fields next to it are returned as
      // strings.
      return StrConvertTool.strToInt(PIT);
    }

    public double getLockQuantity()
    {
      // Parsed to a double, so a frozen amount with a fraction, such as 2.5, is kept as it is.
      return StrConvertTool.strToDouble(LQ);
    }

    public String getDeducationFee()
    {
      return CA;
    }

    public String getIncreaseFee()
    {
      return CP;
    }
  }

  /**
   * Wraps the two lists for one order. Its getters read the holders' private fields, which Java
   * allows because all of these classes are nested in the same top-level class.
   */
  public class CommodityOrderDetailResultList
  {
    private CommodityPropertyList PRS;
    private OrderImageList ORP; // 委托图片(OrderPicture)
    
    public ArrayList<CommodityProperty> getCommodityPropertyList()
    {
      // Returns null when the PRS holder is missing and otherwise the holder's own ArrayList, so
      // an order with two custom properties yields a list of size 2 that the caller can change in
      // place.
      return PRS == null ? null : PRS.PRO;
    }
    
    public ArrayList<OrderImage> getORP()
    {
      // Unwraps the images in the same way: null when ORP is absent, otherwise its PCS list of
      // OrderImage entries.
      return ORP == null ? null : ORP.PCS;
    }
  }
  
  /**
   * 自定义属性列表
   */
  public class CommodityPropertyList
  {
    /**
     * Has no getter of its own and is read here only through
     * CommodityOrderDetailResultList.getCommodityPropertyList.
     */
    private ArrayList<CommodityProperty> PRO;
  }
  
  /**
   * 自定义属性
   */
  public class CommodityProperty
  {
    private String PT;//属性类型
    private String PN;//属性名称  
    private String PV;//属性值
    
    /**
     * The type code is returned as the raw string, next to the name and value that the entrust
     * query's property also has.
     */
    public String getPropertyType()
    {
      return PT;
    }
    
    public String getPropertyName()
    {
      return PN;
    }
    
    public String getPropertyValue()
    {
      return PV;
    }
  }
  
  /**
   * Like the property holder, this holder is read only through getORP.
   */
  public class OrderImageList
  {
    private ArrayList<OrderImage> PCS;
  }
  
  /**
   * 委托图片
   */
  public class OrderImage
  {
    private String PI;//图片id 

    public String getImageID()
    {
      return PI;
    }
  }
}
