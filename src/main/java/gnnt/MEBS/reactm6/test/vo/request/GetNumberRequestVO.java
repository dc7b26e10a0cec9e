/*
 * Request for the "get_number" protocol. The one ID set here is sent as its parameter, and
 * getRepVO supplies a new, empty GetNumberResponseVO as the reply type.
 */
package gnnt.MEBS.reactm6.test.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.test.vo.response.GetNumberResponseVO;

/**
 * 获取问题号 ("get_number").
 */
public class GetNumberRequestVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String ID;

    @Override
    protected void setProtocolName() {
        this.protocolName = "get_number";
    }

    @Override
    public RepVO getRepVO() {
        return new GetNumberResponseVO();
    }

    public void setID(String id) {
        this.ID = id;
    }
}
