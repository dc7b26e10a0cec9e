// Replacement for the outside library's gnnt.MEBS.Widget.WidgetUtils, written from its callers.
package gnnt.MEBS.Widget;

import android.content.Context;

import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

public class WidgetUtils {

    /**
     * Converts density-independent pixels to pixels, rounded to the nearest pixel (as
     * DisplayUtil.dip2px).
     */
    public static int dip2px(Context context, float dipValue) {
        return DisplayUtil.dip2px(context, dipValue);
    }
}
