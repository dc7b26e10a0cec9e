package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.FundFlowQueryRepVO;

/**
 * 资金流水查询 ("funds_flow_query"). The current period pages by the last flow number and a
 * record count, the history by page number and page size. Numbers are stored as text.
 */
public class FundFlowQueryReqVO extends ReqVO {
    private String U;
    private String SI;
    // 0：当期 1：历史
    private String CHF;
    // 页号
    private String PN;
    // 每页记录数
    private String PS;
    // 当期查询的记录数
    private String RECCNT;
    // 上一页最后一条流水号
    private String LFI;
    // 业务编号
    private String BN;
    // 合同编号
    private String CN;

    @Override
    protected void setProtocolName() {
        this.protocolName = "funds_flow_query";
    }

    @Override
    public RepVO getRepVO() {
        return new FundFlowQueryRepVO();
    }

    public void setUserID(String userID) {
        this.U = userID;
    }

    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }

    public void setCurrentOrHistroy(short currentOrHistroy) {
        this.CHF = String.valueOf(currentOrHistroy);
    }

    public void setPageNumber(int pageNumber) {
        this.PN = String.valueOf(pageNumber);
    }

    public void setPageSize(int pageSize) {
        this.PS = String.valueOf(pageSize);
    }

    public void setRecordCount(int recordCount) {
        this.RECCNT = String.valueOf(recordCount);
    }

    public void setLastFlowNo(int lastFlowNo) {
        this.LFI = String.valueOf(lastFlowNo);
    }

    public void setBusinessNo(int businessNo) {
        this.BN = String.valueOf(businessNo);
    }

    public void setContractNo(String contractNo) {
        this.CN = contractNo;
    }
}
