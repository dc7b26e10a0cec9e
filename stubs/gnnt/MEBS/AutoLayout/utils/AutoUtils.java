// Replacement for the outside library's gnnt.MEBS.AutoLayout.utils.AutoUtils, written from its
// callers: scales sizes from the design's screen width to the device's.
package gnnt.MEBS.AutoLayout.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The design is 720 px wide, drawn at twice the base density (360 dp). Design pixels scale by the
 * device's width in pixels over 720; sizes that a layout gives in dp scale by the device's width
 * in dp over 360. Each call scales the view once more, so callers apply it to a view only once.
 */
public class AutoUtils {

    private static final int DESIGN_WIDTH_PX = 720;
    private static final int DESIGN_WIDTH_DP = 360;

    /**
     * Converts a size in design pixels to device pixels.
     */
    public static int getPercentWidthSize(int designPx) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.round((float) designPx * dm.widthPixels / DESIGN_WIDTH_PX);
    }

    /**
     * Scales the view's padding and margins.
     */
    public static void auto(View view) {
        float ratio = ratio(view);
        view.setPadding(scale(view.getPaddingLeft(), ratio), scale(view.getPaddingTop(), ratio),
                scale(view.getPaddingRight(), ratio), scale(view.getPaddingBottom(), ratio));
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(scale(lp.leftMargin, ratio), scale(lp.topMargin, ratio),
                    scale(lp.rightMargin, ratio), scale(lp.bottomMargin, ratio));
            view.setLayoutParams(lp);
        }
    }

    /**
     * Scales the view's fixed width and height; match_parent and wrap_content stay as they are.
     */
    public static void autoSize(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        float ratio = ratio(view);
        lp.width = scale(lp.width, ratio);
        lp.height = scale(lp.height, ratio);
        view.setLayoutParams(lp);
    }

    /**
     * Scales the text size of a TextView; other views are left alone.
     */
    public static void autoTextSize(View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * ratio(view));
        }
    }

    private static float ratio(View view) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        return dm.widthPixels / (DESIGN_WIDTH_DP * dm.density);
    }

    /**
     * Scales a positive size; zero and the negative layout constants are kept.
     */
    private static int scale(int px, float ratio) {
        return px > 0 ? Math.round(px * ratio) : px;
    }
}
