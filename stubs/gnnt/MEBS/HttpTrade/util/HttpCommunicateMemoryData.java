// Replacement for the outside library's process-wide communication data, written from its callers:
// it keeps the application context and the key file the app names; requests are sent unsigned.
package gnnt.MEBS.HttpTrade.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Process-wide holder, initialised by the start screens.
 */
public class HttpCommunicateMemoryData {
    private static final HttpCommunicateMemoryData sInstance = new HttpCommunicateMemoryData();

    private Context mContext;
    private byte[] mKeyData;

    public static HttpCommunicateMemoryData getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Loads the named asset; throws IOException when it is missing.
     */
    public void initWithAssetsName(Context context, String assetName) throws IOException {
        init(context);
        InputStream in = mContext.getAssets().open(assetName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            mKeyData = out.toByteArray();
        } finally {
            in.close();
        }
    }
}
