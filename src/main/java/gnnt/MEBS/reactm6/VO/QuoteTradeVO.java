/*
 * Carries one trade request between screens: market, trader and commodity, direction, open or
 * close, price, quantity, stop-loss and take-profit levels, and the session ID. It is
 * Serializable, so it can travel in an Intent or Bundle, and toString prints every field.
 */
package gnnt.MEBS.reactm6.VO;

import java.io.Serializable;

public class QuoteTradeVO implements Serializable {
    /**
     * BUY and OPEN share the value 1, and SELL and CLOSE share 2, so a bare number cannot tell
     * direction from open/close; the separate buyOrSell and openOrClose fields keep them apart. An
     * unset field is 0, which matches none of these constants.
     */
    public static final int BUY = 1, SELL = 2, OPEN = 1, CLOSE = 2;
    /**
     * IDs are Strings here, while CommodityVO holds marketId as an int, so moving a market ID
     * between the two needs a conversion.
     */
    private String marketId, hqMarketId, traderId, commodityId, marketName;
    private int buyOrSell, openOrClose;
    private double price, stopLoss, stopProfit;
    /**
     * PriceOpen keeps a capital first letter; its setter assigns it without this because the
     * parameter is lower camel case.
     */
    private int quantity, PriceOpen;
    /**
     * The session ID is a long, the same type as TraderVO.getSessionID.
     */
    private long sessionID;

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

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getHqMarketId() {
        return hqMarketId;
    }

    public void setHqMarketId(String hqMarketId) {
        this.hqMarketId = hqMarketId;
    }

    public int getBuyOrSell() {
        return buyOrSell;
    }

    public void setBuyOrSell(int buyOrSell) {
        this.buyOrSell = buyOrSell;
    }

    public int getOpenOrClose() {
        return openOrClose;
    }

    public void setOpenOrClose(int openOrClose) {
        this.openOrClose = openOrClose;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public long getSessionID() {
        return sessionID;
    }

    public void setSessionID(long sessionID) {
        this.sessionID = sessionID;
    }

    public double getStopLoss() {
        return stopLoss;
    }

    public void setStopLoss(double stopLoss) {
        this.stopLoss = stopLoss;
    }

    public double getStopProfit() {
        return stopProfit;
    }

    public void setStopProfit(double stopProfit) {
        this.stopProfit = stopProfit;
    }

    public int getPriceOpen() {
        return PriceOpen;
    }

    public void setPriceOpen(int priceOpen) {
        PriceOpen = priceOpen;
    }

    @Override
    public String toString() {
        // The field order differs from the declarations: stopLoss and stopProfit follow quantity,
        // and marketName and PriceOpen come last. String fields are quoted, numbers are not.
        return "QuoteTradeVO{" +
                "marketId='" + marketId + '\'' +
                ", hqMarketId='" + hqMarketId + '\'' +
                ", traderId='" + traderId + '\'' +
                ", commodityId='" + commodityId + '\'' +
                ", buyOrSell=" + buyOrSell +
                ", openOrClose=" + openOrClose +
                ", price=" + price +
                ", quantity=" + quantity +
                ", stopLoss=" + stopLoss +
                ", stopProfit=" + stopProfit +
                ", sessionID=" + sessionID +
                ", marketName='" + marketName + '\'' +
                ", PriceOpen=" + PriceOpen +
                '}';
    }
}
