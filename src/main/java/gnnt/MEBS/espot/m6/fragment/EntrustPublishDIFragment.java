/*
 * Second page of an order-entry pager. It collects delivery terms, checks them and then publishes
 * an order, saves a template, or does both. Each check method stores its trimmed input in a field,
 * and the getDataFromUIFor… overrides later copy those fields into a request, so validation must
 * run before any request is built. Replies arrive in onReceiveRep, where two request-state flags
 * make sure the progress dialog closes, and the success dialog appears, only after both the order
 * and the template requests have finished. The mode is copied from the activity into mStartFrom;
 * it decides which buttons and sections are shown and what happens after a template save.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.activity.MarketTermActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.EmojiFilter;
import gnnt.MEBS.espot.m6.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.OrderSubmitRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateAddOrUpdateRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The host is reached through mActivity, and the context, mErrorHint, showToast and hideInput are
 * used through the base fragment. The fee and date rows only take part when mStartFrom is 3 and
 * the activity's trade type is 1.
 */
public class EntrustPublishDIFragment extends EntrustPublishBaseFragment {
    private final String TAG = "PublishDIFragment";
    /*Control*/
    private RadioGroup mRgDeliveryType, mRgPaymentType, mRgDeliveryPlaceType, mRbPrepare;
    private RadioButton mRbDesignedPlace, mRbDesignedWareHouse, mRbMoneyFirst, mRbGoodsFirst, mRbNoLimit,
            mRbAgreementDelivery, mRbOwnDelivery;
    private EditText mEtDeliveryAddress, mEtDelayDeliveryTime, mEtBuyerDeposit, mEtSellerDeposit,
            mEtExtraTerm, mEtAdviceFee, mEtDelayedFee;
    private RelativeLayout mRlDeliveryWarehouseId, mRlDeliveryDate;
    private TextView mTvPrev, mTvAddToTemplate, mTvPublish, mTvClickToReadTerm;
    private CheckBox mCbAddToTemplate, mCbAgreeMarketTerm;
    private LinearLayout mLlDeliveryWarehouseIdAll, mLlDeliveryAddressAll,mLlPaymentType;
    private ViewGroup mLayoutDate;
    /*Dialog*/
    /*DatePickDialog*/
    private AlertDialog mDatePickDialog;
    private View mViewDatePickDialog;
    private TextView mTvDateConfirm;
    private DatePicker mDatePicker;
    /*DeliveryWarehouseIdPickDialog*/
    private TextView mTvDeliveryWarehouseId,mTvDesignatedDeliveryDate;
    private ArrayList<SystemInfoRepVO.War> mWareHouseList;
    private String[] mWareHouseStringArray;
    private PickerDialogFragment mWareHousePickerDialogFragment;
    /*客户端录入字段*/
    // generalControl
    private final int AGREEMENT_DELIVERY = 0;
    /**
     * These int codes become the request values through String.valueOf, so agreement delivery is
     * sent as "0" and own delivery as "1". fillDataToUI maps "0" back the same way.
     */
    private final int OWN_DELIVERY = 1;
    /**
     * The default is replaced in initView, which checks the own-delivery button; that check fires
     * the radio listener, which sets OWN_DELIVERY.
     */
    private int mDeliveryType = AGREEMENT_DELIVERY;// 交收方式
    // 资金结算方式(自主交收方式下)
    private final int MONEY_FIRST = 0;// 款是前提
    private final int GOODS_FIRST = 1;// 货是前提
    private final int NO_LIMIT = 2;// 钱货均不限
    /**
     * Sent as String.valueOf of the code, and only when own delivery is chosen. When a template is
     * loaded, "0" maps to money first, "1" to goods first and any other value to no limit.
     */
    private int mPaymentType = MONEY_FIRST;// 资金结算方式
    //交收地点
    private final int DESIGNATED_WAREHOUSE = 1;
    /**
     * The place codes go out as "1" for a warehouse and "2" for a free address. fillDataToUI
     * treats "1" as a warehouse and anything else as an address.
     */
    private final int DESIGNATED_PLACE = 2;
    /**
     * initView checks the designated-place button, so this becomes DESIGNATED_PLACE before any
     * user input.
     */
    private int mDeliveryPlaceType = DESIGNATED_WAREHOUSE;
    //备货款及货物(延期交收)
    private final int DELAY_DELIVERY_TIME = 0;
    private final int DESIGNATED_DELIVERY_DATE = 1;
    /**
     * Sent as "0" when the term is a number of days after the deal and "1" when it is a fixed
     * date; only the matching term or date field goes into the request.
     */
    private int mPrepareTermType = DELAY_DELIVERY_TIME;
    /**
     * Set by checkAdvanceFee and checkDelayedFee. Both hold "0" whenever the fee rows do not
     * apply, so the order request always carries a value.
     */
    private String mAdvanceFee, mDelayedFee;
    private boolean mIsAddToTemplate = false;
    // controlData
    private String mDeliveryWarehouseId;// 交收仓库
    /**
     * Index into mWareHouseList. The picker preselects it, and it is updated both by a pick and by
     * a template that names a known warehouse.
     */
    private int mCurPickerSelection = 0;
    private String mDeliveryAddress;// 交收地址(自行交收企业)
    private String mDesignatedDate;// 指定日期(自行交收企业)
    private String mDelayTime;// 成交后延期(自行交收企业)
    private String mBuyerDeposit, mSellerDeposit;// 买方保证金、卖方保证金(自行交收企业)
    private String mExtraTerm;// 附加条款
    /**
     * Copied from the activity in initView. Four modes are handled: 1 hides publish and finishes
     * after adding a template; 2 edits a template and finishes with RESULT_OK; 3 publishes,
     * optionally also saving a template; 4 hides both actions.
     */
    private int mStartFrom;//从何处点击跳转
    private static final int REQ_NOT_COMPLETE = -1;// 请求未完成标志
    private static final int REQ_SUCCESS = 0;// 请求成功标志
    private static final int REQ_FALSE = 1;// 请求失败标志
    /**
     * Both flags go back to REQ_NOT_COMPLETE at the start of each publish. The success dialog and
     * the dismissal of the progress dialog wait until neither flag is REQ_NOT_COMPLETE.
     */
    private int mAddToTemplateReqState = REQ_NOT_COMPLETE;
    private int mPublishReqState = REQ_NOT_COMPLETE;
    //第一个出错的控件
    private EditText mEtFirstError;
    /**
     * True only from the publish click until checkData's text pass ends, so checks run on focus
     * loss mark errors without moving focus.
     */
    private boolean mIsPressPublish = false;
    private AlertDialog mPublishSuccessDialog;// 委托发布成功dialog
    private ProgressDialog mProgressDialog;
    private Drawable mDrawableChecked;
    //市场条款
    private boolean mIsAgreeMarketTerm;
    private TextView mTvDateLabel;

    private TextView mTvAdvanceUnit;
    private LinearLayout mLayoutAdvinceFee;

    private TextView mTvDelayedUnit;
    private LinearLayout mLayoutDelayedFee;

