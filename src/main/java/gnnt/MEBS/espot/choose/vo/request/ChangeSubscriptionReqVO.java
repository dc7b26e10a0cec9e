/*
 * Requests a subscription conversion under protocol change_subscription, sending a type code and
 * the amount the user entered, together with user and session identifiers; getRepVO supplies a new
 * ChangeSubscriptionRepVO.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.choose.vo.response.ChangeSubscriptionRepVO;

/**
 * 认购转换
 */
public class ChangeSubscriptionReqVO extends ReqVO {

    private String IA; // 此刻输入的资金总量
    private String SI; // sessionID
    private String T; // 认购类型
    private String U; // 用户代码

    @Override
    protected void setProtocolName() {
        protocolName = "change_subscription";
    }

    @Override
    public RepVO getRepVO() {
        return new ChangeSubscriptionRepVO();
    }

    public String getUserID() {
        return U;
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public String getSessionID() {
        return SI;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public String getType() {
        return T;
    }

    public void setType(int type) {
        this.T = String.valueOf(type);
    }

    public String getInputSum() {
        return IA;
    }

    /**
     * String.valueOf on a double keeps a decimal part and switches to exponent form at ten million
     * and above, so 500 becomes "500.0" and 12000000 becomes "1.2E7".
     */
    public void setInputSum(double inputSum) {
        this.IA = String.valueOf(inputSum);
    }
}
