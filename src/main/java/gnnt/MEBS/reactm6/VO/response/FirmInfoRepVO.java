/*
 * Holds the reply to a firm funds query in a single FirmInfoRepResult. It holds the return status
 * and the account's fund figures: prior-day and opening funds, margins, floating profit and loss,
 * frozen amounts, fees, equity, risk and settlement values. Each numeric getter parses its string
 * to double on every call. The two status fields differ: STA is parsed to short, while US is
 * returned as the raw string.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class FirmInfoRepVO extends RepVO {
	private FirmInfoRepResult RESULT ;
	
	public FirmInfoRepResult getResult(){
		return RESULT ;
	}
	
	/**
	 * Status and fund figures in one flat object. Several getter names differ from the field
	 * comments, so match fields by what each getter reads.
	 */
	public class FirmInfoRepResult{
		private String ARGS ;
		private String RETCODE ;
		private String MESSAGE ;
		private String IQT ; //上日资金
		private String IF ; //期初权益
		private String CM ; //上次保证金
		private String CF ;	//上次浮动盈亏
		private String RM ;	//今日保证金
		private String RF ;	//今日浮动盈亏
		private String ORF ;	//挂单冻结资金
		private String ORFM ;	//挂单保证金
		private String ORFF ;	//挂单手续费
		private String OTF ;	//其它冻结资金
		private String UF ;	//可用资金
		private String FEE ;	//手续费
		private String PL ;	//平仓盈亏
		private String EQT ;	//客户权益
		private String IOF ;  //出入金
		private String FR ; //风险度
		private String OC ; //其它变化
		private String TDM ; //结算保证金
		private String DF ; //结算资金
		private String CDM ; //上日结算保证金
		private String CD ; //交收款
		private String STA ; //资金状态
		private String US ; //状态
		public String getArgs() {
			return ARGS;
		}
		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}
		public String getRetMessage() {
			return MESSAGE;
		}
		public double getIQT() {
			return StrConvertTool.strToDouble(IQT);
		}
		public double getInitFund() {
			return StrConvertTool.strToDouble(IF);
		}
		public double getYesterdayBail() {
			return StrConvertTool.strToDouble(CM);
		}
		public double getYesterdayFL() {
			return StrConvertTool.strToDouble(CF);
		}
		public double getCurrentBail() {
			return StrConvertTool.strToDouble(RM);
		}
		public double getCurrentFL() {
			return StrConvertTool.strToDouble(RF);
		}
		public double getOrderFrozenFund() {
			return StrConvertTool.strToDouble(ORF);
		}
		public double getOrderFrozenMargin() {
			return StrConvertTool.strToDouble(ORFM);
		}
		public double getOrderFrozenFee() {
			return StrConvertTool.strToDouble(ORFF);
		}
		public double getOtherFrozenFund() {
			return StrConvertTool.strToDouble(OTF);
		}
		/**
		 * The available funds come from UF. getRealFund is the getter to use for the usable
		 * balance.
		 */
		public double getRealFund() {
			return StrConvertTool.strToDouble(UF);
		}
		public double getFee() {
			return StrConvertTool.strToDouble(FEE);
		}
		public double getTransferPL() {
			return StrConvertTool.strToDouble(PL);
		}
		/**
		 * The client equity comes from EQT.
		 */
		public double getCurrentRight() {
			return StrConvertTool.strToDouble(EQT);
		}
		public double getInOutFund() {
			return StrConvertTool.strToDouble(IOF);
		}
		/**
		 * The risk degree FR is returned as the parsed double, with no scaling applied here.
		 */
		public double getFundRisk() {
			return StrConvertTool.strToDouble(FR);
		}
		public double getOtherChange() {
			return StrConvertTool.strToDouble(OC);
		}
		/**
		 * getClearDelay reads CD, the delivery payment, and not a settlement field.
		 * getSettlementFund reads DF.
		 */
		public double getClearDelay() {
			return StrConvertTool.strToDouble(CD);
		}
		public double getSettlementMargin() {
			return StrConvertTool.strToDouble(TDM);
		}
		public double getSettlementFund() {
			return StrConvertTool.strToDouble(DF);
		}
		/**
		 * This reads OC, the same field as getOtherChange, so both getters return the same value.
		 */
		public double getOtherFund() {
			return StrConvertTool.strToDouble(OC);
		}
		public double getYesterdaySettlementMargin() {
			return StrConvertTool.strToDouble(CDM);
		}
		/**
		 * getStatus parses the fund status STA to short, while getCStatus returns the separate US
		 * status as the stored string.
		 */
		public short getStatus() {
			return StrConvertTool.strToShort(this.STA);
		}
		public String getCStatus() {
			return this.US;
		}
	}
}
