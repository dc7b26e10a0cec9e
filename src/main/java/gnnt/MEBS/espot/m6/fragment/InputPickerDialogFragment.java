/*
 * Dialog where the user types a value, or taps one of the supplied strings to copy it into the
 * input box; OK reports the box text through OnStringCheckedListener. onCreate reads the title,
 * choices and starting text from the arguments, falling back to an empty list and empty text.
 * onCreateView sizes the window and builds the list, and onViewStateRestored puts the starting
 * text into the box.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;

/***
 * 输入选择框Dialog,
 * 可直接输入文本，或从外部传入的字符串列表中选择一项填入输入框
 */
public class InputPickerDialogFragment extends DialogFragment {
    public static final String TAG = "PickerDialogFragment";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_STRING_ARRAY = "stringArray";
    public static final String EXTRA_DEFAULT_INPUT = "defaultInput";

    private String mTitle;
    private String[] mStringArray;
    private String mDefaultInput;

    private EditText mEdtInput;
    private ArrayAdapter mAdapter;

    private OnStringCheckedListener onStringCheckedListener;

    public InputPickerDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());

        // When arguments exist, they replace anything given through the setters; a missing key
        // yields null, which the checks below turn into the defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString(EXTRA_TITLE);
            mStringArray = bundle.getStringArray(EXTRA_STRING_ARRAY);
            mDefaultInput = bundle.getString(EXTRA_DEFAULT_INPUT);
        }

        // These fallbacks keep null away from the adapter and from the setText in
        // onViewStateRestored.
        if (mStringArray == null) {
            mStringArray = new String[0];
        }
        if (mDefaultInput == null) {
            mDefaultInput = "";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initWindowParams();

        View rootView = inflater.inflate(R.layout.fragment_input_picker_dialog, container, false);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mEdtInput = (EditText) rootView.findViewById(R.id.edt_input);
        ListView lv = (ListView) rootView.findViewById(R.id.list_item);
        Button btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        Button btnEnsure = (Button) rootView.findViewById(R.id.btn_ensure);

        tvTitle.setText(mTitle);

        // The list shows the array as it is when the view is built.
        mAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, mStringArray);
        lv.setAdapter(mAdapter);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onStringCheckedListener != null) {
                    // Unlike InputDialogFragment, the text is passed untrimmed. Without a
                    // listener, OK does nothing, not even dismiss.
                    onStringCheckedListener.onStringChecked(mEdtInput.getText().toString());
                    dismiss();
                }
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Tapping a row replaces whatever is in the box. pos indexes mStringArray directly
                // because the adapter was built from that array.
                mEdtInput.setText(mStringArray[pos]);
            }
        });

        return rootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Runs after the views restore their own state, and on first creation too, so the box
        // always starts from mDefaultInput and text typed before recreation is replaced.
        super.onViewStateRestored(savedInstanceState);
        mEdtInput.setText(mDefaultInput);
    }

    /**
     * Stretches the dialog to full width with its height fitted to the content. It keeps the
     * keyboard hidden when the dialog opens and resizes the window when the keyboard appears. It
     * needs getDialog() to be non-null.
     */
    private void initWindowParams() {
        Window window = getDialog().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * onCreate overwrites values set through these setters when an arguments bundle is present.
     * They are read when the view is built, so they must be set before then.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    public void setStringArray(String[] stringArray) {
        mStringArray = stringArray;
    }

    public void setDefaultInput(String defaultInput) {
        mDefaultInput = defaultInput;
    }

    public void setOnStringCheckedListener(OnStringCheckedListener listener) {
        this.onStringCheckedListener = listener;
    }

    public interface OnStringCheckedListener {
        void onStringChecked(String textInput);
    }
}
