/*
 * A bottom-aligned dialog for taking up an existing order with a chosen quantity. It shows the
 * live unit price and the total. setArguments(OrderInfo) must run before the dialog is shown;
 * onCreate reads the order and onViewCreated fills the views. onViewCreated also registers this
 * dialog for quotation updates, and onDestroyView removes it, so price refreshes only reach a live
 * view. Submitting runs through several steps: a one-second click debounce, text checks in
 * doOrder, a confirm dialog, then range and step checks in order(), which queues the request.
 * onReceiveRep then either asks a second confirmation and resends, or closes the dialog, shows the
 * server message and notifies the success listener.
 */
package gnnt.MEBS.espot.choose.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.QuotationThread;
import gnnt.MEBS.espot.choose.vo.OrderInfo;
import gnnt.MEBS.espot.choose.vo.request.PickOffOrderReqVO;
import gnnt.MEBS.espot.choose.vo.response.PickOffOrderRepVO;
import gnnt.MEBS.espot.choose.vo.response.QuotationRepVO;
import gnnt.MEBS.espot.choose.vo.response.SystemInfoRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.reactm6.fragment.BaseDialogFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.espot.m6.util.NumberValid;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

public class COrderDialogFragment extends BaseDialogFragment implements QuotationThread.QuotationListener {
    public static final String TAG = "COrderDialogFragment";

    private static final String EXTRA_ORDER_INFO = "ORDER_INFO";

    /**
     * US symbols keep '.' as the decimal separator, so text written by setNumberText parses back
     * with Double.valueOf on any device locale. For example, 5 is written as "5.00".
     */
    private DecimalFormat mNumberFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    /*交易类型*/
    private String mTradeString = "";

    /**
     * Time of the last submit click that was accepted, used for the one-second debounce.
     */
    private long lastClickTime;

    private ImageButton mImgBtnReduce;
    private ImageButton mImgBtnIncrease;
    private EditText mEdtNum;
    private CheckBox mCbPaySecurityDeposit;
    private TextView mTvPayhint;
    private TextView mTvNum;
    private TextView mTvTraceNum;
    private TextView mTvMinBuyNum;
    private TextView mTvName;
    private TextView mTvSellBillHint;
    private TextView mTvDo;
    private TextView mTvPrice;
    private TextView mTvTotalPrice;

    private LinearLayout mLinearNumber;

    private OrderInfo mOrderInfo;

    /**
     * Values sent as isJudge. JUDGE is used on the first submit, and NOT_JUDGE when resending
     * after the user accepts the server's warning.
     */
    private static final int NOT_JUDGE = 1;
    private static final int JUDGE = 2;

    /**
     * One Toast is reused for every error, so rapid errors replace its text instead of queueing
     * several toasts.
     */
    private Toast mErrorToast;

