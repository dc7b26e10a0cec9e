/*
 * Drives the delivery-terms page of the entrust publish flow. The page collects settlement method,
 * payment order, warehouse or address, delivery term, buyer and seller deposits and an extra
 * clause. Each check method validates one input and caches its trimmed value in a string field,
 * and the getDataFromUI methods copy those cached values into an order-submit or template request,
 * so checkData must run before either request is built. The host activity's mStartFrom picks which
 * buttons and sections appear. The two request-state fields let onReceiveRep decide when to
 * dismiss the progress dialog and show the success dialog.
 */
package gnnt.MEBS.espot.choose.fragment;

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
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.activity.CEntrustPublishActivity;
import gnnt.MEBS.espot.choose.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.choose.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.choose.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.choose.vo.response.OrderSubmitRepVO;
import gnnt.MEBS.espot.choose.vo.response.SystemInfoRepVO;
import gnnt.MEBS.espot.choose.vo.response.TemplateAddOrUpdateRepVO;
import gnnt.MEBS.espot.choose.vo.response.TemplateDetailRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.MarketTermActivity;
import gnnt.MEBS.espot.m6.fragment.PickerDialogFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.util.EmojiFilter;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 类名：委托发布
 */
public class CEntrustPublishDIFragment extends CEntrustPublishBaseFragment {
    private final String TAG = "PublishDIFragment";
    //交收方式 交收协议
    private final int AGREEMENT_DELIVERY = 0;
    //交收方式 自行交收
    private final int OWN_DELIVERY = 1;
    /**
     * Holds AGREEMENT_DELIVERY or OWN_DELIVERY, and String.valueOf of this value is sent as the
     * settlement type. fillDataToUI maps "0" back to agreement delivery, so the constant values
     * double as protocol codes. onCreateView checks the own-delivery button, so the initial value
     * here is replaced as soon as the view is built.
     */
    private int mDeliveryType = AGREEMENT_DELIVERY;
    //付款方式 先款后货
    private final int MONEY_FIRST = 0;
    //付款方式 先货后款
    private final int GOODS_FIRST = 1;
    //付款方式 不限
    private final int NO_LIMIT = 2;
    /**
     * Sent as the pay type only when mDeliveryType is OWN_DELIVERY; fillDataToUI maps "0" and "1"
     * to the first two buttons and any other code to the no-limit button.
     */
    private int mPaymentType = MONEY_FIRST;
    //指定仓库
    private final int DESIGNATED_WAREHOUSE = 1;
    //指定地点
    private final int DESIGNATED_PLACE = 2;
    //交收地点类型 默认为指定仓库
    private int mDeliveryPlaceType = DESIGNATED_WAREHOUSE;
    //延期交收
    private final int DELAY_DELIVERY_TIME = 0;
    //指定日期
    private final int DESIGNATED_DELIVERY_DATE = 1;
    //预备货款和货的期限 默认为延期交收
    private int mPrepareTermType = DELAY_DELIVERY_TIME;
    //交收仓库号
    private TextView mTvDeliveryWarehouseId;
    //指定日期
    private TextView mTvDesignatedDeliveryDate;
    //延期时间（天）
    private EditText mEtDelayDeliveryTime;
    //交收地址
    private EditText mEtDeliveryAddress;
    //买方守约保证金
    private EditText mEtBuyerDeposit;
    //卖方守约保证金
    private EditText mEtSellerDeposit;
    //附加条款
    private EditText mEtExtraTerm;
    //把该条模板添加到模板中
    private CheckBox mCbAddToTemplate;
    //同意市场条款
    private CheckBox mCbAgreeMarketTerm;
    //仓库地址
    private LinearLayout mLlDeliveryWarehouseIdAll;
    //交收地点
    private LinearLayout mLlDeliveryAddressAll;
    //交收方式
    private RadioGroup mRgDeliveryType;
    //付款方式
    private LinearLayout mLlPaymentType;
    //付款方式
    private RadioGroup mRgPaymentType;
    //交收地点类型
    private RadioGroup mRgDeliveryPlaceType;
    //预备货款
    private RadioGroup mRbPrepare;
    //指定地点
    private RadioButton mRbDesignedPlace;
    //指定仓库
    private RadioButton mRbDesignedWareHouse;

    //先款后货
    private RadioButton mRbMoneyFirst;
    //先货后款
    private RadioButton mRbGoodsFirst;
    //不限
    private RadioButton mRbNoLimit;
    //交收协议
    private RadioButton mRbAgreementDelivery;
    //自行交收
    private RadioButton mRbOwnDelivery;
    //点击选择仓库
    private RelativeLayout mRlDeliveryWarehouseId;
    //点击指定日期
    private RelativeLayout mRlDeliveryDate;
    //上一步按钮
    private TextView mTvPrev;
    //保存模板按钮
    private TextView mTvAddToTemplate;
    //委托发布按钮
    private TextView mTvPublish;
    //阅读市场条款按钮
    private TextView mTvClickToReadTerm;
    //日期标题
    private TextView mTvDateLabel;
    //日期布局容器
    private ViewGroup mLayoutDate;

    /**
     * The date dialog and its views are inflated on the first showDatePickDialog call and reused
     * after that, so the minimum date is set only once.
     */
    private DatePicker mDatePicker;
    private TextView mTvDateConfirm;
    private AlertDialog mDatePickDialog;
    private View mViewDatePickDialog;
    //当前界面资源中的drawable
    private Drawable mDrawableChecked;

    //买方守约保证金
    private String mBuyerDeposit;
    //卖方守约保证金
    private String mSellerDeposit;
    //附加条款
    private String mExtraTerm;
    //交收日期
    private String mDesignatedDate;
    //交收地址
    private String mDeliveryAddress;
    //交收延期日期
    private String mDelayTime;
    //交收仓库号
    private String mDeliveryWarehouseId;


    /**
     * Copy of the shared warehouse list taken in onCreate. Its indexes line up with
     * mWareHouseStringArray, so a picker position can be used directly to look up the warehouse
     * ID.
     */
    private ArrayList<SystemInfoRepVO.War> mWareHouseList;

    /**
     * Picker labels in "ID-name" form. It stays null when no warehouses exist, and
     * showWareHousePickDialog then returns without showing anything.
     */
    private String[] mWareHouseStringArray;
    //交收仓库选择Dialog
    private PickerDialogFragment mWareHousePickerDialogFragment;
    //是否同意市场条款
    private boolean mIsAgreeMarketTerm;
    //只有在点击发布委托时才设为true，此时第一个出错的输入框获取焦点
    private boolean mIsPressPublish = false;
    //当前选中仓库的位置
    private int mCurPickerSelection;
    //出错时第一个焦点编辑框
    private EditText mEtFirstError;

