// Replacement for the outside library com.yongchun.library.view's ImageSelectorActivity, written
// from its callers: lists the device's pictures and returns the paths the user ticks.
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Lists the jpg and png files under the app's external Pictures folder and the external storage
 * root. On confirm it finishes with RESULT_OK and the ticked paths as an ArrayList of String under
 * EXTRA_RESULT. Started for result with REQUEST_IMAGE. This stand-in offers no camera, preview
 * or crop, so those arguments change nothing.
 */
public class ImageSelectorActivity extends Activity {

    private static final int REQUEST_IMAGE = 66;
    private static final String EXTRA_RESULT = "outputList";
    private static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    /** Mode 1 ticks several pictures, mode 2 a single one. */
    private static final String EXTRA_SELECT_MODE = "SelectMode";
    private static final int MODE_SINGLE = 2;

    private ListView mListView;
    private Button mBtnConfirm;
    private int mMaxSelectNum;
    private final ArrayList<String> mPaths = new ArrayList<>();

    public static void startByActivity(Activity activity, int maxSelectNum, int mode, boolean enableCamera,
                                       boolean enablePreview, boolean enableCrop) {
        activity.startActivityForResult(newIntent(activity, maxSelectNum, mode), REQUEST_IMAGE);
    }

    /**
     * The result goes to the fragment's onActivityResult.
     */
    public static void startByFragment(android.support.v4.app.Fragment fragment, int maxSelectNum, int mode,
                                       boolean enableCamera, boolean enablePreview, boolean enableCrop) {
        fragment.startActivityForResult(newIntent(fragment.getActivity(), maxSelectNum, mode), REQUEST_IMAGE);
    }

    private static Intent newIntent(Activity activity, int maxSelectNum, int mode) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(EXTRA_SELECT_MODE, mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
        if (getIntent().getIntExtra(EXTRA_SELECT_MODE, 1) == MODE_SINGLE) {
            mMaxSelectNum = 1;
        }
        Set<String> found = new LinkedHashSet<>();
        findImages(getExternalFilesDir(Environment.DIRECTORY_PICTURES), found);
        findImages(Environment.getExternalStorageDirectory(), found);
        mPaths.addAll(found);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mPaths));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tick past the limit is taken back.
                if (mListView.getCheckedItemCount() > mMaxSelectNum) {
                    mListView.setItemChecked(position, false);
                    Toast.makeText(ImageSelectorActivity.this, "最多选择" + mMaxSelectNum + "张图片",
                            Toast.LENGTH_SHORT).show();
                }
                updateConfirm();
            }
        });
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mBtnConfirm = new Button(this);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(mBtnConfirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateConfirm();
    }

    /**
     * Adds the jpg and png files under dir, searching its folders but not hidden ones.
     */
    private static void findImages(File dir, Set<String> found) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                findImages(file, found);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                found.add(file.getAbsolutePath());
            }
        }
    }

    private void updateConfirm() {
        mBtnConfirm.setText("确定(" + mListView.getCheckedItemCount() + "/" + mMaxSelectNum + ")");
    }

    private void confirm() {
        ArrayList<String> selected = new ArrayList<>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < mPaths.size(); i++) {
            if (checked.get(i)) {
                selected.add(mPaths.get(i));
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, selected));
        finish();
    }
}
