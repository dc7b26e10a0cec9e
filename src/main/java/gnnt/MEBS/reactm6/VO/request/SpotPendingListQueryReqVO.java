/*
 * Request for the "spot_pendingorder_query" protocol with only a user ID and a session ID.
 * getRepVO hands back a new SpotPendingListQueryRepVO to receive the result.
 */
package gnnt.MEBS.reactm6.VO.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.response.SpotPendingListQueryRepVO;

public class SpotPendingListQueryReqVO extends ReqVO {
  private String SI;
  private String U;

  @Override
  protected void setProtocolName()
  {
    this.protocolName = "spot_pendingorder_query";
  }
  @Override
public RepVO getRepVO() {
	return new SpotPendingListQueryRepVO();
}
  public String getUserID()
  {
    return this.U;
  }
  public void setUserID(String value) {
	    this.U = value;
	  }
  public long getSessionID() {
		return StrConvertTool.strToLong(this.SI);
	}

	/**
	 * A session ID such as 987 is stored as "987" and read back as a long.
	 */
	public void setSessionID(long value) {
		this.SI = String.valueOf(value);
	}

}