    /**
     * Request states: pending or not yet sent, succeeded, or failed. They are reset at the start
     * of each publish and in the mode 3 failure path of onReceiveRep.
     */
    private final int REQ_NOT_COMPLETE = -1;
    /**
     * The publish and template states are compared against REQ_NOT_COMPLETE to decide whether both
     * replies have arrived.
     */
    private final int REQ_SUCCESS = 0;
    private final int REQ_FALSE = 1;
    //模板上传状态
    private int mAddToTemplateReqState = REQ_NOT_COMPLETE;
    //委托发布状态
    private int mPublishReqState = REQ_NOT_COMPLETE;

    //是否添加到模板
    private boolean mIsAddToTemplate = false;

    /**
     * Created by the first publish() call and reused for later publishes. It is dismissed only
     * once both request states have left REQ_NOT_COMPLETE.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Copied from the host activity in onCreateView. Values 1 to 4 select the visible buttons
     * there and the follow-up action after a template reply.
     */
    private int mStartFrom;

    /**
     * Non-cancelable; its only button sets RESULT_OK on the activity and finishes it.
     */
    private AlertDialog mPublishSuccessDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created even when the shared list is empty, so later loops over it simply
        // run zero times instead of failing.
        mWareHouseList = new ArrayList<>();
        // An empty or missing shared warehouse list is only logged. Both the list and the label
        // array then stay empty or null.
        if (CMemoryData.getInstance().getWarList() == null || CMemoryData.getInstance().getWarList().size() == 0) {
            Log.e(TAG,"仓库列表无内容");
        } else {
            mWareHouseList.addAll(CMemoryData.getInstance().getWarList());
            mWareHouseStringArray = new String[mWareHouseList.size()];
            for (int i = 0; i < mWareHouseList.size(); i++) {
                // Each label joins ID and name with a dash; a warehouse with ID "01" and name
                // "North" gives "01-North".
                mWareHouseStringArray[i] = mWareHouseList.get(i).getWarID() + "-" + mWareHouseList.get(i).getWarName();
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mDrawableChecked = getResources().getDrawable(R.drawable.ic_selected);
        // Every widget reference below is looked up once here, and the validation and
        // request-building methods depend on all of these fields being set.
        View viewRoot = inflater.inflate(R.layout.c_fragment_entrust_publish_di, null);
        mTvDesignatedDeliveryDate = (TextView) viewRoot.findViewById(R.id.tv_designated_delivery_date);
        mTvDeliveryWarehouseId = (TextView) viewRoot.findViewById(R.id.tv_delivery_warehouse_num);
        mEtDeliveryAddress = (EditText) viewRoot.findViewById(R.id.et_delivery_address);
        mEtDelayDeliveryTime = (EditText) viewRoot.findViewById(R.id.et_delay_delivery_time);
        mEtBuyerDeposit = (EditText) viewRoot.findViewById(R.id.et_buyer_deposit);
        mEtSellerDeposit = (EditText) viewRoot.findViewById(R.id.et_seller_deposit);
        mEtExtraTerm = (EditText) viewRoot.findViewById(R.id.et_extra_term);
        mCbAddToTemplate = (CheckBox) viewRoot.findViewById(R.id.cb_add_template);
        mCbAgreeMarketTerm = (CheckBox) viewRoot.findViewById(R.id.cb_agree_term);
        mLlDeliveryWarehouseIdAll = (LinearLayout) viewRoot.findViewById(R.id.ll_delivery_warehouse_num_all);
        mLlDeliveryAddressAll = (LinearLayout) viewRoot.findViewById(R.id.ll_delivery_address_all);
        mRgDeliveryType = (RadioGroup) viewRoot.findViewById(R.id.rg_delivery_type);
        mLlPaymentType = (LinearLayout) viewRoot.findViewById(R.id.ll_payment_type);
        mRgPaymentType = (RadioGroup) viewRoot.findViewById(R.id.rg_payment_type);
        mRgDeliveryPlaceType = (RadioGroup) viewRoot.findViewById(R.id.rg_delivery_place_type);
        mRbPrepare = (RadioGroup) viewRoot.findViewById(R.id.rg_prepare_money_and_goods_term);
        mRbDesignedPlace = (RadioButton) viewRoot.findViewById(R.id.rb_designated_place);
        mRbDesignedWareHouse = (RadioButton) viewRoot.findViewById(R.id.rb_designated_warehouse);
        mRbMoneyFirst = (RadioButton) viewRoot.findViewById(R.id.rb_money_first);
        mRbGoodsFirst = (RadioButton) viewRoot.findViewById(R.id.rb_goods_first);
        mRbNoLimit = (RadioButton) viewRoot.findViewById(R.id.rb_no_limit);
        mRbAgreementDelivery = (RadioButton) viewRoot.findViewById(R.id.rb_agreement_delivery);
        mRbOwnDelivery = (RadioButton) viewRoot.findViewById(R.id.rb_own_delivery);
        mRlDeliveryWarehouseId = (RelativeLayout) viewRoot.findViewById(R.id.rl_delivery_warehouse_num);
        mRlDeliveryDate = (RelativeLayout) viewRoot.findViewById(R.id.rl_designated_delivery_date);
        mTvPrev = (TextView) viewRoot.findViewById(R.id.tv_prev_second);
        mTvAddToTemplate = (TextView) viewRoot.findViewById(R.id.tv_add_to_template);
        mTvPublish = (TextView) viewRoot.findViewById(R.id.tv_click_publish);
        mTvClickToReadTerm = (TextView) viewRoot.findViewById(R.id.tv_read_term);
        mTvDateLabel = (TextView) viewRoot.findViewById(R.id.tv_delivery_date_label);
        mLayoutDate = (ViewGroup) viewRoot.findViewById(R.id.ll_delay_delivery_date);

        // These length filters use the same limits as checkExtraTerm (256) and
        // checkDeliveryAddress (32), so typed input normally cannot reach the error branches.
        // EmojiFilter runs first on each edit.
        mEtExtraTerm.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(256)});
        mEtDeliveryAddress.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(32)});
        // The four numeric or required fields validate themselves when they lose focus, through
        // the shared onFocusChangeListener. The extra clause field is checked only by
        // checkAllEditText.
        mEtDeliveryAddress.setOnFocusChangeListener(onFocusChangeListener);
        mEtDelayDeliveryTime.setOnFocusChangeListener(onFocusChangeListener);
        mEtBuyerDeposit.setOnFocusChangeListener(onFocusChangeListener);
        mEtSellerDeposit.setOnFocusChangeListener(onFocusChangeListener);
        // All four radio groups share one listener that switches on the checked button ID.
        // Registering it before the check() calls further down lets those calls update the state
        // fields.
        mRgDeliveryType.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgPaymentType.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgDeliveryPlaceType.setOnCheckedChangeListener(onCheckedChangeListener);
        mRbPrepare.setOnCheckedChangeListener(onCheckedChangeListener);
        // The checkbox state is mirrored into mIsAddToTemplate. publish() reads that field to
        // decide whether a template request goes out alongside the order.
        mCbAddToTemplate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsAddToTemplate = isChecked;
            }
        });
        mCbAgreeMarketTerm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsAgreeMarketTerm = isChecked;
            }
        });
        mRlDeliveryWarehouseId.setOnClickListener(onClickListener);
        mRlDeliveryDate.setOnClickListener(onClickListener);
        mTvPrev.setOnClickListener(onClickListener);
        mTvAddToTemplate.setOnClickListener(onClickListener);
        mTvPublish.setOnClickListener(onClickListener);
        mTvClickToReadTerm.setOnClickListener(onClickListener);
        // The change listener fires only on later toggles, so the initial checked state from the
        // layout is copied here by hand.
        mIsAgreeMarketTerm = mCbAgreeMarketTerm.isChecked();
        // The date row stays disabled until the designated-date option is chosen in the
        // prepare-term group.
        mRlDeliveryDate.setEnabled(false);
        //默认延期时长取自系统信息
        mEtDelayDeliveryTime.setText(CMemoryData.getInstance().getSystemInfo().getDPT());
        // The mode must be read before the visibility branches below, because they and
        // onReceiveRep both depend on it.
        mStartFrom = mActivity.mStartFrom;
        //由进入方式确定按钮的内容
        if (mStartFrom == 1) {
            // Mode 1 shows only the template button and hides the publish button, the
            // add-to-template and market-term rows, and both deposit rows.
            mTvPublish.setVisibility(View.GONE);
            viewRoot.findViewById(R.id.ll_add_template).setVisibility(View.GONE);
            viewRoot.findViewById(R.id.ll_market_term).setVisibility(View.GONE);
            viewRoot.findViewById(R.id.ll_seller_deposit).setVisibility(View.GONE);
            viewRoot.findViewById(R.id.ll_buyer_deposit).setVisibility(View.GONE);
        } else if (mStartFrom == 2) {
            // Mode 2 looks like mode 1 but relabels the template button as save. saveTemplate also
            // attaches the activity's template ID in this mode.
            mTvPublish.setVisibility(View.GONE);
            mTvAddToTemplate.setText("保存模板");
            viewRoot.findViewById(R.id.ll_add_template).setVisibility(View.GONE);
            viewRoot.findViewById(R.id.ll_market_term).setVisibility(View.GONE);
            viewRoot.findViewById(R.id.ll_seller_deposit).setVisibility(View.GONE);
            viewRoot.findViewById(R.id.ll_buyer_deposit).setVisibility(View.GONE);
        } else if (mStartFrom == 3) {
            // Mode 3 keeps publish, deposits, market terms and the add-to-template checkbox
            // visible, and hides only the standalone template button.
            mTvAddToTemplate.setVisibility(View.GONE);
        } else if (mStartFrom == 4) {
            // Mode 4 hides both action buttons and all optional rows, leaving only the
            // previous-page button. It is given 25dp side margins here.
            mTvPublish.setVisibility(View.GONE);
            mTvAddToTemplate.setVisibility(View.GONE);
            viewRoot.findViewById(R.id.ll_add_template).setVisibility(View.GONE);
            viewRoot.findViewById(R.id.ll_market_term).setVisibility(View.GONE);
            viewRoot.findViewById(R.id.ll_seller_deposit).setVisibility(View.GONE);
            viewRoot.findViewById(R.id.ll_buyer_deposit).setVisibility(View.GONE);
            // DisplayUtil converts 25dp to pixels for the current screen density before the
            // margins are set.
            int dp25 = DisplayUtil.dip2px(mContext, 25);
            ((LinearLayout.LayoutParams) mTvPrev.getLayoutParams()).setMargins(dp25, 0, dp25, 0);
        }
        // These check() calls fire onCheckedChangeListener, which sets mDeliveryType to
        // OWN_DELIVERY and mPaymentType to MONEY_FIRST. The agreement button is then hidden so the
        // user cannot switch back.
        mRgDeliveryType.check(R.id.rb_own_delivery);
        mRbAgreementDelivery.setVisibility(android.view.View.GONE);
        mRgPaymentType.check(R.id.rb_money_first);
        // The place-type group is hidden before it is checked. The check still runs the listener,
        // setting mDeliveryPlaceType to DESIGNATED_PLACE and hiding the warehouse row.
        mRgDeliveryPlaceType.setVisibility(android.view.View.GONE);
        mLlDeliveryAddressAll.setVisibility(android.view.View.GONE);
        mRgDeliveryPlaceType.check(R.id.rb_designated_place);
        // Seeds the hidden address field so checkDeliveryAddress finds a non-empty value while
        // DESIGNATED_PLACE is active.
        mEtDeliveryAddress.setText("默认交收地");
        if (mStartFrom != 3) {
            // Both branches hide the date label and its container, so they are hidden in every
            // mode.
            mTvDateLabel.setVisibility(android.view.View.GONE);
            mLayoutDate.setVisibility(android.view.View.GONE);
        } else {
            mTvDateLabel.setVisibility(android.view.View.GONE);
            mLayoutDate.setVisibility(android.view.View.GONE);
        }
        // The delay field is refilled from the system info and locked. It is never re-enabled in
        // this class, because both prepare-term cases in the listener disable it too.
        mEtDelayDeliveryTime.setText(CMemoryData.getInstance().getSystemInfo().getDPT());
        mEtDelayDeliveryTime.setEnabled(false);
        return viewRoot;
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // The two request types share this callback, and the shared state fields decide
        // completion. In mode 3 with a template, the publish reply may arrive first (state
        // SUCCESS, template still pending, so no dialog yet), and the later template reply then
        // shows the dialog.
        if (repVO instanceof OrderSubmitRepVO) {
            OrderSubmitRepVO vo = (OrderSubmitRepVO) repVO;
            if (vo.getResult().getRetCode() == 0) {
                mPublishReqState = REQ_SUCCESS;
                // The success dialog waits until the template side is no longer pending. When no
                // template was requested, publish() has already set that state to REQ_SUCCESS, so
                // the dialog shows at once.
                if (mAddToTemplateReqState != REQ_NOT_COMPLETE) {
                    showPublishSuccessDialog();
                }
            } else {
                mPublishReqState = REQ_FALSE;
                Toast.makeText(mContext, vo.getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
            }
            // Dismiss only when both replies are in. In modes 1 and 2 publish() never runs, so
            // mPublishReqState stays REQ_NOT_COMPLETE and this branch never touches the possibly
            // null progress dialog.
            if (mPublishReqState != REQ_NOT_COMPLETE && mAddToTemplateReqState != REQ_NOT_COMPLETE) {
                mProgressDialog.dismiss();
            }
        } else if (repVO instanceof TemplateAddOrUpdateRepVO) {
            TemplateAddOrUpdateRepVO vo = ((TemplateAddOrUpdateRepVO) repVO);
            if (vo.getResult().getRetCode() == 0) {
                mAddToTemplateReqState = REQ_SUCCESS;
                // What happens after a successful template save depends on mode. Mode 2 returns
                // RESULT_OK and closes, mode 1 closes without a result, and mode 3 only shows a
                // toast and waits for the publish outcome.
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
                Toast.makeText(mContext, vo.getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
            }
            if (mPublishReqState != REQ_NOT_COMPLETE && mAddToTemplateReqState != REQ_NOT_COMPLETE) {
                mProgressDialog.dismiss();
            }
            // In mode 3 the template reply may be the second one to arrive. If publish already
            // succeeded, the success dialog appears here. If publish failed, both states go back
            // to pending so a new publish starts clean.
            if (mStartFrom == 3) {
                if (mPublishReqState == REQ_SUCCESS) {
                    showPublishSuccessDialog();
                } else if (mPublishReqState == REQ_FALSE) {
                    // The reset happens only in the mode 3 branch after a failed publish. A
                    // template reply with the publish still pending leaves both states as they
                    // are.
                    mAddToTemplateReqState = REQ_NOT_COMPLETE;
                    mPublishReqState = REQ_NOT_COMPLETE;
                }
            }
        }
    }

    /**
     * A new dialog is built on every call rather than reused. The earlier mPublishSuccessDialog
     * reference is simply replaced.
     */
    private void showPublishSuccessDialog() {
        mPublishSuccessDialog = new AlertDialog.Builder(mContext)
                .setTitle(getResources().getString(R.string.confirmDialogTitle))
                .setMessage("委托发布成功！")
                .setPositiveButton(getResources().getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mActivity.setResult(Activity.RESULT_OK);
                                mActivity.finish();
                            }
                        })
                .create();
        // Non-cancelable, so the user can leave only through the confirm button, which finishes
        // the activity with RESULT_OK.
        mPublishSuccessDialog.setCancelable(false);
        mPublishSuccessDialog.show();
    }

    /**
     * Validation runs first, then the market-term consent. Only after both pass are the progress
     * dialog and the two request states set up. The optional template request is sent before the
     * order task is started.
     */
    private void publish() {
        if (!checkData())
            return;
        if (!mIsAgreeMarketTerm) {
            showToast("请确认同意市场条款");
            return;
        }

        // The progress dialog is created once and reused. Because ProgressDialog.show already
        // displays it, the extra show() below is harmless on first use and needed on later
        // publishes.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(mContext, null,
                    "委托发布中，请稍后...", false, false);
        }
        mProgressDialog.show();
        // Both states are reset before any request goes out, so a reply from an earlier publish
        // cannot be mistaken for a reply to this one.
        mAddToTemplateReqState = REQ_NOT_COMPLETE;
        mPublishReqState = REQ_NOT_COMPLETE;

        if (mIsAddToTemplate) {
            saveTemplate();
        } else {
            // Without a template request, the template side counts as already succeeded, so the
            // publish reply alone completes the pair.
            mAddToTemplateReqState = REQ_SUCCESS;
        }

        // The order request is built on a background thread by PublishAsyncTask. When the template
        // box is checked, saveTemplate has already queued its task.
        new PublishAsyncTask().execute();
    }

    /**
     * Builds the order-submit request off the UI thread, then queues the network task back on the
     * UI thread in onPostExecute.
     */
    private class PublishAsyncTask extends AsyncTask<Void, Void, OrderSubmitReqVO> {

        @Override
        protected OrderSubmitReqVO doInBackground(Void... params) {
            OrderSubmitReqVO reqVO = new OrderSubmitReqVO();
            reqVO.setUserID(UserService.getInstance().getUser().getUserId());
            reqVO.setSessionID(UserService.getInstance().getUser().getSessionId());
            // The host activity fills the rest of the request. It reads the cached fields that
            // checkData has just refreshed.
            mActivity.getDataFromUIForPublish(reqVO);
            return reqVO;
        }

        @Override
        protected void onPostExecute(OrderSubmitReqVO orderSubmitReqVO) {
            // Dialog type 2 is used here, the same type saveTemplate uses in mode 3 while
            // publish()'s own progress dialog is showing.
            ChooseCommunicateTask task = new ChooseCommunicateTask(CEntrustPublishDIFragment.this, orderSubmitReqVO);
            task.setDialogType(2);
            CMemoryData.getInstance().addTask(task);
        }
    }

    /**
     * Text fields are validated before the pickers. mIsPressPublish and mEtFirstError are cleared
     * on both paths, so only the first pass after a publish tap moves focus to an error.
     */
    private boolean checkData() {
        if (!checkAllEditText()) {
            // Clearing the flag also means the second checkData run inside saveTemplate, during a
            // publish, never steals focus again.
            mIsPressPublish = false;
            mEtFirstError = null;
            return false;
        } else {
            mIsPressPublish = false;
            mEtFirstError = null;
        }
        // The picker checks run only when every text field passed, so a missing warehouse or date
        // toast never hides text-field errors.
        if (!checkAllSelectFrame())
            return false;
        return true;
    }

    /**
     * 对所有要输入的EditText进行关于是否为空，是否超过最大值的检测
     *
     * @return 所有EditText是否都输入正确
     */
    private boolean checkAllEditText() {
        // Non-short-circuit &= runs every check, so all invalid fields get their error marks at
        // once. mErrorHint keeps the first message because each check sets it only while it is
        // still null.
        boolean ret = true;
        mErrorHint = null;
        ret &= checkDeliveryAddress();
        ret &= checkDelayTime();
        ret &= checkBuyerDeposite();
        ret &= checkSellerDeposite();
        ret &= checkExtraTerm();

        return ret;
    }

    /**
     * 对交收地址进行关于是否为空，是否超过最大长度的检测
     *
     * @return 交收地址是否输入正确
     */
    private boolean checkDeliveryAddress() {
        // The old error is cleared first, so a field that is now valid, or not in use, shows no
        // stale error.
        mEtDeliveryAddress.setError(null);
        // The address is read and cached only for DESIGNATED_PLACE. With a warehouse selected this
        // returns true and leaves mDeliveryAddress unchanged.
        if (mDeliveryPlaceType == DESIGNATED_PLACE) {
            mDeliveryAddress = mEtDeliveryAddress.getText().toString().trim();
            if (mDeliveryAddress.equals("")) {
                noteFirstErrorEditText(mEtDeliveryAddress);
                mEtDeliveryAddress.setError("不能为空");
                if (mErrorHint == null)
                    mErrorHint = "交收地址不能为空";
                return false;
            } else if (mDeliveryAddress.length() > 32) {
                noteFirstErrorEditText(mEtDeliveryAddress);
                mEtDeliveryAddress.setError("最多32个字符");
                if (mErrorHint == null)
                    mErrorHint = "交收地址最多32个字符";
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * 对延期时间进行关于是否为空，是否超过最大值的检测
     *
     * @return 延期时间是否输入正确
     */
    private boolean checkDelayTime() {
        //直接进行判值检测
        mEtDelayDeliveryTime.setError(null);
        if (mPrepareTermType == DELAY_DELIVERY_TIME) {
            // The value is cached only for the delay term type. Values above 99999 are rejected,
            // so "100000" fails while "99999" passes.
            mDelayTime = mEtDelayDeliveryTime.getText().toString().trim();
            if (mDelayTime.equals("")) {
                noteFirstErrorEditText(mEtDelayDeliveryTime);
                mEtDelayDeliveryTime.setError("不能为空");
                if (mErrorHint == null)
                    mErrorHint = "成交后延期不能为空";
                return false;
            } else if (StrConvertTool.strToDouble(mDelayTime, 0) > 99999) {
                noteFirstErrorEditText(mEtDelayDeliveryTime);
                if (mErrorHint == null)
                    mErrorHint = "成交后延期最大值为99999";
                mEtDelayDeliveryTime.setError("最大值为99999");
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * 进行买方守约保证金的检测
     *
     * @return 买方守约保证金是否输入正确
     */
    private boolean checkBuyerDeposite() {
        mEtBuyerDeposit.setError(null);
        //判值检测
        mBuyerDeposit = mEtBuyerDeposit.getText().toString().trim();
        // A lone "." is treated like an empty entry because it holds no number.
        if (mBuyerDeposit.equals("") || ".".equals(mBuyerDeposit)) {
            noteFirstErrorEditText(mEtBuyerDeposit);
            mEtBuyerDeposit.setError("不能为空");
            if (mErrorHint == null)
                mErrorHint = "买方履约保证金不能为空";
            return false;
        } else {
            //小数位数检测
            int digiDepositCount = 0;
            // Decimal places are counted from the dot to the end. For "12.345" that is 6 - 2 - 1 =
            // 3, which exceeds 2 and is rejected, while "12.34" gives 2 and passes.
            if (mBuyerDeposit.contains("."))
                digiDepositCount = mBuyerDeposit.length() - mBuyerDeposit.indexOf(".") - 1;
            if (digiDepositCount > 2) {
                noteFirstErrorEditText(mEtBuyerDeposit);
                mEtBuyerDeposit.setError("最多2位小数");
                if (mErrorHint == null)
                    mErrorHint = "买方履约保证金最多2位小数";
                return false;
            } else if (Double.parseDouble(mBuyerDeposit) > 9.99999999999999E12) {
                //最大值检测
                noteFirstErrorEditText(mEtBuyerDeposit);
                // 9.99999999999999E12 equals 9999999999999.99, the same maximum shown in this
                // error text.
                mEtBuyerDeposit.setError("最大值为9999999999999.99");
                if (mErrorHint == null)
                    mErrorHint = "买方履约保证金最大值为9999999999999.99";
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 进行卖方守约保证金的检测
     *
     * @return 卖方守约保证金是否输入正确
     */
    private boolean checkSellerDeposite() {
        mEtSellerDeposit.setError(null);
        //判值检测
        mSellerDeposit = mEtSellerDeposit.getText().toString().trim();
        // The seller deposit follows the same rules as the buyer deposit: not empty or ".", at
        // most two decimals, and at most 9999999999999.99.
        if (mSellerDeposit.equals("") || ".".equals(mSellerDeposit)) {
            noteFirstErrorEditText(mEtSellerDeposit);
            mEtSellerDeposit.setError("不能为空");
            if (mErrorHint == null)
                mErrorHint = "卖方履约保证金不能为空";
            return false;
        } else {
            //小数位数检测
            int digiDepositCount = 0;
            // For "0.5" the count is 3 - 1 - 1 = 1 decimal place, which is allowed.
            if (mSellerDeposit.contains("."))
                digiDepositCount = mSellerDeposit.length() - mSellerDeposit.indexOf(".") - 1;
            if (digiDepositCount > 2) {
                noteFirstErrorEditText(mEtSellerDeposit);
                mEtSellerDeposit.setError("最多2位小数");
                if (mErrorHint == null)
                    mErrorHint = "卖方履约保证金最多2位小数";
                return false;
            } else if (Double.parseDouble(mSellerDeposit) > 9.99999999999999E12) {
                //最大值检测
                noteFirstErrorEditText(mEtSellerDeposit);
                mEtSellerDeposit.setError("最大值为9999999999999.99");
                if (mErrorHint == null)
                    mErrorHint = "卖方履约保证金最大值为9999999999999.99";
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 进行附加条款检测
     *
     * @return 附加条款是否输入正确
     */
    private boolean checkExtraTerm() {
        //附加条款没有对是否为空的限制，所以只做最大长度检测
        mEtExtraTerm.setError(null);
        // The extra clause may be empty. Only its trimmed length is checked against 256.
        mExtraTerm = mEtExtraTerm.getText().toString().trim();
        if (mExtraTerm.length() > 256) {
            noteFirstErrorEditText(mEtExtraTerm);
            mEtExtraTerm.setError("最多256个字符");
            if (mErrorHint == null)
                mErrorHint = "附加条款最多256个字符";
            return false;
        }
        return true;
    }

    /**
     * 记录下第一个有错误的编辑框的引用
     */
    private void noteFirstErrorEditText(EditText editText) {
        // Focus moves only during a publish tap and only to the first failing field in check
        // order. Later failures in the same pass leave focus where it is.
        if (mEtFirstError == null && mIsPressPublish) {
            mEtFirstError = editText;
            mEtFirstError.requestFocus();
        }
    }

    /**
     * The warehouse is checked before the date, so at most one toast appears per pass.
     */
    private boolean checkAllSelectFrame() {
        if (!checkDeliveryWarehouseId())
            return false;
        if (!checkDesignatedDate())
            return false;
        return true;
    }

    private boolean checkDeliveryWarehouseId() {
        // A missing warehouse matters only when the warehouse place type is active. fillDataToUI
        // and fillDeliveryDetailDataToUI can also supply the ID.
        if (mDeliveryPlaceType == DESIGNATED_WAREHOUSE && mDeliveryWarehouseId == null) {
            showToast("请选择交收仓库");
            return false;
        }
        return true;
    }

    private boolean checkDesignatedDate() {
        // The date is required only for the designated-date term type. Its absence shows a toast
        // rather than a field error.
        if (mPrepareTermType == DESIGNATED_DELIVERY_DATE) {
            if (mDesignatedDate == null) {
                showToast("请选择交货日期");
                return false;
            }
            String tradeDay = CMemoryData.getInstance().getSystemInfo().getTradeDay();
            // Removing the dashes turns both yyyy-MM-dd strings into eight-digit yyyyMMdd numbers,
            // whose numeric order matches calendar order. mDesignatedDate keeps the dash-free form
            // afterwards.
            tradeDay = tradeDay.replace("-", "");
            mDesignatedDate = mDesignatedDate.replace("-", "");
            // A date equal to the trade day also fails, so the chosen date must be strictly later.
            if (Integer.parseInt(mDesignatedDate) <= Integer.parseInt(tradeDay)) {
                showToast("日期必须晚于" + tradeDay);
                return false;
            }
        }

        return true;
    }

    /**
     * 保存模板
     */
    private void saveTemplate() {
        // The form is validated again, so calls from the template button and from publish() both
        // go through the checks.
        if (!checkData())
            return;
        // Without a logged-in user, no template request is built or queued.
        if(UserService.getInstance().getUser() == null) return;
        TemplateAddOrUpdateReqVO reqVO = new TemplateAddOrUpdateReqVO();
        reqVO.setUserID(UserService.getInstance().getUser().getUserId());
        reqVO.setSessionID(UserService.getInstance().getUser().getSessionId());
        // The template ID is attached only in mode 2 when the activity has one, which lets that
        // request refer to an existing template.
        if (mStartFrom == 2 && mActivity.mTemplateId != null) {
            reqVO.setTemplateId(mActivity.mTemplateId);
        }
        mActivity.getDataFromUIForSavaTemplate(reqVO);
        ChooseCommunicateTask task = new ChooseCommunicateTask(this, reqVO);
        // Outside mode 3 the task shows its own upload message. In mode 3 publish()'s progress
        // dialog is already on screen, and type 2 matches the publish task.
        if (mStartFrom != 3) {
            task.setDialogType(1);
            task.setDialogMessage("模板上传中，请稍后...");
        } else {
            task.setDialogType(2);
        }
        CMemoryData.getInstance().addTask(task);
    }

    private void showDatePickDialog() {
        // The dialog is built once. Its confirm and cancel views use the shared onClickListener,
        // which handles them by ID.
        if (mDatePickDialog == null) {
            mViewDatePickDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_pick, null);
            mTvDateConfirm = (TextView) mViewDatePickDialog.findViewById(R.id.tv_date_confirm);
            mTvDateConfirm.setOnClickListener(onClickListener);
            ((TextView) mViewDatePickDialog.findViewById(R.id.tv_date_cancle)).setOnClickListener(onClickListener);
            mDatePicker = (DatePicker) mViewDatePickDialog.findViewById(R.id.date_picker);

            // DatePicker.setMinDate exists from API 11, so older devices get no lower bound.
            if (Build.VERSION.SDK_INT >= 11) {
                String tradeDay = UserService.getInstance().getTradeDay();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    // The minimum is the trade day plus 86,400,000 ms (1000 × 60 × 60 × 24, one
                    // day). A parse failure is only printed and leaves the picker unbounded.
                    Date date = dateFormat.parse(tradeDay);
                    //保证只能选择晚于交易日的日期
                    mDatePicker.setMinDate(date.getTime() + (1000 * 60 * 60 * 24));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            mDatePickDialog = new AlertDialog.Builder(mContext)
                    .setView(mViewDatePickDialog)
                    .create();
        }
        mDatePickDialog.show();
    }

    private void showWareHousePickDialog() {
        // With no warehouses loaded, the label array is null and the row does nothing.
        if (mWareHouseStringArray == null)
            return;
        // The picker fragment and its listener are created once. Later calls only reuse them.
        if (mWareHousePickerDialogFragment == null) {
            mWareHousePickerDialogFragment = new PickerDialogFragment();
            mWareHousePickerDialogFragment.setTitle("选择仓库");
            mWareHousePickerDialogFragment.setStringArray(mWareHouseStringArray);
            mWareHousePickerDialogFragment.setOnStringCheckedListener(new PickerDialogFragment.OnStringCheckedListener() {
                @Override
                public void onStringChecked(int position, String value) {
                    mCurPickerSelection = position;
                    // The position indexes mWareHouseList, which lines up with the label array, so
                    // the stored ID matches the label shown.
                    mDeliveryWarehouseId = mWareHouseList.get(mCurPickerSelection).getWarID();
                    mTvDeliveryWarehouseId.setText(value);
                }
            });
        }
        // The isAdded guard stops a quick second tap from adding the fragment twice. The saved
        // selection is passed in again before each show.
        if (!mWareHousePickerDialogFragment.isAdded()) {
            mWareHousePickerDialogFragment.setSelectPosition(mCurPickerSelection);
            mWareHousePickerDialogFragment.show(getFragmentManager(), "PickerDialogFragment");
        }
    }

    @Override
    public void fillDataToUI(TemplateDetailRepVO vo) {
        // Errors are cleared before the template values are applied, so marks from earlier input
        // do not remain on refilled fields.
        mEtDelayDeliveryTime.setError(null);
        mEtDeliveryAddress.setError(null);
        mEtBuyerDeposit.setError(null);
        mEtSellerDeposit.setError(null);
        // The pay type is applied only for non-agreement settlement, matching getDataFromUI, which
        // sends it only for own delivery.
        if ("0".equals(vo.getResult().getSettlementType())) {
            mRgDeliveryType.check(R.id.rb_agreement_delivery);
        } else {
            mRgDeliveryType.check(R.id.rb_own_delivery);
            String payType = vo.getResult().getPayType();
            if ("0".equals(payType)) {
                mRgPaymentType.check(R.id.rb_money_first);
            } else if ("1".equals(payType)) {
                mRgPaymentType.check(R.id.rb_goods_first);
            } else {
                mRgPaymentType.check(R.id.rb_no_limit);
            }
        }
        // Code "1" selects the warehouse option. The loop restores both the label and the picker
        // position for the saved warehouse ID.
        if ("1".equals(vo.getResult().getSettlementAddressType())) {
            mRgDeliveryPlaceType.check(R.id.rb_designated_warehouse);
            mDeliveryWarehouseId = vo.getResult().getSettlementWareID();

            // The loop stops at the first ID match. If no warehouse matches, the ID is still
            // stored but the label and picker position are unchanged.
            for (int i = 0; i < mWareHouseList.size(); i++) {
                SystemInfoRepVO.War war = mWareHouseList.get(i);
                if (war.getWarID().equals(mDeliveryWarehouseId)) {
                    mCurPickerSelection = i;
                    String tvWareString = mDeliveryWarehouseId + "-" + war.getWarName();
                    mTvDeliveryWarehouseId.setText(tvWareString);
                    break;
                }
            }
        } else {
            mRgDeliveryPlaceType.check(R.id.rb_designated_place);
            mEtDeliveryAddress.setText(vo.getResult().getSettlementAddress());
        }
        // Code "0" restores the delay term; any other code restores a designated date, stored both
        // in the label and in mDesignatedDate for checkDesignatedDate.
        if ("0".equals(vo.getResult().getSettlementDayType())) {
            mRbPrepare.check(R.id.rb_delay_delivery_date);
            mEtDelayDeliveryTime.setText(vo.getResult().getSettlementTerm());
        } else {
            mRbPrepare.check(R.id.rb_designated_delivery_date);
            mTvDesignatedDeliveryDate.setText(vo.getResult().getSettlementDate());
            mDesignatedDate = vo.getResult().getSettlementDate();
        }
        mEtExtraTerm.setText(vo.getResult().getCodicil());
    }

    /**
     * A delivery note fixes the warehouse. Its ID and label are applied, the warehouse option is
     * forced, and the picker row is locked with the place option hidden.
     * deleteDeliveryDetailDataFromUI reverses this.
     */
    @Override
    public void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO vo) {
        mEtBuyerDeposit.setError(null);
        mEtSellerDeposit.setError(null);
        mDeliveryWarehouseId = vo.getResult().getWareHouseId();
        List<SystemInfoRepVO.War> list = CMemoryData.getInstance().getWarList();
        // Every match sets the label, with no break, so if the list held duplicate IDs the last
        // match would be shown.
        for (int i = 0; i < list.size(); i++) {
            if (mDeliveryWarehouseId.equals(list.get(i).getWarID())) {
                String tvWareString = mDeliveryWarehouseId + "-" + list.get(i).getWarName();
                mTvDeliveryWarehouseId.setText(tvWareString);
            }
        }
        mRgDeliveryPlaceType.check(R.id.rb_designated_warehouse);
        // Disabling the row blocks showWareHousePickDialog, so the warehouse from the delivery
        // note cannot be changed by hand.
        mRlDeliveryWarehouseId.setEnabled(false);
        mRbDesignedPlace.setVisibility(View.GONE);
    }

    @Override
    public void deleteDeliveryDetailDataFromUI() {
        // Clearing the ID makes checkDeliveryWarehouseId fail again until the user picks a
        // warehouse.
        mDeliveryWarehouseId = null;
        mRlDeliveryWarehouseId.setEnabled(true);
        mTvDeliveryWarehouseId.setText("");
        mRbDesignedPlace.setVisibility(View.VISIBLE);
    }

    @Override
    public void getDataFromUIForPublish(OrderSubmitReqVO reqVO) {
        // All values come from fields cached by the check methods, except the deposit pay term
        // from the system info and the date taken from the label text.
        reqVO.setDepositPayTerm(CMemoryData.getInstance().getSystemInfo().getTPT());
        reqVO.setSettlementType(String.valueOf(mDeliveryType));
        // The pay type is sent only for own delivery.
        if (mDeliveryType == OWN_DELIVERY) {
            reqVO.setPayType(String.valueOf(mPaymentType));
        }
        reqVO.setSettlementAddressType(String.valueOf(mDeliveryPlaceType));
        if (mDeliveryPlaceType == DESIGNATED_WAREHOUSE) {
            reqVO.setSettlementWareID(mDeliveryWarehouseId);
        } else if (mDeliveryPlaceType == DESIGNATED_PLACE) {
            reqVO.setSettlementAddress(mDeliveryAddress);
        }
        reqVO.setSettlementDayType(String.valueOf(mPrepareTermType));
        // Only the field that matches the term type is sent. The date comes from the label text,
        // which keeps its dashes, rather than from mDesignatedDate, which checkDesignatedDate has
        // stripped.
        if (mPrepareTermType == DELAY_DELIVERY_TIME) {
            reqVO.setSettlementTerm(mDelayTime);
        } else if (mPrepareTermType == DESIGNATED_DELIVERY_DATE) {
            // The label holds the last date confirmed in the picker or restored by fillDataToUI.
            reqVO.setSettlementDate(mTvDesignatedDeliveryDate.getText().toString());
        }
        reqVO.setBuyerSecurityDeposit(mBuyerDeposit);
        reqVO.setSellerSecurityDesposit(mSellerDeposit);
        reqVO.setCodicil(mExtraTerm);
    }

    @Override
    public void getDataFromUIForSaveTemplate(TemplateAddOrUpdateReqVO reqVO) {
        // Fills the template request with the same fields and rules as getDataFromUIForPublish.
        reqVO.setDepositPayTerm(CMemoryData.getInstance().getSystemInfo().getTPT());
        reqVO.setSettlementType(String.valueOf(mDeliveryType));
        if (mDeliveryType == OWN_DELIVERY) {
            reqVO.setPayType(String.valueOf(mPaymentType));
        }
        reqVO.setSettlementAddressType(String.valueOf(mDeliveryPlaceType));
        if (mDeliveryPlaceType == DESIGNATED_WAREHOUSE) {
            reqVO.setSettlementWareID(mDeliveryWarehouseId);
        } else if (mDeliveryPlaceType == DESIGNATED_PLACE) {
            reqVO.setSettlementAddress(mDeliveryAddress);
        }
        reqVO.setSettlementDayType(String.valueOf(mPrepareTermType));
        if (mPrepareTermType == DELAY_DELIVERY_TIME) {
            reqVO.setSettlementTerm(mDelayTime);
        } else if (mPrepareTermType == DESIGNATED_DELIVERY_DATE) {
            reqVO.setSettlementDate(mTvDesignatedDeliveryDate.getText().toString());
        }
        reqVO.setBuyerSecurityDeposit(mBuyerDeposit);
        reqVO.setSellerSecurityDesposit(mSellerDeposit);
        reqVO.setCodicil(mExtraTerm);
    }

    /**
     * Fixed-fee deposit is price × fee per unit, rounded half-up to two places. For example, price
     * "1000" and fee "0.5" give "500.00". An empty fee returns without changing anything.
     */
    public void setBuyerOrSellerDepositWhenFixedValue(String fixedFeeNum, String highOrPrice, boolean isBuyerDeposit, boolean isNotifyChanged) {
        if (TextUtils.isEmpty(fixedFeeNum))
            return;
        double buyDeposit = Double.parseDouble(highOrPrice) * Double.parseDouble(fixedFeeNum);
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        if (isBuyerDeposit) {
            // The old text is compared with the new value before it is overwritten, so the change
            // toast appears only when the value really changes and notification is requested.
            boolean isTheSame = mEtBuyerDeposit.getText().toString().equals(df.format(buyDeposit));
            mEtBuyerDeposit.setText(df.format(buyDeposit));
            if (isNotifyChanged && !isTheSame) {
                showToast("履约保证金发生改变");
            }
        } else {
            boolean isTheSame = mEtSellerDeposit.getText().toString().equals(df.format(buyDeposit));
            mEtSellerDeposit.setText(df.format(buyDeposit));
            if (isNotifyChanged && !isTheSame) {
                showToast("履约保证金发生改变");
            }
        }
    }

    /**
     * Rate-based deposit is price × rate × tons, rounded half-up to two places. For example,
     * "2000", "0.1" and "3" give "600.00". An empty ton count counts as 0 and gives "0.00".
     */
    public void setBuyerOrSellerDepositWhenRate(String highestPrice, String feeRate, String eachTonNumber,
                                                boolean isBuyerDeposit, boolean isNotifyChanged) {
        if (TextUtils.isEmpty(highestPrice) || TextUtils.isEmpty(feeRate)) {
            return;
        } else {
            double eachTonValue = TextUtils.isEmpty(eachTonNumber) ? 0 : Double.parseDouble(eachTonNumber);
            double buyDeposit = Double.parseDouble(highestPrice) * Double.parseDouble(feeRate) * eachTonValue;
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            if (isBuyerDeposit) {
                // The toast depends on the value before this call, so setting the same amount
                // again stays silent.
                boolean isTheSame = mEtBuyerDeposit.getText().toString().equals(df.format(buyDeposit));
                mEtBuyerDeposit.setText(df.format(buyDeposit));
                if (isNotifyChanged && !isTheSame) {
                    showToast("履约保证金发生改变");
                }
            } else {
                boolean isTheSame = mEtSellerDeposit.getText().toString().equals(df.format(buyDeposit));
                mEtSellerDeposit.setText(df.format(buyDeposit));
                if (isNotifyChanged && !isTheSame) {
                    showToast("履约保证金发生改变");
                }
            }
        }
    }

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Validation runs when a field loses focus. mIsPressPublish is false at that point, so
            // errors are marked without moving focus.
            if (!hasFocus) {
                if (v == mEtDeliveryAddress) {
                    checkDeliveryAddress();
                } else if (v == mEtDelayDeliveryTime) {
                    checkDelayTime();
                } else if (v == mEtBuyerDeposit) {
                    checkBuyerDeposite();
                } else if (v == mEtSellerDeposit) {
                    checkSellerDeposite();
                }
            }
        }
    };

    /**
     * 交收方式监听事件;
     * 付款方式监听事件;
     * 交收地点监听事件;
     * 交收时间监听事件
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // One handler serves all four groups, because their button IDs do not overlap.
            switch (checkedId) {
                //交收方式改变
                case R.id.rb_agreement_delivery://交收协议
                    mDeliveryType = AGREEMENT_DELIVERY;
                    mLlPaymentType.setVisibility(View.GONE);
                    break;
                case R.id.rb_own_delivery://自行交收
                    mDeliveryType = OWN_DELIVERY;
                    // Both settlement choices hide the payment-type row.
                    mLlPaymentType.setVisibility(View.GONE);
                    break;

                //付款方式改变
                case R.id.rb_money_first:
                    mPaymentType = MONEY_FIRST;
                    break;
                case R.id.rb_goods_first:
                    mPaymentType = GOODS_FIRST;
                    break;
                case R.id.rb_no_limit:
                    mPaymentType = NO_LIMIT;
                    break;

                //交收地点改变
                case R.id.rb_designated_warehouse:
                    mDeliveryPlaceType = DESIGNATED_WAREHOUSE;
                    mLlDeliveryWarehouseIdAll.setVisibility(android.view.View.VISIBLE);
                    mLlDeliveryAddressAll.setVisibility(android.view.View.GONE);
                    break;
                // Choosing a place hides the warehouse row. The address row was hidden in
                // onCreateView and is not shown again here.
                case R.id.rb_designated_place:
                    mDeliveryPlaceType = DESIGNATED_PLACE;
                    mLlDeliveryWarehouseIdAll.setVisibility(android.view.View.GONE);
                    break;

                //交收时间改变
                case R.id.rb_delay_delivery_date:
                    // Choosing the delay term disables the date row, and the color swap marks
                    // which value is active. The delay field stays disabled in both cases.
                    mPrepareTermType = DELAY_DELIVERY_TIME;
                    mEtDelayDeliveryTime.setEnabled(false);
                    mRlDeliveryDate.setEnabled(false);
                    mEtDelayDeliveryTime.setTextColor(getResources().getColor(R.color.text_black));
                    mTvDesignatedDeliveryDate.setTextColor(getResources().getColor(R.color.text_gray));
                    break;
                case R.id.rb_designated_delivery_date:
                    mPrepareTermType = DESIGNATED_DELIVERY_DATE;
                    // Any delay error is cleared because checkDelayTime skips this term type and
                    // would never clear it.
                    mEtDelayDeliveryTime.setEnabled(false);
                    mRlDeliveryDate.setEnabled(true);
                    mEtDelayDeliveryTime.setError(null);
                    mEtDelayDeliveryTime.setTextColor(getResources().getColor(R.color.text_gray));
                    mTvDesignatedDeliveryDate.setTextColor(getResources().getColor(R.color.text_black));
                    break;
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_delivery_warehouse_num:
                    showWareHousePickDialog();
                    break;
                case R.id.rl_designated_delivery_date:
                    showDatePickDialog();
                    break;
                case R.id.tv_date_confirm:
                    String strYear = String.valueOf(mDatePicker.getYear());
                    // DatePicker months start at 0, so one is added. Single digits are then
                    // padded, so month 3 becomes "03" and day 7 becomes "07", giving yyyy-MM-dd.
                    String strMonth = String.valueOf(mDatePicker.getMonth() + 1);
                    String strDay = String.valueOf(mDatePicker.getDayOfMonth());
                    if (strMonth.length() == 1) {
                        strMonth = "0" + strMonth;
                    }
                    if (strDay.length() == 1) {
                        strDay = "0" + strDay;
                    }
                    // This value is checked against the trade day only when publishing or saving.
                    // The picker's minimum date does not apply below API 11.
                    mDesignatedDate = strYear + "-" + strMonth + "-" + strDay;
                    Log.d("选择日期", mDesignatedDate + "ghxa");
                    mTvDesignatedDeliveryDate.setText(mDesignatedDate);
                    mDatePickDialog.dismiss();
                    break;
                case R.id.tv_date_cancle:
                    mDatePickDialog.dismiss();
                    break;
                case R.id.tv_prev_second:
                    // Going back works only inside CEntrustPublishActivity and never moves before
                    // the first page. The keyboard is hidden in every case.
                    if (mContext instanceof CEntrustPublishActivity) {
                        ViewPager viewPager = mActivity.mViewPager;
                        if (viewPager.getCurrentItem() > 0) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                        }
                    }
                    hideInput(mActivity, v);
                    break;
                //点击保存模板
                case R.id.tv_add_to_template:
                    // The template button saves only in modes 1 and 2. In mode 3 templates are
                    // saved through the checkbox during publish.
                    if(mStartFrom == 2){
                        saveTemplate();
                    }else if(mStartFrom == 1){
                        saveTemplate();
                    }
                    break;
                //委托发布
                case R.id.tv_click_publish:
                    // The flag is set before publish(), so the validation in checkData can move
                    // focus to the first invalid field.
                    mIsPressPublish = true;
                    publish();
                    break;
                case R.id.tv_read_term:
                    // Opens the market-term screen. Agreeing is still done through the checkbox on
                    // this page.
                    startActivity(new Intent(mActivity, MarketTermActivity.class));
                    break;
            }
        }
    };
}
