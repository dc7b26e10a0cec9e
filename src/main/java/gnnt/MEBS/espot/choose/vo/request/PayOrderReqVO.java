/*
 * Request for pay_order that holds user, session and the contract in U, SI and CN; getRepVO
 * supplies a new PayOrderRepVO.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.PayOrderRepVO;

/**
 * 交割货款支付确认请求包。
 */
public class PayOrderReqVO extends ReqVO {
    private String U;
    private String SI;
    private String CN;//交割货款合同号

    @Override
    protected void setProtocolName() {
        protocolName = "pay_order";
    }

    @Override
    public RepVO getRepVO() {
        return new PayOrderRepVO();
    }

    public void setUserID(String userId) {
        this.U = userId;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    /**
     * The contract number is stored unchanged, and CN stays null if this is never called.
     */
    public void setContractNO(String contractNO) {
        this.CN = contractNO;
    }
}
