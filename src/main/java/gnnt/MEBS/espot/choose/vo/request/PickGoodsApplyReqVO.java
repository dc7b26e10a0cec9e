/*
 * Collects a "pick_goods_apply" submission as strings: contract, brand, maximum and current
 * quantity, receiving company or person, ID card, car number and phone. getRepVO returns a new
 * PickGoodsApplyRepVO for the reply. Each setter overwrites one field, and only the two numeric
 * flags are converted, to decimal text, when set.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.PickGoodsApplyRepVO;

public class PickGoodsApplyReqVO extends ReqVO
{
  private String BD;
  private String CARN;
  private String CM;
  private String CN;
  private String CURN;
  private String IFD;
  private String ISF;
  private String ISP;
  private String MAXN;
  private String PH;
  private String PN;
  private String SI;
  private String U;

  protected void setProtocolName()
  {
    this.protocolName = "pick_goods_apply";
  }

  public RepVO getRepVO()
  {
    return new PickGoodsApplyRepVO();
  }

  public void setUserID(String userID)
  {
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
   * The int flag becomes its decimal text, so setIsFirst(1) stores "1" in ISF; ISF stays null
   * until this is called.
   */
  public void setIsFirst(int isFirst) {
    this.ISF = String.valueOf(isFirst);
  }

  /**
   * Same conversion for a short, so setIsPerson((short) 0) leaves "0" in ISP.
   */
  public void setIsPerson(short isPerson) {
    this.ISP = String.valueOf(isPerson);
  }
}
