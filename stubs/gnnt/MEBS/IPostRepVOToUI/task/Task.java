// Replacement for the outside library's task base class, written from its callers: a unit of work
// run on a ThreadPool thread, with an optional progress dialog shown while it waits and runs.
package gnnt.MEBS.IPostRepVOToUI.task;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;

/**
 * The app shows the dialog on the UI thread, queues the task, and run() on a pool thread
 * dismisses the dialog and posts the reply to postRepVOToUI.
 */
public abstract class Task implements Runnable {
    /** Dialog type 0 (default): a progress dialog that the back key closes. */
    private static final int DIALOG_CANCELABLE = 0;
    /** Dialog type 1: a progress dialog that stays until the task ends (submits). */
    private static final int DIALOG_NOT_CANCELABLE = 1;
    /** Dialog type 2: no dialog (the screen shows its own progress). */
    private static final int DIALOG_NONE = 2;

    protected IPostRepVOToUI postRepVOToUI;
    protected volatile Dialog dialog;
    private int mDialogType = DIALOG_CANCELABLE;
    private String mDialogMessage = "正在加载，请稍后...";

    protected Task(IPostRepVOToUI postRepVOToUI) {
        this.postRepVOToUI = postRepVOToUI;
    }

    public IPostRepVOToUI getPostRepVOToUI() {
        return postRepVOToUI;
    }

    public void setDialogType(int dialogType) {
        mDialogType = dialogType;
    }

    public void setDialogMessage(String dialogMessage) {
        mDialogMessage = dialogMessage;
    }

    /**
     * Shows the progress dialog for the dialog type on the UI thread, unless the type is 2 or the
     * activity is gone.
     */
    public void showProgressDialog() {
        final Activity activity = postRepVOToUI == null ? null : postRepVOToUI.getActivity();
        if (mDialogType == DIALOG_NONE || activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(mDialogMessage);
                progressDialog.setCancelable(mDialogType == DIALOG_CANCELABLE);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                dialog = progressDialog;
            }
        });
    }

    /**
     * A task that returns true is started at once instead of waiting in the pool's queue.
     */
    public boolean needExecuteImmediate() {
        return false;
    }

    /**
     * Describes the task for the log.
     */
    public String info() {
        return getClass().getName();
    }
}
