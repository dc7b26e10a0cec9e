/*
 * Plain mutable bean of strings for a market session: market ID and name, session and module IDs,
 * commodity name, URL and trader ID. Every field starts as null and changes only through its
 * setter.
 */
package gnnt.MEBS.reactm6.VO;

public class NeededInformationVO {
    private String marketID;
    private String sessionID;
    private String moduleID;
    /**
     * The field name is capitalised, so its setter assigns it without this: the parameter name
     * differs only in case.
     */
    private String CommodityName;
    private String url;
    private String traderID;
    private String marketName;

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getTraderID() {
        return traderID;
    }

    public void setTraderID(String traderID) {
        this.traderID = traderID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public String getCommodityName() {
        return CommodityName;
    }

    public void setCommodityName(String commodityName) {
        CommodityName = commodityName;
    }

    public String getMarketID() {
        return marketID;
    }

    public void setMarketID(String marketID) {
        this.marketID = marketID;
    }
}
