/*
 * Dialog with a title, one edit box and Cancel/OK buttons; OK passes the trimmed text to an
 * OnEnsureListener. The edit box filters emoji and is limited to 64 characters. onCreateView
 * applies the title, text and input type to the views. onSaveInstanceState copies the live box
 * contents and input type back, so a recreated dialog shows what was typed.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.util.EmojiFilter;

/**
 * Title, text and input type come from the setters, not from arguments, and are kept in the saved
 * state when the fragment is recreated. They are read each time the view is built.
 */
public class InputDialogFragment extends DialogFragment {
    private String mTitle;
    private String mText;
    /**
     * -1 means no type was set; onCreateView then uses multi-line text.
     */
    private int mInputType = -1;
    private EditText mEtInput;

    /**
     * Not kept in the saved state, so it must be set again after the dialog is recreated, or OK
     * stays inert.
     */
    private OnEnsureListener onEnsureListener;

    public InputDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("title");
            mText = savedInstanceState.getString("text");
            mInputType = savedInstanceState.getInt("inputType", -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", mTitle);
        if (mEtInput != null) {
            // Once the view exists, the box's current text and input type are saved instead of the
            // setter values.
            outState.putString("text", mEtInput.getText().toString());
            outState.putInt("inputType", mEtInput.getInputType());
        } else {
            outState.putString("text", mText);
            outState.putInt("inputType", mInputType);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_input_dialog, container, false);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mEtInput = (EditText) rootView.findViewById(R.id.et_input);
        Button btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        Button btnEnsure = (Button) rootView.findViewById(R.id.btn_ensure);

        tvTitle.setText(mTitle);
        mEtInput.setSaveEnabled(false); // 关闭save(),防止重复setText
        mEtInput.setText(mText);
        if (mInputType != -1) {
            mEtInput.setInputType(mInputType);  // 如果有设置输入类型则使用设置值
        } else {    // 默认 多行文本
            mEtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }
        // Reset after use, so a later view built without a new setInputType call gets the
        // multi-line default; the saved state still carries the type that was applied.
        mInputType = -1;    // 恢复默认值

        // mText must be non-null here, from setText or the saved state, because its length places
        // the cursor.
        mEtInput.setSelection(mText.length());  // 光标移动到结尾
        mEtInput.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(64)}); // 设置输入框不能输入非法表情，并限制长度

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, OK neither reports nor dismisses; Cancel always dismisses
                // without reporting.
                if (onEnsureListener != null) {
                    onEnsureListener.onEnsure(mEtInput.getText().toString().trim());
                    dismiss();
                }
            }
        });

        return rootView;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setInputType(int type) {
        mInputType = type;
    }

    public void setOnEnsureListener(OnEnsureListener listener) {
        onEnsureListener = listener;
    }

    public interface OnEnsureListener {
        void onEnsure(String textInput);
    }

}
