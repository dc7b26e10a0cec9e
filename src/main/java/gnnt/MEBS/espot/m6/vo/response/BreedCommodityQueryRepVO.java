/*
 * Holds the reply to a breed and commodity query in two parts: RESULT carries the return code and
 * message, and RESULTLIST nests a list of breeds, each with its own list of commodities. The path
 * from the top is RESULTLIST to REC to each BreedInfo, then BLS to L to each CommodityInfo. Fields
 * keep the short protocol keys, which the class comment says must not be renamed, and the getters
 * give them readable names. Nothing here assigns a field, so any part absent from the reply reads
 * as null.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 品种主商品查询返回
 * 字段名即协议字段名，不可更改
 * 
 */
public class BreedCommodityQueryRepVO extends RepVO {
	/**
	 * Status part of the reply; its getRetCode turns the text code into a long.
	 */
	private BreedCommodityQueryResult RESULT;
	private BreedCommodityQueryResultList RESULTLIST;

	public BreedCommodityQueryResult getResult() {
		return RESULT;
	}

	public BreedCommodityQueryResultList getResultList() {
		return RESULTLIST;
	}

	/**
	 * The nested classes are not static, so each instance is tied to an enclosing
	 * BreedCommodityQueryRepVO.
	 */
	public class CommodityInfo {
		private String C;
		private String K;
		private String U;
		private String M;

		/**
		 * 获取交易商品标识
		 * 
		 * @return
		 */
		public String getCommodityID() {
			return C;
		}

		/**
		 * 获取交易商品名称
		 * 
		 * @return
		 */
		public String getCommodityName() {
			return K;
		}

		/**
		 * 获取计量单位
		 * 
		 * @return
		 */
		public String getUnit() {
			return U;
		}

		/**
		 * 获取交易方式
		 * 
		 * @return
		 */
		public String getBelongTradeMode() {
			return M;
		}

	}

	public class CommodityList {
		private ArrayList<CommodityInfo> L;

		/**
		 * 获取品种商品列表
		 * 
		 * @return
		 */
		public ArrayList<CommodityInfo> getCommodityInfoList() {
			return L;
		}
	}

	public class BreedInfo {
		private String B;
		private String N;
		private CommodityList BLS;
		private String MD;
		private String R;

		/**
		 * 获取品种标识
		 * 
		 * @return
		 */
		public String getBreedID() {
			return B;
		}

		/**
		 * 获取品种名称
		 * 
		 * @return
		 */
		public String getBreedName() {
			return N;
		}

		/**
		 * 获取品种商品列表
		 * 
		 * @return
		 */
		public CommodityList getCommodityList() {
			return BLS;
		}

		/**
		 * 获取保证金类型
		 * 
		 * @return
		 */
		public String getDepositType() {
			return MD;
		}

		/**
		 * 获取保证金
		 * 
		 * @return
		 */
		public String getDeposit() {
			return R;
		}

	}

	public class BreedCommodityQueryResultList {
		private ArrayList<BreedInfo> REC;

		/**
		 * 获取品种信息列表
		 * 
		 * @return
		 */
		public ArrayList<BreedInfo> getBreedInfoList() {
			return REC;
		}
	}

	public class BreedCommodityQueryResult {
		private String RETCODE;
		private String MESSAGE;

		/**
		 * 获取处理码
		 * 
		 * @return
		 */
		public long getRetCode() {
			// The code is held as text and is converted on every call rather than stored as a
			// number.
			return StrConvertTool.strToLong(RETCODE);
		}

		/**
		 * 获取处理结果
		 * 
		 * @return
		 */
		public String getRetMessage() {
			return MESSAGE;
		}
	}
}
