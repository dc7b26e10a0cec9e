// Replacement for the outside library's logger, written from its callers: android.util.Log with a
// level switch and null messages allowed.
package gnnt.MEBS.gnntUtil.log;

import android.util.Log;

public class GnntLog {
    private static volatile ELogLevel sLevel = ELogLevel.DEBUG;

    public static void setLogLevel(ELogLevel level) {
        sLevel = level;
    }

    public static void d(String tag, String msg) {
        if (sLevel == ELogLevel.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sLevel == ELogLevel.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sLevel == ELogLevel.DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
