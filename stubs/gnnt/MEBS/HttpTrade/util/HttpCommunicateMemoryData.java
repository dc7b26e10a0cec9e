// Replacement for the outside library's process-wide communication data, written from its callers:
// requests are sent unsigned, so it keeps nothing; it only checks that the key file the app names is there.
package gnnt.MEBS.HttpTrade.util;

import android.content.Context;

import java.io.IOException;

/**
 * Process-wide holder, initialised by the start screens.
 */
public class HttpCommunicateMemoryData {
    private static final HttpCommunicateMemoryData sInstance = new HttpCommunicateMemoryData();

    public static HttpCommunicateMemoryData getInstance() {
        return sInstance;
    }

    /**
     * Nothing to keep: no request is signed.
     */
    public void init(Context context) {
    }

    /**
     * Throws IOException when the named asset is missing; its content is not read, as no request
     * is signed.
     */
    public void initWithAssetsName(Context context, String assetName) throws IOException {
        context.getAssets().open(assetName).close();
    }
}
