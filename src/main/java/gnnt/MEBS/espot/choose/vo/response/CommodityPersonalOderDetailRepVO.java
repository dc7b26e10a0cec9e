/*
 * Models the response to a personal order detail query, with the public detail's fields plus an
 * order state and a list of counterparties for the order. getResult() supplies the return code,
 * the message and the scalar order fields, and getResultList() supplies the images, the extended
 * properties and the counterparty list. Only Bargainer is a static nested class and implements
 * Parcelable, so its instances can be handed between Android components on their own. Every other
 * nested type is an inner class tied to an enclosing instance. Values stay as Strings, except the
 * return code, which StrConvertTool parses to long.
 */
package gnnt.MEBS.espot.choose.vo.response;

import android.os.Parcel;
import android.os.Parcelable;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 个人订单详情 类
 *
 */
public class CommodityPersonalOderDetailRepVO extends RepVO
{
	private CommodityOrderDetailResult RESULT;
	public CommodityOrderDetailResult getResult() {
		return RESULT;
	}
	
	/**
	 * One counterparty on the order, holding an ID, name, quantity, price and status as raw
	 * strings; being static, it can be built without an enclosing response, which its CREATOR
	 * needs.
	 */
	public static class Bargainer implements Parcelable {
		private String FNI;
		private String FNN;
		private String FNQ;
		private String FNP;
		private String FS;

		public String getID() {
			return FNI;
		}

		public String getName() {
			return FNN;
		}

		public String getQuantity() {
			return FNQ;
		}

		public String getPrice() {
			return FNP;
		}

		public String getStatus() {
			return FS;
		}

		/**
		 * Returns 0 because no field holds a file descriptor; all five fields are Strings.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.FNI);
			dest.writeString(this.FNN);
			dest.writeString(this.FNQ);
			dest.writeString(this.FNP);
			dest.writeString(this.FS);
		}

		/**
		 * Leaves every field null.
		 */
		public Bargainer() {
		}

		/**
		 * Rebuilds an instance from a Parcel produced by writeToParcel; code in other packages
		 * reaches it through CREATOR.
		 */
		protected Bargainer(Parcel in) {
			this.FNI = in.readString();
			this.FNN = in.readString();
			this.FNQ = in.readString();
			this.FNP = in.readString();
			this.FS = in.readString();
		}

		/**
		 * Android's Parcelable contract looks up this public static CREATOR field to rebuild
		 * Bargainer objects and arrays of them.
		 */
		public static final Creator<Bargainer> CREATOR = new Creator<Bargainer>() {
			@Override
			public Bargainer createFromParcel(Parcel source) {
				return new Bargainer(source);
			}

			@Override
			public Bargainer[] newArray(int size) {
				return new Bargainer[size];
			}
		};
	}
	
	/**
	 * Unlike the image and property wrappers, this one exposes its list through getREC().
	 * getBargainerList() returns the wrapper itself, so callers unwrap two levels and null-check
	 * both.
	 */
	public class BargainerList {
		private ArrayList<Bargainer> REC;

		public ArrayList<Bargainer> getREC() {
			return REC;
		}
	}
	
	// 订单图片信息
	public class OrderImage
	{
		private String PI; //图片编号
		public String getImageID() {
			return PI;
		}
	}
	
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
	
	public class CommodityPropertyList
	{
		/**
		 * PRO is public here, so code outside the class can read or replace the list directly.
		 */
		public ArrayList<CommodityProperty> PRO;
	}
	
	/**
	 * 订单列表结果
	 *
	 */
	public class CommodityOrderDetailResultList
	{
		private OrderImageList ORP;
		private CommodityPropertyList PRS;
		
		private BargainerList FOP;
		
		/**
		 * Returns null when the property wrapper is absent, otherwise the PRO list by reference.
		 */
		public ArrayList<CommodityProperty> getCommodityPropertyList() {
    		return PRS == null ? null : PRS.PRO;
    	}
		
		public ArrayList<OrderImage> getORP() {
			return ORP == null ? null : ORP.PCS;
		}

		/**
		 * Returns the wrapper as stored, with no unwrapping, unlike the two getters above.
		 */
		public BargainerList getBargainerList() {
			return FOP;
		}
	}

	/**
	 * 查询订单详情结果
	 *
	 */
	public class CommodityOrderDetailResult
	{
		/**
		 * This result has no commodity code (BCI) or premium (BWD) field, so there is no
		 * getCommodityID or getPremium as in the public detail response.
		 */
		private String BCN; //商品名称
	    private String BN; // 品种名称
	    private String BS; //买/卖
	    
	    private String DD;//交收日期
		private String DDT; //交收期限类型
		private String DEA; //交收地点
		private String DET;//交收地点类型
		private String DMB;//买家订单保证金
	    private String DMS;//卖家订单保证金
		private String DPH; //交收期限
		private String DWI; //交收仓库
		private String ET;//有效时间
		private String IPM;//是否需要买家支付订单保证金
	    private String MESSAGE;
	    private String MTQ; //最小交易数量 
	    private String ORI;
	    private String ORT;
	    private String OT;
	    private String OWI;//撤单内部编号
	    private String OWT;//撤单时间
	    private String PF;//是否是卖库存中的库存
	    private String PRI;
	    private String PT;
	    private String QTY;
	    private String RETCODE;
	    private String RMK;//备注
	    private String STA;
	    private String STI;//卖库存内部编号
	    private String TF;//交易方式
	    private String TMB;//买家保证金
	    private String TMS;//卖家保证金
	    private String TPH;//保证金支付时限
	    private String TQ;//已交易数量
	    private String TU;//交易单位
	    private String TY;//交收方式
	    private String U;//单位
	    private String VH;
	    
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
	    
	    /** 买卖方向 */
	    public String getBuyOrSell() {
	    	return BS;
	    }
	    
	    /**
	     * STA exists only in this personal response and is returned as raw text without conversion
	     * or validation.
	     */
	    public String getOderState() {
	    	return STA;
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
