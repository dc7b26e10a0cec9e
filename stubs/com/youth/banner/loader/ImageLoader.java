// Replacement for the outside library com.youth.banner's loader.ImageLoader, written from its
// callers: the app's subclass loads each banner image into its page.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /**
     * Loads the image at path (as given to Banner.setImages) into imageView.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
