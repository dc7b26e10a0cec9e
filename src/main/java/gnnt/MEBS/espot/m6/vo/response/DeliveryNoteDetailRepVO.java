/*
 * Holds the reply to a logistics delivery note detail query. RESULT carries the return code,
 * message and the note's summary values such as totals, unit and warehouse ID, all kept as
 * strings. RESULTLIST holds the note's property list wrapped in PRS, and its getter unwraps PRS so
 * callers get the property entries directly.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 物流货单详情 类
 * 
 */
public class DeliveryNoteDetailRepVO extends RepVO {
	private DeliveryNoteDetailResult RESULT;

	public DeliveryNoteDetailResult getResult() {
		return RESULT;
	}
	
	public class Property{
		private String PI; //属性类型ID
		private String PN; // 商品属性名称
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
		
		public String getPropertyTypeId() {
			return PI;
		}
	}
	
	public class PropertyList {
		private ArrayList<Property> PRO;

		public ArrayList<Property> getPropertyList() {
			return PRO;
		}
	}

	public class DeliveryNoteDetailResultList {
		private PropertyList PRS;

		public ArrayList<Property> getPropertyList(){
			// Returns null instead of throwing when the reply has no PRS block, so callers must
			// check for null before iterating.
			return PRS == null ? null : PRS.getPropertyList();
		}
	}

	public class DeliveryNoteDetailResult {
		// 返回代码
		private String MESSAGE;
		private String RETCODE;
		private String B; // 商品类型编号
		private String C; // 物流货单名称ID
		private String T; // 物流货单名称
		private String Q; // 总数量
		private String P; // 总金额
		private String S; // 订单数量
		private String U; // 商品单位
		private String W;// 库房ID

		/**
		 * Only the return code is converted; the quantity and amount getters below return the raw
		 * text.
		 */
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getCommodityTypeId() {
			return B;
		}

		public String getNameId() {
			return C;
		}

		public String getTitleName() {
			return T;
		}

		public String getNum() {
			return Q;
		}

		public String getPrice() {
			return P;
		}

		public String getOderNum() {
			return S;
		}

		public String getUnit() {
			return U;
		}

		public String getWareHouseId() {
			return W;
		}
	}

	
	/** 物流详情 */
	private DeliveryNoteDetailResultList RESULTLIST;

	/**
	 * 获取 物流详情
	 * @return 物流详情
	 */
	public DeliveryNoteDetailResultList getResultList() {
		return RESULTLIST;
	}
}
