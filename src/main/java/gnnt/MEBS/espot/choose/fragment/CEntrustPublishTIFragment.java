/*
 * Drives the pricing section of an entrust-publish screen: it reads and validates price, quantity,
 * minimum order, increment and validity term, and keeps buyer and seller deposits in step on the
 * host activity. Text watchers on price and quantity call the two recalculation methods, which
 * pick a deposit source and pass it to the activity's setBuyerOrSellerDeposit methods. The radio
 * listener stores trade mode, deposit payment choice and validity term as int codes. Blur and the
 * next button run the check methods, which cache trimmed field texts. getDataFromUIForPublish and
 * getDataFromUIForSaveTemplate read those cached texts, so a full check must run before them.
 */
package gnnt.MEBS.espot.choose.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.activity.CEntrustPublishActivity;
import gnnt.MEBS.espot.choose.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.choose.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.choose.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.choose.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.choose.vo.response.TemplateDetailRepVO;
import gnnt.MEBS.espot.choose.vo.response.UserInfoRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.util.NumberValid;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * @Description: 委托发布界面-定价信息区
 */
public class CEntrustPublishTIFragment extends CEntrustPublishBaseFragment {
    /**
     * Row holding the pay-deposit radio group; onCreateView hides it unless the launch source is
     * 3, and showOrHidePayDepositLayout can show or hide it later.
     */
    private ViewGroup mLlIsPayDepositAll;
    private RadioGroup mRgIsPayDeposit;
    private RadioButton mRbPayDeposit, mRbNotPayDeposit;
    /**
     * mEtFirstError holds the first field that failed during a next-button check; checkData clears
     * it again on both of its exits.
     */
    private EditText mEtCommodityPrice, mEtEntrustNum, mEtOderMinNum, mEtUnit,
            mEtDesignatedInfoTerm, mEtFirstError;
    private RadioButton mRbNoBargain, mRbCanBargain, mRbHaveToBargain, mRbInfoTermLong,
            mRbDesignatedInfoTerm;
    private EditText mEdtDeposit;
    private RadioGroup mRgTransactionMode, mRgInfoTerm;
    private TextView mTvPrev, mTvNext;
    private ViewGroup mLlDesignatedInfoTerm;
    /**
     * Built on first use by showNoHaveToBargainPermissionHintDialog and reused on every later
     * show.
     */
    private AlertDialog noHaveToBargainPermissionHintDialog;
    private Drawable mDrawableChecked;
    /**
     * Trade-mode codes, sent as their decimal strings; rb_no_bargain maps to 1, rb_can_bargain to
     * 2 and rb_have_to_bargain to 3, matching the tradeWay values that fillDataToUI reads back.
     */
    private final int DIRECT_TRANSACTION = 1, CAN_BARGAIN_TRANSACTION = 2,
            NO_BARGAIN_TRANSACTION = 3;
    /**
     * Stays 2 until a radio in the trade-mode group fires the listener.
     */
    private int mTransactionMode = CAN_BARGAIN_TRANSACTION; // 交易方式
    /**
     * Deposit-payment codes, sent through String.valueOf in the publish request unless the
     * commodity trade mode overrides them.
     */
    private final int DIRECT_PAY_DEPOSIT = 1, NO_DIRECT_PAY_DEPOSIT = 2;
    private int mIsPayDeposit = NO_DIRECT_PAY_DEPOSIT; // 是否直接支付保证金
    /**
     * Validity-term codes; checkInfoTerm tests against the literal 1, which equals DESIGNED_TERM.
     */
    private final int LONG_TIME_AVAILABLE = 0, DESIGNED_TERM = 1;
    private int mInfoTerm = DESIGNED_TERM; // 信息有效期
    /**
     * Copied from the host activity in onCreateView; the value 3 both shows the pay-deposit row
     * and enables the must-bargain permission revert.
     */
    private int mStartFrom; // 启动来源
    /**
     * True only while the next button runs checkData, so that noteFirstErrorEditText moves focus
     * during a full check but not during blur checks.
     */
    private boolean mIsPressNext = false; // 是否点击过下一步
    // 商品单价、委托数量、起订量、超出递增、选假期
    private String mCommodityPrice, mEntrustNum, mOderMinNum, mUnit, mDesignedInfoTerm;
    private ArrayList<ImageView> mImageViewList = new ArrayList<>(); // 当前添加的图片集合
    private LinearLayout mLlAddPicture;
    private TextView mTvEntrustNumTitle, mTvOderMinNumTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mDrawableChecked = getResources().getDrawable(R.drawable.ic_selected);
        // 渲染视图
        View rootView = inflater.inflate(R.layout.c_fragment_entrust_publish_ti, null);
        mEdtDeposit = (EditText) rootView.findViewById(R.id.et_order_deposit); // 委托保证金
        mTvEntrustNumTitle = (TextView) rootView.findViewById(R.id.tv_num_title);
        mTvOderMinNumTitle = (TextView) rootView.findViewById(R.id.tv_min_num_title);
        mEtCommodityPrice = (EditText) rootView.findViewById(R.id.et_commodity_price);
        mEtEntrustNum = (EditText) rootView.findViewById(R.id.et_entrust_num);
        mEtOderMinNum = (EditText) rootView.findViewById(R.id.et_oder_min_num);
        mEtUnit = (EditText) rootView.findViewById(R.id.et_unit);
        mEtDesignatedInfoTerm = (EditText) rootView.findViewById(R.id.et_designated_info_term);
        mRbNoBargain = (RadioButton) rootView.findViewById(R.id.rb_no_bargain_transaction);
        mRbCanBargain = (RadioButton) rootView.findViewById(R.id.rb_can_bargain_transaction);
        mRbHaveToBargain = (RadioButton) rootView.findViewById(R.id.rb_have_to_bargain_transaction);
        mRbInfoTermLong = (RadioButton) rootView.findViewById(R.id.rb_info_term_long);
        mRbDesignatedInfoTerm = (RadioButton) rootView.findViewById(R.id.rb_designated_info_term);
        // 保证金
        mRbPayDeposit = (RadioButton) rootView.findViewById(R.id.rb_pay_deposit);
        mRbNotPayDeposit = (RadioButton) rootView.findViewById(R.id.rb_not_pay_deposit);
        mLlIsPayDepositAll = (ViewGroup) rootView.findViewById(R.id.ll_is_pay_deposit);
        mLlDesignatedInfoTerm = (ViewGroup) rootView.findViewById(R.id.ll_designated_info_term);
        mRgTransactionMode = (RadioGroup) rootView.findViewById(R.id.rg_transaction_mode);
        mRgIsPayDeposit = (RadioGroup) rootView.findViewById(R.id.rg_is_pay_deposit);
        mRgInfoTerm = (RadioGroup) rootView.findViewById(R.id.rg_info_term);
        mTvPrev = (TextView) rootView.findViewById(R.id.tv_prev_first);
        mTvNext = (TextView) rootView.findViewById(R.id.tv_next_second);
        mLlAddPicture = (LinearLayout) rootView.findViewById(R.id.ll_picture_list);
        // Pre-fills the deposit field and the designated term from the system info values getDED
        // and getOVT.
        mEdtDeposit.setText(CMemoryData.getInstance().getSystemInfo().getDED());
        mEtDesignatedInfoTerm.setText(CMemoryData.getInstance().getSystemInfo().getOVT());
        // 输入框失去焦点时，校验内容
        mEtCommodityPrice.setOnFocusChangeListener(onFocusChangeListener);
        mEtEntrustNum.setOnFocusChangeListener(onFocusChangeListener);
        mEtOderMinNum.setOnFocusChangeListener(onFocusChangeListener);
        mEtUnit.setOnFocusChangeListener(onFocusChangeListener);
        mEtDesignatedInfoTerm.setOnFocusChangeListener(onFocusChangeListener);
        // 输入框增删改，监听
        mEtEntrustNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recalculation is skipped while the text is empty or only a decimal point,
                // because neither is a number yet.
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }
                String entrustNumTemp = s.toString();
                if (".".equals(entrustNumTemp)) {
                    return;
                }
                // Deposits depend on quantity for both fixed and rate types, so every numeric
                // change triggers a full buyer and seller recalculation.
                reCalculateDepositQuantity(entrustNumTemp);
                // Filling the minimum order and increment with "1" lets later cross-field checks
                // compare against numbers; the error is cleared first so the default does not keep
                // an old error mark.
                if (TextUtils.isEmpty(mEtOderMinNum.getText())) {
                    mEtOderMinNum.setError(null);
                    // 不指定起订量，默认为1
                    mEtOderMinNum.setText("1");
                }
                if (TextUtils.isEmpty(mEtUnit.getText())) {
                    mEtUnit.setError(null);
                    // 不指定递增量，默认为1
                    mEtUnit.setText("1");
                }
            }
        });

        // Only rate-based deposits depend on price, so this watcher calls the narrower
        // reCalculateDepositPrice.
        mEtCommodityPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }
                String price = s.toString();
                if (".".equals(price)) {
                    return;
                }
                // An unparseable price such as "1.2.3" still reaches here; only empty text and a
                // lone point are filtered out.
                reCalculateDepositPrice(price);
            }
        });
        // 上一步、下一步点击监听
        mTvPrev.setOnClickListener(onClickListener);
        // The next button only advances after checkData passes; the previous button advances
        // nothing and needs no validation.
        mTvNext.setOnClickListener(onClickListener);
        // 选项的监听
        mRgTransactionMode.setOnCheckedChangeListener(onCheckedChangeListener);
        // One listener serves all three radio groups, and it tells them apart by checked id alone,
        // so the ids must stay unique across the groups.
        mRgIsPayDeposit.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgInfoTerm.setOnCheckedChangeListener(onCheckedChangeListener);

        // 查看启动来源
        mStartFrom = ((CEntrustPublishActivity) getActivity()).mStartFrom;
        // Launch sources other than 3 never see the pay-deposit choice, so mIsPayDeposit keeps its
        // default of 2 unless showOrHidePayDepositLayout reveals the row.
        if (mStartFrom != 3) {
            // 隐藏保证金选项
            mLlIsPayDepositAll.setVisibility(View.GONE);
        }
        return rootView;
    }

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener =
            new RadioGroup.OnCheckedChangeListener() {
                // Each case writes one state field that the request builders read later; the
                // info-term cases also toggle the designated-term row.
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rb_no_bargain_transaction: // 定价成交
                            mTransactionMode = DIRECT_TRANSACTION;
                            break;
                        case R.id.rb_can_bargain_transaction: // 可议价成交
                            mTransactionMode = CAN_BARGAIN_TRANSACTION;
                            break;
                        case R.id.rb_have_to_bargain_transaction:// 必须议价成交
                            // A "0" flag means the user may not pick must-bargain; any other
                            // value, including null, lets the choice through.
                            String canCheckMustBargain = UserService.getInstance().getUser().
                                    getUserInfo().getCanCheckMustBargain();
                            // The revert only happens when the launch source is 3; from other
                            // sources the must-bargain mode is stored even without permission.
                            if ("0".equals(canCheckMustBargain)) {
                                // 没有权限
                                if (mStartFrom == 3) {
                                    if (mActivity.mCurPage == 1) {
                                        // 仅在第一页弹窗
                                        showNoHaveToBargainPermissionHintDialog();
                                    }
                                    // 回到原来的位置
                                    if (mTransactionMode == DIRECT_TRANSACTION) {
                                        mRgTransactionMode.check(R.id.rb_no_bargain_transaction);
                                    } else {
                                        mRgTransactionMode.check(R.id.rb_can_bargain_transaction);
                                    }
                                    return;
                                }
                            }
                            // Reached when permission is granted or the launch source is not 3.
                            mTransactionMode = NO_BARGAIN_TRANSACTION;
                            break;
                        case R.id.rb_pay_deposit:
                            mIsPayDeposit = DIRECT_PAY_DEPOSIT;
                            break;
                        case R.id.rb_not_pay_deposit:
                            mIsPayDeposit = NO_DIRECT_PAY_DEPOSIT;
                            break;
                        case R.id.rb_info_term_long: // 长期有效
                            // INVISIBLE keeps the row's space in the layout, so toggling the term
                            // does not shift the controls below it.
                            mLlDesignatedInfoTerm.setVisibility(View.INVISIBLE);
                            mInfoTerm = LONG_TIME_AVAILABLE;
                            break;
                        case R.id.rb_designated_info_term: // 指定有效期
                            mLlDesignatedInfoTerm.setVisibility(View.VISIBLE);
                            mInfoTerm = DESIGNED_TERM;
                            break;
                    }
                }
            };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            switch (viewId) {
                case R.id.tv_prev_first: // 上一步
                    // The pager lives on the activity, so navigation is skipped if the context is
                    // any other type; the keyboard is still hidden.
                    if (mContext instanceof CEntrustPublishActivity) {
                        ViewPager viewPager = ((CEntrustPublishActivity) mContext).mViewPager;
                        // Stops at the first page so the index never goes negative.
                        if (viewPager.getCurrentItem() > 0) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                        }
                    }
                    hideInput(mActivity, view);
                    break;
                case R.id.tv_next_second: // 下一步
                    // Set before checkData so that the checks can focus the first failing field.
                    mIsPressNext = true;
                    boolean resultOK = checkData();
                    if (resultOK) {
                        // 条件都符合
                        if (mContext instanceof CEntrustPublishActivity) {
                            ViewPager viewPager = ((CEntrustPublishActivity) mContext).mViewPager;
                            // Compares the pager's attached child-view count, not its adapter
                            // count, with the current index before moving forward one page.
                            if (viewPager.getChildCount() > viewPager.getCurrentItem()) {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            }
                        }
                        // The keyboard is hidden only on success, so after a failure it stays up
                        // for correcting the focused field.
                        hideInput(mActivity, view);
                    }
                    break;
            }
        }
    };

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Only focus loss triggers validation; gaining focus leaves any shown error in place.
            if (!hasFocus) {
                if (view == mEtCommodityPrice) {
                    checkCommodityPrice();
                } else if (view == mEtEntrustNum) {
                    checkEntrustNum();
                } else if (view == mEtOderMinNum) {
                    checkOderMinNum();
                } else if (view == mEtUnit) {
                    checkUnit();
                } else if (view == mEtDesignatedInfoTerm) {
                    checkInfoTerm();
                }
            }
        }
    };

    /**
     * 品种保证金信息是否为空
     *
     * @param breedInfo 品种信息
     * @return true 品种信息或其保证金设置为空
     */
    private boolean isBreedInfoDepositEmpty(BreedCommodityQueryRepVO.BreedInfo breedInfo) {
        // A null breed info counts as empty, so callers can fall back to the system deposit values
        // without a separate null test.
        if (breedInfo == null) {
            return true;
        }
        // Both type and value must be present; a type without a value, or a value without a type,
        // sends callers to the system fallback.
        if (TextUtils.isEmpty(breedInfo.getDepositType()) ||
                TextUtils.isEmpty(breedInfo.getDeposit())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 输入数量时，重新计算保证金单价、数量
     *
     * @param num 数量
     */
    private void reCalculateDepositQuantity(String num) {
        // 交易商保证金设置优先级高
        UserInfoRepVO.MarginSetting marginSetting = null;
        // Picks the deposit source for each side in priority order: the user's margin setting for
        // the commodity, then breed info, then the system getDMM/getDMR pair. The margin setting
        // only covers the user's own side. For example, when buying with margin type "1", the
        // buyer side (flag true) gets a fixed value from the margin setting, and the seller side
        // (flag false) takes breed info or the system values.
        if (UserService.getInstance().getUser() != null) {
            marginSetting =
                    UserService.getInstance().getUser().getChooseMarginSettingByBreedID
                            (mActivity.getCurCommodityTypeId());
        }
        String depositType = null;
        String deposit = null;
        // 查看品种单价和保证金
        BreedCommodityQueryRepVO.BreedInfo breedInfo =
                CMemoryData.getInstance().getBreedInfo(mActivity.getCurCommodityTypeId());
        // With a margin setting present, a buy/sell value other than 1 or 2 matches neither branch
        // and no deposit is recalculated.
        if (marginSetting != null) {
            // 有交易商保证金
            if (mActivity.getCurBuyOrSell() == 1) {
                // 购
                if ("1".equals(marginSetting.getMarginType())) {
                    // 固定值
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(num,
                            marginSetting.getMarginValue(), true);
                    // The counterparty side falls back to the system values when breed info or its
                    // deposit fields are missing.
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        depositType = CMemoryData.getInstance().getSystemInfo().getDMM();
                        deposit = CMemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        depositType = breedInfo.getDepositType();
                        deposit = breedInfo.getDeposit();
                    }
                    // Type "1" means fixed; any other type, including null from the system values,
                    // is handled as a rate and uses the current price text.
                    if ("1".equals(depositType)) {
                        // 固定值,卖出保证金
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(num, deposit, false);
                    } else {
                        // 按比例,卖出保证金
                        mActivity.setBuyerOrSellerDepositWhenRate(num,
                                mEtCommodityPrice.getText().toString(), deposit, false);
                    }
                } else {
                    // 按比例
                    mActivity.setBuyerOrSellerDepositWhenRate(num,
                            mEtCommodityPrice.getText().toString(), marginSetting.getMarginValue(),
                            true);
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        depositType = CMemoryData.getInstance().getSystemInfo().getDMM();
                        deposit = CMemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        depositType = breedInfo.getDepositType();
                        deposit = breedInfo.getDeposit();
                    }
                    if ("1".equals(depositType)) {
                        // 固定值,卖出保证金
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(num, deposit, false);
                    } else {
                        // 按比例,卖出保证金
                        mActivity.setBuyerOrSellerDepositWhenRate(num,
                                mEtCommodityPrice.getText().toString(), deposit, false);
                    }
                }
            } else if (mActivity.getCurBuyOrSell() == 2) {
                // 卖
                if ("1".equals(marginSetting.getMarginType())) {
                    // 固定值
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(num,
                            marginSetting.getMarginValue(), false);
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        depositType = CMemoryData.getInstance().getSystemInfo().getDMM();
                        deposit = CMemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        depositType = breedInfo.getDepositType();
                        deposit = breedInfo.getDeposit();
                    }
                    if ("1".equals(depositType)) {
                        // 固定值,买入保证金
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(num, deposit, true);
                    } else {
                        // 按比例,买入保证金
                        mActivity.setBuyerOrSellerDepositWhenRate(num,
                                mEtCommodityPrice.getText().toString(), deposit, true);
                    }
                } else {
                    // 按比例
                    mActivity.setBuyerOrSellerDepositWhenRate(num,
                            mEtCommodityPrice.getText().toString(), marginSetting.getMarginValue(),
                            false);
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        depositType = CMemoryData.getInstance().getSystemInfo().getDMM();
                        deposit = CMemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        depositType = breedInfo.getDepositType();
                        deposit = breedInfo.getDeposit();
                    }
                    if ("1".equals(depositType)) {
                        // 固定值,买入保证金
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(num, deposit, true);
                    } else {
                        // 按比例,买入保证金
                        mActivity.setBuyerOrSellerDepositWhenRate(num,
                                mEtCommodityPrice.getText().toString(), deposit, true);
                    }
                }
            }
        } else {
            // 没有交易商保证金，取单价中保证金
            if (!isBreedInfoDepositEmpty(breedInfo)) {
                // Without a user margin setting, both sides share one source and one type, so each
                // setter is called once with true and once with false.
                depositType = breedInfo.getDepositType();
                deposit = breedInfo.getDeposit();
                if ("1".equals(depositType)) {
                    // 固定值，买入卖出保证金
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(num, deposit, true);
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(num, deposit, false);
                } else {
                    // 按比例，买入卖出保证金
                    mActivity.setBuyerOrSellerDepositWhenRate(num,
                            mEtCommodityPrice.getText().toString(), deposit, true);
                    mActivity.setBuyerOrSellerDepositWhenRate(num,
                            mEtCommodityPrice.getText().toString(), deposit, false);
                }
            } else {
                // Neither the user nor the breed supplies a deposit, so the system getDMM type and
                // getDMR value apply to both sides.
                depositType = CMemoryData.getInstance().getSystemInfo().getDMM();
                deposit = CMemoryData.getInstance().getSystemInfo().getDMR();
                if ("1".equals(depositType)) {
                    // 固定值，买入卖出保证金
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(num, deposit, true);
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(num, deposit, false);
                } else {
                    // 按比例，买入卖出保证金
                    mActivity.setBuyerOrSellerDepositWhenRate(num,
                            mEtCommodityPrice.getText().toString(), deposit, true);
                    mActivity.setBuyerOrSellerDepositWhenRate(num,
                            mEtCommodityPrice.getText().toString(), deposit, false);
                }
            }
        }
    }

    //输入单价时，重新计算按比例的保证金单价、数量
    private void reCalculateDepositPrice(String price) {
        // 交易商保证金设置优先级高
        UserInfoRepVO.MarginSetting marginSetting = null;
        // Same source priority as reCalculateDepositQuantity, but only rate sources ("2") are
        // recomputed, because fixed deposits do not change with price. A type that is neither "1"
        // nor "2" is treated as a rate when quantity changes but is skipped here.
        if (UserService.getInstance().getUser() != null) {
            marginSetting = UserService.getInstance().getUser().getChooseMarginSettingByBreedID
                    (mActivity.getCurCommodityTypeId());
        }
        String depositType = null;
        String deposit = null;
        // 查看品种单价和保证金
        BreedCommodityQueryRepVO.BreedInfo breedInfo =
                CMemoryData.getInstance().getBreedInfo(mActivity.getCurCommodityTypeId());
        if (marginSetting != null) {
            // 有交易商保证金
            if (mActivity.getCurBuyOrSell() == 1) {
                // 购
                if ("2".equals(marginSetting.getMarginType())) {
                    // 按比例
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(),
                            price, marginSetting.getMarginValue(), true);
                }
                // deposit stays null unless a rate source is found, for example when breed info is
                // missing and getDMM is "2", in which case getDMR is used; the null guard below
                // then skips the counterparty update.
                if (isBreedInfoDepositEmpty(breedInfo) && "2".equals(CMemoryData.getInstance()
                        .getSystemInfo().getDMM())) {
                    // 按比例,卖出保证金
                    deposit = CMemoryData.getInstance().getSystemInfo().getDMR();
                } else if (!isBreedInfoDepositEmpty(breedInfo) && "2".equals(breedInfo
                        .getDepositType())) {
                    // 按比例,卖出保证金
                    deposit = breedInfo.getDeposit();
                }
                if (deposit != null) {
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(),
                            price, deposit, false);
                }
            } else if (mActivity.getCurBuyOrSell() == 2) {
                // 卖
                if ("2".equals(marginSetting.getMarginType())) {
                    // 按比例
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(),
                            price, marginSetting.getMarginValue(), false);
                }
                // Sell-side mirror of the selection above, applied to the buyer side (flag true).
                if (isBreedInfoDepositEmpty(breedInfo) && "2".equals(CMemoryData.getInstance()
                        .getSystemInfo().getDMM())) {
                    // 按比例,买入保证金
                    deposit = CMemoryData.getInstance().getSystemInfo().getDMR();
                } else if (!isBreedInfoDepositEmpty(breedInfo) && "2".equals(breedInfo
                        .getDepositType())) {
                    // 按比例,买入保证金
                    deposit = breedInfo.getDeposit();
                }
                if (deposit != null) {
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(),
                            price, deposit, true);
                }
            }
        } else {
            // 没有交易商保证金，取单价中保证金
            if (!isBreedInfoDepositEmpty(breedInfo)) {
                depositType = breedInfo.getDepositType();
                deposit = breedInfo.getDeposit();
                // With type "1" from breed info, price changes leave both fixed deposits as they
                // are.
                if ("2".equals(depositType)) {
                    // 按比例，买入卖出保证金
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(),
                            price, deposit, true);
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(),
                            price, deposit, false);
                }
            } else {
                depositType = CMemoryData.getInstance().getSystemInfo().getDMM();
                deposit = CMemoryData.getInstance().getSystemInfo().getDMR();
                // 按比例，买入卖出保证金
                if ("2".equals(depositType)) {
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(),
                            price, CMemoryData.getInstance().getSystemInfo().getDMR(), true);
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(),
                            price, CMemoryData.getInstance().getSystemInfo().getDMR(), false);
                }
            }
        }
    }

    private void showNoHaveToBargainPermissionHintDialog() {
        if (noHaveToBargainPermissionHintDialog == null) {
            // The positive button has no listener, so tapping it only closes the dialog.
            noHaveToBargainPermissionHintDialog = new AlertDialog.Builder(mContext).
                    setTitle(getResources().getString(R.string.confirmDialogTitle))
                    .setMessage("对不起，您没有选择必须议价的权限")
                    .setPositiveButton(getResources().getString(R.string.ensure),
                            null).create();
            noHaveToBargainPermissionHintDialog.setCancelable(true);
        }
        noHaveToBargainPermissionHintDialog.show();
    }

    /**
     * 所有控件赋值
     *
     * @param repVO 委托单详情
     */
    @Override
    public void fillDataToUI(TemplateDetailRepVO repVO) {
        // 清除错误提示
        mEtCommodityPrice.setError(null);
        mEtEntrustNum.setError(null);
        mEtOderMinNum.setError(null);
        mEtUnit.setError(null);
        mEtDesignatedInfoTerm.setError(null);

        // Each setText fires this fragment's text watchers, so filling price and quantity also
        // recalculates deposits. Setting quantity first may default an empty minimum order and
        // increment to "1", and the next two lines then overwrite them with the template values.
        mEtCommodityPrice.setText(repVO.getResult().getPremium());
        mEtEntrustNum.setText(repVO.getResult().getQuantity());
        mEtOderMinNum.setText(repVO.getResult().getMinTradeQuantity());
        mEtUnit.setText(repVO.getResult().getTradeUnit());
        String tradeWay = repVO.getResult().getTradeWay();
        // Any tradeWay other than "1" or "2", including null, selects must-bargain; the radio
        // listener may then revert it and show the permission dialog.
        if ("1".equals(tradeWay)) {
            mRgTransactionMode.check(R.id.rb_no_bargain_transaction);
        } else if ("2".equals(tradeWay)) {
            mRgTransactionMode.check(R.id.rb_can_bargain_transaction);
        } else {
            mRgTransactionMode.check(R.id.rb_have_to_bargain_transaction);
        }

        // "-1" marks long-term validity, the same marker that the request builders write back.
        String vaildHours = repVO.getResult().getVaildHours();
        if ("-1".equals(vaildHours)) {
            mRgInfoTerm.check(R.id.rb_info_term_long);
        } else {
            mRgInfoTerm.check(R.id.rb_designated_info_term);
            // Selecting the designated term first makes its row visible through the radio listener
            // before the hours are filled in.
            mEtDesignatedInfoTerm.setText(vaildHours);
        }
    }

    @Override
    public void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO repVO) {
        // 清除错误提示
        mEtEntrustNum.setError(null);
        mEtOderMinNum.setError(null);
        mEtUnit.setError(null);

        // A delivery note fixes quantity, minimum order and increment to the same number, and the
        // quantity setText recalculates deposits through the watcher.
        mEtEntrustNum.setText(repVO.getResult().getNum());
        mEtOderMinNum.setText(repVO.getResult().getNum());
        mEtUnit.setText(repVO.getResult().getNum());

        // The fields are locked so the published quantities keep matching the delivery note;
        // deleteDeliveryDetailDataFromUI unlocks them.
        mEtEntrustNum.setEnabled(false);
        mEtOderMinNum.setEnabled(false);
        mEtUnit.setEnabled(false);
        // Only the pay-deposit button is hidden; its not-pay sibling stays visible.
        mRbPayDeposit.setVisibility(View.GONE);
    }

    @Override
    public void deleteDeliveryDetailDataFromUI() {
        // Clearing quantity hits the watcher's empty-text early return, so deposits are not
        // recalculated here.
        mEtEntrustNum.setText("");
        mEtOderMinNum.setText("");
        mEtUnit.setText("");

        mEtEntrustNum.setEnabled(true);
        mEtOderMinNum.setEnabled(true);
        mEtUnit.setEnabled(true);
        mRbPayDeposit.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    /**
     * 检验是否全部填写完整
     *
     * @return true 全部填写完成，否则false
     */
    private boolean checkData() {
        // Both exits reset mIsPressNext and mEtFirstError, so later blur checks do not move focus
        // and the next full check can record a new first error.
        if (!checkAllEditText()) {
            mIsPressNext = false;
            mEtFirstError = null;
            return false;
        }
        mIsPressNext = false;
        mEtFirstError = null;
        return true;
    }

    /**
     * 检验所有输入框，记录第一个出现的错误需要Focus的编辑框
     *
     * @return true 全部输入正确，否则false
     */
    private boolean checkAllEditText() {
        // mErrorHint is cleared so that the first failing check in order sets the summary message;
        // later checks only fill it if it is still null.
        mErrorHint = null;
        boolean result = true;
        // 检验商品单价
        result &= checkCommodityPrice();
        // 检验委托数量
        result &= checkEntrustNum();
        // 检验起订量
        result &= checkOderMinNum();
        // 检验超出递增
        result &= checkUnit();
        // 检验择日期 如果选择指定有效时长
        result &= checkInfoTerm();
        return result;
    }

    /**
     * 检查商品单价
     *
     * @return true 输入正确
     */
    private boolean checkCommodityPrice() {
        mEtCommodityPrice.setError(null);
        // The trimmed text is cached for the request builders even when a later step rejects it.
        mCommodityPrice = mEtCommodityPrice.getText().toString().trim();
        if (mCommodityPrice.equals("") || ".".equals(mCommodityPrice)) {
            noteFirstErrorEditText(mEtCommodityPrice);
            mEtCommodityPrice.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint = "商品单价不能为空";
            }
            return false;
        }
        int intTmp;
        if (mCommodityPrice.contains(".")) {
            // Counts the digits after the first decimal point: "12.345" gives 6 - 2 - 1 = 3, which
            // exceeds 2 and is rejected; "12." gives 0.
            intTmp = mCommodityPrice.length() - mCommodityPrice.indexOf(".") - 1;
        } else {
            intTmp = 0;
        }
        if (intTmp > 2) {
            noteFirstErrorEditText(mEtCommodityPrice);
            mEtCommodityPrice.setError("最多2位小数");
            if (mErrorHint == null) {
                mErrorHint = "商品单价最多2位小数";
            }
            return false;
        } else if (Double.parseDouble(mCommodityPrice) > 9999999999999.99) {
            noteFirstErrorEditText(mEtCommodityPrice);
            mEtCommodityPrice.setError("最大值为9999999999999.99");
            if (mErrorHint == null) {
                mErrorHint = "商品单价最大值为9999999999999.99";
            }
            return false;
        }
        return true;
    }

    /**
     * 检查询委托数量
     *
     * @return true 输入正确
     */
    private boolean checkEntrustNum() {
        mEtEntrustNum.setError(null);
        mEntrustNum = mEtEntrustNum.getText().toString().trim();
        if (mEntrustNum.equals("") || ".".equals(mEntrustNum)) {
            noteFirstErrorEditText(mEtEntrustNum);
            mEtEntrustNum.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint = "委托数量不能为空";
            }
            return false;
        }
        int intTmp;
        if (mEntrustNum.contains(".")) {
            intTmp = mEntrustNum.length() - mEntrustNum.indexOf(".") - 1;
        } else {
            intTmp = 0;
        }
        if (intTmp > 2) {
            noteFirstErrorEditText(mEtEntrustNum);
            mEtEntrustNum.setError("最多2位小数");
            if (mErrorHint == null) {
                mErrorHint = "委托数量最多2位小数";
            }
            return false;
        }
        // Parsed once and reused for both range checks; the bounds are 0.01 to 9999999999999.99
        // inclusive.
        double entrustNum = Double.parseDouble(mEntrustNum);
        if (entrustNum > 9999999999999.99) {
            noteFirstErrorEditText(mEtEntrustNum);
            mEtEntrustNum.setError("最大值为9999999999999.99");
            if (mErrorHint == null) {
                mErrorHint = "委托数量最大值为9999999999999.99";
            }
            return false;
        } else if (entrustNum < 0.01) {
            noteFirstErrorEditText(mEtEntrustNum);
            mEtEntrustNum.setError("最小值为0.01");
            if (mErrorHint == null) {
                mErrorHint = "委托数量最小值为0.01";
            }
            return false;
        }
        return true;
    }

    /**
     * 检查起订量
     *
     * @return true 输入正确
     */
    private boolean checkOderMinNum() {
        // Re-reads quantity and increment so the cross-field comparisons below use the current
        // text, even when this runs alone on blur.
        mEntrustNum = mEtEntrustNum.getText().toString().trim();
        mOderMinNum = mEtOderMinNum.getText().toString().trim();
        mUnit = mEtUnit.getText().toString().trim();
        mEtOderMinNum.setError(null);
        if (mOderMinNum.equals("")
                || ".".equals(mOderMinNum)) {
            noteFirstErrorEditText(mEtOderMinNum);
            mEtOderMinNum.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint = "起订量不能为空";
            }
            return false;
        }
        int intTmp;
        if (mOderMinNum.contains(".")) {
            intTmp = mOderMinNum.length() - mOderMinNum.indexOf(".") - 1;
        } else {
            intTmp = 0;
        }
        if (intTmp > 2) {
            noteFirstErrorEditText(mEtOderMinNum);
            mEtOderMinNum.setError("最多2位小数");
            if (mErrorHint == null) {
                mErrorHint = "起订量最多2位小数";
            }
            return false;
        }
        double oderMinNum = Double.parseDouble(mOderMinNum);
        if (oderMinNum > 9999999999999.99) {
            noteFirstErrorEditText(mEtOderMinNum);
            mEtOderMinNum.setError("最大值为9999999999999.99");
            if (mErrorHint == null) {
                mErrorHint = "起订量最大值为9999999999999.99";
            }
            return false;
        } else if (oderMinNum < 0.01) {
            noteFirstErrorEditText(mEtOderMinNum);
            mEtOderMinNum.setError("最小值为0.01");
            if (mErrorHint == null) {
                mErrorHint = "起订量最小值为0.01";
            }
            return false;
        } else if (!TextUtils.isEmpty(mEntrustNum) && !".".equals(mEntrustNum)
                && oderMinNum > Double.parseDouble(mEntrustNum)) {
            noteFirstErrorEditText(mEtOderMinNum);
            mEtOderMinNum.setError("不能大于交易总量");
            if (mErrorHint == null) {
                mErrorHint = "起订量不能大于交易总量";
            }
            return false;
        } else if (!TextUtils.isEmpty(mUnit) && !".".equals(mUnit)
                && Double.parseDouble(mUnit) > 0) {
            if (!NumberValid.integralMultipleValid(oderMinNum, Double.parseDouble(mUnit))) {
                noteFirstErrorEditText(mEtOderMinNum);
                mEtOderMinNum.setError("起订量必须为超出部分递增值的整数倍");
                if (mErrorHint == null) {
                    mErrorHint = "起订量必须为超出部分递增值的整数倍";
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 超出递增检查
     *
     * @return true 输入正确
     */
    private boolean checkUnit() {
        // Quantity is not re-read here; the comparison below uses mEntrustNum as last cached by
        // checkEntrustNum or checkOderMinNum.
        mUnit = mEtUnit.getText().toString().trim();
        mOderMinNum = mEtOderMinNum.getText().toString().trim();
        mEtUnit.setError(null);
        if (mUnit.equals("") || ".".equals(mUnit)) {
            noteFirstErrorEditText(mEtUnit);
            mEtUnit.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint = "超出递增不能为空";
            }
            return false;
        }
        int intTmp;
        if (mUnit.contains(".")) {
            intTmp = mUnit.length() - mUnit.indexOf(".") - 1;
        } else {
            intTmp = 0;
        }
        if (intTmp > 2) {
            noteFirstErrorEditText(mEtUnit);
            mEtUnit.setError("最多2位小数");
            if (mErrorHint == null) {
                mErrorHint = "超出递增最多2位小数";
            }
            return false;
        }
        double oderUnit = Double.parseDouble(mUnit);
        if (oderUnit > 9999999999999.99) {
            noteFirstErrorEditText(mEtUnit);
            mEtUnit.setError("最大值为9999999999999.99");
            if (mErrorHint == null) {
                mErrorHint = "超出递增最大值为9999999999999.99";
            }
            return false;
        } else if (oderUnit < 0.01) {
            noteFirstErrorEditText(mEtUnit);
            mEtUnit.setError("最小值为0.01");
            if (mErrorHint == null) {
                mErrorHint = "超出递增最小值为0.01";
            }
            return false;
        } else if (!TextUtils.isEmpty(mEntrustNum) && !".".equals(mEntrustNum)
                && oderUnit > Double.parseDouble(mEntrustNum)) {
            noteFirstErrorEditText(mEtUnit);
            mEtUnit.setError("不能大于委托数量");
            if (mErrorHint == null) {
                mErrorHint = "超出递增不能大于委托数量";
            }
            return false;
        } else if (!TextUtils.isEmpty(mOderMinNum) && !".".equals(mOderMinNum)
                && !NumberValid.integralMultipleValid(Double.valueOf(mOderMinNum), oderUnit)) {
            // A multiple mismatch is reported on the minimum-order field, which also gets focus,
            // because that field carries the rule.
            noteFirstErrorEditText(mEtOderMinNum);
            mEtOderMinNum.setError("起订量必须为超出部分递增值的整数倍");
            if (mErrorHint == null) {
                mErrorHint = "起订量必须为超出部分递增值的整数倍";
            }
            return false;
        }
        return true;
    }

    /**
     * 信息有效期检查
     *
     * @return true 输入正确
     */
    private boolean checkInfoTerm() {
        mEtDesignatedInfoTerm.setError(null);
        // Long-term validity needs no input, so it always passes.
        if (mInfoTerm == 1) {
            // 取有效期
            mDesignedInfoTerm = mEtDesignatedInfoTerm.getText().toString().trim();
            if (mDesignedInfoTerm.equals("")) {
                noteFirstErrorEditText(mEtDesignatedInfoTerm);
                mEtDesignatedInfoTerm.setError("不能为空");
                if (mErrorHint == null) {
                    mErrorHint = "信息有效期不能为空";
                }
                return false;
            }
            int intTmp;
            if (mDesignedInfoTerm.contains(".")) {
                // One decimal digit is allowed: "2.55" gives 4 - 1 - 1 = 2, which exceeds 1 and is
                // rejected.
                intTmp = mDesignedInfoTerm.length() - mDesignedInfoTerm.indexOf(".") - 1;
            } else {
                intTmp = 0;
            }

            if (intTmp > 1) {
                noteFirstErrorEditText(mEtDesignatedInfoTerm);
                mEtDesignatedInfoTerm.setError("最多1位小数");
                if (mErrorHint == null) {
                    mErrorHint = "选假期最多1位小数";
                }
                return false;
            }
            // Text that yields the 0.0 default falls below 0.1 and is rejected by the next test.
            double dimensionDelay =
                    StrConvertTool.strToDouble(mDesignedInfoTerm, 0.0);
            if (dimensionDelay < 0.1) {
                noteFirstErrorEditText(mEtDesignatedInfoTerm);
                mEtDesignatedInfoTerm.setError("最小值为0.1");
                if (mErrorHint == null) {
                    mErrorHint = "信息有效期最小值为0.1";
                }
                return false;
            } else if (dimensionDelay > 99999) {
                noteFirstErrorEditText(mEtDesignatedInfoTerm);
                mEtDesignatedInfoTerm.setError("最大值为99999");
                if (mErrorHint == null) {
                    mErrorHint = "信息有效期最大值为99999";
                }
                return false;
            }
        }
        return true;
    }

    private void noteFirstErrorEditText(EditText errorEt) {
        // Records and focuses only the first failing field, and only during a next-button check,
        // so later failures do not steal focus.
        if (mEtFirstError == null && mIsPressNext) {
            mEtFirstError = errorEt;
            mEtFirstError.requestFocus();
        }
    }

    @Override
    public void getDataFromUIForPublish(OrderSubmitReqVO reqVO) {
        // These values come from the fields cached by the check methods, not from live text, so a
        // successful checkData must run first; before any check they are null.
        reqVO.setPremium(mCommodityPrice);
        reqVO.setQuantity(mEntrustNum);
        reqVO.setMinQuantity(mOderMinNum);
        reqVO.setTradeUnit(mUnit);
        reqVO.setTradeWay(String.valueOf(mTransactionMode));
        // Commodity trade mode "2" always sends pay-deposit "1", whatever the radio selection.
        if ("2".equals(mActivity.getCurCommodityTradeMode())) {
            reqVO.setPaySecurityDeposit("1");
        } else {
            reqVO.setPaySecurityDeposit(String.valueOf(mIsPayDeposit));
        }
        if (mInfoTerm == LONG_TIME_AVAILABLE) {
            // 长期有效
            reqVO.setVaildHours("-1");
        } else if (mInfoTerm == DESIGNED_TERM) {
            // mDesignedInfoTerm is only set when checkInfoTerm ran with the designated term
            // selected.
            reqVO.setVaildHours(mDesignedInfoTerm);
        }
    }

    @Override
    public void getDataFromUIForSaveTemplate(TemplateAddOrUpdateReqVO reqVO) {
        reqVO.setPremium(mCommodityPrice);
        reqVO.setQuantity(mEntrustNum);
        reqVO.setMinQuantity(mOderMinNum);
        reqVO.setTradeUnit(mUnit);
        reqVO.setTradeWay(String.valueOf(mTransactionMode));
        // Templates always store the not-pay-directly code, whatever the radio or trade mode.
        reqVO.setPaySecurityDeposit("2");
        if (mInfoTerm == LONG_TIME_AVAILABLE) {
            // 长期有效
            reqVO.setVaildHours("-1");
        } else if (mInfoTerm == DESIGNED_TERM) {
            reqVO.setVaildHours(mDesignedInfoTerm);
        }
    }

    /**
     * 获得委托价格
     *
     * @return 委托价格
     */
    public String getEntrustPrice() {
        // Returns the raw field text without trimming or validation, unlike the cached
        // mCommodityPrice.
        return mEtCommodityPrice.getText().toString();
    }

    /**
     * 获得委托数量
     *
     * @return 委托数量
     */
    public String getEntrustQuantity() {
        // Raw text as well; it may be empty or only a decimal point.
        return mEtEntrustNum.getText().toString();
    }

    /**
     * 将计量单位添加至委托数量和起订量标题
     *
     * @param quantityUnit 计量单位
     */
    public void addQuantityUnitToTI(String quantityUnit) {
        // Wraps the unit in full-width parentheses, for example "kg" becomes "（kg）", and appends
        // it to both quantity titles.
        String latestPricetmp = "（" + quantityUnit + "）";
        String latestPrice =
                getResources().getString(R.string.entrust_publish_num) + latestPricetmp;
        mTvEntrustNumTitle.setText(latestPrice);

        String minNumPrice = getResources().getString(R.string.entrust_publish_min_num)
                + latestPricetmp;
        mTvOderMinNumTitle.setText(minNumPrice);
    }

    /**
     * 显示或隐藏保证金支付选项布局
     *
     * @param isDirect 是否显示
     */
    public void showOrHidePayDepositLayout(boolean isDirect) {
        // The not-pay selection in mIsPayDeposit is kept when the row is hidden, so a hidden row
        // still sends its last value.
        if (isDirect) {
            mLlIsPayDepositAll.setVisibility(View.VISIBLE);
        } else {
            mLlIsPayDepositAll.setVisibility(View.GONE);
        }
    }
}
