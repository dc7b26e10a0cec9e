/*
 * Shows a titled multi-choice list and, on confirm, reports the checked values to the listener as
 * one string joined by "|". The checkmarks are seeded from a comma-separated string in
 * setDataList. setTitle and setDataList must run before the dialog is created, because
 * onCreateDialog reads the fields at that point. Checkbox clicks write into mChecked, and the
 * confirm handler reads it back.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import gnnt.MEBS.espot.m6.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 多选列表对话框：确定时回调选中的值，以"|"连接成一个字符串
 */
public class MultipleSelectionDialogFragment extends DialogFragment {
    private String mTitle;
    /**
     * Empty defaults mean a dialog shown without setDataList lists nothing, and confirm reports
     * "".
     */
    private String[] mItems = new String[0];
    private boolean[] mChecked = new boolean[0];
    private OnEnsureListener onEnsureListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(mTitle)
                .setMultiChoiceItems(mItems, mChecked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Keeps mChecked in step with each tap, so the confirm handler sees the
                        // current checkmarks.
                        mChecked[which] = isChecked;
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < mItems.length; i++) {
                            if (mChecked[i]) {
                                // The separator goes only before the second and later matches.
                                // With items A, B and C, and A and C checked, the result is "A|C".
                                // With nothing checked, it is "".
                                sb.append(sb.length() > 0 ? "|" : "").append(mItems[i]);
                            }
                        }
                        if (onEnsureListener != null) {
                            onEnsureListener.onEnsure(sb.toString());
                        }
                    }
                }).create();
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * @param dataList the values to choose from
     * @param selected the values chosen so far, comma-separated (as the caller shows them)
     */
    public void setDataList(ArrayList<String> dataList, String selected) {
        mItems = dataList.toArray(new String[dataList.size()]);
        mChecked = new boolean[mItems.length];
        // The string is split on "," with no trimming, so "B,C" checks items "B" and "C", but "B,
        // C" looks for " C". A null string checks nothing.
        List<String> selectedList = Arrays.asList(selected == null ? new String[0] : selected.split(","));
        for (int i = 0; i < mItems.length; i++) {
            // Matching uses equals, so every item equal to a selected value is checked, duplicates
            // included.
            mChecked[i] = selectedList.contains(mItems[i]);
        }
    }

    public void setOnEnsureListener(OnEnsureListener listener) {
        onEnsureListener = listener;
    }

    public interface OnEnsureListener {
        void onEnsure(String result);
    }
}
