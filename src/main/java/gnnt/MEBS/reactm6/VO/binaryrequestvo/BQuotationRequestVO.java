package gnnt.MEBS.reactm6.VO.binaryrequestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BQuotationResponseVO;

/**
 * 行情查询 ("quotation_binary"). The request is XML like the others; the reply is the binary
 * BQuotationResponseVO. Without a commodity ID every commodity is quoted.
 */
public class BQuotationRequestVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String U;
    private String SI;
    private String COI;

    @Override
    protected void setProtocolName() {
        this.protocolName = "quotation_binary";
    }

    @Override
    public RepVO getRepVO() {
        return new BQuotationResponseVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

    public void setCommodityID(String commodityID) {
        this.COI = commodityID;
    }
}
