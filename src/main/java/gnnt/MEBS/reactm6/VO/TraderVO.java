/*
 * Login data for one trader at a trading centre: market, trader ID, session ID, market name,
 * display ID and name, and trader type. M6ReactManager.gotoMainTradeViewByTradeFunctionKey hands
 * an instance to MemoryData.setDataFromTraderVO.
 */
package gnnt.MEBS.reactm6.VO;

public class TraderVO {
    private String marketId;
    private String traderId;
    /**
     * The session ID is a long, the same type QuoteTradeVO uses.
     */
    private long sessionID;
    private String marketName;
    /**
     * The display ID and name are kept apart from traderId, so what the screen shows can differ
     * from traderId.
     */
    private String traderIDForDisplay;
    private String traderNameForDisplay;
    private String traderType;

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }

    public long getSessionID() {
        return sessionID;
    }

    public void setSessionID(long sessionID) {
        this.sessionID = sessionID;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getTraderIDForDisplay() {
        return traderIDForDisplay;
    }

    public void setTraderIDForDisplay(String traderIDForDisplay) {
        this.traderIDForDisplay = traderIDForDisplay;
    }

    public String getTraderNameForDisplay() {
        return traderNameForDisplay;
    }

    public void setTraderNameForDisplay(String traderNameForDisplay) {
        this.traderNameForDisplay = traderNameForDisplay;
    }

    public String getTraderType() {
        return traderType;
    }

    public void setTraderType(String traderType) {
        this.traderType = traderType;
    }
}
