// Replacement for the outside library's gnnt.MEBS.Widget.WidgetUtils, written from its callers.
package gnnt.MEBS.Widget;

import android.content.Context;

public class WidgetUtils {

    /**
     * Converts density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
