/*
 * Shows a modal loading dialog built from the nt_dialog_load layout. The static show method
 * creates the dialog with its style, fills in or hides the message view, blocks user cancellation,
 * centres and lightly dims the window, then displays it; setMessage can later replace the text on
 * the same dialog.
 */
package gnnt.MEBS.notice.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import gnnt.MEBS.notice.R;

/**
 * 圆圈进度对话框
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context) {
        super(context);
    }

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Acts only on a non-empty message, so null or "" leaves the current text and visibility as
     * they are. The message view must already exist, which show ensures by setting the layout
     * first.
     */
    public void setMessage(CharSequence message) {
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

    /**
     * 创建并显示对话框
     *
     * @param cancelable 对话框取消时的监听
     */
    public static CustomProgress show(Context context, CharSequence message, DialogInterface.OnCancelListener cancelable) {
        CustomProgress dialog = new CustomProgress(context, R.style.NTCustom_Progress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.nt_dialog_load);
        // An empty or null message hides the text view with GONE, so the layout closes up around
        // the spinner instead of leaving a blank gap.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        // With cancelable false the back key does not cancel, so the listener runs only when
        // cancel() is called in code.
        dialog.setCancelable(false);
        dialog.setOnCancelListener(cancelable);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // dimAmount 0.2 darkens the content behind only slightly (0 is none, 1 is fully black);
        // setAttributes then applies this together with the gravity set above.
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }
}
