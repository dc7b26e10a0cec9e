/*
 * Models the response to a public order detail query as two parts: a single result object holding
 * the scalar order fields, and a result list holding the order's image entries and extended
 * commodity properties. Callers read getResult() for the return code, the message and the order
 * attributes, and getResultList() for the nested lists. Every value is kept as a String; only the
 * return code is converted, to long, through StrConvertTool. All nested types are inner
 * (non-static) classes, so each instance belongs to an enclosing CommodityOrderDetailRepVO.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 订单详情（公开） 类
 *
 */
public class CommodityOrderDetailRepVO extends RepVO
{
	/**
	 * Scalar part of the response; a reference field defaults to null, and getResult() returns it
	 * as is with no null check.
	 */
	private CommodityOrderDetailResult RESULT;
	public CommodityOrderDetailResult getResult() {
		return RESULT;
	}
	
	// 订单图片信息
	public class OrderImage
	{
		private String PI; //图片编号
		public String getImageID() {
			return PI;
		}
	}
	
	/**
	 * Wrapper with no getter of its own; CommodityOrderDetailResultList reads PCS directly, which
	 * Java allows because both types are nested in the same top-level class.
	 */
	public class OrderImageList
	{
		private ArrayList<OrderImage> PCS;
	}
	
	// 商品属性扩展
	public class CommodityProperty
	{
		private String PN; //商品属性名称
		private String PT; // 商品属性类型
		private String PV; // 商品属性值
		
        public String getPropertyType() {
            return PT;
        }
        
        public String getPropertyName() {
            return PN;
        }
        
        public String getPropertyValue() {
            return PV;
        }
	}
	
	/**
	 * Same pattern as OrderImageList: PRO is reached only through getCommodityPropertyList() on
	 * the result list.
	 */
	public class CommodityPropertyList
	{
		private ArrayList<CommodityProperty> PRO;
	}
	
	/**
	 * 订单列表结果
	 *
	 */
	public class CommodityOrderDetailResultList
	{
		private OrderImageList ORP;
		private CommodityPropertyList PRS;
		
		/**
		 * Unwraps in one step: returns null when PRS is absent, otherwise the PRO list itself,
		 * which can also be null, so callers test both cases.
		 */
		public ArrayList<CommodityProperty> getCommodityPropertyList() {
    		return PRS == null ? null : PRS.PRO;
    	}
		
		/**
		 * Same unwrapping for images; the PCS list is returned by reference, so changes a caller
		 * makes to it show up in this object.
		 */
		public ArrayList<OrderImage> getORP() {
			return ORP == null ? null : ORP.PCS;
		}
	}
	
	/**
	 * 查询订单详情结果
	 * 
	 */
	public class CommodityOrderDetailResult
	{
		private String BCI; //商品代码
	    private String BCN; //商品名称
	    private String BN; // 品种名称
	    private String BS; //买卖方向
	    private String BWD;//贴水/升水
	    private String DD;//交收日期
	    private String DDT;//交收日方式
	    private String DEA;//交收地点
	    private String DET;//交收地点类型
	    private String DMB;//买家订单保证金
	    private String DMS;//卖家订单保证金
	    private String DPH;//交收期限
	    private String DWI;//交收仓库
	    private String ET;//有效时间
	    private String IPM;//是否需要买家支付订单保证金
	    private String MESSAGE;
	    private String MTQ;//最小交易数量
	    private String ORI;
	    private String ORT;
	    private String OT;
	    private String OWI;//撤单内部编号
	    private String OWT;//撤单时间
	    private String PF;//是否是卖库存中的库存
	    private String PRI;
	    private String PT;//付款方式
	    private String QTY;//定货数量
	    private String RETCODE;
	    private String RMK;//备注
	    private String STI;//卖库存内部编号
	    private String TF;//交易方式
	    private String TMB;//买家保证金
	    private String TMS;//卖家保证金
	    private String TPH;//保证金支付时限
	    private String TQ;//已交易数量
	    private String TU;//交易单位
	    private String TY;//交收方式
	    private String U;//数量单位
	    private String VH;//有效时间
	    
	    /**
	     * Parses RETCODE through StrConvertTool.strToLong on every call; nothing is cached.
	     */
	    public long getRetCode()
	    {
	    	return StrConvertTool.strToLong(RETCODE);
	    }
	    
