package gnnt.MEBS.reactm6.VO.binaryrequestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BSysTimeQueryResponseVO;

/**
 * 系统时间查询 ("sys_time_binary"). The request is XML like the others; the reply is the binary
 * BSysTimeQueryResponseVO.
 */
public class BSysTimeQueryRequestVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String U;
    private String SI;
    private String EN;

    @Override
    protected void setProtocolName() {
        this.protocolName = "sys_time_binary";
    }

    @Override
    public RepVO getRepVO() {
        return new BSysTimeQueryResponseVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(long sessionID) {
        this.SI = String.valueOf(sessionID);
    }

    public void setEncryptNO(String encryptNO) {
        this.EN = encryptNO;
    }
}
