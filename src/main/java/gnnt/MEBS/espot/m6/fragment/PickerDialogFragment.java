/*
 * Shows a titled single-choice list. Tapping an item reports its position and text to the
 * listener, then closes the dialog. The setters must run before the dialog is created, because
 * onCreateDialog reads the fields then.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * 单选列表对话框：选中一项即关闭，回调其位置与文字
 */
public class PickerDialogFragment extends DialogFragment {
    private String mTitle;
    private String[] mStringArray = new String[0];
    /**
     * -1 shows no item checked until setSelectPosition is called.
     */
    private int mSelectPosition = -1;
    private OnStringCheckedListener onStringCheckedListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(mTitle)
                .setSingleChoiceItems(mStringArray, mSelectPosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Storing the tap means showing this same instance again opens with the
                        // last pick checked.
                        mSelectPosition = which;
                        if (onStringCheckedListener != null) {
                            // which indexes the same array the list was built from, so the text
                            // matches the tapped row.
                            onStringCheckedListener.onStringChecked(which, mStringArray[which]);
                        }
                        // Closes only after the listener has run.
                        dismiss();
                    }
                }).create();
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setStringArray(String[] stringArray) {
        mStringArray = stringArray;
    }

    /**
     * @param position the item shown checked when the dialog opens
     */
    public void setSelectPosition(int position) {
        mSelectPosition = position;
    }

    public void setOnStringCheckedListener(OnStringCheckedListener listener) {
        onStringCheckedListener = listener;
    }

    public interface OnStringCheckedListener {
        void onStringChecked(int position, String value);
    }
}
