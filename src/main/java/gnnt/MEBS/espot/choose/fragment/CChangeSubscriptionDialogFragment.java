/*
 * Collects a transfer amount in a dialog whose wording and colours depend on a type argument, 1
 * for transfer-in and 2 for transfer-out. getInstance stores the type in the arguments, onCreate
 * reads it into mType, and onViewCreated uses it to style the title, label, hint and confirm
 * button. On confirm the amount must be non-empty and non-zero; a second confirmation dialog is
 * then shown, and only its positive button passes the type and the parsed amount to the
 * OnConfirmListener before dismissing. A text watcher keeps the input to at most two decimals with
 * no leading zeros.
 */
package gnnt.MEBS.espot.choose.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.reactm6.fragment.BaseDialogFragment;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 签约变更界面中买入，卖出金转购及转出对话框fragment
 */

public class CChangeSubscriptionDialogFragment extends BaseDialogFragment {
    public static final String TAG = "CChangeSubscriptionDialogFragment";

    //交易类型 1 转入  2 转出
    private int mType;
    /**
     * Assigned in onViewCreated and read by the click listener, so button clicks can only be
     * handled once the view exists.
     */
    private EditText mEtSum;
    /**
     * Optional; when null, confirming only dismisses the dialog without reporting the amount.
     */
    private OnConfirmListener onConfirmListener;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons share this listener and are told apart by view id.
            switch (v.getId()) {
                case R.id.btn_cancel:
                    dismiss();
                    break;

                case R.id.btn_ensure:
                    // Empty input is caught before parsing, so the zero check below always has
                    // text to parse.
                    if (TextUtils.isEmpty(mEtSum.getText().toString())) {
                        mEtSum.setError(getString(R.string.security_error_no_empty));
                        return;
                    }
                    // A zero value such as "0", "0." or "0.00" is refused with an error shown on
                    // the field.
                    if (Double.parseDouble(mEtSum.getText().toString())==0)
                    {
                        mEtSum.setError(getString(R.string.security_error_sum_no_correct));
                        return;
                    }
                    // Stays empty when mType is neither 1 nor 2, so the confirmation then shows no
                    // message.
                    String content = "";
                    //转入提示
                    if (mType == 1) {
                        content = getString(R.string.security_is_ensure_shift_to);
                    } else
                        //转出提示
                        if (mType == 2) {
                            content = getString(R.string.security_is_ensure_roll_out);
                        }
                    // The positive handler parses the field again at the moment it is pressed,
                    // reports the type and amount, then dismisses this fragment; nothing in this
                    // class reacts to the negative button.
                    DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle), content, getString(R.string.ensure), getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (onConfirmListener != null) {
                                        onConfirmListener.onConfirm(mType, Double.parseDouble(mEtSum.getText().toString()));
                                    }
                                    dismiss();
                                }
                            }, null, -1).show();


                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; the layout's own title view carries the type-specific colour and text.
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key reads as 0, which matches neither branch in onViewCreated and leaves
            // the layout's default styling.
            mType = arguments.getInt("type");
        }
    }

    /**
     * @param type 为1时为 转入  为2时为 转出
     */
    public static CChangeSubscriptionDialogFragment getInstance(int type) {
        // The type travels under the key "type", the same key onCreate reads, so it is restored
        // when the fragment is recreated.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        CChangeSubscriptionDialogFragment fragment = new CChangeSubscriptionDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.c_fragment_change_subscription_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView type = (TextView) view.findViewById(R.id.tv_type);
        Button mBtnEnsure = (Button) view.findViewById(R.id.btn_ensure);
        Button mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mEtSum = (EditText) view.findViewById(R.id.et_sum);
        if (mType == 1) {
            title.setBackgroundResource(R.color.red);
            title.setText(getString(R.string.security_shift_to_margin));
            type.setText(getString(R.string.security_shift_to_sum));
            mEtSum.setHint(getString(R.string.security_hint_shift_to_sum));
            mBtnEnsure.setBackgroundResource(R.drawable.selector_button_red);
        } else if (mType == 2) {
            title.setBackgroundResource(R.color.blue);
            title.setText(getString(R.string.security_roll_out_margin));
            type.setText(getString(R.string.security_roll_out_sum));
            mEtSum.setHint(getString(R.string.security_hint_roll_out_sum));
            mBtnEnsure.setBackgroundResource(R.drawable.selector_button_blue);
        }
        setPricePoint(mEtSum);
        mBtnEnsure.setOnClickListener(onClickListener);
        mBtnCancel.setOnClickListener(onClickListener);
    }

    private void setPricePoint(final EditText edPoint) {
        // setText inside onTextChanged fires this watcher again with the corrected text, so every
        // rule is re-checked on the result.
        edPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //删除".“后面超过2位后的数据
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    // Example: "12.345" has its dot at index 2 and 6 - 1 - 2 = 3 decimals, so it
                    // is cut to subSequence(0, 5) = "12.34" with the cursor at the end; the
                    // shortened s feeds the checks below.
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    edPoint.setText(s);
                    edPoint.setSelection(s.length());
                }
                //如果"."在起始位置,则起始位置自动补0
                if (s.toString().trim().substring(0).equals(".")) {
                    // Only a field that is exactly "." qualifies, since substring(0) is the whole
                    // trimmed text; it becomes "0." with the cursor after the dot.
                    s = "0" + s;
                    edPoint.setText(s);
                    edPoint.setSelection(2);
                }
                //如果起始位置为0,且第二位跟的不是"."，则无法后续输入
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    // Example: "05" is cut back to "0" and the method returns; "0.5" passes
                    // because its second character is the dot.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edPoint.setText(s.subSequence(0, 1));
                        edPoint.setSelection(1);
                        return;
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Receives the type given to getInstance and the amount confirmed in the second dialog.
     */
    public interface OnConfirmListener {
        public void onConfirm(int type,double sum);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }
}
