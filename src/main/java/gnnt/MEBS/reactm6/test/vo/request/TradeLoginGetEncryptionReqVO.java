/*
 * Request for "trade_login_encryption", which asks for the login encryption string that comes back
 * in TradeLoginGetEncryptionRepVO. Each setter stores its argument unchanged in the field named
 * after the parameter, so a field never set stays null. getRepVO builds a new empty reply object
 * on each call.
 */
package gnnt.MEBS.reactm6.test.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.test.vo.response.TradeLoginGetEncryptionRepVO;

/**
 * 交易登录获取加密串 ("trade_login_encryption").
 */
public class TradeLoginGetEncryptionReqVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String SFSBM;
    private String SESSIONID;
    private String HYBH;
    private String SCBH;
    private String JYZH;
    private String JYMM;
    private String A;

    @Override
    protected void setProtocolName() {
        this.protocolName = "trade_login_encryption";
    }

    @Override
    public RepVO getRepVO() {
        return new TradeLoginGetEncryptionRepVO();
    }

    public void setSFSBM(String sfsbm) {
        this.SFSBM = sfsbm;
    }

    public void setSESSIONID(String sessionID) {
        this.SESSIONID = sessionID;
    }

    public void setHYBH(String hybh) {
        this.HYBH = hybh;
    }

    public void setSCBH(String scbh) {
        this.SCBH = scbh;
    }

    public void setJYZH(String jyzh) {
        this.JYZH = jyzh;
    }

    public void setJYMM(String jymm) {
        this.JYMM = jymm;
    }

    /**
     * A is taken as a string and stored as given; the Zyh requests, by contrast, convert their
     * numbers to text.
     */
    public void setA(String a) {
        this.A = a;
    }
}
