/*
 * Builds the "upload_voucher_pic" request that sends delivery-voucher pictures for an order,
 * identified by user, session and order number. The picture list travels as a single string in
 * PICS, stored exactly as given.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.UploadVoucherPicRepVO;

/**
 * 客户提交交收单request
 * 字段名即协议字段名，不可更改
 */
public class UploadVoucherPicReqVO extends ReqVO {
	private String U;
	private String SI;
	private String CN;
	private String PICS;
	
	@Override
	protected void setProtocolName() {
		this.protocolName="upload_voucher_pic";
		
	}
	
	@Override
	public RepVO getRepVO() {
		return new UploadVoucherPicRepVO();
	}
	/**
	 * 设置用户标识（必录）
	 * @param userID
	 */
	public void setUserID(String userID){
		this.U=userID;
	}
	/**
	 * 设置登陆成功后返回的sessionID（必录）
	 * @param sessionID
	 */
	public void setSessionID(String sessionID){
		this.SI=sessionID;
	}
	/**
	 * 设置订单号(必录)
	 * @param contract
	 */
	public void setContract(String contract){
		this.CN=contract;
	}
	/**
	 * 传输交收单照片列表(必录)
	 * @param pics
	 */
	public void setPICS(String pics){
		// The list arrives already encoded as one string; this setter does no encoding, splitting
		// or checking.
		this.PICS=pics;
	}
	/**
	 * Declared static, so an Image can be created without an enclosing request object; it holds
	 * one base64 string in B.
	 */
	static public class Image{
		private String B;
		/**
		 * 传输交收单照片(必录)
		 * @param base64String
		 */
		public void setBase64String(String base64String){
			this.B=base64String;
		}
	}
}
