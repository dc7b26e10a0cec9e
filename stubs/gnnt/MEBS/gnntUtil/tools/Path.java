// Replacement for the outside library's storage paths, written from its callers.
package gnnt.MEBS.gnntUtil.tools;

import android.content.Context;

import java.io.File;

public class Path {
    private static volatile String sExternalStorageDirectory;

    /**
     * Uses the app's external files directory, or its internal one when there is no external
     * storage.
     */
    public static void init(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        sExternalStorageDirectory = dir.getAbsolutePath() + File.separator;
    }

    /**
     * The directory set by init, ending with "/"; null before init.
     */
    public static String getExternalStorageDirectory() {
        return sExternalStorageDirectory;
    }
}