	    public String getRetMessage()
	    {
	    	return MESSAGE;
	    }
	    
	    /** 订单编号 */
	    public String getOrderID() {
	    	return ORI;
	    }
	    
	    /** 订单标题 */
	    public String getOrderTitle() {
	    	return ORT;
	    }
	    
	    /** 品种名称 */
	    public String getBreedName() {
	    	return BN;
	    }
	    
	    /** 商品名称 */
	    public String getCommodityName() {
	    	return BCN;
	    }
	    
	    /** 商品ID */
	    public String getCommodityID() {
	    	return BCI;
	    }
	    
	    /** 买卖方向 */
	    public String getBuyOrSell() {
	    	return BS;
	    }
	    
	    /** 价格 */
	    public String getPrice() {
	    	return PRI;
	    }
	    
	    /** 订货数量 */
	    public String getQuantity() {
	    	return QTY;
	    }
	    
	    /** 已交易数量 */
	    public String getTradedQuantity() {
	    	return TQ;
	    }
	    
	    /** 单位 */
	    public String getUnit() {
	    	return U;
	    }
	    
	    /** 订单时间 */
	    public String getOrderTime() {
	    	return OT;
	    }
	    
	    /** 生效时间 */
	    public String getEffectiveTime() {
	    	return ET;
	    }
	    
	    /** 附言 */
	    public String getCodicil() {
	    	return RMK;
	    }
	    
	    /** 有效期（小时） */
	    public String getVaildHours() {
	    	return VH;
	    }
	    
	    /** 交易方式 */
	    public String getTradeWay() {
	    	return TF;
	    }
	    
	    /** 保证金支付时限（小时） */
	    public String getSecurityDepositPayHours() {
	    	return TPH;
	    }
	    
	    /** 买方保证金比率 */
	    public String getBuyerBond() {
	    	return TMB;
	    }
	    
	    /** 卖方保证金比率 */
	    public String getSellerBond() {
	    	return TMS;
	    }
	  
	    /** 是否支付买方订单保证金 */
	    public String getIsPaySecurityDesposity() {
	    	return IPM;
	    }
	    
	    /** 是否是库存单 */
	    public String getIsSellInventory() {
	    	return PF;
	    }
	    
	    /** 挂售库存内部编号 */
	    public String getSellInventoryID() {
	    	return STI;
	    }
	    
	    /** 撤单编号 */
	    public String getWithdrawalsID() {
	    	return OWI;
	    }
	    
	    /** 撤单时间 */
	    public String getWithdrawalsTime() {
	    	return OWT;
	    }
	    
	    /** 最小交易数量 */
	    public String getMinTradeQuantity() {
	    	return MTQ;
	    }
	    
	    /** 交易单位 */
	    public String getTradeUnit() {
	    	return TU;
	    }
	    
	    /** 交收地点类型 */
	    public String getSettlementAddressType() {
	    	return DET;
	    }
	    
	    /** 交收仓库 */
	    public String getSettlementWareID() {
	    	return DWI;
	    }
	    
	    /** 交收地点 */
	    public String getSettlementAddress() {
	    	return DEA;
	    }
	    
	    /** 买家保证金 */
	    public String getBuyerSecurityDeposit() {
	    	return DMB;
	    }
	    
	    /** 卖家保证金 */
	    public String getSellerSecurityDesposit() {
	    	return DMS;
	    }
	    
	    
	    /** 交收方式（即期或远期） */
	    public String getSettlementType() {
	    	return TY;
	    }
	    
	    /** 付款方式 */
	    public String getPayType() {
	    	// This PT is the result's payment type, a different field from PT inside
	    	// CommodityProperty.
	    	return PT;
	    }
	    
	    /** 交收日方式 */
	    public String getSettlementDayType() {
	    	return DDT;
	    }
	    
	    /** 交收期限 */
	    public String getSettlementTerm() {
	    	return DPH;
	    }
	    
	    /** 交收日期 */
	    public String getSettlementDate() {
	    	return DD;
	    }
	    
	    /** 贴水金额 */
	    public String getPremium() {
	    	return BWD;
	    }
	}
	
	/** 订单详情列表 */
	private CommodityOrderDetailResultList RESULTLIST;
	
	/**
	 * 获取 订单详情列表
	 * @return 订单详情列表
	 */
	public CommodityOrderDetailResultList getResultList() {
		return RESULTLIST;
	}
}