    /**
     * Builds the warehouse list and the picker labels once per fragment instance. Labels have the
     * form "ID-name", at the same index as the matching entry in mWareHouseList.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取交收仓库
        mWareHouseList = new ArrayList<>();
        List<SystemInfoRepVO.War> warList = MemoryData.getInstance().getWarList();
        // With a null or empty list, mWareHouseStringArray stays null, and showWareHousePickDialog
        // then returns without showing anything.
        if (warList != null && warList.size() != 0) {
            mWareHouseList.addAll(warList);
            mWareHouseStringArray = new String[mWareHouseList.size()];
            for (int i = 0; i < mWareHouseList.size(); i++) {
                mWareHouseStringArray[i] = mWareHouseList.get(i).getWarID() + "-" +
                        mWareHouseList.get(i).getWarName();
            }
        } else {
            Log.e(TAG, "仓库列表无内容");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDrawableChecked = getResources().getDrawable(R.drawable.ic_selected);
        View view = inflater.inflate(R.layout.fragment_entrust_publish_di, null);
        initView(view);
        return view;
    }

    /**
     * The pager calls this when this page becomes the visible one. The views used here are bound
     * in initView, and the isAdded check keeps the method from acting before the fragment is
     * attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isAdded()) {
            // The same condition gates checkAdvanceFee and checkDelayedFee, so the rows shown here
            // are exactly the ones that get validated.
            if (mStartFrom == 3 && mActivity.getCurTradeType() == 1) {
                mTvDateLabel.setVisibility(View.VISIBLE);
                mLayoutDate.setVisibility(View.VISIBLE);
                mLayoutAdvinceFee.setVisibility(View.VISIBLE);
                mLayoutDelayedFee.setVisibility(View.VISIBLE);
            } else {
                mTvDateLabel.setVisibility(View.GONE);
                mLayoutDate.setVisibility(View.GONE);
                mLayoutAdvinceFee.setVisibility(View.GONE);
                mLayoutDelayedFee.setVisibility(View.GONE);
                // Hidden fee fields are reset to "0"; the checks also substitute "0" for these
                // fees whenever the rows do not apply.
                mEtAdviceFee.setText("0");
                mEtDelayedFee.setText("0");
            }
            // The unit label is built from the activity's quantity unit; for a unit "kg" it reads
            // "元/kg/周" on both fee rows.
            String unit = String.format("元/%s/周", mActivity.getCurQuantityUnit());
            mTvAdvanceUnit.setText(unit);
            mTvDelayedUnit.setText(unit);
        }
    }

    /**
     * Handles both reply types. If the order reply arrives before the template reply, a success
     * only records REQ_SUCCESS, and the template branch later shows the dialog. If the template
     * reply comes first, the order branch sees a finished template state and shows the dialog
     * itself.
     */
    @Override
    protected void onReceiveRep(RepVO result) {
        if (result instanceof OrderSubmitRepVO) {
            OrderSubmitRepVO orderSubmitRepVO = (OrderSubmitRepVO) result;
            if (orderSubmitRepVO.getResult().getRetCode() == 0) {
                mPublishReqState = REQ_SUCCESS;
                // When no template was requested, publish has already set the template state to
                // REQ_SUCCESS, so a successful order reply alone shows the dialog.
                if (mAddToTemplateReqState != REQ_NOT_COMPLETE) {
                    showPublishSuccessDialog();
                }
            } else {
                mPublishReqState = REQ_FALSE;
                Toast.makeText(mContext, orderSubmitRepVO.getResult().getRetMessage(),
                        Toast.LENGTH_SHORT).show();
            }
            // The progress dialog closes only after both replies; a failure counts as finished.
            if (mPublishReqState != REQ_NOT_COMPLETE && mAddToTemplateReqState != REQ_NOT_COMPLETE) {
                mProgressDialog.dismiss();
            }
        } else if (result instanceof TemplateAddOrUpdateRepVO) {
            TemplateAddOrUpdateRepVO templateAddOrUpdateRepVO = (TemplateAddOrUpdateRepVO) result;
            if (templateAddOrUpdateRepVO.getResult().getRetCode() == 0) {
                mAddToTemplateReqState = REQ_SUCCESS;
                // Edit mode returns RESULT_OK so the caller can react before the activity closes;
                // add mode finishes without setting a result; publish mode only shows a toast and
                // waits for the order reply.
                if (mStartFrom == 2) {
                    Toast.makeText(mContext, "保存模板成功", Toast.LENGTH_SHORT).show();
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                } else if (mStartFrom == 1) {
                    Toast.makeText(mContext, "添加模板成功", Toast.LENGTH_SHORT).show();
                    mActivity.finish();
                } else if (mStartFrom == 3) {
                    Toast.makeText(mContext, "添加模板成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                mAddToTemplateReqState = REQ_FALSE;
                Toast.makeText(mContext, templateAddOrUpdateRepVO.getResult().getRetMessage(),
                        Toast.LENGTH_SHORT).show();
            }
            if (mPublishReqState != REQ_NOT_COMPLETE && mAddToTemplateReqState != REQ_NOT_COMPLETE) {
                mProgressDialog.dismiss();
            }
            // In publish mode this branch completes the pair. If the order already succeeded, it
            // shows the dialog. If the order failed, it resets both flags so the next attempt
            // starts fresh.
            if (mStartFrom == 3) {
                if (mPublishReqState == REQ_SUCCESS) {
                    showPublishSuccessDialog();
                } else if (mPublishReqState == REQ_FALSE) {
                    mPublishReqState = REQ_NOT_COMPLETE;
                    mAddToTemplateReqState = REQ_NOT_COMPLETE;
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so its confirm button is the only way out; that button sets
     * RESULT_OK and finishes the activity.
     */
    private void showPublishSuccessDialog() {
        mPublishSuccessDialog = new AlertDialog.Builder(mContext).
                setTitle(getResources().getString(R.string.confirmDialogTitle)).
                setMessage("委托发布成功！").
                setPositiveButton(getResources().getString(
                        R.string.ensure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    }
                }).create();
        mPublishSuccessDialog.setCancelable(false);
        mPublishSuccessDialog.show();
    }

    /**
     * The order of steps matters. Validation fills the fields the requests read, the market-terms
     * checkbox must be ticked, and the flags are reset before either request is sent, so stale
     * replies from an earlier attempt cannot satisfy the pair.
     */
    private void publish() {
        if (!checkData()) {
            return;
        }
        if (!mIsAgreeMarketTerm) {
            showToast("请确认同意市场条款");
            return;
        }
        // ProgressDialog.show creates and shows the dialog on first use; later publishes reuse the
        // same instance.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(mContext, null, "委托发布中，请稍后...",
                    false, false);
        }
        mProgressDialog.show();
        mAddToTemplateReqState = REQ_NOT_COMPLETE;
        mPublishReqState = REQ_NOT_COMPLETE;
        // saveTemplate runs checkData again, which passes because nothing changed. mIsPressPublish
        // is already false by then, so no focus moves.
        if (mIsAddToTemplate) {
            saveTemplate();
        } else {
            mAddToTemplateReqState = REQ_SUCCESS;
        }
        new PublishAsyncTask().execute();
    }
    /**
     * Builds the order request on a background thread from the current user's ID and session, then
     * fills it through mActivity. The network task is queued back on the main thread in
     * onPostExecute.
     */
    private class PublishAsyncTask extends AsyncTask<Void, Void, OrderSubmitReqVO> {
        @Override
        protected OrderSubmitReqVO doInBackground(Void... voids) {
            OrderSubmitReqVO orderSubmitReqVO = new OrderSubmitReqVO();
            orderSubmitReqVO.setUserID(UserService.getInstance().getUser().getUserId());
            orderSubmitReqVO.setSessionID(UserService.getInstance().getUser().getSessionId());
            mActivity.getDataFromUIForPublish(orderSubmitReqVO);
            return orderSubmitReqVO;
        }

        @Override
        protected void onPostExecute(OrderSubmitReqVO orderSubmitReqVO) {
            // The reply comes back to this fragment through onReceiveRep. Dialog type 2 is also
            // what saveTemplate uses in publish mode, where the progress dialog from publish is
            // already showing.
            CommunicateTask task = new CommunicateTask(EntrustPublishDIFragment.this, orderSubmitReqVO);
            task.setDialogType(2);
            MemoryData.getInstance().addTask(task);
        }
    }

    /**
     * Text fields are checked first and the selections only if all text is valid, so at most one
     * selection toast appears. The focus state is cleared after the text pass whatever its
     * outcome, so a later focus-loss check will not move focus.
     */
    private boolean checkData() {
        if (!checkAllEditText()) {
            mIsPressPublish = false;
            mEtFirstError = null;
            return false;
        } else {
            mIsPressPublish = false;
            mEtFirstError = null;
        }
        if (!checkAllSelectFrame()) {
            return false;
        }
        return true;
    }

    /**
     * &= is used instead of &&, so every check runs and every invalid field gets its error mark,
     * while mErrorHint keeps only the first message. For example, an empty buyer deposit plus a
     * 300-character extra term marks both, and the hint reads "买方履约保证金不能为空".
     */
    private boolean checkAllEditText() {
        boolean result = true;
        mErrorHint = null;
        result &= checkDeliveryAddress();
        result &= checkDelayTime();
        result &= checkBuyerDeposite();
        result &= checkSellerDeposite();
        result &= checkExtraTerm();
        result &= checkAdvanceFee();
        result &= checkDelayedFee();
        return result;
    }

    /**
     * Only checked when the place type is DESIGNATED_PLACE; the trimmed text becomes
     * mDeliveryAddress, which both request builders send. The 32-character limit matches the
     * LengthFilter set in initView.
     */
    private boolean checkDeliveryAddress() {
        mEtDeliveryAddress.setError(null);
        if (mDeliveryPlaceType == DESIGNATED_PLACE) {
            mDeliveryAddress = mEtDeliveryAddress.getText().toString().trim();
            if (mDeliveryAddress.equals("")) {
                noteFirstErrorEditText(mEtDeliveryAddress);
                mEtDeliveryAddress.setError("不能为空");
                if (mErrorHint == null) {
                    mErrorHint = "交收地址不能为空";
                }
                return false;
            } else if (mDeliveryAddress.length() > 32) {
                noteFirstErrorEditText(mEtDeliveryAddress);
                mEtDeliveryAddress.setError("最多32个字符");
                if (mErrorHint == null) {
                    mErrorHint = "交收地址最多32个字符";
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Only checked for the days-after-deal term. The text is read with Integer.parseInt, so it
     * must be a plain integer. initView fills it from the system info's DPT value and disables the
     * field.
     */
    private boolean checkDelayTime() {
        mEtDelayDeliveryTime.setError(null);
        if (mPrepareTermType == DELAY_DELIVERY_TIME) {
            mDelayTime = mEtDelayDeliveryTime.getText().toString().trim();
            if (mDelayTime.equals("")) {
                noteFirstErrorEditText(mEtDelayDeliveryTime);
                mEtDelayDeliveryTime.setError("不能为空");
                if (mErrorHint == null) {
                    mErrorHint = "成交后延期不能为空";
                }
                return false;
            } else {
                if (Integer.parseInt(mDelayTime) > 99999) {
                    noteFirstErrorEditText(mEtDelayDeliveryTime);
                    if (mErrorHint == null) {
                        mErrorHint = "成交后延期最大值为99999";
                    }
                    mEtDelayDeliveryTime.setError("最大值为99999");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A lone "." counts as empty because Double.parseDouble cannot read it. Decimals are counted
     * as length minus dot index minus one: "12.345" gives 6-2-1 = 3 and fails, while "12.3" gives
     * 1 and passes. The upper bound 9.99999999999999E12 equals 9999999999999.99, the value named
     * in the message.
     */
    private boolean checkBuyerDeposite() {
        mEtBuyerDeposit.setError(null);
        mBuyerDeposit = mEtBuyerDeposit.getText().toString().trim();
        if (mBuyerDeposit.equals("") || ".".equals(mBuyerDeposit)) {
            noteFirstErrorEditText(mEtBuyerDeposit);
            mEtBuyerDeposit.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint = "买方履约保证金不能为空";
            }
            return false;
        } else {
            int posOfDot = 0, numOfDec = 0;
            if (mBuyerDeposit.contains(".")) {
                posOfDot = mBuyerDeposit.indexOf(".");
                numOfDec = mBuyerDeposit.length() - posOfDot - 1;
            }
            if (numOfDec > 2) {
                noteFirstErrorEditText(mEtBuyerDeposit);
                mEtBuyerDeposit.setError("最多2位小数");
                if (mErrorHint == null) {
                    mErrorHint = "买方履约保证金最多2位小数";
                }
                return false;
            } else if (Double.parseDouble(mBuyerDeposit) > 9.99999999999999E12) {
                noteFirstErrorEditText(mEtBuyerDeposit);
                mEtBuyerDeposit.setError("最大值为9999999999999.99");
                if (mErrorHint == null) {
                    mErrorHint = "买方履约保证金最大值为9999999999999.99";
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Same rules as the buyer deposit, applied to the seller field. The result goes to
     * mSellerDeposit for both request builders.
     */
    private boolean checkSellerDeposite() {
        mEtSellerDeposit.setError(null);
        mSellerDeposit = mEtSellerDeposit.getText().toString().trim();
        if (mSellerDeposit.equals("") || ".".equals(mSellerDeposit)) {
            noteFirstErrorEditText(mEtSellerDeposit);
            mEtSellerDeposit.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint = "卖方履约保证金不能为空";
            }
            return false;
        } else {
            int posOfDot = 0, numOfDec = 0;
            if (mSellerDeposit.contains(".")) {
                posOfDot = mSellerDeposit.indexOf(".");
                numOfDec = mSellerDeposit.length() - posOfDot - 1;
            }
            if (numOfDec > 2) {
                noteFirstErrorEditText(mEtSellerDeposit);
                mEtSellerDeposit.setError("最多2位小数");
                if (mErrorHint == null) {
                    mErrorHint = "卖方履约保证金最多2位小数";
                }
                return false;
            } else if (Double.parseDouble(mSellerDeposit) > 9.99999999999999E12) {
                noteFirstErrorEditText(mEtSellerDeposit);
                mEtSellerDeposit.setError("最大值为9999999999999.99");
                if (mErrorHint == null) {
                    mErrorHint = "卖方履约保证金最大值为9999999999999.99";
                }
                return false;
            }
        }
        return true;
    }
    /**
     * Validated only in publish mode with trade type 1, the same case in which setUserVisibleHint
     * shows the row. Otherwise the fee is fixed at "0" and the field's error mark is left
     * untouched. Emptiness, two-decimal and upper-bound rules match the deposits.
     */
    private boolean checkAdvanceFee() {
        if (mStartFrom == 3 && mActivity.getCurTradeType() == 1) {
            mEtAdviceFee.setError(null);
            mAdvanceFee = mEtAdviceFee.getText().toString().trim();
            if (mAdvanceFee.equals("") || ".".equals(mAdvanceFee)) {
                noteFirstErrorEditText(mEtAdviceFee);
                mEtAdviceFee.setError("不能为空");
                if (mErrorHint == null) {
                    mErrorHint = "提前减免费用不能为空";
                }
                return false;
            } else {
                int posOfDot = 0, numOfDec = 0;
                if (mAdvanceFee.contains(".")) {
                    posOfDot = mAdvanceFee.indexOf(".");
                    numOfDec = mAdvanceFee.length() - posOfDot - 1;
                }
                if (numOfDec > 2) {
                    noteFirstErrorEditText(mEtAdviceFee);
                    mEtAdviceFee.setError("最多2位小数");
                    if (mErrorHint == null) {
                        mErrorHint = "提前减免费用最多2位小数";
                    }
                    return false;
                } else if (Double.parseDouble(mAdvanceFee) > 9.99999999999999E12) {
                    noteFirstErrorEditText(mEtAdviceFee);
                    mEtAdviceFee.setError("最大值为9999999999999.99");
                    if (mErrorHint == null) {
                        mErrorHint = "提前减免费用最大值为9999999999999.99";
                    }
                    return false;
                }
            }
        } else {
            mAdvanceFee = "0";
        }
        return true;
    }
    /**
     * Mirrors checkAdvanceFee for the delayed-delivery fee, including the "0" substitute outside
     * publish mode with trade type 1.
     */
    private boolean checkDelayedFee() {
        if (mStartFrom == 3 && mActivity.getCurTradeType() == 1) {
            mEtDelayedFee.setError(null);
            mDelayedFee = mEtDelayedFee.getText().toString().trim();
            if (mDelayedFee.equals("") || ".".equals(mDelayedFee)) {
                noteFirstErrorEditText(mEtDelayedFee);
                mEtDelayedFee.setError("不能为空");
                if (mErrorHint == null) {
                    mErrorHint = "延后交收费用不能为空";
                }
                return false;
            } else {
                int posOfDot = 0, numOfDec = 0;
                if (mDelayedFee.contains(".")) {
                    posOfDot = mDelayedFee.indexOf(".");
                    numOfDec = mDelayedFee.length() - posOfDot - 1;
                }
                if (numOfDec > 2) {
                    noteFirstErrorEditText(mEtDelayedFee);
                    mEtDelayedFee.setError("最多2位小数");
                    if (mErrorHint == null) {
                        mErrorHint = "延后交收费用最多2位小数";
                    }
                    return false;
                } else if (Double.parseDouble(mDelayedFee) > 9.99999999999999E12) {
                    noteFirstErrorEditText(mEtDelayedFee);
                    mEtDelayedFee.setError("最大值为9999999999999.99");
                    if (mErrorHint == null) {
                        mErrorHint = "延后交收费用最大值为9999999999999.99";
                    }
                    return false;
                }
            }
        } else {
            mDelayedFee = "0";
        }
        return true;
    }
    /**
     * The extra term is optional, so empty text passes. The 256 limit matches the input filter, so
     * after trimming it normally only trips on text set from elsewhere.
     */
    private boolean checkExtraTerm() {
        mEtExtraTerm.setError(null);
        mExtraTerm = mEtExtraTerm.getText().toString().trim();
        if (mExtraTerm.length() > 256) {
            noteFirstErrorEditText(mEtExtraTerm);
            mEtExtraTerm.setError("最多256个字符");
            if (mErrorHint == null) {
                mErrorHint = "附加条款最多256个字符";
            }
            return false;
        }
        return true;
    }

    /**
     * Only the first failure of a publish press takes focus. If both the address and the buyer
     * deposit are invalid, the address field is focused because it is checked first.
     */
    private void noteFirstErrorEditText(EditText editText) {
        if (mEtFirstError == null && mIsPressPublish) {
            mEtFirstError = editText;
            mEtFirstError.requestFocus();
        }
    }

    /**
     * Stops at the first failure, so only one toast is shown: warehouse first, then date.
     */
    private boolean checkAllSelectFrame() {
        if (!checkDeliveryWarehouseId()) {
            return false;
        }
        if (!checkDesignatedDate()) {
            return false;
        }
        return true;
    }

    /**
     * Required only in warehouse mode. The ID is set by the picker, a loaded template or a
     * delivery note, and deleteDeliveryDetailDataFromUI clears it.
     */
    private boolean checkDeliveryWarehouseId() {
        if (mDeliveryPlaceType == DESIGNATED_WAREHOUSE && mDeliveryWarehouseId == null) {
            showToast("请选择交收仓库");
            return false;
        }
        return true;
    }

    /**
     * Removing the dashes turns "yyyy-MM-dd" into an eight-digit number whose numeric order
     * matches calendar order, so the chosen date must be strictly later than the trade day. The
     * field keeps the dash-free form afterwards; the request builders read the dashed text from
     * the view instead.
     */
    private boolean checkDesignatedDate() {
        if (mPrepareTermType == DESIGNATED_DELIVERY_DATE) {
            if (mDesignatedDate == null) {
                showToast("请选择交货日期");
                return false;
            } else {
                String tradeDay = MemoryData.getInstance().getSystemInfo().getTradeDay().replace
                        ("-", "");
                mDesignatedDate = mDesignatedDate.replace("-", "");
                if (Integer.parseInt(mDesignatedDate) <= Integer.parseInt(tradeDay)) {
                    showToast("日期必须晚于" + tradeDay);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Validates again so that a direct click in modes 1 and 2 is checked too. It returns silently
     * when there is no logged-in user. The template ID is attached only in edit mode, so otherwise
     * the request adds a new template.
     */
    private void saveTemplate() {
        if (!checkData()) {
            return;
        }
        if (UserService.getInstance().getUser() == null) {
            return;
        }
        TemplateAddOrUpdateReqVO templateAddOrUpdateReqVO = new TemplateAddOrUpdateReqVO();
        templateAddOrUpdateReqVO.setUserID(UserService.getInstance().getUser().getUserId());
        templateAddOrUpdateReqVO.setSessionID(UserService.getInstance().getUser().getSessionId());
        //编辑模板时带上模板ID
        if (mStartFrom == 2 && mActivity.mTemplateId != null) {
            templateAddOrUpdateReqVO.setTemplateId(mActivity.mTemplateId);
        }
        mActivity.getDataFromUIForSavaTemplate(templateAddOrUpdateReqVO);
        CommunicateTask task = new CommunicateTask(this, templateAddOrUpdateReqVO);
        // Outside publish mode the task shows its own upload message. In publish mode it uses type
        // 2, as the order task does, while publish's progress dialog is already showing.
        if (mStartFrom != 3) {
            task.setDialogType(1);
            task.setDialogMessage("模板上传中，请稍后...");
        } else {
            task.setDialogType(2);
        }
        MemoryData.getInstance().addTask(task);
    }

    /*一般控制---------------------------------------------------------------------------------------*/

    private void initView(View view) {
        /*general single*/
        mTvDesignatedDeliveryDate = (TextView) view.findViewById(R.id.tv_designated_delivery_date);
        // initView binds every view and wires the shared listeners. It then copies the mode and
        // sets the initial selections; those check() calls run the radio listener, so the state
        // fields and the visible rows are set in one place.
        mTvDeliveryWarehouseId = (TextView) view.findViewById(R.id.tv_delivery_warehouse_num);
        mEtDeliveryAddress = (EditText) view.findViewById(R.id.et_delivery_address);
        mEtDelayDeliveryTime = (EditText) view.findViewById(R.id.et_delay_delivery_time);
        mEtBuyerDeposit = (EditText) view.findViewById(R.id.et_buyer_deposit);
        mEtSellerDeposit = (EditText) view.findViewById(R.id.et_seller_deposit);
        mEtExtraTerm = (EditText) view.findViewById(R.id.et_extra_term);
        mCbAddToTemplate = (CheckBox) view.findViewById(R.id.cb_add_template);
        mCbAgreeMarketTerm = (CheckBox) view.findViewById(R.id.cb_agree_term);

        mLlDeliveryWarehouseIdAll = (LinearLayout) view.findViewById(R.id.ll_delivery_warehouse_num_all);
        mLlDeliveryAddressAll = (LinearLayout) view.findViewById(R.id.ll_delivery_address_all);
        /*gerneral group*/
        mRgDeliveryType = (RadioGroup) view.findViewById(R.id.rg_delivery_type);
        mLlPaymentType=(LinearLayout)view.findViewById(R.id.ll_payment_type);
        mRgPaymentType = (RadioGroup) view.findViewById(R.id.rg_payment_type);
        mRgDeliveryPlaceType = (RadioGroup) view.findViewById(R.id.rg_delivery_place_type);
        mRbPrepare = (RadioGroup) view.findViewById(R.id.rg_prepare_money_and_goods_term);
        /*radio button*/
        mRbDesignedPlace = (RadioButton) view.findViewById(R.id.rb_designated_place);
        mRbDesignedWareHouse = (RadioButton) view.findViewById(R.id.rb_designated_warehouse);
        mRbMoneyFirst = (RadioButton) view.findViewById(R.id.rb_money_first);
        mRbGoodsFirst = (RadioButton) view.findViewById(R.id.rb_goods_first);
        mRbNoLimit = (RadioButton) view.findViewById(R.id.rb_no_limit);
        mRbAgreementDelivery = (RadioButton) view.findViewById(R.id.rb_agreement_delivery);
        mRbOwnDelivery = (RadioButton) view.findViewById(R.id.rb_own_delivery);
        mRlDeliveryWarehouseId = (RelativeLayout) view.findViewById(R.id.rl_delivery_warehouse_num);
        mRlDeliveryDate = (RelativeLayout) view.findViewById(R.id.rl_designated_delivery_date);
        /*交收日期、提前减免费用、延后交收费用*/
        mTvDateLabel = (TextView) view.findViewById(R.id.tv_delivery_date_label);
        mLayoutDate = (ViewGroup) view.findViewById(R.id.ll_delay_delivery_date);
        mLayoutAdvinceFee = (LinearLayout) view.findViewById(R.id.ll_advance_fee);
        mEtAdviceFee = (EditText) view.findViewById(R.id.et_advance_fee);
        mTvAdvanceUnit = (TextView) view.findViewById(R.id.tv_advance_unit);
        mLayoutDelayedFee = (LinearLayout) view.findViewById(R.id.ll_delayed_fee);
        mEtDelayedFee = (EditText) view.findViewById(R.id.et_delayed_fee);
        mTvDelayedUnit = (TextView) view.findViewById(R.id.tv_delayed_unit);
        /*setListener*/
        //Edit过滤规则
        mEtExtraTerm.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter
                (256)});
        // Emoji input is filtered out and the length is capped at the same limit the checks
        // enforce, so normal typing cannot exceed it.
        mEtDeliveryAddress.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter
                .LengthFilter(32)});
        //光标丢失验证
        mEtDeliveryAddress.setOnFocusChangeListener(mOnFocusChangeListener);
        // Each numeric field is checked when it loses focus; no focus jump happens because
        // mIsPressPublish is false then.
        mEtDelayDeliveryTime.setOnFocusChangeListener(mOnFocusChangeListener);
        mEtBuyerDeposit.setOnFocusChangeListener(mOnFocusChangeListener);
        mEtSellerDeposit.setOnFocusChangeListener(mOnFocusChangeListener);
        mEtAdviceFee.setOnFocusChangeListener(mOnFocusChangeListener);
        mEtDelayedFee.setOnFocusChangeListener(mOnFocusChangeListener);
        //RadioButton选中监听
        mRgDeliveryType.setOnCheckedChangeListener(onCheckedChangeListener);
        // One listener serves all four groups; it can switch on the checked button's ID because
        // each ID belongs to only one group.
        mRgPaymentType.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgDeliveryPlaceType.setOnCheckedChangeListener(onCheckedChangeListener);
        mRbPrepare.setOnCheckedChangeListener(onCheckedChangeListener);

        //CheckBox选中监听
        mCbAddToTemplate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mIsAddToTemplate = b;
            }
        });
        // The ticked state is read directly when publish runs; this flag must match it, which is
        // why initView also copies the initial state below.
        mCbAgreeMarketTerm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mIsAgreeMarketTerm = b;
            }
        });
        //TextView和RelativeLayout等控件的设置
        mRlDeliveryWarehouseId.setOnClickListener(onClickListener);
        // The date row stays disabled until the designated-date option is chosen, so the picker
        // cannot open for the days-after-deal term.
        mRlDeliveryDate.setOnClickListener(onClickListener);
        mTvPrev=(TextView) view.findViewById(R.id.tv_prev_second);
        mTvPrev.setOnClickListener(onClickListener);
        mTvAddToTemplate = (TextView) view.findViewById(R.id.tv_add_to_template);
        mTvPublish = (TextView) view.findViewById(R.id.tv_click_publish);
        mTvClickToReadTerm = (TextView) view.findViewById(R.id.tv_read_term);
        mTvAddToTemplate.setOnClickListener(onClickListener);
        mTvPublish.setOnClickListener(onClickListener);
        mTvClickToReadTerm.setOnClickListener(onClickListener);
        // The change listener fires only on later changes, so the initial checkbox state is copied
        // here.
        mIsAgreeMarketTerm = mCbAgreeMarketTerm.isChecked();
        mRlDeliveryDate.setEnabled(false);
        mEtDelayDeliveryTime.setText(MemoryData.getInstance().getSystemInfo().getDPT());

        // The mode must already be set on the activity when the view is created;
        // setUserVisibleHint, the fee checks and onReceiveRep all read this copy.
        mStartFrom = mActivity.mStartFrom;
        // Modes 1, 2 and 4 hide the template checkbox, the market-terms row and both deposit rows.
        // Only mode 3 shows publish, and mode 4 hides both action buttons.
        if (mStartFrom == 1) {
            mTvPublish.setVisibility(View.GONE);
            view.findViewById(R.id.ll_add_template).setVisibility(View.GONE);
            view.findViewById(R.id.ll_market_term).setVisibility(View.GONE);
            view.findViewById(R.id.ll_seller_deposit).setVisibility(View.GONE);
            view.findViewById(R.id.ll_buyer_deposit).setVisibility(View.GONE);
        } else if (mStartFrom == 2) {
            mTvPublish.setVisibility(View.GONE);
            mTvAddToTemplate.setText("保存模板");
            view.findViewById(R.id.ll_add_template).setVisibility(View.GONE);
            view.findViewById(R.id.ll_market_term).setVisibility(View.GONE);
            view.findViewById(R.id.ll_seller_deposit).setVisibility(View.GONE);
            view.findViewById(R.id.ll_buyer_deposit).setVisibility(View.GONE);
        } else if (mStartFrom == 3) {
            mTvAddToTemplate.setVisibility(View.GONE);
        } else if (mStartFrom == 4) {
            mTvPublish.setVisibility(View.GONE);
            mTvAddToTemplate.setVisibility(View.GONE);
            view.findViewById(R.id.ll_add_template).setVisibility(View.GONE);
            view.findViewById(R.id.ll_market_term).setVisibility(View.GONE);
            view.findViewById(R.id.ll_seller_deposit).setVisibility(View.GONE);
            view.findViewById(R.id.ll_buyer_deposit).setVisibility(View.GONE);
            // The 25dp margins are converted to pixels for the back button, which is the only
            // action left in mode 4. The params object is changed in place.
            int margin= DisplayUtil.dip2px(mContext,25);
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)mTvPrev.getLayoutParams();
            params.setMargins(margin,0,margin,0);
        }
        /*初始化控件选中状态*/
        //交收方式
        mRgDeliveryType.check(R.id.rb_own_delivery);
        mRbAgreementDelivery.setVisibility(View.GONE);
        //资金结算方式
        mRgPaymentType.check(R.id.rb_money_first);
        // INVISIBLE keeps the layout space but leaves money first as the only choice a user can
        // make.
        mRbGoodsFirst.setVisibility(View.INVISIBLE);
        mRbNoLimit.setVisibility(View.INVISIBLE);
        //交收地点
        mRgDeliveryPlaceType.setVisibility(View.GONE);
        mLlDeliveryAddressAll.setVisibility(View.GONE);
        mRgDeliveryPlaceType.check(R.id.rb_designated_place);
        mEtDeliveryAddress.setText("默认交收地");

        // The date rows appear only in publish mode; setUserVisibleHint hides them again unless
        // the trade type is 1.
        if (mStartFrom != 3) {
            mTvDateLabel.setVisibility(View.GONE);
            mLayoutDate.setVisibility(View.GONE);
        }
        /*初始化条款选中状态*/
        mEtDelayDeliveryTime.setText(MemoryData.getInstance().getSystemInfo().getDPT());
        // The days field is disabled in every state the radio listener sets, so its value comes
        // from the system DPT or from a loaded template.
        mEtDelayDeliveryTime.setEnabled(false);
    }

    /**
     * Each case records the selection in its state field and adjusts the related rows. The
     * designated-place case hides the warehouse row without showing the address row.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup
            .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch (i) {
                case R.id.rb_agreement_delivery:
                    mDeliveryType = AGREEMENT_DELIVERY;
                    //交收方式为协商交收不需要选择资金结算方式
                    mLlPaymentType.setVisibility(View.GONE);
                    break;
                case R.id.rb_own_delivery:
                    mDeliveryType = OWN_DELIVERY;
                    //交收方式为自行交收时需要选择资金结算方式
                    mLlPaymentType.setVisibility(View.VISIBLE);
                    break;
                case R.id.rb_money_first:
                    mPaymentType = MONEY_FIRST;
                    break;
                case R.id.rb_goods_first:
                    mPaymentType = GOODS_FIRST;
                    break;
                case R.id.rb_no_limit:
                    mPaymentType = NO_LIMIT;
                    break;
                case R.id.rb_designated_place:
                    mDeliveryPlaceType = DESIGNATED_PLACE;
                    mLlDeliveryWarehouseIdAll.setVisibility(View.GONE);
                    break;
                case R.id.rb_designated_warehouse:
                    mDeliveryPlaceType = DESIGNATED_WAREHOUSE;
                    mLlDeliveryWarehouseIdAll.setVisibility(View.VISIBLE);
                    mLlDeliveryAddressAll.setVisibility(View.GONE);
                    break;
                // The days-after-deal option disables the date row. Text colours mark which input
                // is active: black for the days field, gray for the date.
                case R.id.rb_delay_delivery_date:
                    mPrepareTermType = DELAY_DELIVERY_TIME;
                    mEtDelayDeliveryTime.setEnabled(false);
                    mRlDeliveryDate.setEnabled(false);
                    mEtDelayDeliveryTime.setTextColor(getResources().getColor(R.color.text_black));
                    mTvDesignatedDeliveryDate.setTextColor(getResources().getColor(R.color
                            .text_gray));
                    break;
                // The days field is not checked under a fixed date, so its stale error mark is
                // cleared here.
                case R.id.rb_designated_delivery_date:
                    mPrepareTermType = DESIGNATED_DELIVERY_DATE;
                    mEtDelayDeliveryTime.setEnabled(false);
                    mRlDeliveryDate.setEnabled(true);
                    mEtDelayDeliveryTime.setError(null);
                    mEtDelayDeliveryTime.setTextColor(getResources().getColor(R.color.text_gray));
                    mTvDesignatedDeliveryDate.setTextColor(getResources().getColor(R.color
                            .text_black));
                    break;
            }
        }
    };
    /**
     * One click listener handles the page buttons and the date dialog's confirm and cancel
     * buttons, which showDatePickDialog wires to it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The page moves back only when hosted by EntrustPublishActivity and not already
                // on the first page; the keyboard is hidden in both cases.
                case R.id.tv_prev_second:
                    if (mContext instanceof EntrustPublishActivity) {
                        ViewPager viewPager = mActivity.mViewPager;
                        if (viewPager.getCurrentItem() > 0) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                        }
                    }
                    hideInput(mActivity, view);
                    break;
                case R.id.rl_delivery_warehouse_num:
                    showWareHousePickDialog();
                    break;
                case R.id.rl_designated_delivery_date:
                    showDatePickDialog();
                    break;
                // Acts only in modes 1 and 2. In mode 3 the template is saved through the checkbox
                // during publish, and mode 4 hides this button.
                case R.id.tv_add_to_template:
                    if (mStartFrom == 2) {
                        saveTemplate();
                    } else if (mStartFrom == 1) {
                        saveTemplate();
                    }
                    break;
                case R.id.tv_click_publish:
                    // Set before publish so that checkData can move focus to the first invalid
                    // field.
                    mIsPressPublish = true;
                    publish();
                    break;
                case R.id.tv_read_term:
                    startActivity(new Intent(mActivity,MarketTermActivity.class));
                    break;
                case R.id.tv_date_confirm:
                    // DatePicker months start at 0, so one is added, and month and day are
                    // zero-padded to keep "yyyy-MM-dd". Month index 2 becomes "03", and day 7
                    // becomes "07".
                    String year = String.valueOf(mDatePicker.getYear());
                    String month = String.valueOf(mDatePicker.getMonth() + 1);
                    String day = String.valueOf(mDatePicker.getDayOfMonth());
                    if (month.length() == 1) {
                        month = "0" + month;
                    }
                    if (day.length() == 1) {
                        day = "0" + day;
                    }
                    mDesignatedDate = year + "-" + month + "-" + day;
                    Log.d("选择日期", mDesignatedDate + "ghxa");
                    mTvDesignatedDeliveryDate.setText(mDesignatedDate);
                    mDatePickDialog.dismiss();
                    break;
                case R.id.tv_date_cancle:
                    mDatePickDialog.dismiss();
                    break;

            }
        }
    };

    /**
     * Checks a single field when it loses focus, showing its error mark early. The extra-term
     * field is not checked here; its input filter bounds its length.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (!b) {
                if (view == mEtDeliveryAddress) {
                    checkDeliveryAddress();
                } else if (view == mEtDelayDeliveryTime) {
                    checkDelayTime();
                } else if (view == mEtBuyerDeposit) {
                    checkBuyerDeposite();
                } else if (view == mEtSellerDeposit) {
                    checkSellerDeposite();
                }else if(view==mEtAdviceFee){
                    checkAdvanceFee();
                }else if(view==mEtDelayedFee){
                    checkDelayedFee();
                }
            }
        }
    };

    /**
     * The dialog is built once and reused, so the picker keeps its last selection. The earliest
     * date is set to the trade day plus 86,400,000 ms (one day), parsed in the default time zone.
     * setMinDate needs API 11. A parse failure is only logged, and checkDesignatedDate still
     * rejects dates not after the trade day.
     */
    private void showDatePickDialog() {
        if (mDatePickDialog == null) {
            mViewDatePickDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_pick,
                    null);
            mTvDateConfirm = (TextView) mViewDatePickDialog.findViewById(R.id.tv_date_confirm);
            mTvDateConfirm.setOnClickListener(onClickListener);
            ((TextView) mViewDatePickDialog.findViewById(R.id.tv_date_cancle)).setOnClickListener
                    (onClickListener);
            mDatePicker = (DatePicker) mViewDatePickDialog.findViewById(R.id.date_picker);
            if (Build.VERSION.SDK_INT >= 11) {
                String nowDate = UserService.getInstance().getTradeDay();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    Date curDate = sdf.parse(nowDate);
                    mDatePicker.setMinDate(curDate.getTime() + 24 * 60 * 60 * 1000);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            mDatePickDialog = new AlertDialog.Builder(mContext).
                    setView(mViewDatePickDialog).create();
        }
        mDatePickDialog.show();
    }
    /**
     * Built once. The chosen position maps to the same index in mWareHouseList because both arrays
     * were filled in one loop in onCreate. The isAdded check stops a second tap from showing the
     * fragment twice, and the last position is preselected.
     */
    private void showWareHousePickDialog() {
        if (mWareHouseStringArray == null) {
            return;
        }
        if (mWareHousePickerDialogFragment == null) {
            mWareHousePickerDialogFragment = new PickerDialogFragment();
            mWareHousePickerDialogFragment.setTitle("选择仓库");
            mWareHousePickerDialogFragment.setStringArray(mWareHouseStringArray);
            mWareHousePickerDialogFragment.setOnStringCheckedListener(new PickerDialogFragment.OnStringCheckedListener() {
                @Override
                public void onStringChecked(int position, String value) {
                    //设置默认选中项
                    mCurPickerSelection = position;
                    //更新交收仓库
                    mDeliveryWarehouseId = mWareHouseList.get(mCurPickerSelection).getWarID();
                    //更新界面
                    mTvDeliveryWarehouseId.setText(value);
                }
            });
        }
        if (!mWareHousePickerDialogFragment.isAdded()) {
            mWareHousePickerDialogFragment.setSelectPosition(mCurPickerSelection);
            mWareHousePickerDialogFragment.show(getFragmentManager(), "PickerDialogFragment");
        }
    }
    /**
     * Loads a template by checking radio buttons, so the listener updates the state fields and
     * rows just as a user tap would. Old error marks are cleared first.
     */
    @Override
    public void fillDataToUI(TemplateDetailRepVO templateDetailRepVO) {
        mEtDelayDeliveryTime.setError(null);
        mEtDeliveryAddress.setError(null);
        mEtBuyerDeposit.setError(null);
        mEtSellerDeposit.setError(null);
        //判断交收方式
        if ("0".equals(templateDetailRepVO.getResult().getSettlementType())) {
            mRgDeliveryType.check(R.id.rb_agreement_delivery);
        } else {
            mRgDeliveryType.check(R.id.rb_own_delivery);
            //资金结算方式
            String paymentType = templateDetailRepVO.getResult().getPayType();
            if ("0".equals(paymentType)) {
                mRgPaymentType.check(R.id.rb_money_first);
            } else if ("1".equals(paymentType)) {
                mRgPaymentType.check(R.id.rb_goods_first);
            } else {
                mRgPaymentType.check(R.id.rb_no_limit);
            }
        }
        //判断交收地点
        if ("1".equals(templateDetailRepVO.getResult().getSettlementAddressType())) {
            mRgDeliveryPlaceType.check(R.id.rb_designated_warehouse);
            // The ID is kept even if no warehouse in the list matches; in that case the label and
            // picker position stay as they were.
            mDeliveryWarehouseId = templateDetailRepVO.getResult().getSettlementWareID();
            for (int i = 0; i < mWareHouseList.size(); i++) {
                SystemInfoRepVO.War war = mWareHouseList.get(i);
                if (war.getWarID().equals(mDeliveryWarehouseId)) {
                    mCurPickerSelection = i;
                    String warStr = mDeliveryWarehouseId + "-" +
                            war.getWarName();
                    mTvDeliveryWarehouseId.setText(warStr);
                    break;
                }
            }
        } else {
            mRgDeliveryPlaceType.check(R.id.rb_designated_place);
            mEtDeliveryAddress.setText(templateDetailRepVO.getResult().getSettlementAddress());
        }
        //判断几天后交收
        if ("0".equals(templateDetailRepVO.getResult().getSettlementDayType())) {
            mRbPrepare.check(R.id.rb_delay_delivery_date);
            mEtDelayDeliveryTime.setText(templateDetailRepVO.getResult().getSettlementTerm());
        } else {
            // The date is stored in both the view and the field: the request builders read the
            // view, and checkDesignatedDate reads the field.
            mRbPrepare.check(R.id.rb_designated_delivery_date);
            mTvDesignatedDeliveryDate.setText(templateDetailRepVO.getResult().getSettlementDate());
            mDesignatedDate=templateDetailRepVO.getResult().getSettlementDate();
        }
        //填充其他文本数据(附加条款)
        mEtExtraTerm.setText(templateDetailRepVO.getResult().getCodicil());
    }

    /**
     * A delivery note fixes the warehouse. Its ID is looked up in MemoryData's list to build the
     * "ID-name" label; the row is disabled and the designated-place option hidden, so the user
     * cannot change the place or warehouse.
     */
    @Override
    public void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO deliveryNoteDetailRepVO) {
        mEtBuyerDeposit.setError(null);
        mEtSellerDeposit.setError(null);

        mDeliveryWarehouseId = deliveryNoteDetailRepVO.getResult().getWareHouseId();
        List<SystemInfoRepVO.War> warList = MemoryData.getInstance().getWarList();
        for (int i = 0; i < warList.size(); i++) {
            if (mDeliveryWarehouseId.equals(warList.get(i).getWarID())) {
                String warStr = mDeliveryWarehouseId + "-" + warList.get(i).getWarName();
                mTvDeliveryWarehouseId.setText(warStr);
            }
        }
        mRgDeliveryPlaceType.check(R.id.rb_designated_warehouse);
        mRlDeliveryWarehouseId.setEnabled(false);
        mRbDesignedPlace.setVisibility(View.GONE);
    }

    /**
     * Reverses fillDeliveryDetailDataToUI: the warehouse ID is cleared, so a new pick is required
     * in warehouse mode, and the place option is shown again. The place type itself is left as it
     * was.
     */
    @Override
    public void deleteDeliveryDetailDataFromUI() {
        mDeliveryWarehouseId = null;
        mRlDeliveryWarehouseId.setEnabled(true);
        mTvDeliveryWarehouseId.setText("");
        mRbDesignedPlace.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the values captured by the last checkData, not the live text, so validation must run
     * first; publish ensures this. Only the fields for the chosen options are set. The fixed date
     * is taken from the view text, which keeps its dashes.
     */
    @Override
    public void getDataFromUIForPublish(OrderSubmitReqVO orderSubmitReqVO) {
        orderSubmitReqVO.setDepositPayTerm(MemoryData.getInstance().getSystemInfo().getTPT());

        orderSubmitReqVO.setSettlementType(String.valueOf(mDeliveryType));
        if (mDeliveryType == OWN_DELIVERY) {
            orderSubmitReqVO.setPayType(String.valueOf(mPaymentType));
        }

        orderSubmitReqVO.setSettlementAddressType(String.valueOf(mDeliveryPlaceType));
        if (mDeliveryPlaceType == DESIGNATED_WAREHOUSE) {
            orderSubmitReqVO.setSettlementWareID(mDeliveryWarehouseId);
        } else if (mDeliveryPlaceType == DESIGNATED_PLACE) {
            orderSubmitReqVO.setSettlementAddress(mDeliveryAddress);
        }

        orderSubmitReqVO.setSettlementDayType(String.valueOf(mPrepareTermType));
        if (mPrepareTermType == DELAY_DELIVERY_TIME) {
            orderSubmitReqVO.setSettlementTerm(mDelayTime);
        } else if (mPrepareTermType == DESIGNATED_DELIVERY_DATE) {
            orderSubmitReqVO.setSettlementDate(mTvDesignatedDeliveryDate.getText().toString());
        }

        orderSubmitReqVO.setBuyerSecurityDeposit(mBuyerDeposit);
        orderSubmitReqVO.setSellerSecurityDesposit(mSellerDeposit);

        orderSubmitReqVO.setCodicil(mExtraTerm);
        orderSubmitReqVO.setCostAhead(mAdvanceFee);
        orderSubmitReqVO.setCostPostpone(mDelayedFee);
    }
    /**
     * Same mapping as the publish request, without the two fees. saveTemplate reaches this through
     * mActivity after its own checkData call.
     */
    @Override
    public void getDataFromUIForSaveTemplate(TemplateAddOrUpdateReqVO templateAddOrUpdateReqVO) {
        templateAddOrUpdateReqVO.setDepositPayTerm(MemoryData.getInstance().getSystemInfo().getTPT());
        templateAddOrUpdateReqVO.setSettlementType(String.valueOf(mDeliveryType));
        if (mDeliveryType == OWN_DELIVERY) {
            templateAddOrUpdateReqVO.setPayType(String.valueOf(mPaymentType));
        }
        templateAddOrUpdateReqVO.setSettlementAddressType(String.valueOf(mDeliveryPlaceType));
        if (mDeliveryPlaceType == DESIGNATED_WAREHOUSE) {
            templateAddOrUpdateReqVO.setSettlementWareID(mDeliveryWarehouseId);
        } else if (mDeliveryPlaceType == DESIGNATED_PLACE) {
            templateAddOrUpdateReqVO.setSettlementAddress(mDeliveryAddress);
        }
        templateAddOrUpdateReqVO.setSettlementDayType(String.valueOf(mPrepareTermType));
        if (mPrepareTermType == DELAY_DELIVERY_TIME) {
            templateAddOrUpdateReqVO.setSettlementTerm(mDelayTime);
        } else if (mPrepareTermType == DESIGNATED_DELIVERY_DATE) {
            templateAddOrUpdateReqVO.setSettlementDate(mTvDesignatedDeliveryDate.getText().toString());
        }
        templateAddOrUpdateReqVO.setBuyerSecurityDeposit(mBuyerDeposit);
        templateAddOrUpdateReqVO.setSellerSecurityDesposit(mSellerDeposit);
        templateAddOrUpdateReqVO.setCodicil(mExtraTerm);
    }
    /**
     * 结算参考价为固定值时买卖方履约保证金自动赋值
     *
     * @param settlementRefPrice 结算参考价
     * @param quantity           交易数量
     * @param isBuyer            是否为买方履约保证金
     * @param shouldTip          是否需要提示
     */
    public void setBuyerOrSellerDepositWhenFixedValue(String settlementRefPrice, String quantity, boolean
            isBuyer, boolean shouldTip) {
        // Without a reference price nothing changes. The quantity must then be a parseable number.
        if (TextUtils.isEmpty(settlementRefPrice)) {
            return;
        }
        // The deposit is quantity × price, rounded half-up to two decimals: quantity "3" and price
        // "1.25" give 3.75, shown as "3.75". The old text is compared before it is overwritten, so
        // the toast appears only when the value really changes and shouldTip is true.
        double buyerOrSellerDeposit = Double.parseDouble(quantity) * Double.parseDouble
                (settlementRefPrice);

        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);

        if (isBuyer) {
            boolean same = mEtBuyerDeposit.getText().toString().equals(df.format(buyerOrSellerDeposit));
            mEtBuyerDeposit.setText(df.format(buyerOrSellerDeposit));
            if (shouldTip && !same) {
                showToast("履约保证金发生改变");
            }
        } else {
            boolean same = mEtSellerDeposit.getText().toString().equals(df.format(buyerOrSellerDeposit));
            mEtSellerDeposit.setText(df.format(buyerOrSellerDeposit));
            if (shouldTip && !same) {
                showToast("履约保证金发生改变");
            }
        }
    }

    /**
     * 结算参考价为前收盘收结算价加减比例时买卖方履约保证金自动赋值
     *
     * @param shutSettlePrice     昨日收盘、线上结算价
     * @param ratioUpDown         上下比例
     * @param periodAdjustedRatio 阶段性调整系数
     * @param isBuyer             是否为买方履约保证金
     * @param shouldTip           是否需要提示
     */
    public void setBuyerOrSellerDepositWhenRate(String shutSettlePrice, String ratioUpDown, String
            periodAdjustedRatio, boolean isBuyer, boolean shouldTip) {
        // Without a close or settle price, or without the ratio, nothing changes.
        if (TextUtils.isEmpty(shutSettlePrice) || TextUtils.isEmpty(ratioUpDown)) {
            return;
        }
        // An empty adjustment ratio counts as 0, which makes the deposit "0.00".
        double ratio = 0;
        if (!TextUtils.isEmpty(periodAdjustedRatio)) {
            ratio = Double.parseDouble(periodAdjustedRatio);
        }
        // The deposit is price × ratio × adjustment, rounded half-up to two decimals: "200", "0.1"
        // and "1.5" give 30, shown as "30.00". As in the fixed-value case, the toast fires only on
        // a real change.
        double buyerOrSellerDeposit = Double.parseDouble(shutSettlePrice) * Double.parseDouble
                (ratioUpDown) * ratio;

        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);

        if (isBuyer) {
            boolean same = mEtBuyerDeposit.getText().toString().equals(df.format(buyerOrSellerDeposit));
            mEtBuyerDeposit.setText(df.format(buyerOrSellerDeposit));
            if (shouldTip && !same) {
                showToast("履约保证金发生改变");
            }
        } else {
            boolean same = mEtSellerDeposit.getText().toString().equals(df.format(buyerOrSellerDeposit));
            mEtSellerDeposit.setText(df.format(buyerOrSellerDeposit));
            if (shouldTip && !same) {
                showToast("履约保证金发生改变");
            }
        }
    }

}