    TextWatcher mOnQuantityChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The total is recomputed on every edit, using the base price currently held in
            // CMemoryData.
            countTotalPrice(mOrderInfo.getPremium(), CMemoryData.getInstance().getBasePrice(mOrderInfo.getCommodityID()), s.toString());
        }
    };
    /*
     * 点击监听器
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_order_close) {
                dismiss();

            } else if (id == R.id.imgBtn_order_increase) {
                // The plus and minus buttons step by the trade unit, and changOrderNumber clamps
                // the result to the allowed range.
                changOrderNumber(mOrderInfo.getTradeUnit());

            } else if (id == R.id.imgBtn_order_reduce) {
                changOrderNumber(-mOrderInfo.getTradeUnit());

            } else if (id == R.id.btn_order_do) {
                long currentTimeMillis = System.currentTimeMillis();
                // A second tap within 1000 ms is ignored, so a double tap cannot open two confirm
                // dialogs.
                if (currentTimeMillis - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = currentTimeMillis;
                doOrder(JUDGE);

            }
        }
    };

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The payment hint is visible only while the deposit box is unchecked.
            if (isChecked) {
                mTvPayhint.setVisibility(View.GONE);
            } else {
                mTvPayhint.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Deposit choice captured in doOrder at submit time and then passed into the request.
     */
    private boolean isPaySecurityDeposit = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mOrderInfo = bundle.getParcelable(EXTRA_ORDER_INFO);
        }
        // Created once with empty text; each error later sets its own text before calling show.
        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog window is configured before the content is inflated: bottom gravity, full
        // width and a hidden keyboard.
        initWindowParams();
        View rootView = inflater.inflate(R.layout.c_fragment_order, container, false);

        ImageButton imgBtnDestroy = (ImageButton) rootView.findViewById(R.id.img_order_close);
        mTvName = (TextView) rootView.findViewById(R.id.tv_order_name);
        mTvPrice = (TextView) rootView.findViewById(R.id.tv_order_price);
        mLinearNumber = (LinearLayout) rootView.findViewById(R.id.linear_number);
        mTvNum = (TextView) rootView.findViewById(R.id.tv_order_num);
        mTvMinBuyNum = (TextView) rootView.findViewById(R.id.tv_order_min_num);
        mTvTraceNum = (TextView) rootView.findViewById(R.id.tv_order_trace_num);

        mTvPayhint = (TextView) rootView.findViewById(R.id.tv_order_pay_hint);
        mEdtNum = (EditText) rootView.findViewById(R.id.edt_order_num);
        mTvSellBillHint = (TextView) rootView.findViewById(R.id.tv_order_sell_bill_hint);
        mImgBtnReduce = (ImageButton) rootView.findViewById(R.id.imgBtn_order_reduce);
        mImgBtnIncrease = (ImageButton) rootView.findViewById(R.id.imgBtn_order_increase);
        mCbPaySecurityDeposit = (CheckBox) rootView.findViewById(R.id.cb_order_security_deposit);
        mTvTotalPrice = (TextView) rootView.findViewById(R.id.tv_total_price);

        mTvDo = (TextView) rootView.findViewById(R.id.btn_order_do);
        // A buyOrSell value of 1 switches to blue styling and the sell label. mTradeString is
        // inserted into the quantity error messages.
        if (mOrderInfo != null && mOrderInfo.getBuyOrSell() == 1) {
            mEdtNum.setBackgroundResource(R.drawable.bg_order_edittext_blue);
            mImgBtnReduce.setBackgroundResource(R.drawable.selector_order_num_left_blue);
            mImgBtnIncrease.setBackgroundResource(R.drawable.selector_order_num_right_blue);
            mTvDo.setBackgroundResource(R.drawable.selector_button_blue);
            mTvDo.setText(R.string.order_action_sell);
            mTradeString = "销售";
        } else {
            mTradeString = "采购";
        }
        imgBtnDestroy.setOnClickListener(onClickListener);
        mImgBtnReduce.setOnClickListener(onClickListener);
        mImgBtnIncrease.setOnClickListener(onClickListener);
        mCbPaySecurityDeposit.setOnCheckedChangeListener(onCheckedChangeListener);
        mTvDo.setOnClickListener(onClickListener);
        mEdtNum.addTextChangedListener(mOnQuantityChangedListener);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mOrderInfo != null) {
            mTvName.setText(mOrderInfo.getCommodityName());
            // The available quantity is shown with its unit; 12.5 with unit "t" appears as
            // "12.50(t)".
            mTvNum.setText(mNumberFormat.format(mOrderInfo.getNumber()) + "(" + mOrderInfo.getUnit() + ")");
            String minNumText = getString(R.string.order_min_number_format, mNumberFormat.format(mOrderInfo.getMinNumber()), mOrderInfo.getUnit(), mNumberFormat.format(mOrderInfo.getTradeUnit()), mOrderInfo.getUnit());
            mTvMinBuyNum.setText(minNumText);

            SystemInfoRepVO.SystemInfoResult systemInfo = CMemoryData.getInstance().getSystemInfo();
            String traceNumText = getString(R.string.order_trace_number_format, mNumberFormat.format(mOrderInfo.getTraceNumber()), mOrderInfo.getUnit());
            mTvTraceNum.setText(traceNumText);
            if (mOrderInfo.getBuyOrSell() == 1) {
                // The system info value from getTPT is placed into a hint chosen by the buy or
                // sell side.
                mTvPayhint.setText(getString(R.string.order_pay_hint_sell_format, systemInfo.getTPT()));
            } else {
                mTvPayhint.setText(getString(R.string.order_pay_hint_buy_format, systemInfo.getTPT()));
            }
            // The quantity field starts at the order's minimum.
            setNumberText(mOrderInfo.getMinNumber());

            /*是否支付保证金 flag*/
            mCbPaySecurityDeposit.setChecked(false);
            // For a sell bill the quantity is fixed: the field cannot take focus, the step buttons
            // are disabled, and taps on the number row or the field show an explanatory toast.
            if (mOrderInfo.isSellBill()) {
                mEdtNum.setFocusable(false);
                mImgBtnIncrease.setEnabled(false);
                mImgBtnIncrease.setClickable(false);
                mImgBtnReduce.setEnabled(false);
                mImgBtnReduce.setClickable(false);
                mTvSellBillHint.setEnabled(false);

                mLinearNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mErrorToast.setText(getString(R.string.bargain_sell_bill_num));
                        mErrorToast.show();
                    }
                });

                mEdtNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mErrorToast.setText(getString(R.string.bargain_sell_bill_num));
                        mErrorToast.show();
                    }
                });
            } else {
                mEdtNum.setFocusable(true);
                mEdtNum.requestFocus();
            }

            // Trade mode 2 makes the deposit mandatory. The checkbox and hint are hidden and the
            // box is checked, and doOrder also forces the flag to true.
            if (mOrderInfo.getTradeMode() == 2) {
                mTvPayhint.setVisibility(View.GONE);
                mCbPaySecurityDeposit.setVisibility(View.GONE);
                mCbPaySecurityDeposit.setChecked(true);
            }
        } else {
            // Without order data the inputs and the submit button are disabled. The method returns
            // before the quotation listener is registered.
            Toast.makeText(mContext, R.string.order_empty_argument, Toast.LENGTH_SHORT).show();
            mEdtNum.setEnabled(false);
            mTvDo.setEnabled(false);
            mImgBtnReduce.setEnabled(false);
            mImgBtnIncrease.setEnabled(false);
            mCbPaySecurityDeposit.setEnabled(false);
            return;
        }

        CMemoryData.getInstance().addQuotationListener(this);

        // Unit price is base plus premium; for example, base "100" with premium "5" displays as
        // 105.0 in the YUAN format. An empty base price shows "--".
        String basePrice = CMemoryData.getInstance().getBasePrice(mOrderInfo.getCommodityID());
        double price = StrConvertTool.strToDouble(basePrice, 0);
        double premium = StrConvertTool.strToDouble(mOrderInfo.getPremium(), 0);
        if (TextUtils.isEmpty(basePrice)) {
            mTvPrice.setText("--");
        } else {
            mTvPrice.setText(FormatUtil.getFormatResult(String.valueOf(price + premium), Format.YUAN));
        }

        countTotalPrice(mOrderInfo.getPremium(), basePrice, mEdtNum.getText().toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        CMemoryData.getInstance().removeQuotationListener(this);
    }

    @Override
    protected void onReceiveRep(RepVO rep) {
        // One specific return code makes the server message appear as a confirm dialog; confirming
        // resends the same order with NOT_JUDGE. Every other code closes this dialog and shows the
        // message.
        if (rep instanceof PickOffOrderRepVO) {

            PickOffOrderRepVO.PickOffOrderResult pickOffOrderResult = ((PickOffOrderRepVO) rep).getResult();
            if (pickOffOrderResult.getRetCode() == 304300101002L) {
                String s = pickOffOrderResult.getRetMessage();
                DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle), s, "确定", getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doOrder(NOT_JUDGE);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, -1).show();

            } else {
                dismiss();
                String s = pickOffOrderResult.getRetMessage();
                DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), s, getString(R.string.ensure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, -1).show();
                // Only non-negative return codes are treated as success and reported to the
                // listener.
                if(pickOffOrderResult.getRetCode() >= 0L){
                    if(mOnOrderSuccessListener != null){
                        mOnOrderSuccessListener.onSuccess();
                    }
                }
            }

        }
    }

    /**
     * 计算总价
     */
    private void countTotalPrice(String premium, String basePrice, String quantity) {
        // Missing or unparsable values count as 0. For example, premium "5", base "100" and
        // quantity "2.00" give (5+100)×2 = 210.
        double quantityDouble = StrConvertTool.strToDouble(quantity, 0);
        double basePriceDouble = StrConvertTool.strToDouble(basePrice, 0);
        double premiumDouble = StrConvertTool.strToDouble(premium, 0);

        double result = Arith.mul((premiumDouble + basePriceDouble), quantityDouble);

        // A non-positive result, or an empty base price, blanks the total instead of showing 0.
        if (result > 0 && !TextUtils.isEmpty(basePrice)) {
            mTvTotalPrice.setText(FormatUtil.getFormatResult(StrConvertTool.fmtDouble2WithoutSparator(result), Format.YUAN));
        } else {
            mTvTotalPrice.setText("");
        }
    }

    @Override
    public void onQuotationChanged(Map<String, QuotationRepVO.QuotationInfo> dataMap) {
        // Repeats the price refresh from onViewCreated whenever quotations change, and also
        // updates the total for the typed quantity.
        String basePrice = CMemoryData.getInstance().getBasePrice(mOrderInfo.getCommodityID());

        double price = StrConvertTool.strToDouble(basePrice, 0);
        double premium = StrConvertTool.strToDouble(mOrderInfo.getPremium(), 0);
        if (TextUtils.isEmpty(basePrice)) {
            mTvPrice.setText("--");
        } else {
            mTvPrice.setText(FormatUtil.getFormatResult(String.valueOf(price + premium), Format.YUAN));
        }

        countTotalPrice(mOrderInfo.getPremium(), basePrice, mEdtNum.getText().toString());
    }

    /*
     * 改变数量
     */
    private void changOrderNumber(double delta) {

        String numberStr = mEdtNum.getText().toString();

        double oldNumber;

        // Empty text counts as 0. Unparsable text clears the field and shows a format error
        // without stepping.
        if (!TextUtils.isEmpty(numberStr)) {
            try {
                oldNumber = Double.valueOf(numberStr);
            } catch (NumberFormatException e) {
                mEdtNum.setText("");
                mErrorToast.setText(R.string.order_format_error);
                mErrorToast.show();
                GnntLog.w(TAG, e.getMessage());
                return;
            }
        } else {
            oldNumber = 0;
        }

        // A plus press is refused only when the value is already exactly the maximum. Otherwise an
        // overshoot is clamped: with a maximum of 10 and a step of 3, pressing plus at 9 gives 12,
        // which is set to 10.
        if (oldNumber == mOrderInfo.getTraceNumber() && delta > 0) {
            mErrorToast.setText(getString(R.string.order_error_more_than_trace, mTradeString));
            mErrorToast.show();
            return;

        }

        // A minus press is likewise refused only at exactly the minimum; lower results are clamped
        // to the minimum below.
        if (oldNumber == mOrderInfo.getMinNumber() && delta < 0) {
            mErrorToast.setText(getString(R.string.order_error_less_than_min, mTradeString));
            mErrorToast.show();
            return;
        }

        double newNumber = oldNumber + delta;

        if (newNumber > mOrderInfo.getTraceNumber()) {
            setNumberText(mOrderInfo.getTraceNumber());
            return;
        }

        if (newNumber < mOrderInfo.getMinNumber()) {
            setNumberText(mOrderInfo.getMinNumber());
            return;
        }

        setNumberText(newNumber);
    }

    /**
     * Returns true only when the value is within [min, trace number] and (value − min) is a whole
     * multiple of the trade unit. Out-of-range values are reset to the nearest bound with a toast
     * and return false. The difference is rounded half-up to 2 decimals before the multiple check.
     * With min 1 and unit 0.5, a value of 2.5 gives 1.5, which is 3 units and passes; 2.3 gives
     * 1.3 and fails with an error on the field.
     */
    private boolean validNumber(double vNumber) {
        boolean validResult = false;
        if (vNumber < mOrderInfo.getMinNumber()) {
            mErrorToast.setText(getString(R.string.order_error_less_than_min, mTradeString));
            mErrorToast.show();
            setNumberText(mOrderInfo.getMinNumber());
            return validResult;
        }

        if (vNumber > mOrderInfo.getTraceNumber()) {
            mErrorToast.setText(getString(R.string.order_error_more_than_trace, mTradeString));
            mErrorToast.show();
            setNumberText(mOrderInfo.getTraceNumber());
            return validResult;
        }

        boolean multipleValid = NumberValid.integralMultipleValid(new BigDecimal(vNumber - mOrderInfo.getMinNumber()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), mOrderInfo.getTradeUnit());
        if (!multipleValid) {
            mEdtNum.setError(getString(R.string.order_error_number_with_trade_unit, String.valueOf(mOrderInfo.getMinNumber()), mOrderInfo.getUnit(), String.valueOf(mOrderInfo.getTradeUnit()), mOrderInfo.getUnit()));
            mEdtNum.requestFocus();
            return validResult;
        }
        return true;
    }

    private void doOrder(final int isJudge) {
        // Only text-level checks happen here: empty, too many decimals, unparsable. Range and step
        // checks run in order(), after the user confirms.
        final String numberStr = mEdtNum.getText().toString();
        if (TextUtils.isEmpty(numberStr)) {
            mErrorToast.setText(getString(R.string.order_error_number_empty, mTradeString));
            mErrorToast.show();
            return;
        }

        // 从文本获取数量的小数位数
        int countNumberDecimalLimit = numberStr.contains(".") ? numberStr.length() - numberStr.indexOf(".") - 1 : 0;
        // Digits after the point are counted from the text: "12.345" has the point at index 2 and
        // length 6, giving 6−2−1 = 3, so it is rejected. Text without a point counts as 0.
        if (countNumberDecimalLimit > 2) {
            mEdtNum.setError(getString(R.string.format_max_decimal_places, String.valueOf(2)));
            mEdtNum.requestFocus();
            return;
        }

        final double number;
        try {
            number = Double.valueOf(numberStr);

        } catch (NumberFormatException e) {
            // Unparsable text is cleared so the user starts again from an empty field.
            mEdtNum.setText("");
            mErrorToast.setText(R.string.order_format_error);
            mErrorToast.show();
            return;
        }

        /*保证金必须支付*/
        if (mOrderInfo.getTradeMode() == 2) {
            // Trade mode 2 always pays the deposit, matching the hidden and checked box set up in
            // onViewCreated.
            isPaySecurityDeposit = true;
        } else {
            isPaySecurityDeposit = mCbPaySecurityDeposit.isChecked();
        }

        // The request is sent only from the positive button; cancel just closes the confirm
        // dialog.
        DialogTool.createConfirmDialog(mContext, mContext.getResources().getString(R.string.confirmDialogTitle),
                "是否确认市价下单", mContext.getResources().getString(R.string.ensure),
                mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both the parsed number and the original text are passed on; the number
                        // is validated, while the text is what the request sends as the quantity.
                        order(number, numberStr, isPaySecurityDeposit, isJudge);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }, 0).show();
    }

    private double getTotalPayment(String quantity) {
        double number;
        // Multiplies quantity by premium only, without the base price, and returns 0 when either
        // is not positive. Both strings must parse, or a NumberFormatException propagates.
        number = Double.parseDouble(quantity);
        double price = Double.parseDouble(mOrderInfo.getPremium());
        if (number <= 0 || price <= 0) {
            return 0;
        }
        return Arith.mul(number, price);
    }

    private void order(double number, String quantity, boolean isPaySecurityDeposit, int isJudge) {
        User user = UserService.getInstance().getUser();
        // Nothing is sent if validation fails or no user is logged in. validNumber may already
        // have reset the field or shown an error.
        if (validNumber(number) && user != null) {
            PickOffOrderReqVO pickOffOrderReqVO = new PickOffOrderReqVO();
            pickOffOrderReqVO.setUserID(user.getUserId());
            pickOffOrderReqVO.setSessionID(user.getSessionId());
            pickOffOrderReqVO.setOrderID(mOrderInfo.getOrderId());
            pickOffOrderReqVO.setQuantity(quantity);
            pickOffOrderReqVO.setPaySecurityDeposit(isPaySecurityDeposit);
            pickOffOrderReqVO.setIsJudge(isJudge);
            // The task is built with this fragment and queued on CMemoryData. Replies are handled
            // in onReceiveRep, where the PickOffOrderRepVO branch applies.
            ChooseCommunicateTask communicateTask = new ChooseCommunicateTask(this, pickOffOrderReqVO);
            communicateTask.setDialogType(1);
            CMemoryData.getInstance().addTask(communicateTask);
        }
    }

    private void setNumberText(double number) {
        // The value is written in the two-decimal US format and the cursor is moved to the end of
        // the text.
        String text = mNumberFormat.format(number);
        mEdtNum.setText(text);
        mEdtNum.setSelection(text.length());
    }

    private void initWindowParams() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    /**
     * Must be called before the dialog is shown. The order is stored in the argument Bundle, so it
     * is read back in onCreate, including after recreation.
     */
    public void setArguments(OrderInfo orderInfo) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_ORDER_INFO, orderInfo);
        setArguments(arguments);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Optional callback, invoked from onReceiveRep after a non-negative return code once the
     * dialog has been dismissed.
     */
    private OnOrderSuccessListener mOnOrderSuccessListener;

    public void setOnOrderSuccessListener(OnOrderSuccessListener listener){
        this.mOnOrderSuccessListener = listener;
    }

    public interface OnOrderSuccessListener{
        public void onSuccess();
    }
}
