/*
 * Supplies banner images through Glide: each path loads into the given ImageView, and the same
 * default drawable is shown while loading and on failure, with a 1000 ms cross-fade.
 */
package gnnt.MEBS.espot.m6.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

import gnnt.MEBS.espot.m6.R;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).placeholder(R.drawable.ic_default_img_9).error(R.drawable.ic_default_img_9).crossFade(1000).into(imageView);
    }
}
