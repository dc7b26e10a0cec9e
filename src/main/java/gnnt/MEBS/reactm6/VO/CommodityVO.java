/*
 * Mutable holder for a commodity reference passed to I_FrameworkInterface.gotoCommodityQuote:
 * market, quote market, commodity ID, trade mode and direction.
 */
package gnnt.MEBS.reactm6.VO;

public class CommodityVO {
    private int marketId;
    private String hqMarketId;
    private String commodityId;
    private int tradeMode;
    /**
     * Direction flag; in this module 1 is buy and 2 is sell, as RepurchaseCommodity's flags show,
     * and an unset value stays 0.
     */
    private int bsFlag;

    public int getMarketId() {
        return marketId;
    }

    public void setMarketId(int marketId) {
        this.marketId = marketId;
    }

    public String getHqMarketId() {
        return hqMarketId;
    }

    public void setHqMarketId(String hqMarketId) {
        this.hqMarketId = hqMarketId;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public int getTradeMode() {
        return tradeMode;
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
