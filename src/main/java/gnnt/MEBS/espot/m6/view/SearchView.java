/*
 * Compound search box: it inflates searchview_layout into this FrameLayout and wires an EditText
 * with clear and search buttons to two optional listeners. searchTextWatcher shows the clear
 * button only for non-empty text, fires onTextClear whenever the text becomes empty, and strips
 * spaces. Both the keyboard action and the search button pass the current text to onSearch. Either
 * listener may be left null, in which case its event is ignored.
 */
package gnnt.MEBS.espot.m6.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;

/**
 * 搜索控件
 */
public class SearchView extends FrameLayout {
    private ImageButton mBtnClear;
    private ImageButton mBtnSearch;
    private EditText mEditText;
    private static final int PADDING = 5;
    private OnTextClearListener onTextClearListener;
    private OnSearchListener onSearchListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 5 dp is converted to pixels. For example, density 2.0 gives 5 * 2 + 0.5 = 10.5, which
        // truncates to 10 px on every side.
        int padding = dip2px(context, PADDING);

        setPadding(padding, padding, padding, padding);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SearchView);
        // The hint is read at styleable index 8. If it is absent or empty, the hint from the
        // layout XML is kept.
        String hintText = array.getString(8);

        array.recycle();

        // Passing this as root attaches the layout and returns this view, so the lookups below
        // search inside it.
        View view = inflate(context, R.layout.searchview_layout, this);
        mEditText = (EditText) view.findViewById(R.id.et_search);
        mBtnClear = (ImageButton) view.findViewById(R.id.btn_clear);
        mBtnSearch = (ImageButton) view.findViewById(R.id.btn_search);

        if (!TextUtils.isEmpty(hintText)) {
            mEditText.setHint(hintText);
        }

        // The watcher is added after the hint is set and only reacts to later text changes, so the
        // clear button's initial visibility comes from the layout.
        mEditText.addTextChangedListener(searchTextWatcher);
        mEditText.setOnEditorActionListener(onEditorActionListener);
        mBtnClear.setOnClickListener(onClearClick);
        mBtnSearch.setOnClickListener(onSearchClick);
    }

    /**
     * initial search key
     *
     * @param searchKey searchKey of search box
     */
    public void setSearchKey(String searchKey) {
        mEditText.setText(searchKey);
        // Moves the caret to the end. setText also runs the watcher, so spaces are removed and an
        // empty key fires onTextClear.
        mEditText.setSelection(mEditText.getText().length());
    }

    public String getSearchKey() {
        return mEditText.getText().toString();
    }

    /**
     * watches text changes: toggles the clear button, notifies when cleared
     * and strips spaces from the input
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            String searchStr = "";
            if (s != null) {
                searchStr = s.toString();
            }
            // Fires whenever the text becomes empty, whether the user deletes the last character,
            // presses the clear button or calls setSearchKey("").
            if (TextUtils.isEmpty(searchStr)) {
                mBtnClear.setVisibility(INVISIBLE);
                if (onTextClearListener != null) {
                    onTextClearListener.onTextClear();
                }
            } else {
                mBtnClear.setVisibility(VISIBLE);

                // setText inside afterTextChanged re-enters this watcher, and the second pass sees
                // no spaces, so it stops. For example, "a b" becomes "ab" with the caret at 2, and
                // input of only spaces becomes "" and fires onTextClear.
                if (searchStr.contains(" ")) {
                    String replace = searchStr.replace(" ", "");
                    mEditText.setText(replace);
                    mEditText.setSelection(replace.length());
                }
            }
        }
    };

    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Every editor action triggers a search regardless of actionId. Returning true marks
            // the action as handled.
            String searchKey = getSearchKey();
            if (onSearchListener != null) {
                onSearchListener.onSearch(searchKey);
            }
            return true;
        }
    };

    OnClickListener onClearClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing goes through the watcher, which hides this button and notifies
            // onTextClearListener.
            mEditText.setText("");
        }
    };

    OnClickListener onSearchClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onSearchListener != null) {
                onSearchListener.onSearch(getSearchKey());
            }
        }
    };

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel.
        return (int) (dipValue * scale + 0.5f);
    }

    public void setOnTextClearListener(OnTextClearListener onTextClearListener) {
        this.onTextClearListener = onTextClearListener;
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public interface OnTextClearListener {
        void onTextClear();
    }

    public interface OnSearchListener {
        void onSearch(String searchKey);
    }
}
