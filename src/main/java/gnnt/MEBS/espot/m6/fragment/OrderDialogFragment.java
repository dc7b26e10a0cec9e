/*
 * A bottom-anchored dialog that takes up a listed quote. It shows the commodity, price and
 * available quantity, lets the user set a quantity in trade-unit steps, optionally choose a trade
 * condition and attach up to five voucher images, then confirms and sends a PickOffOrderReqVO
 * through a CommunicateTask. The OrderInfo is stored in a Bundle by setArguments(OrderInfo), read
 * back in onCreate, bound to views in onCreateView and shown in onViewCreated. Submitting goes
 * through the debounced click, then doOrder(JUDGE), a confirmation dialog, order() and
 * validNumber. onReceiveRep may ask for a second confirmation and resend with NOT_JUDGE.
 * mImageViewList is shared by the picker, thumbnail and upload code: index 0 is the add button and
 * later entries carry file paths in their tags.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yongchun.library.view.ImageSelectorActivity;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.espot.m6.util.NumberValid;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.OrderInfo;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.m6.vo.request.PickOffOrderReqVO;
import gnnt.MEBS.espot.m6.vo.response.PickOffOrderRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.fragment.BaseDialogFragment;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 报价弹窗
 */
public class OrderDialogFragment extends BaseDialogFragment {

    public static final String TAG = "OrderDialogFragment";

    /**
     * Bundle key under which setArguments(OrderInfo) stores the order and onCreate reads it back.
     */
    private final static String EXTRA_ORDER_INFO = "ORDER_INFO";
    /**
     * Sent through setIsJudge on the first submit. NOT_JUDGE is sent instead when the user accepts
     * the second confirmation shown in onReceiveRep.
     */
    private final static int JUDGE = 2;
    private final static int NOT_JUDGE = 1;

    /**
     * Maximum number of voucher images. mImageViewList also holds the add button, so the list may
     * reach ADD_PICTURE_LIMIT + 1 entries.
     */
    private final int ADD_PICTURE_LIMIT = 5;
    /**
     * Target size in KB for each uploaded JPEG. dealImgForUpload compares it against byte length /
     * 1024.
     */
    private final int IMG_UPLOAD_LIMIT_SIZE = 100;

    /**
     * One toast instance is reused for every validation message by replacing its text and calling
     * show again.
     */
    private Toast mErrorToast;

    private OrderInfo mOrderInfo;

    private TextView mTvName;
    private TextView mTvPrice;
    private TextView mTvNum;
    private TextView mTvMinBuyNum;
    private ImageButton mImgBtnReduce;
    private ImageButton mImgBtnIncrease;
    private EditText mEdtNum;
    private TextView mTvPayhint;
    private TextView mTvSellBillHint;
    private TextView mTvDo;
    private CheckBox mCbPaySecurityDeposit;
    private LinearLayout mLlAddPicture;
    private ViewGroup mLlAddPictureAll;
    private RadioButton mRBtnContributing;
    private RadioGroup mRGTradeRule;
    private LinearLayout mLLTradeRule;
    private LinearLayout mLLLockNum;
    private ImageView mIvAddPicture;

    /**
     * Time of the last accepted submit click. A further click within 1000 ms of it is ignored.
     */
    private long lastClickTime; //防止重复点击
    private String mTradeString;//重要提示中显示是采购还是销售

    /**
     * Stays -1 until a trade-rule radio button is checked, which sets it to 0 or 1. doOrder
     * refuses a spot sell while it is -1. order() sends it as the special-evidence value, and 1
     * also makes images mandatory.
     */
    private int mTradeTag = -1;//特殊凭证，“0”代表接货型，“1”代表凭证型
    /**
     * Index 0 holds the add-picture button, added in onCreateView. Each later entry is a picked
     * thumbnail whose tag is its source file path, which order() uses to re-read the file for
     * upload.
     */
    private ArrayList<ImageView> mImageViewList = new ArrayList<>();

    /**
     * Notified from onReceiveRep only when the final reply's return code is zero or positive.
     */
    private OnOrderSuccessListener mOnOrderSuccessListener;

