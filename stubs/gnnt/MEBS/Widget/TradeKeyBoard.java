// Replacement for the outside library's gnnt.MEBS.Widget.TradeKeyBoard, written from its callers:
// a numeric keyboard view with four quick-quantity keys, typing into the fields registered to it.
package gnnt.MEBS.Widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Hidden until a registered field is focused or clicked. Keys: the quick keys 全部, 1/2, 1/3 and
 * 1/4 (index 1 to 4 for the OnCustomKeyListener), the digits, 完成 (hide) and 删除 (delete).
 */
public class TradeKeyBoard extends LinearLayout {

    private static final String KEY_HIDE = "完成";
    private static final String KEY_DELETE = "删除";
    private static final String[][] ROWS = {{"全部", "1/2", "1/3", "1/4"}, {"1", "2", "3"},
            {"4", "5", "6"}, {"7", "8", "9"}, {KEY_HIDE, "0", KEY_DELETE}};

    /** The field that the keys type into: the last registered field that was focused. */
    private EditText mEditText;
    private OnCustomKeyListener mOnCustomKeyListener;

    /**
     * Receives the quick keys: 1 is 全部, 2 is 1/2, 3 is 1/3 and 4 is 1/4.
     */
    public interface OnCustomKeyListener {
        void onCustomKey(int index);
    }

    public TradeKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int r = 0; r < ROWS.length; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < ROWS[r].length; c++) {
                Button key = new Button(context);
                key.setText(ROWS[r][c]);
                // The quick keys carry their index 1 to 4; the other keys carry none.
                key.setTag(r == 0 ? Integer.valueOf(c + 1) : null);
                key.setOnClickListener(mOnKeyClickListener);
                row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setVisibility(GONE);
    }

    private final View.OnClickListener mOnKeyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String key = ((Button) v).getText().toString();
            if (v.getTag() != null) {
                if (mOnCustomKeyListener != null) {
                    mOnCustomKeyListener.onCustomKey((Integer) v.getTag());
                }
            } else if (KEY_HIDE.equals(key)) {
                hideKeyboard();
            } else if (mEditText != null) {
                Editable text = mEditText.getText();
                int start = Math.max(Math.min(mEditText.getSelectionStart(), mEditText.getSelectionEnd()), 0);
                int end = Math.max(Math.max(mEditText.getSelectionStart(), mEditText.getSelectionEnd()), 0);
                if (!KEY_DELETE.equals(key)) {
                    text.replace(start, end, key);
                } else if (start != end) {
                    text.delete(start, end);
                } else if (start > 0) {
                    text.delete(start - 1, start);
                }
            }
        }
    };

    /**
     * Binds the field to this keyboard: the system keyboard no longer opens for it, and focusing
     * or clicking it shows this keyboard, whose keys then type into it.
     */
    public void registerEditText(final EditText editText) {
        editText.setShowSoftInputOnFocus(false);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard(editText);
                } else if (mEditText == editText) {
                    hideKeyboard();
                }
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(editText);
            }
        });
        if (editText.isFocused()) {
            showKeyboard(editText);
        }
    }

    private void showKeyboard(EditText editText) {
        mEditText = editText;
        setVisibility(VISIBLE);
    }

    public void hideKeyboard() {
        setVisibility(GONE);
    }

    /**
     * A null listener turns the quick keys off.
     */
    public void setOnCustomKeyListener(OnCustomKeyListener listener) {
        mOnCustomKeyListener = listener;
    }
}
