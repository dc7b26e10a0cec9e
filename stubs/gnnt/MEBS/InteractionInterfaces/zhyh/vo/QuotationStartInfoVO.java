// Plain stand-in for the maker's module VO QuotationStartInfoVO, written from the app's calls:
// the quotation server address (kept only: the stand-in opens no feed), the screen settings and
// the markets given to the quotation module.
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

import java.util.List;

public class QuotationStartInfoVO {
    private String ip;
    private int socketPort;
    private int httpPort;
    private ChangeInfo changeInfo;
    private List<FrameMarketInfo> marketList;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setSocketPort(int socketPort) {
        this.socketPort = socketPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public ChangeInfo getChangeInfo() {
        return changeInfo;
    }

    public void setChangeInfo(ChangeInfo changeInfo) {
        this.changeInfo = changeInfo;
    }

    public List<FrameMarketInfo> getMarketList() {
        return marketList;
    }

    public void setMarketList(List<FrameMarketInfo> marketList) {
        this.marketList = marketList;
    }

    /**
     * Screen settings: the title and which parts of the quote screen to hide.
     */
    public static class ChangeInfo {
        public String titleStr;
        public boolean isHideBuy;
        public boolean isHideSell;
        public boolean isHideWeb;
        public boolean isHideSearch;
        public boolean isHideComment;
        public boolean isHideOptional;
        public boolean isHideTrade;
    }

    /**
     * One market the host trades in: its trade market ID and its quotation market ID.
     */
    public static class FrameMarketInfo {
        public String marketName;
        public int marketID;
        public String hqMarketID;
        public int tradeType;
    }
}
