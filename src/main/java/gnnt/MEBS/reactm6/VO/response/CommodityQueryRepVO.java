/*
 * Holds the parsed reply to a commodity query as non-static inner classes: a RESULT status block
 * and a RESULTLIST of M_CommodityInfo records, each describing one commodity's trading parameters.
 * The scalar fields are all Strings, and each getter either returns its string as stored or
 * converts it through StrConvertTool on every call; nothing is cached. A commodity's deferral-fee
 * rules sit under it as a YanQiList of M_YanQi rows, reached through getYanQiList and then
 * getMYanQiList.
 */
package gnnt.MEBS.reactm6.VO.response;

import android.text.TextUtils;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class CommodityQueryRepVO extends RepVO {
	/**
	 * Return status of the query. The getter hands back this object itself, and the code inside is
	 * turned into a long only when getRetCode is called.
	 */
	private CommodityQueryRepResult RESULT;
	/**
	 * Wrapper around the record list, so callers go through getResultList and then
	 * getCommodityList to reach the commodities.
	 */
	private CommodityQueryResultList RESULTLIST;
	
	public CommodityQueryRepResult getResult(){
		return RESULT;
	}
	
	public CommodityQueryResultList getResultList(){
		return RESULTLIST;
	}
	
	public class CommodityQueryResultList{
		private ArrayList<M_CommodityInfo> REC;
		public ArrayList<M_CommodityInfo> getCommodityList(){
			return REC;
		}
	}
	
	/**
	 * One commodity record. Its getters fall into three groups. Codes, names, dates and units come
	 * back as the raw strings. Quantities, prices, fees and margins are parsed to long, int, short
	 * or double. Trading permissions go through strToBoolean, except the two partial-fill checks,
	 * which test for "1" directly.
	 */
	public class M_CommodityInfo{
		private String COI; // 商品代码
		private String CON; // 商品名称
		private String CS; // 商品状态
		private String CTS; // 交割单位
		private String MPM; // 商品合约买价格最小变动单位
		private String MF;
		private String DP;
		private String SDP;
		private String MAA; // 保证金计算方式
		private String MAV; // 最低保证金
		private String PMINH; // 每次报单下限
		private String PMH; // 每次报单上限
		private String MH; // 商品最大持仓量
		private String MED; // 最长提货天数
		private String DD; // 延期交割日期
		private String CONU; // 商品合约单位
		private String WDTP; // 限价开仓标记
		private String WDSLP; // 止损标记
		private String WDSPP; // 止盈标记
		private String BOP; // 买开仓屏蔽标记
		private String BLP; // 市价买平仓屏蔽标记
		private String BXOP; // 买入限价开仓标记
		private String BSL; // 买入止损标记
		private String BSP;	// 买入止盈标记
		private String SOP; // 暂不使用卖开仓屏蔽标记
		private String SLP; // 市价卖平仓屏蔽标记
		private String SXOP; // 卖出限价开仓标记
		private String SSL; // 卖出止损标记
		private String SSP ; // 卖出止盈标记
		private String STOPLP; // 止损点
		private String STOPPP; // 止盈点
		private String BPDD; // 买入下单价差
		private String SPDD; // 卖出下单价差
		private String XOBDD; // 限价买入下单价差
		private String XOSDD; // 限价卖出下单价差
		private String UODDMAX; // 用户下单浮点范围
		private String UODDMIN; // 用户下单浮点范围
		private String UODDDF; // 用户下单浮点范围
		private String ORDERNUM; // 一次报单最大数量
		private String BMA; // 买入金额类保证金
		private String SMA; // 卖出金额类保证金
		private String FEA; // 买入费用类型
		private String FEEV; // 买入费用数值
		/**
		 * getFeeCharge reads this field, not FEEV, and returns it as a short. For example, "2"
		 * means two digits after the decimal point.
		 */
		private String FEET; // 买入费用小数位数  (小数点后位数)
		private String SFEA; // 交割费用类型
		private String BDF; // 买入交割费用类型
		private String SDF; // 卖出交割费用类型
		private String TMSET; // 买入交割费用数值
		private String STMSET; // 卖出交割费用数值
		private String BJH; // 报价汇率
		/**
		 * Kept as a nested object rather than a string. getYanQiList returns it as is, and the
		 * step rows are one level further down.
		 */
		private YanQiList YARS ; // 递延费计息规则
		private String AMPT ; // 是否支持S单部分成交
		private String ALPT ; // 是否支持Z单部分成交
		private String DFA ; // 递延计息方式
		private String DFV ; // 默认递延数值
		private String PRC ; // 昨日结算价
		private String BRDID ; // 商品所属品种ID
		private String BDSP ;	// 提货日期 买
		private String SDSP ;	// 提货日期 卖
		private String QS ;	// 品质标准
		private String MS ;	// 品牌
		private String LTT ;	// 最后交易日
		private String BSG ;	// 交割宽限天数  买
		private String SSG  ;	// 交割宽限天数 卖
		public String getDDate() {
			return DD;
		}
		/**
		 * The buy and sell margin amounts are parsed again on every call, so a caller in a loop
		 * pays for the conversion each time.
		 */
		public double getBMA() {
			return StrConvertTool.strToDouble(this.BMA);
		}
		public double getSMA() {
			return StrConvertTool.strToDouble(this.SMA);
		}
		/**
		 * MED, the longest pickup period in days, is read as an int, unlike the other quantity
		 * limits, which are longs.
		 */
		public int getMaxVDays() {
			return StrConvertTool.strToInt(this.MED);
		}
		public double getBDF() {
			return StrConvertTool.strToDouble(this.BDF);
		}
		public double getSDF() {
			return StrConvertTool.strToDouble(this.SDF);
		}
		public double getFeeCoefficient() {
			return StrConvertTool.strToDouble(this.FEEV);
		}
		public short getFeeCharge() {
			return StrConvertTool.strToShort(this.FEET);
		}

		/**
		 * The per-order lower and upper bounds are parsed to long. getOrderNum further down reads
		 * the separate ORDERNUM cap as an int.
		 */
		public long getPMinOrder(){
			return StrConvertTool.strToLong(this.PMINH);
		}
		
		public long getPMaxOrder(){
			return StrConvertTool.strToLong(this.PMH);
		}
		
		public long getMaxHolding(){
			return StrConvertTool.strToLong(this.MH);
		}
		
		/**
		 * Each flag getter from here to getSellStopProfit passes its raw string to strToBoolean.
		 * Which strings count as true is decided there, not in this class.
		 */
		public boolean getWDLimitOpenP(){
			return StrConvertTool.strToBoolean(this.WDTP);
		}
		
		public boolean getWDStopLossP(){
			return StrConvertTool.strToBoolean(this.WDSLP);
		}
		
		public boolean getWDStopProfitP(){
			return StrConvertTool.strToBoolean(this.WDSPP);
		}
		
		public boolean getBuyOpenP(){
			return StrConvertTool.strToBoolean(this.BOP);
		}
		public boolean getBuyCloseP(){
			return StrConvertTool.strToBoolean(this.BLP);
		}
		public boolean getBuyLimitOpenP(){
			return StrConvertTool.strToBoolean(this.BXOP);
		}
		public boolean getBuyStopLoss(){
			return StrConvertTool.strToBoolean(this.BSL);
		}
		public boolean getBuyStopProfit(){
			return StrConvertTool.strToBoolean(this.BSP);
		}
		public boolean getSellOpenP(){
			return StrConvertTool.strToBoolean(this.SOP);
		}
		public boolean getSellCloseP(){
			return StrConvertTool.strToBoolean(this.SLP);
		}
		public boolean getSellLimitOpenP(){
			return StrConvertTool.strToBoolean(this.SXOP);
		}
		public boolean getSellStopLoss(){
			return StrConvertTool.strToBoolean(this.SSL);
		}
		public boolean getSellStopProfit(){
			return StrConvertTool.strToBoolean(this.SSP);
		}
		public double getBuyPriceDotDiff(){
			return StrConvertTool.strToDouble(this.BPDD);
		}
		public double getSellPriceDotDiff(){
			return StrConvertTool.strToDouble(this.SPDD);
		}
		public double getLimitOpenBuyDotDiff(){
			return StrConvertTool.strToDouble(this.XOBDD);
		}
		public double getLimitOpenSellDotDiff(){
			return StrConvertTool.strToDouble(this.XOSDD);
		}
		/**
		 * The three floating-range values share one field comment, but each has its own getter:
		 * minimum, maximum and default.
		 */
		public double getUserQuoteDotDiffMIN(){
			return StrConvertTool.strToDouble(this.UODDMIN);
		}
		public double getUserQuoteDotDiffMAX(){
			return StrConvertTool.strToDouble(this.UODDMAX);
		}
		public double getUserQuoteDotDiffDefault(){
			return StrConvertTool.strToDouble(this.UODDDF);
		}
		public int getOrderNum(){
			return StrConvertTool.strToInt(this.ORDERNUM);
		}
		public double getQuoteExchangeRate(){
			return StrConvertTool.strToDouble(this.BJH);
		}
		
		public String getCommodityID() {
			return this.COI;
		}
		
		public String getCommodityName() {
			return this.CON;
		}
		
		public short getStatus() {
			return StrConvertTool.strToShort(this.CS);
		}
		
		public double getCtrtSize() {
			return StrConvertTool.strToDouble(this.CTS);
		}
		
		public double getMPM() {
			return StrConvertTool.strToDouble(this.MPM);
		}
		
		public short getMarginType() {
			return StrConvertTool.strToShort(this.MAA);
		}
		
		public double getMarginValue() {
			return StrConvertTool.strToDouble(this.MAV);
		}
		
		public YanQiList getYanQiList() {
			return YARS;
		}
		
		public double getPrevClear() {
			return StrConvertTool.strToDouble(this.PRC);
		}
		
		/**
		 * FEA gives the buy fee type and SFEA the delivery fee type, both as short. The numeric
		 * fee itself comes from getFeeCoefficient.
		 */
		public short getCommType() {
			
			return StrConvertTool.strToShort(this.FEA);
		}
		public short getDeliveryCommType() {
			return StrConvertTool.strToShort(this.SFEA);
		}
		/**
		 * The buy and sell delivery fee values come from TMSET and STMSET. getBDF and getSDF
		 * instead read the buy and sell delivery fee types, parsed as double.
		 */
		public double getDeliveryBComm() {
			return StrConvertTool.strToDouble(this.TMSET);
		}
		public double getDeliverySComm() {
			return StrConvertTool.strToDouble(this.STMSET);
		}
		public String getVarietyID() {
			return this.BRDID;
		}
		
		public String getCommodityUnit() {
			return this.CONU;
		}
		
		public double getStopLossPoint() {
			return StrConvertTool.strToDouble(this.STOPLP);
		}
		
		public double getStopProfitPoint() {
			return StrConvertTool.strToDouble(this.STOPPP);
		}
		
		public short getDefaultDeferAmountType() {
			return StrConvertTool.strToShort(this.DFA);
		}
		
		public double getDefaultYanValue() {
			return StrConvertTool.strToDouble(this.DFV);
		}
		
		/**
		 * Grace days, pickup dates, quality standard, brand and last trading day are all returned
		 * as the stored strings. No date or number parsing happens here.
		 */
		public String getBuyDeilveryGrace() {
			return this.BSG;
		}
		
		public String getSellDeilveryGrace() {
			return this.SSG;
		}
		
		public String getBuyDeilveryPrepare() {
			return this.BDSP;
		}
		
		public String getSellDeilveryPrepare() {
			return this.SDSP;
		}
		public String getQualityStandard(){
			return this.QS;
		}
		/**
		 * Because the constant is compared first, a null field gives false instead of failing. Any
		 * value other than exactly "1", such as "0", "" or " 1", also gives false.
		 */
		public boolean isSupportZOrderPartTrade(){
			// ALPT为字符"0"或字符"1"
			return "1".equals(this.ALPT);
		}
		
		public boolean isSupportSOrderPartTrade(){
			// AMPT为字符"0"或字符"1"
			return "1".equals(this.AMPT);
		}
		
		public String getBrand(){
			return this.MS;
		}
		
		public String getLastTradeDay() {
			return this.LTT;
		}
		public String getMF()
		{
			return this.MF;
		}
		public String getDP()
		{
			return this.DP;
		}
		public String getSDP() {
			return this.SDP;
		}
		
	}

	/**
	 * Wrapper whose YAS list holds the deferral-fee rule rows of one commodity.
	 */
	public class YanQiList {
		private ArrayList<M_YanQi> YAS;

		public ArrayList<M_YanQi> getMYanQiList() {
			return YAS;
		}

	}

	/**
	 * One deferral-fee rule row. The type is parsed to short and the value to double, and the two
	 * step fields are parsed to long with a guard for empty input.
	 */
	public class M_YanQi {
		private String YAA;
		private String YAV;
		private String STEPL;
		private String STEPV;
		public short getDeferAmountType() {
			return StrConvertTool.strToShort(this.YAA);
		}
		public long getStepLow(){
			// TextUtils.isEmpty is true for both null and "", so a missing or blank bound returns
			// 0 without reaching strToLong. STEPL null gives 0, while "5" is passed on to
			// strToLong.
			if(TextUtils.isEmpty(STEPL)){
			  return 0;
			}
			return StrConvertTool.strToLong(this.STEPL);
		}
		public long getStepValue(){
			if(TextUtils.isEmpty(STEPV)){
				return 0;
			}
			return StrConvertTool.strToLong(this.STEPV);
		}
		public double getYanValue() {
			return StrConvertTool.strToDouble(this.YAV);
		}
	}
	

	/**
	 * Status block with the same shape as the ones in the other responses: arguments, return code
	 * and message.
	 */
	public class CommodityQueryRepResult{
		private String	ARGS ;
		private String	RETCODE ;
		private String	MESSAGE ;
		public String getArgs() {
			return ARGS;
		}
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}
		public String getRetMessage() {
			return MESSAGE;
		}
		
		
	}
}
