/*
 * Holds the reply to a commodity property query: RESULT gives the return code and message, and
 * RESULTLIST lists breed properties, each of which carries its own list of commodity properties.
 * The path from the top is RESULTLIST to REC to each CommodityProperty, then CPS to CP to each
 * PropertyInfo. Flag, sort and input-type values stay as raw strings, and only the return code is
 * converted. No field is set in this class, so a missing part reads as null.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 动态商品属性查询 类
 *
 */
public class CommodityPropertyQueryRepVO extends RepVO
{
	
	private CommodityPropertyQueryResult RESULT;
	public CommodityPropertyQueryResult getResult() {
		return RESULT;
	}
	
	/**
	 * 属性列表
	 *
	 */
	public class PropertyInfo
	{
	    private String CPI; //商品属性ID
	    private String CPN; //商品属性名称
	    
	    
	    /** 商品属性ID */
	    public String getCommodityPropertyID() {
	    	return CPI;
	    }
	    
	    /** 商品属性名称 */
	    public String getCommodityPropertyName() {
	    	return CPN;
	    }
	}
	
	/**
	 * 品种商品属性查询结果列表
	 *
	 */
	public class PropertyList
	{
		private ArrayList<PropertyInfo> CP;
		
		/**
		 * 获取属性列表
		 * @return 属性列表
		 */
		public ArrayList<PropertyInfo> getPropertyInfoList() {
			return CP;
		}
	}
	
	/**
	 * 品种商品属性查询
	 *
	 */
	public class CommodityProperty
	{
	    /**
	     * Flags such as HVD, INS, SEC and STC are returned unparsed, so callers must compare the
	     * text themselves.
	     */
	    private String BPI; //品种属性ID
	    private String BPN; //品种属性名称
	    private PropertyList CPS; //属性列表
	    
	    /**
	     * 支持的输入方式
	     */
	    private String FDT; 
	    private String HVD;  //是否是值字典
	    private String INS;  //是否必须
	    private String PI;  //属性类型ID
	    private String PT;    //属性类型名称
	    private String SEC; //是否是搜索条件
	    private String SOR; //排序
	    private String STC; //是否用于校验
	    
	    public String getPropertyType() {
	        return PT;
	    }
	    
	    public String getPropertyTypeId() {
	        return PI;
	    }
	    
	    public String getBreedPropertyID() {
	    	return BPI;
	    }
	    
	    public String getBreedPropertyName() {
	    	return BPN;
	    }
	    
	    public String getIsValueDictionary() {
	   	 	return HVD;
	   	}
	    
	    public String getIsUsedToCheck() {
	    	return STC;
	   	}
	    
	    public String getIsUsedToSearch() {
	    	return SEC;
	   	}
	    
	    /**
	     * The sort value is a string, so sorting on it directly orders by characters, not by
	     * number.
	     */
	    public String getSortNum() {
	    	return SOR;
	   	}
    
	    public String getIsMustInput() {
	   	 	return INS;
	   	}
	    
	    public String getSupportedInputType() {
	   	 	return FDT;
	   	}
	    
	    /**
	     * Returns null when this breed property's CPS entry was never filled.
	     */
	    public PropertyList getPropertyList() {
	    	return CPS;
	    }
	}
	
	/**
	 * 品种商品属性查询结果
	 * 
	 */
	public class CommodityPropertyQueryResult
	{
		private String MESSAGE;
		private String RETCODE;
		
		public long getRetCode()
		{
			return StrConvertTool.strToLong(RETCODE);
		}
	    
	    public String getRetMessage()
	    {
	    	return MESSAGE;
	    }
	}
	
	/**
	 * 品种商品属性列表结果
	 * 
	 */
	public class CommodityPropertyQueryResultList
	{
		private ArrayList<CommodityProperty> REC;
		
		public ArrayList<CommodityProperty> getCommodityPropertyList() {
			return REC;
		}
	}
	
	/** 商品属性查询结果列表 */
	private CommodityPropertyQueryResultList RESULTLIST;
	
	/**
	 * 获取 商品属性查询结果列表
	 * @return 商品属性查询结果列表
	 */
	public CommodityPropertyQueryResultList getResultList() {
		// Entry point to the nested lists; callers walk getCommodityPropertyList and then each
		// entry's getPropertyList.
		return RESULTLIST;
	}
}
