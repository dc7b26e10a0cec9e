/*
 * Gathers the details of a "pick_goods_apply" request, with PickGoodsApplyRepVO as the reply type.
 * These are the contract, brand and quantities, the picking party's name, ID card, plate and
 * phone, and two flags. Text values are stored as passed, and only the two flags are converted
 * from numbers. There are no getters, and unset fields stay null.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.PickGoodsApplyRepVO;

public class PickGoodsApplyReqVO extends ReqVO {
	private String CN;// 合同号
	private String SI;
	private String BD;// 品牌
	private String MAXN;// 最大可提量
	private String CURN;// 可提数量
	private String CM;// 提货单位
	private String PN;// 提货人
	private String IFD;// 身份证号码
	private String CARN;// 车牌号
	private String U;
	private String PH;// 电话
	private String ISF;// 是否第一次受托
	private String ISP;// 是否个人提货

	@Override
	protected void setProtocolName() {
		this.protocolName = "pick_goods_apply";
	}

	@Override
	public RepVO getRepVO() {
		return new PickGoodsApplyRepVO();
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public void setSessionID(String sessionID) {
		this.SI = sessionID;
	}

	public void setContract(String contract) {
		this.CN = contract;
	}

	public void setBrand(String brand) {
		this.BD = brand;
	}

	/**
	 * Both quantities are strings, so nothing here checks that the current amount stays within the
	 * maximum.
	 */
	public void setMaxQuantity(String maxQuantity) {
		this.MAXN = maxQuantity;
	}

	public void setCurrentNum(String currentNum) {
		this.CURN = currentNum;
	}

	public void setCompany(String company) {
		this.CM = company;
	}

	public void setPerson(String person) {
		this.PN = person;
	}

	public void setIDCard(String idCard) {
		this.IFD = idCard;
	}

	public void setCarNum(String carNum) {
		this.CARN = carNum;
	}

	public void setPhone(String phone) {
		this.PH = phone;
	}

	/**
	 * isFirst takes an int and isPerson takes a short. Each becomes decimal text, so 1 is stored
	 * as "1".
	 */
	public void setIsFirst(int isFirst) {
		this.ISF = String.valueOf(isFirst);
	}

	public void setIsPerson(short isPerson) {
		this.ISP = String.valueOf(isPerson);
	}

}
