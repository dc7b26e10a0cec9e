/*
 * Builds and validates the trading-terms page of the entrust publish flow: price, entrusted
 * quantity, minimum order, increment unit, trade way, pay-deposit choice, validity term and, in
 * one mode, a trade condition with up to five voucher images. Edits to the quantity or price text
 * feed reCalculateDepositQuantity or reCalculateDepositPrice. These pick a fixed-amount or rate
 * deposit rule from the user's margin setting, the breed info or the system defaults, and push the
 * results into the host activity. The check methods validate fields and also cache the trimmed
 * text in the m* string fields. getDataFromUIForPublish and getDataFromUIForSaveTemplate copy
 * those cached strings, so a validation pass must run before either, and the Next button advances
 * the host ViewPager only when checkData passes.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yongchun.library.view.ImageSelectorActivity;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.util.NumberValid;
import gnnt.MEBS.espot.m6.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;

/**
 * 发布交易信息fragment
 */
public class EntrustPublishTIFragment extends EntrustPublishBaseFragment {

    /**
     * Trade-way codes: the checked trade-way button stores one of these in mTransactionMode, and
     * both request builders send it as its decimal string, 1, 2 or 3.
     */
    private final int DIRECT_TRANSACTION = 1;
    private final int CAN_BARGAIN_TRANSACTION = 2;
    private final int NO_BARGAIN_TRANSACTION = 3;
    /**
     * Starts at 2, but onCreateView checks the no-bargain button after the listener is attached,
     * so the field is 1 once the view exists.
     */
    private int mTransactionMode = CAN_BARGAIN_TRANSACTION;
    /**
     * Pay-deposit codes kept in mIsPayDeposit and sent as "1" or "2" by getDataFromUIForPublish,
     * unless the commodity trade mode forces "1".
     */
    private final int DIRECT_PAY_DEPOSIT = 1;
    private final int NO_DIRECT_PAY_DEPOSIT = 2;
    private int mIsPayDeposit = NO_DIRECT_PAY_DEPOSIT;
    /**
     * Validity-term choice: 0 sends "-1" as the valid hours and 1 sends the number typed in
     * mEtDesignatedInfoTerm; only DESIGNED_TERM triggers the range check in checkInfoTerm.
     */
    private final int LONG_TIME_AVAILABLE = 0;
    private final int DESIGNED_TERM = 1;
    private int mInfoTerm = DESIGNED_TERM;
    private final int CONDITION_SPECIAL_SUPPLIER = 1;
    private final int CONDITION_VOUCHER = 2;
    private TextView mTvPrev, mTvNext;
    private RadioGroup mRgTransactionMode, mRgIsPayDeposit, mRgInfoTerm;
    private RadioButton mRbNoBargain, mRbCanBargain, mRbHaveToBargain, mRbPayDeposit, mRbNotPayDeposit;//rbCanBargain为可议价  rbHaveToBargain为必须议价
    private RadioButton mRbInfoTermLong, mRbDesignatedInfoTerm;
    private EditText mEtCommodityPrice, mEtEntrustNum, mEtOderMinNum, mEtUnit, mEtDesignatedInfoTerm;
    private ViewGroup mLlDesignatedInfoTerm, mLlIsPayDepositAll;
    private TextView mTvEntrustNumTitle, mTvOderMinNumTitle;
    private int mStartFrom;
    private ViewGroup mLayoutTradeCondition, mLayoutVoucherPicture;
    private RadioGroup mRgTradeCondition;
    private ImageView mImgVoucher;
    private Drawable mDrawableChecked;
    private LinearLayout mLlAddPicture;
    /**
     * Trimmed field text cached by the check methods; the request builders read these rather than
     * the EditTexts, so they hold whatever the latest check saw.
     */
    private String mCommodityPrice, mEntrustNum, mOderMinNum, mUnit, mDesignedInfoTerm;
    private EditText mEtFirstError;    //用于保存最靠上的错误EditText
    /**
     * Set only by the Next button; while true, noteFirstErrorEditText moves focus to the first
     * failing field, and checkData sets it back to false after every run whatever the outcome.
     */
    private boolean mIsPressNext = false;
    /**
     * Selected voucher thumbnails in display order; each view's tag is its source file path and
     * its parent is the RelativeLayout wrapper added to mLlAddPicture. showNewImage hides the add
     * button once five are present and openSystemPhotoSelector refuses more.
     */
    private ArrayList<ImageView> mImageViewList = new ArrayList<>();

    /**
     * Finds every view, wires listeners and then sets initial states. The order matters: the
     * check() call near the end must reach the already attached onCheckedChangeListener so that
     * mTransactionMode is set from the checked button.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mDrawableChecked = getResources().getDrawable(R.drawable.ic_selected);
        View view = inflater.inflate(R.layout.fragment_entrust_publish_ti, null);
        mTvEntrustNumTitle = (TextView) view.findViewById(R.id.tv_num_title);
        mTvOderMinNumTitle = (TextView) view.findViewById(R.id.tv_min_num_title);
        mEtCommodityPrice = (EditText) view.findViewById(R.id.et_commodity_price);
        mEtEntrustNum = (EditText) view.findViewById(R.id.et_entrust_num);
        mEtOderMinNum = (EditText) view.findViewById(R.id.et_oder_min_num);
        mEtUnit = (EditText) view.findViewById(R.id.et_unit);
        mEtDesignatedInfoTerm = (EditText) view.findViewById(R.id.et_designated_info_term);
        mRbNoBargain = (RadioButton) view.findViewById(R.id.rb_no_bargain_transaction);
        mRbCanBargain = (RadioButton) view.findViewById(R.id.rb_can_bargain_transaction);
        mRbHaveToBargain = (RadioButton) view.findViewById(R.id.rb_have_to_bargain_transaction);
        mRbInfoTermLong = (RadioButton) view.findViewById(R.id.rb_info_term_long);
        mRbDesignatedInfoTerm = (RadioButton) view.findViewById(R.id.rb_designated_info_term);
        mRbPayDeposit = (RadioButton) view.findViewById(R.id.rb_pay_deposit);
        mRbNotPayDeposit = (RadioButton) view.findViewById(R.id.rb_not_pay_deposit);
        mLlIsPayDepositAll = (ViewGroup) view.findViewById(R.id.ll_is_pay_deposit);
        mLlDesignatedInfoTerm = (ViewGroup) view.findViewById(R.id.ll_designated_info_term);
        mRgTransactionMode = (RadioGroup) view.findViewById(R.id.rg_transaction_mode);
        mRgIsPayDeposit = (RadioGroup) view.findViewById(R.id.rg_is_pay_deposit);
        mRgInfoTerm = (RadioGroup) view.findViewById(R.id.rg_info_term);
        mTvPrev = (TextView) view.findViewById(R.id.tv_prev_first);
        mTvNext = (TextView) view.findViewById(R.id.tv_next_second);
        mLayoutTradeCondition = (ViewGroup) view.findViewById(R.id.ll_trade_condition);
        mRgTradeCondition = (RadioGroup) view.findViewById(R.id.rg_trade_condition);
        mLayoutVoucherPicture = (ViewGroup) view.findViewById(R.id.ll_voucher_picture);
        mImgVoucher = (ImageView) view.findViewById(R.id.img_voucher);
        mLlAddPicture = (LinearLayout) view.findViewById(R.id.ll_picture_list);
        // Prefills the designated validity term with the system info's getOVT() value;
        // fillDataToUI may later overwrite it from a template.
        mEtDesignatedInfoTerm.setText(MemoryData.getInstance().getSystemInfo().getOVT());
        /*-----进行一些控件设置------*/
        mEtCommodityPrice.setOnFocusChangeListener(onFocusChangeListener);
        // Together with the price field above, each input re-validates itself when it loses focus;
        // mIsPressNext is false then, so errors are marked without moving focus.
        mEtEntrustNum.setOnFocusChangeListener(onFocusChangeListener);
        mEtOderMinNum.setOnFocusChangeListener(onFocusChangeListener);
        mEtUnit.setOnFocusChangeListener(onFocusChangeListener);
        mEtDesignatedInfoTerm.setOnFocusChangeListener(onFocusChangeListener);

        mEtEntrustNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty text or a lone "." is skipped because neither can be parsed as a
                // number. Otherwise deposits are recalculated for the new quantity, and blank
                // minimum-order and unit fields get "1"; typing 50 into an empty form leaves min
                // order 1 and unit 1.
                if(TextUtils.isEmpty(s.toString())){
                    return ;
                }

                String str = s.toString();
                if(".".equals(str)){
                    return ;
                }

                reCalculateDepositQuantity(str);  //重新计算保证金金额

                // setError(null) clears any earlier error marker before the default is written.
                if(TextUtils.isEmpty(mEtOderMinNum.getText())){
                    mEtOderMinNum.setError(null);
                    mEtOderMinNum.setText("1");
                }
                if(TextUtils.isEmpty(mEtUnit.getText())){
                    mEtUnit.setError(null);
                    mEtUnit.setText("1");
                }
            }
        });

        mEtCommodityPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same empty and "." guards as the quantity watcher; a price edit can only change
                // rate-based deposits, so it calls the price variant of the recalculation.
                if(TextUtils.isEmpty(s.toString())){
                    return ;
                }

                String str = s.toString();
                if(".".equals(str)){
                    return ;
                }

                reCalculateDepositPrice(str);   //重新计算保证金金额
            }
        });

        mTvPrev.setOnClickListener(onClickListener);
        mTvNext.setOnClickListener(onClickListener);
        mImgVoucher.setOnClickListener(onClickListener);
        mRgTransactionMode.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgIsPayDeposit.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgInfoTerm.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgTradeCondition.setOnCheckedChangeListener(onCheckedChangeListener);
        // The host must be an EntrustPublishActivity; its mStartFrom value steers later UI
        // choices, and the pay-deposit row only stays visible here when it is 3.
        mStartFrom = ((EntrustPublishActivity) getActivity()).mStartFrom;
        if (mStartFrom != 3) {
            mLlIsPayDepositAll.setVisibility(View.GONE);
        }

        // Checking this button fires onCheckedChangeListener, which sets mTransactionMode to
        // DIRECT_TRANSACTION. The other two trade-way buttons are made INVISIBLE rather than GONE,
        // so they keep their space in the layout but do not receive taps.
        mRgTransactionMode.check(R.id.rb_no_bargain_transaction);
        mRbCanBargain.setVisibility(View.INVISIBLE);
        mRbHaveToBargain.setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * Re-evaluated every time the page becomes visible while attached, so the trade-condition
     * block follows the activity's getCurBuyOrSell() value at that moment. It is shown only when
     * mStartFrom is 3 and that value is 2, the same condition under which checkData demands a
     * voucher image.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isAdded()) {
            if (mStartFrom == 3
                    && mActivity.getCurBuyOrSell() == 2) {
                mLayoutTradeCondition.setVisibility(View.VISIBLE);
            } else {
                mLayoutTradeCondition.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true when there is no breed info, or when either its deposit type or deposit value
     * is empty; callers then use the system info's getDMM() type and getDMR() value instead.
     */
    private boolean isBreedInfoDepositEmpty(BreedCommodityQueryRepVO.BreedInfo breedInfo) {
        if (breedInfo == null || TextUtils.isEmpty(breedInfo.getDepositType()) || TextUtils.isEmpty(breedInfo.getDeposit())) {
            return true;
        }

        return false;
    }

    /**
     * 重新计算保证金金额
     */
    private void reCalculateDepositQuantity(String quantity) {
        // Recalculates the deposit for each of the two sides the activity tracks, selected by the
        // boolean last argument. Type "1" means fixed amount and calls
        // setBuyerOrSellerDepositWhenFixedValue; any other type calls
        // setBuyerOrSellerDepositWhenRate with the current price text. With a user margin setting
        // for this breed, that setting drives one side and the breed or system deposit drives the
        // other.
        UserInfoRepVO.MarginSetting marginSetting = null;
        if (UserService.getInstance().getUser() != null) {
            marginSetting = UserService.getInstance().getUser().getMarginSettingByBreedID(mActivity.getCurCommodityTypeId());
        }
        BreedCommodityQueryRepVO.BreedInfo breedInfo = MemoryData.getInstance().getBreedInfo(mActivity.getCurCommodityTypeId());
        // When getCurBuyOrSell() is 1 the margin setting feeds the true side and the breed or
        // system deposit the false side; when it is 2 the sides swap. Any other value leaves both
        // deposits unchanged.
        if (marginSetting != null) {
            if (mActivity.getCurBuyOrSell() == 1) {
                // Example: getCurBuyOrSell() 1, margin type "1" and breed deposit type "2". The
                // true side gets a fixed deposit from the quantity and the margin value. The false
                // side gets a rate deposit from the quantity, the price text and the breed
                // deposit.
                if ("1".equals(marginSetting.getMarginType())) {  //定额
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, marginSetting.getMarginValue(), true);
                    String depositType;
                    String deposit;
                    // Incomplete breed deposit data switches both type and value to the system
                    // pair together, so a breed holding only a deposit type still uses getDMM()
                    // and getDMR() as a set.
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        depositType = MemoryData.getInstance().getSystemInfo().getDMM();
                        deposit = MemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        depositType = breedInfo.getDepositType();
                        deposit = breedInfo.getDeposit();
                    }
                    if ("1".equals(depositType)) {  //定额收取
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, deposit, false);
                    } else {   //定率收取
                        mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(), deposit, false);
                    }
                } else {   //定率
                    mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(), marginSetting.getMarginValue(), true);
                    String depositType;
                    String deposit;
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        depositType = MemoryData.getInstance().getSystemInfo().getDMM();
                        deposit = MemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        depositType = breedInfo.getDepositType();
                        deposit = breedInfo.getDeposit();
                    }
                    if ("1".equals(depositType)) {  //定额收取
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, deposit, false);
                    } else {   //定率收取
                        mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(), deposit, false);
                    }
                }
            } else if (mActivity.getCurBuyOrSell() == 2) {
                if ("1".equals(marginSetting.getMarginType())) {  //定额
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, marginSetting.getMarginValue(), false);
                    String depositType;
                    String deposit;
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        depositType = MemoryData.getInstance().getSystemInfo().getDMM();
                        deposit = MemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        depositType = breedInfo.getDepositType();
                        deposit = breedInfo.getDeposit();
                    }
                    if ("1".equals(depositType)) {  //定额收取
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, deposit, true);
                    } else {   //定率收取
                        mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(), deposit, true);
                    }
                } else {   //定率
                    mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(), marginSetting.getMarginValue(), false);
                    String depositType;
                    String deposit;
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        depositType = MemoryData.getInstance().getSystemInfo().getDMM();
                        deposit = MemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        depositType = breedInfo.getDepositType();
                        deposit = breedInfo.getDeposit();
                    }
                    if ("1".equals(depositType)) {  //定额收取
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, deposit, true);
                    } else {   //定率收取
                        mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(), deposit, true);
                    }
                }
            }
        } else {  //如果marginSetting为空，则这里整合两种定额和定率的处理方式
            // Without a margin setting both sides share one rule, so each call is made twice, with
            // the flag true and then false. The breed's rule is used when complete, otherwise the
            // system default.
            if (!isBreedInfoDepositEmpty(breedInfo)) {  //如果品种的保证金参数不为空
                if ("1".equals(breedInfo.getDepositType())) {  //定额
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, breedInfo.getDeposit(), true);
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, breedInfo.getDeposit(), false);
                } else { //定率
                    mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(), breedInfo.getDeposit(), true);
                    mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(), breedInfo.getDeposit(), false);
                }
            } else {   //如果品种为空，试用全局默认保证金参数
                if ("1".equals(MemoryData.getInstance().getSystemInfo().getDMM())) {  //定额
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, MemoryData.getInstance().getSystemInfo().getDMR(), true);
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, MemoryData.getInstance().getSystemInfo().getDMR(), false);
                } else { //定率
                    mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(), MemoryData.getInstance().getSystemInfo().getDMR(), true);
                    mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(), MemoryData.getInstance().getSystemInfo().getDMR(), false);
                }
            }
        }
    }


    /**
     * 重新计算保证金金额
     */
    private void reCalculateDepositPrice(String price) {
        // Only rate-based deposits depend on price, so a side is touched only when its rule type
        // is "2"; fixed-amount sides keep the values set by reCalculateDepositQuantity. The
        // quantity comes from the entrust field text, which may still be empty at this point.
        UserInfoRepVO.MarginSetting marginSetting = null;
        if (UserService.getInstance().getUser() != null) {
            marginSetting = UserService.getInstance().getUser().getMarginSettingByBreedID(mActivity.getCurCommodityTypeId());
        }
        BreedCommodityQueryRepVO.BreedInfo breedInfo = MemoryData.getInstance().getBreedInfo(mActivity.getCurCommodityTypeId());
        if (marginSetting != null) {  //如果marginSetting不为空
            if (mActivity.getCurBuyOrSell() == 1) {
                if ("2".equals(marginSetting.getMarginType())) {  //定率
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price, marginSetting.getMarginValue(), true);
                }
                // deposit stays null unless the breed rule (or, when it is incomplete, the system
                // rule) is a rate. In that case the other side is recomputed; a breed with deposit
                // type "1" leaves it null and that side unchanged.
                String deposit = null;
                if (isBreedInfoDepositEmpty(breedInfo) && "2".equals(MemoryData.getInstance().getSystemInfo().getDMM())) {
                    deposit = MemoryData.getInstance().getSystemInfo().getDMR();
                } else if (!isBreedInfoDepositEmpty(breedInfo) && "2".equals(breedInfo.getDepositType())) {
                    deposit = breedInfo.getDeposit();
                }
                if (deposit != null) {
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price, deposit, false);
                }
            } else if (mActivity.getCurBuyOrSell() == 2) {
                if ("2".equals(marginSetting.getMarginType())) {  //定率
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price, marginSetting.getMarginValue(), false);
                }
                String deposit = null;
                if (isBreedInfoDepositEmpty(breedInfo) && "2".equals(MemoryData.getInstance().getSystemInfo().getDMM())) {
                    deposit = MemoryData.getInstance().getSystemInfo().getDMR();
                } else if (!isBreedInfoDepositEmpty(breedInfo) && "2".equals(breedInfo.getDepositType())) {
                    deposit = breedInfo.getDeposit();
                }
                if (deposit != null) {
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price, deposit, true);
                }
            }
        } else {  //如果marginSetting为空
            // Example: no margin setting, breed deposit type "2" and value 0.1. Both sides are
            // recomputed from the quantity text, the new price and 0.1; with type "1" a price edit
            // changes nothing.
            if (!isBreedInfoDepositEmpty(breedInfo)) {  //如果品种的保证金参数不为空
                if ("2".equals(breedInfo.getDepositType())) {  //定率
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price, breedInfo.getDeposit(), true);
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price, breedInfo.getDeposit(), false);
                }
            } else {   //如果品种为空，只适用全局默认保证金参数中为定率的情况
                if ("2".equals(MemoryData.getInstance().getSystemInfo().getDMM())) {  //定率
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price, MemoryData.getInstance().getSystemInfo().getDMR(), true);
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price, MemoryData.getInstance().getSystemInfo().getDMR(), false);
                }
            }
        }
    }

    /**
     * Created lazily on first use and then reused, so repeated refusals show the same dialog
     * instance.
     */
    private AlertDialog noHaveToBargainPermissionHintDialog;

    private void showNoHaveToBargainPermissionHintDialog() {
        if (noHaveToBargainPermissionHintDialog == null) {
            noHaveToBargainPermissionHintDialog = new AlertDialog.Builder(mContext)
                    .setTitle(getResources().getString(R.string.confirmDialogTitle))
                    .setMessage("对不起，您没有选择必须议价的权限")
                    .setPositiveButton(getResources().getString(R.string.ensure), null).create();
            noHaveToBargainPermissionHintDialog.setCancelable(true);
        }
        noHaveToBargainPermissionHintDialog.show();
    }

    /**
     * Caps the voucher list at five. With three images already shown, canSelectCount is 2 and the
     * selector opens allowing two more; at five it only shows a toast.
     */
    private void openSystemPhotoSelector() {   //打开相册
        final int maxPic = 5;
        //图片最多选5张
        int canSelectCount = maxPic - mImageViewList.size();
        if (canSelectCount == 0) {
            showToast("最多选择5张图片");
            return;
        }
        ImageSelectorActivity.startByFragment(this, canSelectCount, 1, false, true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 66 with result code -1 (Activity.RESULT_OK). Each returned
        // path is decoded with decodeSampledBitmapFromFile at the add-picture view's size, or at
        // 60dp when that view has no measured size. The result goes to showNewImage, which drops
        // duplicates.
        if (requestCode == 66 && resultCode == -1) {
            // Get the result list of select image paths
            ArrayList<String> list = data.getStringArrayListExtra("outputList");
            Bitmap tempBitmap;
            for (int i = 0; i < list.size(); i++) {
                String path = list.get(i);
                if (path != null) {
                    int reqW = mImgVoucher.getWidth() > 0 ? mImgVoucher.getWidth() : DisplayUtil.dip2px(mContext, 60);
                    int reqH = mImgVoucher.getHeight() > 0 ? mImgVoucher.getHeight() : DisplayUtil.dip2px(mContext, 60);
                    tempBitmap = decodeSampledBitmapFromFile(path, reqW, reqH);
                    showNewImage(tempBitmap, path);
                }
            }
        }
    }

    /**
     * Adds one thumbnail, unless the bitmap or path is null or the path already appears as a tag
     * in mImageViewList. The strip is cleared and rebuilt from the list, so its order matches
     * mImageViewList, and the add button is hidden once five images are present.
     */
    private void showNewImage(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return;
        }
        for (int i = 0; i < mImageViewList.size(); i++) {
            if (mImageViewList.get(i).getTag().equals(path)) {
                return;
            }
        }
        // Clearing first keeps each wrapper from being added twice, because the loop below re-adds
        // every wrapper, old and new, in list order.
        mLlAddPicture.removeAllViews();
        // Each thumbnail is a 60dp square wrapper with 5dp side margins. It holds the image and a
        // 15dp close badge pinned to its top-right corner.
        int size = DisplayUtil.dip2px(mContext, 60);
        int closeIconSize = DisplayUtil.dip2px(mContext, 15);
        RelativeLayout tempLayout = new RelativeLayout(mContext);
        tempLayout.setBackgroundColor(getResources().getColor(R.color.background));
        LinearLayout.LayoutParams tempLayoutParams = new LinearLayout.LayoutParams(size, size);
        tempLayoutParams.leftMargin = DisplayUtil.dip2px(mContext, 5);
        tempLayoutParams.rightMargin = DisplayUtil.dip2px(mContext, 5);

        tempLayout.setLayoutParams(tempLayoutParams);
        ImageView tempImageView = new ImageView(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        tempImageView.setLayoutParams(lp);
        tempImageView.setImageBitmap(bitmap);
        tempImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tempImageView.setTag(path);
        // The whole thumbnail is the tap target for deletion, and the close badge has no listener
        // of its own. On confirm the wrapper leaves the strip and the view leaves the list; the
        // add button is shown again because fewer than five remain.
        tempImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView imageView = (ImageView) v;
                AlertDialog deletePictureDialog = new AlertDialog.Builder(mContext)
                        .setTitle("删除图片")
                        .setMessage("是否删除当前选中图片？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mLlAddPicture.removeView((View) imageView.getParent());
                                mImageViewList.remove(mImageViewList.indexOf(imageView));
                                mImgVoucher.setVisibility(View.VISIBLE);
                            }
                        }).create();
                deletePictureDialog.show();
            }
        });
        mImageViewList.add(tempImageView);
        tempLayout.addView(tempImageView);

        ImageView closeImgView = new ImageView(mContext);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(closeIconSize, closeIconSize);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeImgView.setLayoutParams(lp2);
        closeImgView.setBackgroundResource(R.drawable.shape_red_circle);
        closeImgView.setImageResource(R.drawable.ic_close_white);
        closeImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tempLayout.addView(closeImgView);

        // Re-adds every wrapper by taking each image view's parent, so the list stays the single
        // source of order.
        for (int i = 0; i < mImageViewList.size(); i++) {
            mLlAddPicture.addView((View) mImageViewList.get(i).getParent());
        }
        if (mImageViewList.size() >= 5) {
            mImgVoucher.setVisibility(View.GONE);
        } else {
            mImgVoucher.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 填充数据到界面
     */
    @Override
    public void fillDataToUI(TemplateDetailRepVO templateDetailRepVO) {
        // Clears all error markers so old messages do not sit over template values. Setting the
        // price and quantity text fires the watchers and recalculates deposits. Trade way "1"
        // checks no-bargain, "2" can-bargain, and any other value must-bargain, which passes
        // through the permission check in onCheckedChangeListener. Valid hours "-1" selects
        // long-term; anything else is copied into the designated term field.
        mEtCommodityPrice.setError(null);
        mEtEntrustNum.setError(null);
        mEtOderMinNum.setError(null);
        mEtUnit.setError(null);
        mEtDesignatedInfoTerm.setError(null);
        mEtCommodityPrice.setText(templateDetailRepVO.getResult().getPrice());
        mEtEntrustNum.setText(templateDetailRepVO.getResult().getQuantity());
        mEtOderMinNum.setText(templateDetailRepVO.getResult().getMinTradeQuantity());
        mEtUnit.setText(templateDetailRepVO.getResult().getTradeUnit());
        String transactionMode = templateDetailRepVO.getResult().getTradeWay();
        if ("1".equals(transactionMode)) {  //不议价
            mRgTransactionMode.check(R.id.rb_no_bargain_transaction);
        } else if ("2".equals(transactionMode)) {  //可议价
            mRgTransactionMode.check(R.id.rb_can_bargain_transaction);
        } else {  //必须议价
            mRgTransactionMode.check(R.id.rb_have_to_bargain_transaction);
        }
        String infoTerm = templateDetailRepVO.getResult().getVaildHours();
        if ("-1".equals(infoTerm)) { //长期有效
            mRgInfoTerm.check(R.id.rb_info_term_long);
        } else {  //信息有效期
            mRgInfoTerm.check(R.id.rb_designated_info_term);
            mEtDesignatedInfoTerm.setText(infoTerm);
        }
    }

    /**
     * 填充交货单回购商品信息
     */
    @Override
    public void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO deliveryNoteDetailRepVO) {
        // Locks quantity, minimum order and unit to the same delivery-note number, so for 20 all
        // three read 20 and the "not above quantity" checks are met with equality. Writing the
        // quantity first fires its watcher, which may put "1" into empty fields just before the
        // next two lines overwrite them. The pay-deposit button is hidden while this data is
        // shown.
        mEtEntrustNum.setError(null);
        mEtOderMinNum.setError(null);
        mEtUnit.setError(null);
        mEtEntrustNum.setText(deliveryNoteDetailRepVO.getResult().getNum());
        mEtOderMinNum.setText(deliveryNoteDetailRepVO.getResult().getNum());
        mEtUnit.setText(deliveryNoteDetailRepVO.getResult().getNum());
        mEtEntrustNum.setEnabled(false);
        mEtOderMinNum.setEnabled(false);
        mEtUnit.setEnabled(false);
        mRbPayDeposit.setVisibility(View.GONE);
    }

    /**
     * 清空交货单回购商品信息
     */
    @Override
    public void deleteDeliveryDetailDataFromUI() {
        // Clearing the quantity text stops its watcher at the empty-text guard, so no "1" defaults
        // are written back. The fields become editable again and the pay-deposit button is
        // restored.
        mEtEntrustNum.setText("");
        mEtOderMinNum.setText("");
        mEtUnit.setText("");
        mEtEntrustNum.setEnabled(true);
        mEtOderMinNum.setEnabled(true);
        mEtUnit.setEnabled(true);
        mRbPayDeposit.setVisibility(View.VISIBLE);

    }

    /**
     * 将界面的数据传递出
     *
     * @param orderSubmitReqVO
     */
    @Override
    public void getDataFromUIForPublish(OrderSubmitReqVO orderSubmitReqVO) {
        // Copies the strings cached by the last checks, so checkData must have run, as the Next
        // button does, for them to match the screen.
        orderSubmitReqVO.setPrice(mCommodityPrice);
        orderSubmitReqVO.setQuantity(mEntrustNum);
        orderSubmitReqVO.setMinQuantity(mOderMinNum);
        orderSubmitReqVO.setTradeUnit(mUnit);
        orderSubmitReqVO.setTradeWay(String.valueOf(mTransactionMode));
        // When the current commodity trade mode is "2", the pay-deposit flag is forced to "1"
        // regardless of the radio choice.
        if ("2".equals(mActivity.getCurCommodityTradeMode())) {
            orderSubmitReqVO.setPaySecurityDeposit("1");
        } else {
            orderSubmitReqVO.setPaySecurityDeposit(String.valueOf(mIsPayDeposit));
        }
        // mInfoTerm only takes the two values set by the info-term radio group, so one of these
        // branches always sets the valid hours.
        if (mInfoTerm == LONG_TIME_AVAILABLE) {
            orderSubmitReqVO.setVaildHours("-1");
        } else if (mInfoTerm == DESIGNED_TERM) {
            orderSubmitReqVO.setVaildHours(mDesignedInfoTerm);
        }

        // The special-supplier option sends "0". Any other state, including no condition button
        // checked, sends "1" with the images: each path comes from its view's tag and is converted
        // by dealImgForUpload with argument 100. The list is serialized with Gson only when
        // non-empty, so with no images the images field is left unset.
        if (mRgTradeCondition.getCheckedRadioButtonId() == R.id.rb_special_supplier) {
            orderSubmitReqVO.setSpecialEevidence("0");
        } else {
            orderSubmitReqVO.setSpecialEevidence("1");
            //把图片的Base64集合传过去
            ArrayList<OrderSubmitReqVO.Image> images = new ArrayList<>();
            String str;
            for (int i = 0; i < mImageViewList.size(); i++) {
                String path = (String) (mImageViewList.get(i).getTag());
                OrderSubmitReqVO.Image image = new OrderSubmitReqVO.Image();
                str = dealImgForUpload(path, 100);
                image.setBase64String(str);
                images.add(image);
            }
            if (images.size() > 0) {
                orderSubmitReqVO.setSspecialEvidenceImages(new Gson().toJson(images));
            }
        }
    }

    /**
     * 将界面的数据传递出
     *
     * @param TemplateAddOrUpdateReqVO
     */
    @Override
    public void getDataFromUIForSaveTemplate(TemplateAddOrUpdateReqVO TemplateAddOrUpdateReqVO) {
        // Uses the same cached strings as the publish path, but the pay-deposit flag is always "2"
        // and no trade-condition or image data is included.
        TemplateAddOrUpdateReqVO.setPrice(mCommodityPrice);
        TemplateAddOrUpdateReqVO.setQuantity(mEntrustNum);
        TemplateAddOrUpdateReqVO.setMinQuantity(mOderMinNum);
        TemplateAddOrUpdateReqVO.setTradeUnit(mUnit);
        TemplateAddOrUpdateReqVO.setTradeWay(String.valueOf(mTransactionMode));
        TemplateAddOrUpdateReqVO.setPaySecurityDeposit("2");
        if (mInfoTerm == LONG_TIME_AVAILABLE) {
            TemplateAddOrUpdateReqVO.setVaildHours("-1");
        } else if (mInfoTerm == DESIGNED_TERM) {
            TemplateAddOrUpdateReqVO.setVaildHours(mDesignedInfoTerm);
        }
    }

    /**
     * Runs all field checks, then resets mIsPressNext and mEtFirstError on both outcomes so a
     * later focus-loss check never moves focus. Once the fields pass, one more rule applies: when
     * mStartFrom is 3, getCurBuyOrSell() is 2 and the voucher option is checked, at least one
     * image is required.
     */
    private boolean checkData() {  //检查输入内容是否合法
        if (!checkAllEditText()) {
            mIsPressNext = false;
            mEtFirstError = null;
            return false;
        }
        mIsPressNext = false;
        mEtFirstError = null;
        if (mStartFrom == 3
                && mActivity.getCurBuyOrSell() == 2
                && mRgTradeCondition.getCheckedRadioButtonId() == R.id.rb_entry_voucher
                && mImageViewList.isEmpty()) {
            showToast("请选择凭证图片");
            return false;
        }
        return true;
    }

    /**
     * mErrorHint is cleared so that the first failing check in this pass sets it. The
     * non-short-circuit & makes every check run, so each bad field gets its own marker. Checks run
     * as price, quantity, min order, unit, term, so the first of these to fail gets focus.
     */
    private boolean checkAllEditText() {
        mErrorHint = null;
        boolean isValid = true;
        isValid = isValid & checkCommodityPrice();
        isValid = isValid & checkEntrustNum();
        isValid = isValid & checkOderMinNum();
        isValid = isValid & checkUnit();
        isValid = isValid & checkInfoTerm();
        return isValid;
    }

    /**
     * Rules: not empty and not a lone ".", at most two decimals, and a value from 0.01 to
     * 9999999999999.99. A failure marks the field, sets mErrorHint only if no earlier check did,
     * and returns at the first broken rule.
     */
    private boolean checkCommodityPrice() {
        mEtCommodityPrice.setError(null);
        mCommodityPrice = mEtCommodityPrice.getText().toString().trim();
        if (mCommodityPrice.equals("") || ".".equals(mCommodityPrice)) {
            noteFirstErrorEditText(mEtCommodityPrice);
            mEtCommodityPrice.setError("不能为空");
            if (mErrorHint == null) mErrorHint = "商品单价不能为空";
            return false;
        }

        // The decimal count is the number of characters after the point: "12.345" gives 6 - 2 - 1
        // = 3 and fails, while "12.3" gives 1.
        int commodityPriceLenghtAfterPoint = 0;
        if (mCommodityPrice.contains(".")) {
            commodityPriceLenghtAfterPoint = mCommodityPrice.length() - mCommodityPrice.indexOf(".") - 1;
        }
        if (commodityPriceLenghtAfterPoint > 2) {
            noteFirstErrorEditText(mEtCommodityPrice);
            mEtCommodityPrice.setError("最多2位小数");
            if (mErrorHint == null) mErrorHint = "商品单价最多2位小数";
            return false;
        }

        // Parsing is reached only after the empty and lone-point cases are rejected.
        double commodityPrice = Double.parseDouble(mCommodityPrice);
        if (commodityPrice > 9999999999999.99) {
            noteFirstErrorEditText(mEtCommodityPrice);
            mEtCommodityPrice.setError("最大值为9999999999999.99");
            if (mErrorHint == null) mErrorHint = "商品单价最大值为9999999999999.99";
            return false;
        }

        if (commodityPrice < 0.01) {
            noteFirstErrorEditText(mEtCommodityPrice);
            mEtCommodityPrice.setError("最小值为0.01");
            if (mErrorHint == null) mErrorHint = "商品单价最小值为0.01";
            return false;
        }

        return true;
    }

    /**
     * Same format and range rules as the price check, applied to the quantity field; it also
     * refreshes mEntrustNum, which checkUnit compares against.
     */
    private boolean checkEntrustNum() {
        mEtEntrustNum.setError(null);
        mEntrustNum = mEtEntrustNum.getText().toString().trim();
        if (mEntrustNum.equals("") || ".".equals(mEntrustNum)) {
            noteFirstErrorEditText(mEtEntrustNum);
            mEtEntrustNum.setError("不能为空");
            if (mErrorHint == null) mErrorHint = "委托数量不能为空";
            return false;
        }
        int entrustNumLenghtAfterPoint = 0;
        if (mEntrustNum.contains(".")) {
            entrustNumLenghtAfterPoint = mEntrustNum.length() - mEntrustNum.indexOf(".") - 1;
        }
        if (entrustNumLenghtAfterPoint > 2) {
            noteFirstErrorEditText(mEtEntrustNum);
            mEtEntrustNum.setError("最多2位小数");
            if (mErrorHint == null) mErrorHint = "委托数量最多2位小数";
            return false;
        }
        double entrustNum = Double.parseDouble(mEntrustNum);
        if (entrustNum > 9999999999999.99) {
            noteFirstErrorEditText(mEtEntrustNum);
            mEtEntrustNum.setError("最大值为9999999999999.99");
            if (mErrorHint == null)
                mErrorHint = "委托数量最大值为9999999999999.99";
            return false;
        }

        if (entrustNum < 0.01) {
            noteFirstErrorEditText(mEtEntrustNum);
            mEtEntrustNum.setError("最小值为0.01");
            if (mErrorHint == null) mErrorHint = "委托数量最小值为0.01";
            return false;
        }

        return true;
    }

    /**
     * Re-reads the quantity and unit text itself, so its cross-field checks use the current screen
     * even when run alone on focus loss. Beyond the shared format and range rules, the minimum
     * must not exceed the quantity (min 60 with quantity 50 fails). When the unit parses above 0,
     * NumberValid.integralMultipleValid(min, unit) must also accept it.
     */
    private boolean checkOderMinNum() {
        mEntrustNum = mEtEntrustNum.getText().toString().trim();
        mOderMinNum = mEtOderMinNum.getText().toString().trim();
        mUnit = mEtUnit.getText().toString().trim();
        mEtOderMinNum.setError(null);
        if (mOderMinNum.equals("") || ".".equals(mOderMinNum)) {
            noteFirstErrorEditText(mEtOderMinNum);
            mEtOderMinNum.setError("不能为空");
            if (mErrorHint == null) mErrorHint = "起订量不能为空";
            return false;
        }

        int oderMinNumLenghtAfterPoint = 0;
        if (mOderMinNum.contains(".")) {
            oderMinNumLenghtAfterPoint = mOderMinNum.length() - mOderMinNum.indexOf(".") - 1;
        }
        if (oderMinNumLenghtAfterPoint > 2) {
            noteFirstErrorEditText(mEtOderMinNum);
            mEtOderMinNum.setError("最多2位小数");
            if (mErrorHint == null) mErrorHint = "起订量最多2位小数";
            return false;
        }

        double oderMinNum = Double.parseDouble(mOderMinNum);
        if (oderMinNum > 9999999999999.99) {
            noteFirstErrorEditText(mEtOderMinNum);
            mEtOderMinNum.setError("最大值为9999999999999.99");
            if (mErrorHint == null)
                mErrorHint = "起订量最大值为9999999999999.99";
            return false;
        }

        if (oderMinNum < 0.01) {
            noteFirstErrorEditText(mEtOderMinNum);
            mEtOderMinNum.setError("最小值为0.01");
            if (mErrorHint == null) mErrorHint = "起订量最小值为0.01";
            return false;
        }

        // The comparison runs only when the quantity is neither empty nor "."; such a quantity is
        // reported by its own check instead.
        if (!TextUtils.isEmpty(mEntrustNum) && !".".equals(mEntrustNum)) {
            double entrustNum = Double.parseDouble(mEntrustNum);
            if (oderMinNum > entrustNum) {
                noteFirstErrorEditText(mEtOderMinNum);
                mEtOderMinNum.setError("不能大于交易总量");
                if (mErrorHint == null) mErrorHint = "起订量不能大于交易总量";
                return false;
            }
        }

        if (!TextUtils.isEmpty(mUnit) && !".".equals(mUnit)) {
            double unit = Double.parseDouble(mUnit);
            if (unit > 0) {
                if (!NumberValid.integralMultipleValid(oderMinNum, unit)) {
                    noteFirstErrorEditText(mEtOderMinNum);
                    mEtOderMinNum.setError("起订量必须为超出部分递增值的整数倍");
                    if (mErrorHint == null)
                        mErrorHint = "起订量必须为超出部分递增值的整数倍";
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Re-reads the unit and minimum-order text but compares against mEntrustNum as last stored by
     * checkEntrustNum or checkOderMinNum. The unit must not exceed the quantity (unit 10 with
     * quantity 5 fails), and the multiple rule is rechecked from this side.
     */
    private boolean checkUnit() {
        mUnit = mEtUnit.getText().toString().trim();
        mOderMinNum = mEtOderMinNum.getText().toString().trim();
        mEtUnit.setError(null);
        if (mUnit.equals("") || ".".equals(mUnit)) {
            noteFirstErrorEditText(mEtUnit);
            mEtUnit.setError("不能为空");
            if (mErrorHint == null) mErrorHint = "超出递增不能为空";
            return false;
        }

        int unitLenghtAfterPoint = 0;
        if (mUnit.contains(".")) {
            unitLenghtAfterPoint = mUnit.length() - mUnit.indexOf(".") - 1;
        }
        if (unitLenghtAfterPoint > 2) {
            noteFirstErrorEditText(mEtUnit);
            mEtUnit.setError("最多2位小数");
            if (mErrorHint == null) mErrorHint = "超出递增最多2位小数";
            return false;
        }

        double unit = Double.parseDouble(mUnit);
        if (unit > 9999999999999.99) {
            noteFirstErrorEditText(mEtUnit);
            mEtUnit.setError("最大值为9999999999999.99");
            if (mErrorHint == null)
                mErrorHint = "超出递增最大值为9999999999999.99";
            return false;
        }

        if (unit < 0.01) {
            noteFirstErrorEditText(mEtUnit);
            mEtUnit.setError("最小值为0.01");
            if (mErrorHint == null) mErrorHint = "超出递增最小值为0.01";
            return false;
        }

        if (!TextUtils.isEmpty(mEntrustNum) && !".".equals(mEntrustNum)) {
            double entrustNum = Double.parseDouble(mEntrustNum);
            if (unit > entrustNum) {
                noteFirstErrorEditText(mEtUnit);
                mEtUnit.setError("不能大于委托数量");
                if (mErrorHint == null) mErrorHint = "超出递增不能大于委托数量";
                return false;
            }
        }

        // A failure here is reported on the minimum-order field rather than the unit field,
        // matching the message and the same rule in checkOderMinNum.
        if (!TextUtils.isEmpty(mOderMinNum) && !".".equals(mOderMinNum)) {
            if (!NumberValid.integralMultipleValid(Double.valueOf(mOderMinNum), unit)) {
                noteFirstErrorEditText(mEtOderMinNum);
                mEtOderMinNum.setError("起订量必须为超出部分递增值的整数倍");
                if (mErrorHint == null) mErrorHint = "起订量必须为超出部分递增值的整数倍";
                return false;
            }
        }

        return true;
    }

    /**
     * Validates only when a designated term is chosen: it must be a whole number from 1 to 99999,
     * so 0 and 100000 both fail. With the long-term option the cached mDesignedInfoTerm is left as
     * it is and not sent.
     */
    private boolean checkInfoTerm() {
        mEtDesignatedInfoTerm.setError(null);
        if (mInfoTerm == DESIGNED_TERM) {
            mDesignedInfoTerm = mEtDesignatedInfoTerm.getText().toString().trim();
            if (mDesignedInfoTerm.equals("")) {
                noteFirstErrorEditText(mEtDesignatedInfoTerm);
                mEtDesignatedInfoTerm.setError("不能为空");
                if (mErrorHint == null) mErrorHint = "信息有效期不能为空";
                return false;
            }

            int designatedInfoTerm = Integer.parseInt(mDesignedInfoTerm);
            if (designatedInfoTerm < 1) {
                noteFirstErrorEditText(mEtDesignatedInfoTerm);
                mEtDesignatedInfoTerm.setError("最小值为1");
                if (mErrorHint == null) mErrorHint = "信息有效期最小值为1";
                return false;
            }

            if (designatedInfoTerm > 99999) {
                noteFirstErrorEditText(mEtDesignatedInfoTerm);
                mEtDesignatedInfoTerm.setError("最大值为99999");
                if (mErrorHint == null) mErrorHint = "信息有效期最大值为99999";
                return false;
            }
        }
        return true;
    }

    /**
     * mEtFirstError is reset by checkData after each pass, so every Next press can focus a field
     * again.
     */
    private void noteFirstErrorEditText(EditText editText) {
        if (mEtFirstError == null) {   //保存最靠上的错误控件
            if (mIsPressNext) {   //点击下一步时才setFocus
                mEtFirstError = editText;
                mEtFirstError.requestFocus();
            }
        }
    }

    /**
     * One listener serves all four radio groups, switching on the checked button id; each case
     * updates the matching mode field or visibility.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_no_bargain_transaction:
                    mTransactionMode = DIRECT_TRANSACTION;
                    break;
                case R.id.rb_can_bargain_transaction:
                    mTransactionMode = CAN_BARGAIN_TRANSACTION;
                    break;
                case R.id.rb_have_to_bargain_transaction:
                    // When getCanCheckMustBargain() is "0" and mStartFrom is 3, must-bargain is
                    // refused. The dialog appears only when mActivity.mCurPage is 1; otherwise the
                    // revert happens without it. The return skips storing NO_BARGAIN_TRANSACTION.
                    if ("0".equals(UserService.getInstance().getUser().getUserInfo().getCanCheckMustBargain()) && mStartFrom == 3) {
                        if (mActivity.mCurPage == 1) {
                            showNoHaveToBargainPermissionHintDialog();
                        }
                        // The group goes back to the previous mode, which re-enters this listener
                        // with that id. With mTransactionMode 1, must-bargain falls back to
                        // no-bargain; with any other value it falls back to can-bargain.
                        if (mTransactionMode == DIRECT_TRANSACTION) {
                            mRgTransactionMode.check(R.id.rb_no_bargain_transaction);
                        } else {
                            mRgTransactionMode.check(R.id.rb_can_bargain_transaction);
                        }
                        return;
                    }
                    mTransactionMode = NO_BARGAIN_TRANSACTION;
                    break;
                case R.id.rb_pay_deposit:
                    mIsPayDeposit = DIRECT_PAY_DEPOSIT;
                    break;
                case R.id.rb_not_pay_deposit:
                    mIsPayDeposit = NO_DIRECT_PAY_DEPOSIT;
                    break;
                case R.id.rb_info_term_long:
                    mLlDesignatedInfoTerm.setVisibility(View.INVISIBLE);
                    mInfoTerm = LONG_TIME_AVAILABLE;
                    break;
                case R.id.rb_designated_info_term:
                    mLlDesignatedInfoTerm.setVisibility(View.VISIBLE);
                    mInfoTerm = DESIGNED_TERM;
                    break;
                // Choosing special supplier hides the voucher area and resets the add-button
                // image. Thumbnails already chosen stay in mImageViewList but are not sent, since
                // getDataFromUIForPublish reads them only for the other option.
                case R.id.rb_special_supplier:
                    mLayoutVoucherPicture.setVisibility(View.INVISIBLE);
                    mImgVoucher.setImageResource(R.drawable.ic_add_picture);
                    break;
                case R.id.rb_entry_voucher:
                    mLayoutVoucherPicture.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Prev moves the host ViewPager back one page unless it is on the first, then hides the
     * keyboard. Next sets mIsPressNext before checkData so failures move focus. Only on success
     * does it advance one page, while getChildCount() exceeds the current index, and hide the
     * keyboard. The voucher image opens the photo selector.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.tv_prev_first:
                    if ((mContext instanceof EntrustPublishActivity)) {
                        ViewPager mViewPager = ((EntrustPublishActivity) mContext).mViewPager;
                        int currentItem = mViewPager.getCurrentItem();
                        if (currentItem > 0) {
                            mViewPager.setCurrentItem(currentItem - 1);
                        }
                    }
                    hideInput(mActivity, v);
                    break;
                case R.id.tv_next_second:
                    mIsPressNext = true;
                    if (checkData()) {
                        if ((mContext instanceof EntrustPublishActivity)) {
                            ViewPager mViewPager = ((EntrustPublishActivity) mContext).mViewPager;
                            if (mViewPager.getChildCount() > mViewPager.getCurrentItem()) {
                                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                            }
                        }
                        hideInput(mActivity, v);
                    }
                    break;
                case R.id.img_voucher:
                    openSystemPhotoSelector();
                    break;
            }
        }
    };

    /**
     * 获得交易价格
     */
    public String getEntrustPrice() {
        // Returns the raw field text, unvalidated and possibly empty, unlike the cached
        // mCommodityPrice.
        return mEtCommodityPrice.getText().toString();
    }

    /**
     * Raw quantity text, likewise not passed through checkEntrustNum.
     */
    public String getEntrustQuantity() {
        return mEtEntrustNum.getText().toString();
    }

    /**
     * Appends the unit in full-width parentheses to both quantity titles; "kg" makes each title
     * end in "（kg）".
     */
    public void addQuantityUnitToTI(String quantityUnit) {
        String quantityUnit_1 = "（" + quantityUnit + "）";
        String numberOfEntrustedText = getResources().getString(R.string.entrust_publish_num) + quantityUnit_1;
        mTvEntrustNumTitle.setText(numberOfEntrustedText);
        String tvLimitOrderText = getResources().getString(R.string.entrust_publish_min_num) + quantityUnit_1;
        mTvOderMinNumTitle.setText(tvLimitOrderText);
    }

    /**
     * Runs only the check for the field that lost focus, so errors that depend on other fields are
     * refreshed only when those fields lose focus or Next is pressed.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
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
     * Lets the host show or hide the pay-deposit row, overriding the visibility that onCreateView
     * set from mStartFrom.
     */
    public void showOrHidePayDepositLayout(boolean isShow) {
        if (isShow) {
            mLlIsPayDepositAll.setVisibility(View.VISIBLE);
        } else {
            mLlIsPayDepositAll.setVisibility(View.GONE);
        }

    }

    /**
     * This fragment handles no responses, so the override is empty.
     */
    @Override
    protected void onReceiveRep(RepVO rep) {

    }
}
