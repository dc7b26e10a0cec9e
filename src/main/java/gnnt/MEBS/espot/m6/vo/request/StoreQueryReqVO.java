package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.StoreQueryRepVO;

import java.io.Serializable;

/**
 * Takes no user or session value. Paging uses only a page count and a store number, and both may
 * be left null.
 */
public class StoreQueryReqVO extends ReqVO implements Serializable
{
  private String PS;
  private String SP;
  private String SPI;
  private String TI;

  protected void setProtocolName()
  {
    this.protocolName = "shop_query";
  }

  public void setStoreQuery(String storeQuery) {
    this.SP = storeQuery;
  }

  /**
   * Written as text, so 20 becomes "20".
   */
  public void setPageCount(int pageCount) {
    this.PS = String.valueOf(pageCount);
  }

  public void setStoreNum(String storeNum) {
    this.SPI = storeNum;
  }

  public void setUpdateTime(String updateTime) {
    this.TI = updateTime;
  }

  public RepVO getRepVO()
  {
    return new StoreQueryRepVO();
  }
}
