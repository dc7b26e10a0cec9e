/*
 * Holds the reply to a commodity entrust query in two parts. RESULT holds the return code, the
 * message, the total record count and the number of records in this reply. RESULTLIST wraps the
 * entrust records. Each record keeps its values as strings, and its numeric getters convert them
 * with StrConvertTool to short, int or double on every call. A caller reaches the properties
 * through getResultList, then getCommodityEntrustInfoList, then getProperty, then
 * getCommodityPropertyList.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * @description: 商品委托查询的协议响应值对象
 */
public class CommodityEntrustQueryRepVO extends RepVO
{
  /**
   * The getters return these fields without null checks, so callers must handle a null RESULT or
   * RESULTLIST.
   */
  private CommodityEntrustQueryResult RESULT; 
  private CommodityEntrustQueryResultList RESULTLIST;
  
  public CommodityEntrustQueryResult getResult()
  {
    return RESULT;
  }
  
  public CommodityEntrustQueryResultList getResultList()
  {
    return RESULTLIST;
  }
  
  /**
   * 查询结果
   */
  public class CommodityEntrustQueryResult
  {
    private String RETCODE;//返回码 
    private String MESSAGE;//返回消息  
    private String TTLREC;//查询结果总记录数
    private String S;//当前返回记录数
    
    public long getRetCode()
    {
      return StrConvertTool.strToLong(RETCODE);
    }
    
    public String getRetMessage()
    {
      return MESSAGE;
    }
    
    public int getTotalRecord()
    {
      // TTLREC counts every matching record while S counts only those in this reply, so paging can
      // compare, for example, 45 in total against 20 returned.
      return StrConvertTool.strToInt(TTLREC);
    }
    
    public int getQueryCount()
    {
      return StrConvertTool.strToInt(S);
    }
  }
  
  /**
   * 查询委托列表
   */
  public class CommodityEntrustQueryResultList
  {
    private ArrayList<CommodityEntrustInfo> REC;
    
    public ArrayList<CommodityEntrustInfo> getCommodityEntrustInfoList()
    {
      // Hands back the ArrayList held here rather than a copy, so changes made by a caller show up
      // in this reply object.
      return REC;
    }
  }
  
  /**
   * 委托信息
   */
  public class CommodityEntrustInfo
  {
    private String PID;//图片ID
    private String ORI;//委托号  
    private String ORT;//委托标题
    private String BN;//品种名  
    private String TM;//交易模式
    private String BS;//买卖方向
    private String PRI;//单价
    private String QTY;//交易数量
    private String TQ;//已交易数量
    private String LQ;//冻结数量
    private String PIT;//提货方式
    private String U;//单位
    private String TU;//交易单位
    private String SQ;//最小订货量
    private String OT;//下单时间
    private String TY;//交收方式
    private String TF;//交易方式
    private String PF;
    private String TR;//交易商
    private String ET;//失效时间
    /**
     * The nested property list, which getProperty returns unchecked and which may therefore be
     * null.
     */
    private CommodityPropertyList PRS;
    
    public String getPictureID()
    {
      return PID;
    }
    public String getEntrustNo()
    {
      return ORI;
    }
    public String getEntrustTitle()
    {
      return ORT;
    }
    public String getBreedName()
    {
      return BN;
    }
    public short getTradeMode()
    {
      // Parsed again on each call and returned as the raw numeric code, with no mapping to a name
      // here.
      return StrConvertTool.strToShort(TM);
    }
    public short getBuySell()
    {
      return StrConvertTool.strToShort(BS);
    }
    public double getPrice()
    {
      // The price and the quantities are parsed as double, so an amount such as 12.5 keeps its
      // fraction.
      return StrConvertTool.strToDouble(PRI);
    }
    public double getQuantity()
    {
      return StrConvertTool.strToDouble(QTY);
    }
    public double getTradeQuantity()
    {
      return StrConvertTool.strToDouble(TQ);
    }
    public double getLockQuantity()
    {
      return StrConvertTool.strToDouble(LQ);
    }
    public int getPickType()
    {
      return StrConvertTool.strToInt(PIT);
    }
    public String getUnit()
    {
      return U;
    }
    public double getTradeUnit()
    {
      return StrConvertTool.strToDouble(TU);
    }
    public double getMinOrderQty()
    {
      return StrConvertTool.strToDouble(SQ);
    }
    public String getEntrustTime()
    {
      return OT;
    }
    public short getDeliveryType()
    {
      return StrConvertTool.strToShort(TY);
    }
    public short getTradeWay()
    {
      return StrConvertTool.strToShort(TF);
    }
    public boolean getSellBill()
    {
      // True only when PF parses to the integer 1, so any other value, for example 0 or 2, gives
      // false.
      return 1 == StrConvertTool.strToInt(PF);
    }
    public String getDealerID()
    {
      return TR;
    }
    public String getEffectiveTime()
    {
      return ET;
    }
    public CommodityPropertyList getProperty()
    {
      return PRS;
    }
  }
  
  /**
   * 自定义属性列表
   */
  public class CommodityPropertyList
  {
    private ArrayList<CommodityProperty> PRO;
    
    public ArrayList<CommodityProperty> getCommodityPropertyList()
    {
      // Returns the held ArrayList itself, and the list can be null if PRO was never filled.
      return PRO;
    }
  }
  
  /**
   * 自定义属性
   */
  public class CommodityProperty
  {
    private String PN;//属性名称  
    private String PV;//属性值
    
    public String getPropertyName()
    {
      return PN;
    }
    
    public String getPropertyValue()
    {
      return PV;
    }
  }
}
