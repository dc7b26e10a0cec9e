// Replacement for the outside library's image loading options, written from its callers.
package gnnt.MEBS.gnntUtil.imageloader;

import android.content.Context;

import java.io.File;

/**
 * Disk cache directory and the placeholder/error image for GnntImageLoader.displayImage.
 */
public class ImageLoaderOptions {
    String mCachePath;
    int mDefaultImageRes;

    public ImageLoaderOptions(Context context) {
        mCachePath = getCachePath(context);
    }

    /**
     * The app's cache directory, ending with "/".
     */
    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }

    public void setCachePath(String cachePath) {
        mCachePath = cachePath;
    }

    public void setDefaultImageRes(int defaultImageRes) {
        mDefaultImageRes = defaultImageRes;
    }
}
