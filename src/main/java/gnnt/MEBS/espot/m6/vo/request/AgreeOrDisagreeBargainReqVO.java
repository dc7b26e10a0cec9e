/*
 * Builds the "bargain_operate" request that agrees or disagrees with a bargain: named setters fill
 * the letter-named fields, and getRepVO returns a new AgreeOrDisagreeBargainRepVO for the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.AgreeOrDisagreeBargainRepVO;

/**
 * 同意或者不同意挂单
 */
public class AgreeOrDisagreeBargainReqVO extends ReqVO {

    private String I;   //挂单编号
    private String M;      //保证金
    private String O;  //要执行的操作
    private String R; //不同意的原因
    /**
     * SI and U hold the session and user IDs from setSessionID and setUserID, stored as given.
     */
    private String SI;
    private String U;
    /**
     * Starts as "2" and keeps that value unless setIsJudge is called.
     */
    private String JDG = "2";

    @Override
    protected void setProtocolName() {
        // Names the protocol this request is sent under.
        protocolName = "bargain_operate";
    }

    @Override
    public RepVO getRepVO() {
        return new AgreeOrDisagreeBargainRepVO();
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

    public String getBargainNo() {
        return I;
    }

    public void setBargainNo(String bargainNo) {
        this.I = bargainNo;
    }

    public String getBargainOperate() {
        return O;
    }

    public void setBargainOperate(String bargainOperate) {
        this.O = bargainOperate;
    }

    /**
     * Null until setMargain is called, as no default is given.
     */
    public String getMargin() {
        return M;
    }

    /**
     * Stores the int as text, e.g. 500 becomes "500", which getMargin then returns.
     */
    public void setMargain(int margain) {
        this.M = String.valueOf(margain);
    }

    public String getDisagreeMessage() {
        return R;
    }

    public void setDisagreeMessage(String disagreeMessage) {
        // Stored as given; it stays null when no reason is set.
        this.R = disagreeMessage;
    }

    /**
     * Replaces the default "2"; e.g. setIsJudge(1) stores "1".
     */
    public void setIsJudge(int judgeFlag) {
        this.JDG = String.valueOf(judgeFlag);
    }
}