    private LinearLayout mLinearNumber;
    private TextView mTvTraceNum;
    private TextView mTvLockNum;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets a frameless dialog style with a slide animation for this fragment.
        setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);

        // If no arguments were set, mOrderInfo stays null and onViewCreated disables the order
        // controls.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mOrderInfo = arguments.getParcelable(EXTRA_ORDER_INFO);
        }

        // Created once with empty text; later callers only swap the text.
        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Turns the dialog window into a full-width sheet at the bottom of the screen before the
        // content is inflated.
        initWindowParams();

        View view = inflater.inflate(R.layout.fragment_order, container, false);
        ImageButton imgBtnClose = (ImageButton) view.findViewById(R.id.img_order_close);
        mTvName = (TextView) view.findViewById(R.id.tv_order_name);
        mTvPrice = (TextView) view.findViewById(R.id.tv_order_price);
        mLinearNumber = (LinearLayout) view.findViewById(R.id.linear_number);
        mTvNum = (TextView) view.findViewById(R.id.tv_order_num);
        mTvMinBuyNum = (TextView) view.findViewById(R.id.tv_order_min_num);

        mLLLockNum = (LinearLayout) view.findViewById(R.id.ll_lock_num);
        mLLTradeRule = (LinearLayout) view.findViewById(R.id.ll_trade_rule);
        mRGTradeRule = (RadioGroup) view.findViewById(R.id.rg_trade_rule);
        mRBtnContributing = (RadioButton) view.findViewById(R.id.rb_contributing);
        mTvLockNum = (TextView) view.findViewById(R.id.tv_order_lock_num);

        mLlAddPictureAll = (ViewGroup) view.findViewById(R.id.ll_add_picture_all);
        mLlAddPicture = (LinearLayout) view.findViewById(R.id.ll_add_picture);
        mIvAddPicture = (ImageView) view.findViewById(R.id.iv_add_picture);

        mTvTraceNum = (TextView) view.findViewById(R.id.tv_order_trace_num);

        mTvPayhint = (TextView) view.findViewById(R.id.tv_order_pay_hint);
        mEdtNum = (EditText) view.findViewById(R.id.edt_order_num);
        mTvSellBillHint = (TextView) view.findViewById(R.id.tv_order_sell_bill_hint);
        mImgBtnReduce = (ImageButton) view.findViewById(R.id.imgBtn_order_reduce);
        mImgBtnIncrease = (ImageButton) view.findViewById(R.id.imgBtn_order_increase);
        mCbPaySecurityDeposit = (CheckBox) view.findViewById(R.id.cb_order_security_deposit);
        mTvDo = (TextView) view.findViewById(R.id.btn_order_do);

        // When buyOrSell is 1, the quote gets blue styling and the sell label. mTradeString is
        // "销售" in that case and "采购" otherwise; it is inserted into the quantity error messages.
        if (mOrderInfo != null && mOrderInfo.getBuyOrSell() == 1) {//当报价为销售时
            mEdtNum.setBackgroundResource(R.drawable.bg_order_edittext_blue);
            mImgBtnReduce.setBackgroundResource(R.drawable.selector_order_num_left_blue);
            mImgBtnIncrease.setBackgroundResource(R.drawable.selector_order_num_right_blue);
            mTvDo.setBackgroundResource(R.drawable.selector_button_blue);
            mTvDo.setText(R.string.order_action_sell);
            mTradeString = "销售";
        } else {
            mTradeString = "采购";
        }

        // One shared listener serves close, minus, plus, submit and add-picture, dispatching on
        // the view id.
        imgBtnClose.setOnClickListener(onClickListener);
        mImgBtnReduce.setOnClickListener(onClickListener);
        mImgBtnIncrease.setOnClickListener(onClickListener);
        mCbPaySecurityDeposit.setOnCheckedChangeListener(onCheckedChangeListener);
        // Registered before the setChecked call below, so that call can run this listener.
        mRGTradeRule.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mTvDo.setOnClickListener(onClickListener);
        mIvAddPicture.setOnClickListener(onClickListener);

        // The add button goes in first so that it sits at index 0, which the image code skips by
        // starting its loops at 1.
        mImageViewList.add(mIvAddPicture);
        // If this changes the check state, mOnCheckedChangeListener runs, setting mTradeTag to 0
        // and hiding the picture area.
        mRBtnContributing.setChecked(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mOrderInfo != null) {
            mTvName.setText(mOrderInfo.getCommodityName());
            mTvPrice.setText(FormatUtil.getFormatResult(mOrderInfo.getPrice(), Format.YUAN));
            // mNumberFormat always prints two decimals, e.g. a number of 12.5 is shown as "12.50"
            // followed by the unit in parentheses.
            mTvNum.setText(mNumberFormat.format(mOrderInfo.getNumber()) + "(" + mOrderInfo.getUnit() + ")");
            String minNumText = getString(R.string.order_min_number_format,
                    mNumberFormat.format(mOrderInfo.getMinNumber()), mOrderInfo.getUnit(),
                    mNumberFormat.format(mOrderInfo.getTradeUnit()), mOrderInfo.getUnit());
            mTvMinBuyNum.setText(minNumText);

            // The pay hint text is filled from the cached system info's TPT value, using the sell
            // or buy wording.
            SystemInfoRepVO.SystemInfoResult systemInfo = MemoryData.getInstance().getSystemInfo();
            if (mOrderInfo.getBuyOrSell() == 1) {
                mTvPayhint.setText(getString(R.string.order_pay_hint_sell_format, systemInfo.getTPT()));
            } else {
                mTvPayhint.setText(getString(R.string.order_pay_hint_buy_format, systemInfo.getTPT()));
            }
            // The quantity field starts at the minimum purchasable amount.
            setNumberText(mOrderInfo.getMinNumber());
            mCbPaySecurityDeposit.setChecked(false);

            // For a sell bill the quantity is fixed. The field cannot take focus, the step buttons
            // are disabled, and taps on the row or field only show a toast.
            if (mOrderInfo.isSellBill()) {//卖标情况下不允许修改交易数量
                mEdtNum.setFocusable(false);
                mImgBtnIncrease.setEnabled(false);
                mImgBtnIncrease.setClickable(false);
                mImgBtnReduce.setEnabled(false);
                mImgBtnReduce.setClickable(false);
                mTvSellBillHint.setEnabled(false);

                mLinearNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mErrorToast.setText(getString(R.string.bargain_sell_bill_num));
                        mErrorToast.show();
                    }
                });

                mEdtNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mErrorToast.setText(getString(R.string.bargain_sell_bill_num));
                        mErrorToast.show();
                    }
                });
            } else {
                mEdtNum.setFocusable(true);
                mEdtNum.requestFocus();

            }

            // In trade mode 2 the deposit is mandatory. The hint and checkbox are hidden and the
            // box is pre-checked. doOrder also forces isPaySecurityDeposit to true for this mode,
            // whatever the checkbox says.
            if (mOrderInfo.getTradeMode() == 2) {
                //隐藏支付提示，并默认勾选支付保证金
                mTvPayhint.setVisibility(View.GONE);
                mCbPaySecurityDeposit.setVisibility(View.GONE);
                mCbPaySecurityDeposit.setChecked(true);
            }

            if (mOrderInfo.getBuyOrSell() == 1) {
                // For sells, the displayed quantity is the trace number minus the locked quantity,
                // floored at zero. For example, trace 10 and locked 12 shows 0.00.
                double traceAvailable = mOrderInfo.getTraceNumber() - mOrderInfo.getLockQuantity();
                if (traceAvailable < 0) {
                    traceAvailable = 0;
                }
                String tipValue = getString(R.string.order_trace_number_format,
                        mNumberFormat.format(traceAvailable), mOrderInfo.getUnit());
                mTvTraceNum.setText(tipValue);
            } else {
                String tipValue = getString(R.string.order_trace_number_format,
                        mNumberFormat.format(mOrderInfo.getTraceNumber()), mOrderInfo.getUnit());
                mTvTraceNum.setText(tipValue);
            }

            // Only trade type 0 shows extra rows: sells get the trade-rule radios, buys get the
            // locked quantity. A buy whose locked quantity exceeds the trace number has its submit
            // button hidden.
            if (mOrderInfo.getTradeType() == 0) {//现货的时候展示
                if (mOrderInfo.getBuyOrSell() == 1) {//销售
                    mLLTradeRule.setVisibility(View.VISIBLE);
                    mLLLockNum.setVisibility(View.GONE);
                } else {
                    mLLLockNum.setVisibility(View.VISIBLE);
                    mLLTradeRule.setVisibility(View.GONE);

                    mTvLockNum.setText(mNumberFormat.format(mOrderInfo.getLockQuantity()) +
                            "(" + mOrderInfo.getUnit() + ")");
                    if ((mOrderInfo.getTraceNumber()-mOrderInfo.getLockQuantity())<0){
                        mTvDo.setVisibility(View.GONE);
                    }
                }
            } else {
                mLLLockNum.setVisibility(View.GONE);
                mLLTradeRule.setVisibility(View.GONE);
            }
        } else {
            // Without order info, the controls whose handlers read mOrderInfo are disabled. Only
            // the close button still responds.
            Toast.makeText(mContext, R.string.order_empty_argument, Toast.LENGTH_SHORT).show();
            mEdtNum.setEnabled(false);
            mTvDo.setEnabled(false);
            mImgBtnReduce.setEnabled(false);
            mImgBtnIncrease.setEnabled(false);
            mCbPaySecurityDeposit.setEnabled(false);
        }
    }

    /**
     * Keeps mTradeTag and the picture area in step with the trade-rule radios. It returns early
     * when the id matches no child, such as -1 after the check is cleared, and ignores callbacks
     * for unchecked buttons.
     */
    RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            RadioButton mRadioButton = (RadioButton) radioGroup.findViewById(i);
            if (mRadioButton == null) {
                return;
            }
            if (mRadioButton.isChecked()) {
                switch (i) {
                    case R.id.rb_contributing:
                        mLlAddPictureAll.setVisibility(View.GONE);
                        mTradeTag = 0;
                        break;
                    case R.id.rb_evidence:
                        mLlAddPictureAll.setVisibility(View.VISIBLE);
                        mTradeTag = 1;
                        break;
                }
            }
        }
    };


    /**
     * Only PickOffOrderRepVO replies are handled; any other reply type is ignored.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof PickOffOrderRepVO) {
            PickOffOrderRepVO.PickOffOrderResult result = ((PickOffOrderRepVO) repVO).getResult();
            // This return code triggers a second confirmation. The order dialog stays open and the
            // message is shown with OK and cancel. OK reruns doOrder with NOT_JUDGE, which
            // re-reads the field and shows the order confirmation again before sending.
            if (result.getRetCode() == 304300101002L) {//二次确认
                String str = result.getRetMessage();
                AlertDialog alertDialog = DialogTool.createConfirmDialog(
                        mContext, getString(R.string.confirmDialogTitle),
                        str, "确定", getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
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
                        }, DialogInterface.BUTTON_POSITIVE);

                alertDialog.show();
            } else {
                // Any other reply closes the order dialog and shows the server message. The
                // success listener fires only for a return code of zero or more.
                dismiss();
                String str = result.getRetMessage();
                AlertDialog alertDialog = DialogTool
                        .createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                                str, getString(R.string.ensure),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, DialogInterface.BUTTON_POSITIVE);
                alertDialog.show();

                if (result.getRetCode() >= 0 && mOnOrderSuccessListener != null) {
                    mOnOrderSuccessListener.onSuccess();
                }
            }
        }
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_order_close:
                    dismiss();
                    break;
                case R.id.imgBtn_order_reduce:
                    // The minus and plus buttons step the quantity by one trade unit in either
                    // direction. These buttons are disabled when mOrderInfo is null, so the
                    // dereference is only reached with an order.
                    changOrderNumber(-mOrderInfo.getTradeUnit());
                    break;
                case R.id.imgBtn_order_increase:
                    changOrderNumber(mOrderInfo.getTradeUnit());
                    break;

                case R.id.btn_order_do: {
                    // Debounce for the submit button: a click within one second of the last
                    // accepted click is dropped.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = currentTime;
                    doOrder(JUDGE);
                }
                break;

                case R.id.iv_add_picture:
                    // The size includes the add button, so a size below 6 means fewer than five
                    // images are attached.
                    if (mImageViewList.size() < (ADD_PICTURE_LIMIT + 1)) {
                        openSystemPhotoSelector();
                    } else {
                        showToast("最多添加" + ADD_PICTURE_LIMIT + "张图片");
                    }
                    break;

            }
        }
    };

    /**
     * 打开系统相册
     */
    private void openSystemPhotoSelector() {
        // Requests only the remaining slots. For example, two images give a list size of 3, so 5 -
        // 3 + 1 = 3 more may be picked.
        ImageSelectorActivity.startByFragment(this,
                ADD_PICTURE_LIMIT - mImageViewList.size() + 1, 1, false, true, false);
    }

    /**
     * 显示新选择的图片
     */
    private void showNewImage(Bitmap mBitmap, String path) {
        // A bitmap that failed to decode, or a missing path, is silently skipped.
        if (mBitmap == null || path == null) return;


        // A path already shown is skipped, so picking the same file twice adds it once. The
        // comparison uses the tags from index 1 on.
        for (int i = 1; i < mImageViewList.size(); i++) {
            if (mImageViewList.get(i).getTag().equals(path)) {
                return;
            }
        }

        // The row is rebuilt from scratch. Each thumbnail's container is re-added in list order,
        // and the add button goes last, so it always ends up at the end of the row.
        mLlAddPicture.removeAllViews();

        // Thumbnails are 60 dp squares with a 15 dp close badge in the top-right corner.
        int imageViewWidth = DisplayUtil.dip2px(mContext, 60);
        int ivCloseWidth = DisplayUtil.dip2px(mContext, 15);

        RelativeLayout rlImgBack = new RelativeLayout(mContext);
        rlImgBack.setBackgroundColor(getResources().getColor(R.color.background));
        LinearLayout.LayoutParams rrParams = new LinearLayout.LayoutParams(imageViewWidth, imageViewWidth);
        rrParams.leftMargin = DisplayUtil.dip2px(mContext, 5);
        rrParams.rightMargin = DisplayUtil.dip2px(mContext, 5);
        rlImgBack.setLayoutParams(rrParams);

        ImageView iv = new ImageView(mContext);
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(imageViewWidth, imageViewWidth);
        iv.setLayoutParams(ivParams);
        iv.setImageBitmap(mBitmap);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setTag(path);
        // Tapping a thumbnail asks whether to delete it. Confirming removes its container from the
        // row and the ImageView from mImageViewList, which frees a slot for the picker. The badge
        // has no listener of its own.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView imageView = (ImageView) v;

                new AlertDialog.Builder(mContext).setTitle("删除图片").setMessage("是否删除当前选中图片？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mLlAddPicture.removeView((View) imageView.getParent());
                                mImageViewList.remove(mImageViewList.indexOf(imageView));
                            }
                        }).create().show();
            }
        });

        // Added before the rebuild loop below, so the new thumbnail is placed after the existing
        // ones.
        mImageViewList.add(iv);
        rlImgBack.addView(iv);

        ImageView ivCloseBtn = new ImageView(mContext);
        RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(ivCloseWidth, ivCloseWidth);
        ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivCloseBtn.setLayoutParams(ivCloseParams);
        ivCloseBtn.setBackgroundResource(R.drawable.shape_red_circle);
        ivCloseBtn.setImageResource(R.drawable.ic_close_white);
        ivCloseBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);

        rlImgBack.addView(ivCloseBtn);

        for (int i = 1; i < mImageViewList.size(); i++) {
            mLlAddPicture.addView((View) mImageViewList.get(i).getParent());
        }

        mLlAddPicture.addView(mImageViewList.get(0)); //将添加图片按钮最后添加
    }

    //counts大于0时表示加N个TradeUnit，counts小于0时表示减N个TradeUnit
    private void changOrderNumber(double counts) {
        // An empty field counts as 0.
        double currentNumber = 0;
        String numStr = mEdtNum.getText().toString();
        if (!TextUtils.isEmpty(numStr)) {
            try {
                // Non-numeric text clears the field and shows the format error instead of
                // stepping.
                currentNumber = Double.valueOf(numStr);
            } catch (NumberFormatException e) {
                mEdtNum.setText("");
                mErrorToast.setText(R.string.order_format_error);
                mErrorToast.show();
                GnntLog.w(TAG, e.getMessage());
                return;
            }
        }

        // Stepping outward from a value exactly at a bound shows the limit toast. A step that
        // would overshoot is clamped instead. For example, with min 10, trace 25 and unit 5,
        // stepping up from 22 clamps to 25, and the next plus shows the toast.
        if (currentNumber == mOrderInfo.getTraceNumber() && counts > 0) {
            mErrorToast.setText(getString(R.string.order_error_more_than_trace, mTradeString));
            mErrorToast.show();
            return;
        }

        if (currentNumber == mOrderInfo.getMinNumber() && counts < 0) {
            mErrorToast.setText(getString(R.string.order_error_less_than_min, mTradeString));
            mErrorToast.show();
            return;
        }

        currentNumber = currentNumber + counts;
        if (currentNumber > mOrderInfo.getTraceNumber()) {
            setNumberText(mOrderInfo.getTraceNumber());
            return;
        } else if (currentNumber < mOrderInfo.getMinNumber()) {
            setNumberText(mOrderInfo.getMinNumber());
            return;
        }
        setNumberText(currentNumber);
    }

    /**
     * Bounds errors reset the field to the violated bound and show a toast. A quantity that is in
     * range but off the trade-unit grid leaves the field as it is and sets an inline error. Only a
     * true result lets order() send the request.
     */
    private boolean validNumber(double number) {
        if (number < mOrderInfo.getMinNumber()) {
            mErrorToast.setText(getString(R.string.order_error_less_than_min, mTradeString));
            mErrorToast.show();
            setNumberText(mOrderInfo.getMinNumber());
            return false;
        }
        if (number > mOrderInfo.getTraceNumber()) {
            mErrorToast.setText(getString(R.string.order_error_more_than_trace, mTradeString));
            mErrorToast.show();
            setNumberText(mOrderInfo.getTraceNumber());
            return false;
        }
        // The difference is rounded to two places to remove double noise before the multiple
        // check. For example, 10.3 - 10 evaluates to 0.3000000000000007 and becomes 0.30. With min
        // 10 and unit 5, a quantity of 22 gives 12.00, which fails.
        BigDecimal d1 = new BigDecimal(number - mOrderInfo.getMinNumber());
        BigDecimal d3 = d1.setScale(2, BigDecimal.ROUND_HALF_UP);

        if (!NumberValid.integralMultipleValid(d3.doubleValue(), mOrderInfo.getTradeUnit())) {
            String strNumber = getString(R.string.order_error_number_with_trade_unit,
                    String.valueOf(mOrderInfo.getMinNumber()), mOrderInfo.getUnit(),
                    String.valueOf(mOrderInfo.getTradeUnit()), mOrderInfo.getUnit());
            mEdtNum.setError(strNumber);
            mEdtNum.requestFocus();
            return false;
        }
        return true;
    }


    /**
     * Checks run in this order: empty field, too many decimals, parse, deposit flag, trade
     * condition for spot sells, voucher images. Only then is a confirmation dialog shown. The
     * quantity bounds are checked later, in order(), after the user confirms.
     */
    private void doOrder(final int isJudge) {
        final String numStr = mEdtNum.getText().toString();
        if (TextUtils.isEmpty(numStr)) {
            mErrorToast.setText(getString(R.string.order_error_number_empty, mTradeString));
            mErrorToast.show();
            return;
        } else {
            //检测数量内容的精度是否小与2位小数，如果大与2位小数，则提示并返回
            int decimalPlaceCount = 0;
            if (numStr.contains(".")) {
                // Counts the digits after the point. For example, "12.345" has length 6 and the
                // point at index 2, so 6 - 3 = 3 places, and the entry is rejected.
                decimalPlaceCount = numStr.length() - (numStr.indexOf(".") + 1);
            }
            if (decimalPlaceCount > 2) {
                mEdtNum.setError(getString(R.string.format_max_decimal_places, String.valueOf(2)));
                mEdtNum.requestFocus();
                return;
            }
        }

        final double number;
        try {
            number = Double.valueOf(numStr);
        } catch (NumberFormatException e) {
            mEdtNum.setText("");
            mErrorToast.setText(R.string.order_format_error);
            mErrorToast.show();
            return;
        }

        // Stored in a field that the confirmation callbacks read when the user presses OK.
        if (mOrderInfo.getTradeMode() == 2) {
            //自动勾选支付保证金
            isPaySecurityDeposit = true;
        } else {
            isPaySecurityDeposit = mCbPaySecurityDeposit.isChecked();
        }

        if (mOrderInfo.getTradeType() == 0 && mOrderInfo.getBuyOrSell() == 1) {
            if (mTradeTag == -1) {
                showToast("请选择交易条件");
                return;
            }
        }

        // A voucher-type trade needs at least one picked image. Size 1 means only the add button
        // is present.
        if (mTradeTag == 1 && mImageViewList.size() <= 1) {
            showToast("请添加凭证图片");
            return;
        }

        // Spot trades show quantity, unit, price and total in the sell or buy wording. Other trade
        // types show the total, the first payment, its deadline and the remaining balance.
        if (mOrderInfo.getTradeType() == 0) {//现货
            if (mOrderInfo.getBuyOrSell() == 1) {//销售
                AlertDialog deleteItemDialog = DialogTool.createConfirmDialog(
                        mContext, mContext.getResources().getString(R.string.confirmDialogTitle),
                        String.format(mContext.getString(R.string.order_do_spot_sell_order_content),
                                numStr, mOrderInfo.getUnit(), mOrderInfo.getPrice(),
                                mOrderInfo.getUnit(), StrConvertTool.fmtDoublen(getTotalPayment(numStr), 2)),
                        mContext.getResources().getString(R.string.ensure),
                        mContext.getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                order(number, numStr, isPaySecurityDeposit, isJudge);
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        0);
                deleteItemDialog.show();
            } else {//购买
                AlertDialog deleteItemDialog = DialogTool.createConfirmDialog(
                        mContext, mContext.getResources().getString(R.string.confirmDialogTitle),
                        String.format(mContext.getString(R.string.order_do_spot_buy_order_content),
                                numStr, mOrderInfo.getUnit(), mOrderInfo.getPrice(),
                                mOrderInfo.getUnit(), StrConvertTool.fmtDoublen(getTotalPayment(numStr), 2)),
                        mContext.getResources().getString(R.string.ensure),
                        mContext.getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                order(number, numStr, isPaySecurityDeposit, isJudge);
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        0);
                deleteItemDialog.show();
            }
        } else {//其他货类型
            AlertDialog deleteItemDialog = DialogTool.createConfirmDialog(
                    mContext, mContext.getResources().getString(R.string.confirmDialogTitle),
                    String.format(mContext.getString(R.string.order_do_pre_order_content),
                            StrConvertTool.fmtDoublen(getTotalPayment(numStr), 2),
                            StrConvertTool.fmtDoublen(getFirstPayment(numStr), 2),
                            getEndPaymentTime(),
                            getEndPayment(getTotalPayment(numStr), getFirstPayment(numStr))),
                    mContext.getResources().getString(R.string.ensure),
                    mContext.getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            order(number, numStr, isPaySecurityDeposit, isJudge);
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    0);
            deleteItemDialog.show();
        }
    }

    /**
     * 总货款 = 数量 * 价格
     */
    private double getTotalPayment(String numStr) {
        // The price is parsed from OrderInfo's string. A non-positive quantity or price yields 0.
        // For example, 3 × 12.5 gives 37.5 via Arith.mul.
        double number = Double.parseDouble(numStr);
        double price = Double.parseDouble(mOrderInfo.getPrice());
        if (number <= 0 || price <= 0) {
            return 0;
        }
        return Arith.mul(number, price);
    }

    /**
     * 首付款 = 总货款 * MemoryData.getInstance().getSystemInfo().getFPR()
     */
    private double getFirstPayment(String numStr) {
        // A zero total or a non-positive FPR rate yields 0. For example, a total of 37.5 and FPR
        // 0.2 give 7.5.
        double totalPayment = getTotalPayment(numStr);
        if (totalPayment <= 0) {
            return 0;
        }

        double fpr = MemoryData.getInstance().getSystemInfo().getFPR();
        if (fpr <= 0) {
            return 0;
        }
        return Arith.mul(totalPayment, fpr);
    }

    /**
     * 首付款截止时间 = 当前时间 + MemoryData.getInstance().getSystemInfo().getDPT() * 7 - 1天
     */
    private String getEndPaymentTime() {
        // An empty or "0" DPT returns today's date. Otherwise DPT "2" gives 2 × 7 - 1 = 13 days
        // from now. A non-numeric DPT would make Integer.parseInt throw.
        String dpt = MemoryData.getInstance().getSystemInfo().getDPT();
        if (TextUtils.isEmpty(dpt) || TextUtils.equals("0", dpt)) {
            return StrConvertTool.fmtDate(new Date());
        }
        int diff = Integer.parseInt(dpt) * 7 - 1;

        GregorianCalendar gcal = new GregorianCalendar();
        gcal.setTime(new Date());

        gcal.add(GregorianCalendar.DAY_OF_MONTH, diff);
        return StrConvertTool.fmtDate(gcal.getTime());
    }

    /**
     * 尾款 = 总货款 - 首付款
     */
    private String getEndPayment(double totalPayment, double firstPayment) {
        // Returns "0.00" when there is no total or the first payment covers it all. For example,
        // 37.5 - 7.5 is formatted as "30.00".
        if (totalPayment == 0 || firstPayment >= totalPayment) {
            return "0.00";
        }
        return StrConvertTool.fmtDoublen(Arith.sub(totalPayment, firstPayment), 2);
    }

    /**
     * This is the last gate before sending: validNumber may rewrite the field and abort, and no
     * request is built without a logged-in user. The quantity is sent as the user's string, and
     * the trade type doubles as the pick type.
     */
    private void order(double number, String numStr, boolean isPaySecurityDeposit, int isJudge) {
        User user = UserService.getInstance().getUser();
        if (!validNumber(number) || user == null) {
            return;
        }

        PickOffOrderReqVO pickOffOrderReqVO = new PickOffOrderReqVO();
        pickOffOrderReqVO.setUserID(user.getUserId());
        pickOffOrderReqVO.setSessionID(user.getSessionId());
        pickOffOrderReqVO.setOrderID(mOrderInfo.getOrderId());
        pickOffOrderReqVO.setQuantity(numStr);
        pickOffOrderReqVO.setPaySecurityDeposit(isPaySecurityDeposit);
        pickOffOrderReqVO.setIsJudge(isJudge);
        pickOffOrderReqVO.setPickType(String.valueOf(mOrderInfo.getTradeType()));

        // Special evidence is sent only for spot trades. Sells send the chosen mTradeTag; buys
        // always send "0".
        if (mOrderInfo.getTradeType() == 0) {//特殊凭证：现货的时候有此项
            if (mOrderInfo.getBuyOrSell() == 1) {//销售
                pickOffOrderReqVO.setSpecialEvidence(String.valueOf(mTradeTag));
                if (mTradeTag == 1) {//凭证，上传图片信息
                    ArrayList<OrderSubmitReqVO.Image> imgList = new ArrayList<>();
                    // Each picked image is re-decoded from its tag path, JPEG-compressed toward
                    // IMG_UPLOAD_LIMIT_SIZE and Base64-encoded. The list is sent as one Gson JSON
                    // string, and only when it is non-empty.
                    for (int i = 1; i < mImageViewList.size(); i++) {
                        String fileUrl = (String) mImageViewList.get(i).getTag();
                        OrderSubmitReqVO.Image image = new OrderSubmitReqVO.Image();
                        image.setBase64String(dealImgForUpload(fileUrl, IMG_UPLOAD_LIMIT_SIZE));
                        Log.d("base64--", dealImgForUpload(fileUrl, IMG_UPLOAD_LIMIT_SIZE));
                        imgList.add(image);
                    }
                    if (imgList.size() > 0) {
                        pickOffOrderReqVO.setSpecialImages(new Gson().toJson(imgList));
                    }
                }
            } else {//购买，默认为"0",接货型
                pickOffOrderReqVO.setSpecialEvidence("0");
            }
        }

        // The request is queued on MemoryData inside a CommunicateTask built with this fragment.
        // onReceiveRep handles the PickOffOrderRepVO reply.
        CommunicateTask task = new CommunicateTask(this, pickOffOrderReqVO);
        task.setDialogType(1);
        MemoryData.getInstance().addTask(task);
    }

    /**
     * Keeps the field in the same two-decimal form as the labels and moves the cursor to the end
     * of the text.
     */
    private void setNumberText(double number) {
        String value = mNumberFormat.format(number);
        mEdtNum.setText(value);
        mEdtNum.setSelection(value.length());
    }

    /**
     * The US symbols keep '.' as the decimal separator, so the text can be parsed back with
     * Double.valueOf. For example, 5 becomes "5.00". As an instance initializer it is set before
     * onCreate, even though it is declared after the methods that use it.
     */
    private DecimalFormat mNumberFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    /**
     * Checking the deposit box hides the pay hint; INVISIBLE keeps the layout space so the dialog
     * does not jump. Unchecking shows the hint again.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mTvPayhint.setVisibility(View.INVISIBLE);
            } else {
                mTvPayhint.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Written by doOrder just before the confirmation dialog is shown.
     */
    private boolean isPaySecurityDeposit = false;//是否支付保证金

    /**
     * Pins the window to the bottom at full width with no decor padding. It keeps the keyboard
     * hidden on open and resizes the content when the keyboard appears.
     */
    private void initWindowParams() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Convenience overload that wraps the order in a Bundle under EXTRA_ORDER_INFO. Call it before
     * the fragment is created so that onCreate can read it.
     */
    public void setArguments(OrderInfo orderInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_ORDER_INFO, orderInfo);
        setArguments(bundle);
    }

    /**
     * 对图片进行压缩
     */
    public static Bitmap decodeSampledBitmapFromFile(String fileName, int reqWidth, int reqHeight) {

        // A first pass reads only the dimensions. The sample size is the larger side divided by
        // the requested size, using integer division. For example, 4000×3000 with 500×500
        // requested gives 8 and decodes to about 500×375. The decoder rounds non-power-of-two
        // values down.
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
        // filled.
        BitmapFactory.decodeFile(fileName, options);


        // Calculate inSampleSize
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        if (width > height && width > reqWidth) {
            inSampleSize = width / reqWidth;
        } else if (width <= height && height > reqHeight) {
            inSampleSize = height / reqHeight;
        }
        options.inSampleSize = inSampleSize;

        // RGB_565 uses two bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(fileName, options);
    }

    /**
     * 处理上传图片
     *
     * @param path 图片路径
     * @param limitSize 压缩上限值
     */
    private String dealImgForUpload(String path, int limitSize) {

        /**原路径解析图片，并进行压缩尺寸*/
        Bitmap bm = decodeSampledBitmapFromFile(path, 500, 500);
        // A file that cannot be decoded yields an empty string, which is still placed in the
        // upload entry.
        if (bm == null) {
            return "";
        }

        /**创建输出流用于存输出字节数组*/
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        /**将位图压缩成jpg图片并输出*/
        int quality = 100;
        // Quality starts at 100 and drops by 10 while the JPEG exceeds limitSize KB. The loop
        // stops at quality 0 even if the image is still larger. Because of integer division, 100.9
        // KB counts as 100 and passes.
        bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        /**进行质量压缩，直至图片大小不超过限定大小*/
        while (baos.toByteArray().length / 1024 > limitSize && quality > 0) { // 循环判断如果压缩后图片是否大于限定大小,大于继续压缩
            baos.reset();// 重置baos即清空baos
            quality -= 10; // 每次都减少10
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
        }
        // The bitmap is recycled only after the last compress pass, since every loop step
        // re-encodes from it.
        bm.recycle();

        // NO_WRAP keeps the Base64 text on one line inside the JSON payload.
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    @Override
    public void onResume() {

        // Only defers to the base class.
        super.onResume();

    }

    /**
     * Replaces any earlier listener; passing null disables the success callback.
     */
    public void setOnOrderSuccessListener(OnOrderSuccessListener onOrderSuccessListener) {
        this.mOnOrderSuccessListener = onOrderSuccessListener;
    }

    public interface OnOrderSuccessListener {
        void onSuccess();
    }

    /**
     * Only request code 66 with RESULT_OK is handled. The path list is read from the "outputList"
     * extra. Each path is decoded to the add button's size, or 60 dp if the button has not been
     * laid out yet, and then shown through showNewImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 66:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> imagePathList = data.getStringArrayListExtra("outputList");
                    for (int i = 0; i < imagePathList.size(); i++) {
                        String imagePath = imagePathList.get(i);
                        if (imagePath != null) {
                            int reqW = mIvAddPicture.getWidth() > 0 ? mIvAddPicture.getWidth() : DisplayUtil.dip2px(mContext, 60);
                            int reqH = mIvAddPicture.getHeight() > 0 ? mIvAddPicture.getHeight() : DisplayUtil.dip2px(mContext, 60);
                            Bitmap mBitmap = decodeSampledBitmapFromFile(imagePath, reqW, reqH);
                            showNewImage(mBitmap, imagePath);
                        }
                    }
                }
        }
    }
}
