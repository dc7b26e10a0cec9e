// Replacement for the outside library's dialog factory, written from its callers: unshown,
// non-cancelable android.app.AlertDialogs whose buttons always close them.
package gnnt.MEBS.gnntUtil.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogTool {

    /**
     * One button; listener may be null. which (-1 or 0 in the callers) has no effect here.
     */
    public static AlertDialog createMessageDialog(Context context, String title, String message, String buttonText,
            DialogInterface.OnClickListener listener, int which) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, listener).create();
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Positive and negative buttons; either listener may be null. which (-1 or 0 in the callers)
     * has no effect here.
     */
    public static AlertDialog createConfirmDialog(Context context, String title, String message, String positiveText,
            String negativeText, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, int which) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener).create();
        dialog.setCancelable(false);
        return dialog;
    }
}
