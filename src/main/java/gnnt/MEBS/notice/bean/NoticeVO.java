/*
 * A mutable settings bean with no checks: each setter stores its argument as given, and any field
 * never set keeps its Java default (null strings, false, 0).
 */
package gnnt.MEBS.notice.bean;

/**
 * The settings a host hands to NoticeManager: notice front URL, detail page URL, title, share
 * switch and image, market ID.
 */
public class NoticeVO {
    private String frontMachineURL;
    private String informationURL;
    private String title;
    /**
     * Starts false, so sharing stays off unless setShare(true) is called.
     */
    private boolean share;
    /**
     * A primitive int, so an unset market ID reads as 0, never null.
     */
    private int marketId;
    /**
     * Stored apart from share; setting an image does not switch sharing on.
     */
    private String shareImage;

    public String getFrontMachineURL() {
        return frontMachineURL;
    }

    public void setFrontMachineURL(String frontMachineURL) {
        this.frontMachineURL = frontMachineURL;
    }

    public String getInformationURL() {
        return informationURL;
    }

    public void setInformationURL(String informationURL) {
        this.informationURL = informationURL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public int getMarketId() {
        return marketId;
    }

    public void setMarketId(int marketId) {
        this.marketId = marketId;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }
}
