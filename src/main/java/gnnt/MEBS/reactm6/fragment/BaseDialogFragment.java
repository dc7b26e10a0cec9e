/*
 * Base for bottom-anchored dialog fragments that receive network replies. Replies arrive through
 * postRepVOToUI, are moved onto the UI thread and handed to the subclass's onReceiveRep. The class
 * also offers one reusable toast and one lazily created progress dialog.
 */
package gnnt.MEBS.reactm6.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.Widget.ProgressDialog;
import gnnt.MEBS.reactm6.R;

public abstract class BaseDialogFragment extends DialogFragment implements IPostRepVOToUI {
    private static final String TAG = "BaseFragment";

    private Toast mToast;
    protected Context mContext;
    protected ProgressDialog mProgressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style with the slide animation theme; it must be set in onCreate, before the
        // dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.rm6_SlideAnimDialog);
        // Captured once here. Subclasses use mContext for dialogs and toasts, so it is null before
        // onCreate runs.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Adjusts the dialog window before the view is created, which relies on getDialog()
        // already returning the dialog at this point.
        initWindowParams();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void postRepVOToUI(final RepVO repVO) {
        // Replies can arrive from a worker thread; if no activity is attached, the reply is
        // dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread, because the fragment may have been detached
                    // or removed between posting and running.
                    if (isDetached() || isRemoving()) return;
                    onReceiveRep(repVO);
                }
            });
        }
    }

    /**
     * 接收数据处理
     * @param repVO 响应数据
     */
    protected abstract void onReceiveRep(RepVO repVO);

    public void showToast(String msg) {
        // A single toast is reused, so a new message replaces the one already on screen.
        if (mToast == null) {
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        }
        mToast.setText(msg);
        mToast.show();
    }

    public void showToast(int msgId) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT);
        }
        mToast.setText(msgId);
        mToast.show();
    }

    public void showProgress(boolean isCanCancel) {
        // The cancel flag is applied only when the dialog is first created; later calls with a
        // different flag keep the first setting.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(isCanCancel);
            mProgressDialog.setCancelable(isCanCancel);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void initWindowParams() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Zero decor padding plus MATCH_PARENT width lets the content span the full screen width
        // at the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

}
