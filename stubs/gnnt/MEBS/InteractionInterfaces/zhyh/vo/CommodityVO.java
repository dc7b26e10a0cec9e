// Plain stand-in for the maker's module VO CommodityVO, written from the app's calls: the
// commodity the host hands to I_QuotationInterface.gotoCommodityQuote.
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

public class CommodityVO {
    private String commodityId;
    private String hqMarketId;
    private int marketId;
    private int tradeMode;
    /** 1 buy, 2 sell. */
    private int bsFlag;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public void setHqMarketId(String hqMarketId) {
        this.hqMarketId = hqMarketId;
    }

    public int getMarketId() {
        return marketId;
    }

    public void setMarketId(int marketId) {
        this.marketId = marketId;
    }

    public void setTradeMode(int tradeMode) {
        this.tradeMode = tradeMode;
    }

    public int getBsFlag() {
        return bsFlag;
    }

    public void setBsFlag(int bsFlag) {
        this.bsFlag = bsFlag;
    }
}
