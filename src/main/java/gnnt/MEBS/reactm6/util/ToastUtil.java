package gnnt.MEBS.reactm6.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages through one reused Toast, so a new message replaces the one on screen.
 */
public class ToastUtil {
    private static ToastUtil instance;
    private Toast mToast;

    public static synchronized ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    /**
     * Shows the message; nothing is shown without a context.
     */
    public void showMessage(Context context, String msg) {
        if (context == null) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
        mToast.setText(msg);
        mToast.show();
    }
}
