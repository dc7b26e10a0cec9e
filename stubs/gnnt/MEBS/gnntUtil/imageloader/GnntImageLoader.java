// Replacement for the outside library's image loader, written from its callers: hands the work on
// to Glide 3.7.0.
package gnnt.MEBS.gnntUtil.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

public class GnntImageLoader {
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;
    private static GnntImageLoader sInstance;

    private Context mContext;

    public static synchronized GnntImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new GnntImageLoader();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Releases the loader and Glide's memory cache; getInstance then gives a new loader.
     */
    public static synchronized void destroy() {
        if (sInstance != null && sInstance.mContext != null) {
            Glide.get(sInstance.mContext).clearMemory();
        }
        sInstance = null;
    }

    /**
     * Loads url into imageView, replacing any earlier load for that view. The first call sets up
     * Glide's disk cache in the options' cache directory, unless Glide is already in use.
     */
    public void displayImage(ImageView imageView, String url, ImageLoaderOptions options) {
        Context context = imageView.getContext();
        synchronized (GnntImageLoader.class) {
            if (!Glide.isSetup() && options.mCachePath != null) {
                Glide.setup(new GlideBuilder(context.getApplicationContext())
                        .setDiskCache(new DiskLruCacheFactory(options.mCachePath, DISK_CACHE_SIZE)));
            }
        }
        Glide.with(context).load(url).placeholder(options.mDefaultImageRes).error(options.mDefaultImageRes)
                .into(imageView);
    }
}
