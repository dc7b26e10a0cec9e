/*
 * Shows a small dialog where the user enters an amount to shift to (type 1) or roll out (type 2),
 * then asks for confirmation and reports the type and amount through OnConfirmListener.
 * getInstance stores the type in the arguments, and onCreate reads it back into mType.
 * onViewCreated then uses mType to pick the title, labels, hint and button colours. A text watcher
 * limits the amount to two decimals, and the confirm path rejects empty or zero input before
 * opening a second confirmation dialog.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.reactm6.fragment.BaseDialogFragment;

public class ChangeSubscriptionDialogFragment extends BaseDialogFragment{

    public static final String TAG = "ChangeSubscriptionDialogFragment";
    private static final String EXTRA_TYPE = "type";

    /**
     * Receives the confirmed type and amount. It may stay null, in which case confirming only
     * closes the dialog.
     */
    private OnConfirmListener onConfirmListener;
    /**
     * Kept as a field so the click handler can read the amount after the view has been built.
     */
    private EditText mEtSum;
    // 1: shift to, 2: roll out
    private int mType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE,getTheme());
        // Without arguments mType stays 0. Neither branch in onViewCreated then matches, so the
        // layout keeps its own title, labels and button styles.
        Bundle arguments = getArguments();
        if(arguments!=null){
            mType = arguments.getInt(EXTRA_TYPE);
        }
    }

    /**
     * Creates the dialog with the type in its arguments bundle, so onCreate can read it, also when
     * the framework recreates the fragment.
     */
    public static ChangeSubscriptionDialogFragment getInstance(int type){
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE,type);
        ChangeSubscriptionDialogFragment  changeSubscriptionDialogFragment= new ChangeSubscriptionDialogFragment();
        changeSubscriptionDialogFragment.setArguments(args);
        return changeSubscriptionDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_subscription_dialog,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
        Button btnEnsure = (Button) view.findViewById(R.id.btn_ensure);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mEtSum = (EditText) view.findViewById(R.id.et_sum);

        if(mType == 1){
            tvTitle.setBackgroundResource(R.color.red);
            tvTitle.setText(getString(R.string.security_shift_to_margin));
            tv_type.setText(getString(R.string.security_shift_to_sum));
            mEtSum.setHint(getString(R.string.security_hint_shift_to_sum));
            btnEnsure.setBackgroundResource(R.drawable.selector_button_red);
        }else if(mType==2){
            tvTitle.setBackgroundResource(R.color.blue);
            tvTitle.setText(getString(R.string.security_roll_out_margin));
            tv_type.setText(getString(R.string.security_roll_out_sum));
            mEtSum.setHint(getString(R.string.security_hint_roll_out_sum));
            btnEnsure.setBackgroundResource(R.drawable.selector_button_blue);
        }

        // The watcher rewrites the text in place rather than rejecting keystrokes, so it has to be
        // attached before the user starts typing.
        setPricePoint(mEtSum);

        btnEnsure.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    /**
     * Normalises the amount as it is typed with three rules, run in order on the same text: drop
     * digits past the second decimal, turn a lone "." into "0.", and cut a leading "0" that is not
     * followed by "." back to "0". Calling setText inside onTextChanged fires the watcher again,
     * but the rewritten text already passes every rule, so it settles after one nested call.
     */
    private void setPricePoint(final EditText editText) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Counts the characters after the point. For "12.345" that is 6 - 1 - 2 = 3,
                    // so the text is cut to indexOf(".") + 3 characters, giving "12.34", and the
                    // cursor moves to the end.
                    if ((s.length() - 1 - s.toString().indexOf(".")) > 2) {
                        s = s.toString().subSequence(0, s.toString()
                                .indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // Matches only when the whole text is "."; it becomes "0." with the cursor after
                // the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // A leading zero may only be followed by a point: "05" is cut back to "0", while
                // "0.5" is left alone.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        editText.addTextChangedListener(watcher);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener){
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener{
        void onConfirm(int type,double inputSum);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btn_cancel:
                    dismiss();
                    break;
                case R.id.btn_ensure:

                    // Empty input shows an error on the field and keeps the dialog open.
                    if (TextUtils.isEmpty(mEtSum.getText().toString())) {
                        mEtSum.setError(getString(R.string.security_error_no_empty));
                        return;
                    }

                    // A lone "." never reaches this line, because the watcher has already turned
                    // it into "0.". That parses to 0 and is rejected below.
                    double sum = Double.parseDouble(mEtSum.getText().toString());

                    if(sum == 0){
                        mEtSum.setError(getString(R.string.security_error_sum_no_correct));
                        return;
                    }

                    // message stays empty when mType is neither 1 nor 2.
                    String message = "";
                    if(mType == 1){
                        message = getString(R.string.security_is_ensure_shift_to);
                    }else if(mType == 2){
                        message = getString(R.string.security_is_ensure_roll_out);
                    }

                    // Only the positive button's handler below reports the amount and closes this
                    // input dialog.
                    DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                            message, getString(R.string.ensure), getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(onConfirmListener!=null){
                                        // The text is parsed again here, so the value reported is
                                        // whatever the field holds at the moment the user
                                        // confirms.
                                        onConfirmListener.onConfirm(mType,Double.parseDouble(mEtSum.getText().toString()));
                                    }
                                    dismiss();
                                }
                            }, null, -1).show();
                    break;
                default:
                    break;
            }
        }
    };

}
