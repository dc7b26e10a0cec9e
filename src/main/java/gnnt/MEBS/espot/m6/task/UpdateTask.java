package gnnt.MEBS.espot.m6.task;

import android.os.AsyncTask;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK at the given URL into the save directory, under the URL's last path segment,
 * and reports progress (0-100) and the outcome to an UpdateCallback.
 */
public class UpdateTask extends AsyncTask<String, Integer, Boolean> {
    private static final String TAG = "UpdateTask";
    private String mSavePath;
    private UpdateCallback mCallback;

    public UpdateTask(String savePath, UpdateCallback callback) {
        mSavePath = savePath;
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        mCallback.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String url = params[0];
        File apkFile = new File(mSavePath, url.substring(url.lastIndexOf("/") + 1));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            int length = connection.getContentLength();
            apkFile.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apkFile)) {
                byte[] buffer = new byte[8192];
                long count = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    count += read;
                    // Without a content length the progress stays at 0 until the end.
                    if (length > 0) {
                        publishProgress((int) (count * 100 / length));
                    }
                }
            }
            return true;
        } catch (Exception e) {
            GnntLog.e(TAG, e.getMessage());
            apkFile.delete();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mCallback.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        mCallback.onPostExecute(result);
    }

    /**
     * Called on the UI thread before, during and after the download.
     */
    public interface UpdateCallback {
        void onPreExecute();

        void onProgressUpdate(int value);

        /**
         * @param result true when the whole file was saved
         */
        void onPostExecute(Boolean result);
    }
}
