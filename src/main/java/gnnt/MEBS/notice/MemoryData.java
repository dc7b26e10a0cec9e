/*
 * Holds one process-wide set of notice settings: the front URL, information URL, title, share
 * flag, market number and share image. NoticeManager.init copies them in from a NoticeVO. Other
 * code reads them back through the getters or, for the public fields, directly.
 */
package gnnt.MEBS.notice;

/**
 * @类名MemoryData.java
 * @描述 单例类，用来保存静态数据
 */

public class MemoryData {

    /** 前置机图片访问地址 **/
    private String mFrontUrl;
    /** 公告文件地址 **/
    private String mInformationUrl;
    /** 详情标题 **/
    public String mTitle;
    /** 是否分享 **/
    public boolean mIsShare;
    /** 市场编号 **/
    public int mMarketId;
    /** 分享图标页面 **/
    public String mShareImage;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private MemoryData() {
    }

    /**
     * The first call loads SingleHandle, which creates the one instance; JVM class initialization
     * makes this lazy and thread-safe without locking.
     */
    public static MemoryData getInstance() {
        return SingleHandle.mInstance;
    }

    private static final class SingleHandle {
        private static final MemoryData mInstance = new MemoryData();
    }

    public String getFrontUrl() {
        return mFrontUrl;
    }

    public void setFrontUrl(String frontUrl) {
        this.mFrontUrl = frontUrl;
    }

    public String getInformationUrl() {
        return mInformationUrl;
    }

    public void setInformationUrl(String informationUrl) {
        this.mInformationUrl = informationUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public boolean isIsShare() {
        return mIsShare;
    }

    public void setIsShare(boolean isShare) {
        this.mIsShare = isShare;
    }

    public String getShareImage() {
        return mShareImage;
    }

    public void setShareImage(String shareImage) {
        this.mShareImage = shareImage;
    }

    public int getMarketId() {
        return mMarketId;
    }

    public void setMarketId(int marketId) {
        this.mMarketId = marketId;
    }
}
