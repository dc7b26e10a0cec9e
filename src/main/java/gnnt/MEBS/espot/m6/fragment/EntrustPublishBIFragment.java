/*
 * Drives the first page of the order-publishing form, where the user picks spot or presale, buy or
 * sell, a commodity category, a title, up to five pictures and the commodity's property values.
 * The page checks these before moving the host ViewPager forward. Category names and ids come from
 * the breed list cached in MemoryData, or from a CommunicateTask whose reply arrives in
 * onReceiveRep. Choosing a commodity, loading a template or linking a delivery note fills
 * mPropertySelectMap, and createPropertySelectFrame turns that map into grid cells whose Holder
 * tags are indexed in mPropertySelectVGMap. Validation and both export methods read that second
 * map, and reCalculateDeposit pushes deposit settings to the host activity whenever direction or
 * commodity changes.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import gnnt.MEBS.espot.m6.activity.DeliveryNoteSelectActivity;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.EmojiFilter;
import gnnt.MEBS.espot.m6.vo.request.BreedCommodityQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.CommodityPropertyQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.DeliveryNoteDetailReqVO;
import gnnt.MEBS.espot.m6.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityPropertyQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntrustPublishBIFragment extends EntrustPublishBaseFragment {
    /**
     * Maximum number of pictures. mImageViewList also holds the add button at index 0, so every
     * comparison against this limit adds or subtracts one.
     */
    private final int ADD_PICTURE_LIMIT = 5;
    /**
     * Request code for the delivery note selection screen, matched again in onActivityResult.
     */
    private final int OPEN_DELIVERY_NOTE_SELECT_REQUEST_CODE = 88;
    public static final int TRADE_TYPE_SPOT = 0;
    public static final int TRADE_TYPE_PRESALE = 1;
    public static final int FLAG_BUY = 1;
    public static final int FLAG_SELL = 2;
    private int mTradeType = TRADE_TYPE_SPOT;//0:现货 1:预售
    private int mBuyOrSell = -1;//-1:不选 1:买 2:卖
    /**
     * Copied from the host activity in onCreate. Value 3 keeps the trade type row and both
     * directions visible and turns on the entrust permission checks. Any other value hides them
     * and forces sell. Values 2 and 4 also lock the category row when a template is filled in.
     */
    private int mStartFrom;

    private RadioGroup mRgTradeType, mRgBuyOrSell;
    private EditText mEtCommodityTitle;
    private ViewGroup mLlAddPictureAll, mRlRelatedToDeliveryNote, mRlCommodityType, mLlRelatedToDeliveryNoteAll;
    private TextView mTvRelatedToDelivery, mTvCommodityType, mTvNext;
    private LinearLayout mLlAddPicture, mLlPropertySelect;
    private ImageView mIvAddPicture;
    private ArrayList<ImageView> mImageViewList = new ArrayList<>();//第一个为添加按钮，其后为已添加的图片
    /**
     * Breed name mapped to the array of its commodity names, rebuilt by dealCommodityType. Breeds
     * without a commodity list get no entry.
     */
    private HashMap<String, String[]> mTypeMap;
    private HashMap<String, String> mParentTypeNameToId = new HashMap<>();//品种名称->品种ID
    private HashMap<String, String> mChildTypeNameToId = new HashMap<>();//品种名称_商品名称->商品ID
    /**
     * Property type name mapped to the type id. The export methods send this id, not the display
     * name, as each property's type.
     */
    private HashMap<String, String> mPropertyTypeToId = new HashMap<>();//类型
    /**
     * Key "type_propertyName" mapped to the server's full description of that property. Entries
     * are only added or overwritten, and no code here clears them.
     */
    private HashMap<String, CommodityPropertyQueryRepVO.CommodityProperty> mDetailMap = new HashMap<>();
    /**
     * Property type mapped to an ordered map of property name to its allowed values. LinkedHashMap
     * keeps the server's order, so groups and cells appear in the order received. Optional
     * properties carry "请选择" as their first value.
     */
    private LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>> mPropertySelectMap = new LinkedHashMap<>();
    /**
     * Rebuilt by createPropertySelectFrame from mPropertySelectMap. Validation, template filling
     * and both export methods find the cells through this map.
     */
    private LinkedHashMap<String, LinkedHashMap<String, ViewGroup>> mPropertySelectVGMap = new LinkedHashMap<>();//<类型, <属性, view>>
    /**
     * mDNTitleRecord and mRelatedNumberRecord hold a delivery note choice while its detail request
     * is pending. onReceiveRep copies them into the label and mRelatedNumber only when that
     * request succeeds.
     */
    private String mSelectedParentId, mSelectedChildId, mQuantityUnit, mDNTitleRecord, mRelatedNumberRecord;//mRelatedNumberRecord 再次选择保持独立性
    /**
     * Both names non-null means a category has been chosen. mCommodityTile is assigned only by
     * checkTitle, so exports use the title as it stood at the last check.
     */
    private String mParentType, mChildType, mCommodityTile;
    /**
     * mCurPickedProperty holds [type, name] of the property whose dialog is open. The three
     * property dialog listeners are created once and read the target from here, not from the
     * arguments of the first call.
     */
    private String[] mParentTypeArray, mCurPickedProperty = new String[2];
    private String mRelatedNumber = "-1";//-1为不关联仓单，其他数字标示具体仓单
    /**
     * Filled by getCommodityTradeMode from the cached breed list. "2" hides the pay-deposit layout
     * and anything else shows it.
     */
    private String mCurTradeMode;//当前品种交易模式
    /**
     * The four dialog fragments are created on first use and then reused with new titles and data.
     */
    private CommodityPickerDialogFragment mCommodityTypePickerDialogFragment;
    private MultipleSelectionDialogFragment mPropertyMultipleSelectDialogFragment;
    private InputPickerDialogFragment mPropertyPickerDialogFragment;
    private InputDialogFragment mPropertyInputDialogFragment;
    /**
     * Size limit handed to dealImgForUpload for every picture exported in getDataFromUIForPublish.
     */
    private final int IMG_UPLOAD_LIMIT_SIZE = 100;
    /**
     * Both permission hint dialogs are built on first use and shown again on later refusals.
     */
    private AlertDialog mNoSellEntrustPermissionHintDialog;
    private AlertDialog mNoBuyEntrustPermissionHintDialog;
    /**
     * Full screen width in pixels. Each property cell is this width divided by
     * mPropertyColumnCount.
     */
    private int mScreenWidth;
    /**
     * Template property values kept while the commodity's property definitions are still being
     * fetched.
     */
    private ArrayList<TemplateDetailRepVO.CommodityProperty> mCacheList;
    /**
     * Set by fillDataToUI when it has to request property definitions. onReceiveRep then applies
     * mCacheList once and resets it.
     */
    private boolean mIsAskedWhenFillTemplateData = false;
    /**
     * For example, a 1080-pixel-wide screen gives each cell 1080 / 2 = 540 pixels.
     */
    private int mPropertyColumnCount = 2;//属性选择列数

    /**
     * Uses the breed list already held by MemoryData when there is one. Otherwise it queues a
     * query whose reply fills both the cache and the name maps in onReceiveRep.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MemoryData.getInstance().getBreedList() == null) {
            BreedCommodityQueryReqVO reqVO = new BreedCommodityQueryReqVO();
            CommunicateTask task = new CommunicateTask(this, reqVO);
            MemoryData.getInstance().addTask(task);
        } else {
            // A copy of the cached list is passed, so dealCommodityType iterates its own list.
            dealCommodityType(new ArrayList<>(MemoryData.getInstance().getBreedList()));
        }

        // The screen width measured here sets the property cell widths in
        // createPropertySelectFrame.
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;

        // Requires the host to be EntrustPublishActivity; any other host makes this cast throw
        // ClassCastException.
        mStartFrom = ((EntrustPublishActivity) getActivity()).mStartFrom;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Collects the views, sets up listeners and applies the default selections for the entry
        // point in mStartFrom.
        View mContentView = inflater.inflate(R.layout.fragment_entrust_publish_bi, null);
        mRgTradeType = (RadioGroup) mContentView.findViewById(R.id.rg_type);
        mRgBuyOrSell = (RadioGroup) mContentView.findViewById(R.id.rg_bs);
        mEtCommodityTitle = (EditText) mContentView.findViewById(R.id.et_commodity_title);
        mLlRelatedToDeliveryNoteAll = (ViewGroup) mContentView.findViewById(R.id.ll_related_to_delivery_note_all);
        mRlRelatedToDeliveryNote = (ViewGroup) mContentView.findViewById(R.id.rl_related_to_delivery_note);
        mTvRelatedToDelivery = (TextView) mContentView.findViewById(R.id.tv_related_to_delivery_note);
        mRlCommodityType = (ViewGroup) mContentView.findViewById(R.id.rl_commodity_type);
        mTvCommodityType = (TextView) mContentView.findViewById(R.id.tv_commodity_type);
        mLlAddPicture = (LinearLayout) mContentView.findViewById(R.id.ll_add_picture);
        mIvAddPicture = (ImageView) mContentView.findViewById(R.id.iv_add_picture);
        mTvNext = (TextView) mContentView.findViewById(R.id.tv_next_first);
        mLlPropertySelect = (LinearLayout) mContentView.findViewById(R.id.ll_property_select);
        mLlAddPictureAll = (ViewGroup) mContentView.findViewById(R.id.ll_add_picture_all);

        // EmojiFilter rejects emoji, and the length filter caps typing at 64 characters.
        // checkTitle still enforces the same 64-character limit.
        mEtCommodityTitle.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(64)});
        // Listeners are attached before the default checks below, so those checks run the listener
        // logic.
        mRgTradeType.setOnCheckedChangeListener(onTradeTypeChangedListener);
        mRgBuyOrSell.setOnCheckedChangeListener(onCheckedChangeListener);
        mRlRelatedToDeliveryNote.setOnClickListener(onClickListener);
        mRlCommodityType.setOnClickListener(onClickListener);
        mIvAddPicture.setOnClickListener(onClickListener);
        mTvNext.setOnClickListener(onClickListener);
        mEtCommodityTitle.setOnFocusChangeListener(onFocusChangeListener);

        // Checking spot fires onTradeTypeChangedListener, which sets mTradeType to spot and shows
        // the buy button.
        mRgTradeType.check(R.id.rb_spot);//现货
        // Nothing in this class makes the delivery note row visible again; the buy branch only
        // hides it once more.
        mLlRelatedToDeliveryNoteAll.setVisibility(View.GONE);
        // The add button becomes index 0 of mImageViewList. Picture handling skips index 0 and
        // always puts this view last in the strip.
        mImageViewList.add(mIvAddPicture);

        // Entry points other than 3 hide trade type and the buy button. Checking sell fires
        // onCheckedChangeListener, whose permission check only applies to entry 3, so mBuyOrSell
        // becomes FLAG_SELL.
        if (mStartFrom != 3) {
            //走买卖入口，去掉现货和预售，买和卖
            mContentView.findViewById(R.id.ll_trade_type).setVisibility(View.GONE);
            RadioButton rb = (RadioButton) mContentView.findViewById(R.id.rb_buy);
            rb.setVisibility(View.GONE);
            mRgBuyOrSell.check(R.id.rb_sell);
        }
        // With neither right on the full entry, this only logs. The refusal dialogs appear when a
        // direction is actually checked.
        if ("0".equals(UserService.getInstance().getUser().getUserInfo().getSellEntrustRight())
                && "0".equals(UserService.getInstance().getUser().getUserInfo().getBuyEntrustRight())
                && mStartFrom == 3) {
            Log.e("发布委托", "没有买和卖委托权限");
        }
        return mContentView;
    }

    /**
     * Routes each reply by its concrete type. The breed and property queries need a return code of
     * exactly 0, while the delivery note detail accepts any code of 0 or more.
     */
    @Override
    protected void onReceiveRep(RepVO rep) {
        if (rep instanceof BreedCommodityQueryRepVO) {
            BreedCommodityQueryRepVO breedCommodityQueryRepVO = (BreedCommodityQueryRepVO) rep;
            if (breedCommodityQueryRepVO.getResult().getRetCode() == 0) {
                ArrayList<BreedCommodityQueryRepVO.BreedInfo> breedInfos = breedCommodityQueryRepVO.getResultList().getBreedInfoList();
                // The breed list is cached for the whole app before the local name maps are
                // rebuilt from it.
                MemoryData.getInstance().setBreedList(breedInfos);
                dealCommodityType(breedInfos);
            } else {
                showToast(breedCommodityQueryRepVO.getResult().getRetMessage());
            }
        } else if (rep instanceof CommodityPropertyQueryRepVO) {
            CommodityPropertyQueryRepVO commodityPropertyQueryRepVO = (CommodityPropertyQueryRepVO) rep;
            if (commodityPropertyQueryRepVO.getResult().getRetCode() == 0) {
                //放入内存
                HashMap<String, List<CommodityPropertyQueryRepVO.CommodityProperty>> map;
                // The shared property cache is created on the first successful property reply and
                // reused afterwards.
                if (MemoryData.getInstance().getCommodityPropertyMap() != null) {
                    map = MemoryData.getInstance().getCommodityPropertyMap();
                } else {
                    map = new HashMap<>();
                    MemoryData.getInstance().setCommodityPropertyMap(map);
                }
                // The cache key uses the ids current when the reply arrives. Breed id 12 with
                // commodity id 34 gives key "12_34", the same form showTypeSelectDialog and
                // fillDataToUI look up.
                map.put(mSelectedParentId + "_" + mSelectedChildId, commodityPropertyQueryRepVO.getResultList().getCommodityPropertyList());
                //显示选择框
                showCommodityPropertySelectFrame(commodityPropertyQueryRepVO.getResultList().getCommodityPropertyList());

                // The flag is cleared before the loop, so only the first property reply after a
                // template load applies the cached template values.
                if (mIsAskedWhenFillTemplateData) {
                    mIsAskedWhenFillTemplateData = false;
                    for (int i = 0; i < mCacheList.size(); i++) {
                        TemplateDetailRepVO.CommodityProperty commodityProperty = mCacheList.get(i);
                        ViewGroup vg = null;
                        // Template entries whose type or name has no cell in the new frame are
                        // skipped.
                        if (commodityProperty.getPropertyType() != null && mPropertySelectVGMap.get(commodityProperty.getPropertyType()) != null) {
                            vg = mPropertySelectVGMap.get(commodityProperty.getPropertyType()).get(commodityProperty.getPropertyName());
                        }
                        if (vg != null) {
                            // The Holder was attached as the tag of each cell by
                            // createPropertySelectFrame.
                            Holder mHolder = (Holder) vg.getTag();
                            boolean contains = mPropertySelectMap.get(commodityProperty.getPropertyType()).get(commodityProperty.getPropertyName()).contains(commodityProperty.getPropertyValue());
                            CommodityPropertyQueryRepVO.CommodityProperty detail = mDetailMap.get(commodityProperty.getPropertyType() + "_" + commodityProperty.getPropertyName());
                            boolean hasDict = "Y".equals(detail.getIsValueDictionary()); //是否有字典
                            boolean isMultiple = "M".equals(detail.getIsUsedToCheck());//是否多选
                            if (contains || !hasDict || isMultiple) {
                                mHolder.propertyValueTextView.setText(commodityProperty.getPropertyValue());
                            }
                            mHolder.propertyValueTextView.setText(commodityProperty.getPropertyValue());
                        }
                    }
                }
            } else {
                showToast(commodityPropertyQueryRepVO.getResult().getRetMessage());
            }
        } else if (rep instanceof DeliveryNoteDetailRepVO) {
            DeliveryNoteDetailRepVO deliveryNoteDetailRepVO = (DeliveryNoteDetailRepVO) rep;
            // Only on success does the pending choice become the linked note: mRelatedNumber and
            // the label take the recorded id and title. The host activity then receives the full
            // reply.
            if (deliveryNoteDetailRepVO.getResult().getRetCode() >= 0) {
                mRelatedNumber = mRelatedNumberRecord;
                mTvRelatedToDelivery.setText(mDNTitleRecord);
                mActivity.fillDeliveryDetailDataToUI(deliveryNoteDetailRepVO);
            } else {
                showToast(deliveryNoteDetailRepVO.getResult().getRetMessage());
            }
        }
    }

    /**
     * Rebuilds the breed and commodity name-to-id maps and mTypeMap from a breed list. A null list
     * leaves every existing map untouched.
     */
    private void dealCommodityType(ArrayList<BreedCommodityQueryRepVO.BreedInfo> breedInfos) {
        if (breedInfos == null) {
            return;
        }
        // New map objects replace the old ones, so names from an earlier list do not survive a
        // rebuild.
        mParentTypeNameToId = new HashMap<>();
        mChildTypeNameToId = new HashMap<>();
        // The array has one slot per list element, so a null breed entry leaves a null slot at its
        // index.
        mParentTypeArray = new String[breedInfos.size()];
        mTypeMap = new HashMap<>(mParentTypeArray.length);
        for (int i = 0; i < breedInfos.size(); i++) {
            if (breedInfos.get(i) == null) {
                continue;
            }
            mParentTypeArray[i] = (breedInfos.get(i).getBreedName());
            mParentTypeNameToId.put(mParentTypeArray[i], breedInfos.get(i).getBreedID());

            if (breedInfos.get(i).getCommodityList() != null && breedInfos.get(i).getCommodityList().getCommodityInfoList() != null) {
                ArrayList<BreedCommodityQueryRepVO.CommodityInfo> list = new ArrayList<>(breedInfos.get(i).getCommodityList().getCommodityInfoList());
                String[] childs = new String[list.size()];
                for (int j = 0; j < list.size(); j++) {
                    childs[j] = (list.get(j).getCommodityName());
                    // Keys join breed name and commodity name with "_". Breed "Steel" with
                    // commodity "Rebar" gives "Steel_Rebar", which fillDeliveryDetailDataToUI
                    // splits again to recover "Rebar".
                    mChildTypeNameToId.put(mParentTypeArray[i] + "_" + childs[j], list.get(j).getCommodityID());
                }
                mTypeMap.put(mParentTypeArray[i], childs);
            }
        }
    }

    /**
     * Pushes buyer and seller deposit settings to the host activity. In each call, true targets
     * the buyer side and false the seller side. The user's own side uses the user's margin setting
     * for the breed. The other side uses the breed's deposit fields, or the system defaults DMM
     * and DMR when the breed has none. A type of "1" means a fixed value; any other type means a
     * rate, which also takes the entrust price. Without a commodity or a direction the method does
     * nothing.
     */
    private void reCalculateDeposit() {
        if (mActivity.getCurCommodityTypeId() == null || mActivity.getCurBuyOrSell() == -1) {
            return;
        }

        // The user margin setting is looked up by the activity's current commodity type id. The
        // breed info below is looked up by this fragment's mSelectedParentId.
        UserInfoRepVO.MarginSetting marginSetting = null;
        if (UserService.getInstance().getUser() != null) {
            marginSetting = UserService.getInstance().getUser().getMarginSettingByBreedID(mActivity.getCurCommodityTypeId());
        }
        BreedCommodityQueryRepVO.BreedInfo breedInfo = MemoryData.getInstance().getBreedInfo(mSelectedParentId);
        if (marginSetting != null) {
            // Buying with a fixed user margin, the buyer side uses the user's value and the seller
            // side uses the breed or system rule. For example, margin type "1" with value "100"
            // sends "100" as a fixed buyer value.
            if (mActivity.getCurBuyOrSell() == 1) {//买
                if ("1".equals(marginSetting.getMarginType())) {
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), marginSetting.getMarginValue(), true);
                    //卖保，判断品种是否有保证金设置
                    String marginType;
                    String margin;
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        marginType = MemoryData.getInstance().getSystemInfo().getDMM();
                        margin = MemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        marginType = breedInfo.getDepositType();
                        margin = breedInfo.getDeposit();
                    }
                    if ("1".equals(marginType)) {//固定值
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), margin, false);
                    } else {
                        mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), margin, false);
                    }
                } else {
                    // Buying with a rate margin, the buyer side uses the user's rate with the
                    // entrust price, and the seller side follows the same breed or system rule as
                    // the fixed case.
                    mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), marginSetting.getMarginValue(), true);
                    //卖保，判断品种是否有保证金设置
                    String marginType;
                    String margin;
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        marginType = MemoryData.getInstance().getSystemInfo().getDMM();
                        margin = MemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        marginType = breedInfo.getDepositType();
                        margin = breedInfo.getDeposit();
                    }
                    if ("1".equals(marginType)) {//固定值
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), margin, false);
                    } else {
                        mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), margin, false);
                    }
                }
            } else if (mActivity.getCurBuyOrSell() == 2) {//卖
                if ("1".equals(marginSetting.getMarginType())) {
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), marginSetting.getMarginValue(), false);
                    //买保，判断品种是否有保证金设置
                    String marginType;
                    String margin;
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        marginType = MemoryData.getInstance().getSystemInfo().getDMM();
                        margin = MemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        marginType = breedInfo.getDepositType();
                        margin = breedInfo.getDeposit();
                    }
                    if ("1".equals(marginType)) {//固定值
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), margin, true);
                    } else {
                        mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), margin, true);
                    }
                } else {
                    mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), marginSetting.getMarginValue(), false);
                    //买保，判断品种是否有保证金设置
                    String marginType;
                    String margin;
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        marginType = MemoryData.getInstance().getSystemInfo().getDMM();
                        margin = MemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        marginType = breedInfo.getDepositType();
                        margin = breedInfo.getDeposit();
                    }
                    if ("1".equals(marginType)) {//固定值
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), margin, true);
                    } else {
                        mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), margin, true);
                    }
                }
            }
        } else {
            // Without a user margin setting, both sides get the same rule: breed deposit first,
            // else the system's fixed value when DMM is "1", else the system rate.
            if (!isBreedInfoDepositEmpty(breedInfo)) {
                //交易设置项无，判断品种是否有保证金设置
                if ("1".equals(breedInfo.getDepositType())) {
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), breedInfo.getDeposit(), true);
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), breedInfo.getDeposit(), false);
                } else {
                    mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), breedInfo.getDeposit(), true);
                    mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), breedInfo.getDeposit(), false);
                }
            } else if ("1".equals(MemoryData.getInstance().getSystemInfo().getDMM())) {//其他：系统设置，固定值
                mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), MemoryData.getInstance().getSystemInfo().getDMR(), true);
                mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(), MemoryData.getInstance().getSystemInfo().getDMR(), false);
            } else {
                mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), MemoryData.getInstance().getSystemInfo().getDMR(), true);
                mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(), mActivity.getEntrustPrice(), MemoryData.getInstance().getSystemInfo().getDMR(), false);
            }
        }
    }

    /**
     * True when there is no breed info or either its deposit type or deposit value is empty. In
     * that case the system defaults are used instead.
     */
    private boolean isBreedInfoDepositEmpty(BreedCommodityQueryRepVO.BreedInfo breedInfo) {
        return !(breedInfo != null && !TextUtils.isEmpty(breedInfo.getDepositType()) && !TextUtils.isEmpty(breedInfo.getDeposit()));
    }

    /**
     * Presale forces sell and hides the buy button with INVISIBLE, which keeps its space in the
     * layout. Spot only shows buy again and leaves the current direction as it is.
     */
    private RadioGroup.OnCheckedChangeListener onTradeTypeChangedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_spot) {
                mTradeType = TRADE_TYPE_SPOT;
                mRgBuyOrSell.findViewById(R.id.rb_buy).setVisibility(View.VISIBLE);
            } else {
                mTradeType = TRADE_TYPE_PRESALE;
                mRgBuyOrSell.check(R.id.rb_sell);
                mRgBuyOrSell.findViewById(R.id.rb_buy).setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * The null and isChecked guard lets the callback that clearCheck fires with no checked id
     * return without doing anything.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton rb = (RadioButton) group.findViewById(checkedId);
            if (rb != null && rb.isChecked()) {
                if (checkedId == R.id.rb_buy) {//买，隐藏关联仓单选项

                    // On the full entry, a user without buy rights gets the refusal dialog and the
                    // selection is cleared. The clearCheck call re-enters this listener and stops
                    // at the guard.
                    if ("0".equals(UserService.getInstance().getUser().getUserInfo().getBuyEntrustRight()) && mStartFrom == 3) {
                        showNoBuyEntrustPermissionHintDialog();
                        mRgBuyOrSell.clearCheck();
                        return;
                    }

                    mBuyOrSell = FLAG_BUY;
                    // Switching to buy while a delivery note is linked asks the activity to remove
                    // the note's data, since only the sell branch has a delivery note case.
                    if (!"-1".equals(mRelatedNumber)) {
                        mActivity.deleteDeliveryDetailDataFromUI();
                    }
                    mLlRelatedToDeliveryNoteAll.setVisibility(View.GONE);
                    reCalculateDeposit();
                } else if (checkedId == R.id.rb_sell) {
                    if ("0".equals(UserService.getInstance().getUser().getUserInfo().getSellEntrustRight()) && mStartFrom == 3) {
                        showNoSellEntrustPermissionHintDialog();
                        mRgBuyOrSell.clearCheck();
                        return;
                    }

                    // Selling keeps any linked delivery note and only records the direction and
                    // refreshes deposits.
                    mBuyOrSell = FLAG_SELL;
                    reCalculateDeposit();
                }

            }
        }
    };

    /**
     * One listener serves the fixed rows, the add-picture button, every property cell and the next
     * button, telling them apart by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_related_to_delivery_note:
                    showDeliveryNoteSelect();
                    break;
                case R.id.rl_commodity_type:
                    showTypeSelectDialog();
                    break;
                case R.id.iv_add_picture:
                    // The size counts the add button, so the picker opens only while there are
                    // fewer than five pictures. With five pictures the size is 6 and the toast
                    // appears instead.
                    if (mImageViewList.size() < ADD_PICTURE_LIMIT + 1) {
                        openSystemPhotoSelector();
                    } else {
                        showToast("最多添加" + ADD_PICTURE_LIMIT + "张图片");
                    }
                    break;
                // Property cells use the Holder in their tag. A dictionary property with "M" opens
                // the multiple selection dialog, another dictionary property opens the single
                // picker, and a property without a dictionary opens free input.
                case R.id.layout_entrust_publish_property_select_item:
                    Holder holder = (Holder) view.getTag();
                    if (holder == null) {
                        return;
                    }

                    if ("Y".equals(holder.propertyParams.isValueDictionary)) {// 有属性字典
                        if ("M".equals(holder.propertyParams.isUsedToCheck)) { // 多选
                            showPropertyMultipleSelectDialog(holder.typeAndName[0], holder.typeAndName[1]);
                        } else {
                            showPropertyPickDialog(holder.typeAndName[0], holder.typeAndName[1]);
                        }
                    } else {
                        showPropertyInputDialog(holder.typeAndName[0], holder.typeAndName[1]);
                    }

                    break;
                case R.id.tv_next_first:
                    // Only after every check passes does the pager move one page forward, and only
                    // while its child count exceeds the current index. The keyboard is then
                    // hidden.
                    if (checkData()) {
                        ViewPager mViewPager = mActivity.mViewPager;
                        if (mViewPager.getChildCount() > mViewPager.getCurrentItem()) {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                        }
                        hideInput(mActivity, view);
                    }
                    break;
            }
        }
    };

    /**
     * Per-cell state stored as the cell's tag. typeAndName holds the keys into both property maps,
     * and propertyValueTextView shows the value that validation and export read.
     */
    private class Holder {
        public String[] typeAndName = new String[2];
        public TextView propertyValueTextView;
        public PropertyParams propertyParams = new PropertyParams();
    }

    /**
     * Raw flags copied from the property description: "Y" means a value dictionary, "M" multiple
     * choice, "1" numeric input only, and "N" an optional property. A cell without a description
     * keeps all four null.
     */
    private class PropertyParams {
        public String isValueDictionary;
        public String isUsedToCheck;
        public String supportedInputType;
        public String isMustInput;
    }

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Checking the title when it loses focus shows its error before the user presses next.
            if (!hasFocus) {
                if (v == mEtCommodityTitle) {
                    checkTitle();
                }
            }
        }
    };

    /**
     * Checks run in a fixed order: direction, category, title, properties. The first failure stops
     * the chain, so the user sees one message at a time.
     */
    private boolean checkData() {
        if (!checkBuyOrSell()) {//买卖选择
            return false;
        }

        if (!checkCommodityType()) {//检查品种是否选择
            return false;
        }

        if (!checkAllEditText()) {//检查标题
            return false;
        }

        if (!checkPropertySelect()) {//检查属性选择
            return false;
        }

        return true;
    }

    private boolean checkBuyOrSell() {
        if (mBuyOrSell == -1) {
            showToast("请选择买卖方向");
            return false;
        }
        return true;
    }


    private boolean checkAllEditText() {
        // mErrorHint is reset here so checkTitle can record the first error message. Because of
        // the &=, success stays false once any check fails.
        mErrorHint = null;
        boolean success = true;
        success &= checkTitle();
        return success;
    }

    /**
     * Stores the trimmed title in mCommodityTile, which the export methods send later. The field's
     * error marker is cleared first, so a fixed title no longer shows an old error.
     */
    private boolean checkTitle() {
        mEtCommodityTitle.setError(null);
        mCommodityTile = mEtCommodityTitle.getText().toString().trim();
        if (mCommodityTile.equals("")) {
            mEtCommodityTitle.setError("不能为空");
            if (mErrorHint == null)
                mErrorHint = "标题不能为空";
            return false;
        }
        // Emojis and over-long typing are already blocked by the input filters. This length check
        // applies to the trimmed text as stored.
        if (mCommodityTile.length() > 64) {
            mEtCommodityTitle.setError("最多64个字符");
            if (mErrorHint == null)
                mErrorHint = "标题最多64个字符";
            return false;
        }
        return true;
    }

    private boolean checkCommodityType() {
        // Both names are set together by a category pick, template fill or delivery note fill, and
        // both are cleared by deleteDeliveryDetailDataFromUI.
        if (mParentType == null || mChildType == null) {
            showToast("请选择商品所属分类");
            return false;
        }
        return true;
    }

    /**
     * Linear reverse lookup that returns the first key whose value equals the given one, or null
     * when there is none. With a HashMap the iteration order is unspecified, so it is undefined
     * which key comes back when several keys share a value.
     */
    public static String getMapKeyFromValue(Map<String, String> map, String value) {
        ArrayList<Map.Entry<String, String>> list = new ArrayList<>(map.entrySet());
        for (int i = 0; i < list.size(); i++) {
            String temp = list.get(i).getValue();
            if (temp.equals(value)) {
                return list.get(i).getKey();
            }
        }
        return null;
    }

    /**
     * Walks every cell in mPropertySelectVGMap. Any property not marked "N" counts as required,
     * including cells whose flag is null. The first empty one triggers a toast with its name and
     * ends the check.
     */
    private boolean checkPropertySelect() {
        ArrayList<String> keyList = new ArrayList<>(mPropertySelectVGMap.keySet());
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            ArrayList<String> list = new ArrayList<>(mPropertySelectVGMap.get(key).keySet());
            for (int j = 0; j < list.size(); j++) {
                String propertyName = list.get(j);
                ViewGroup vg = mPropertySelectVGMap.get(key).get(propertyName);
                Holder holder = (Holder) vg.getTag();
                if (!"N".equals(holder.propertyParams.isMustInput)) { // 必有项
                    if ("".equals(holder.propertyValueTextView.getText().toString())) {
                        showToast("请选择" + holder.typeAndName[1]);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Shown when the full entry user checks sell without sell rights. The dialog only informs,
     * because the positive button has no action.
     */
    private void showNoSellEntrustPermissionHintDialog() {
        if (mNoSellEntrustPermissionHintDialog == null) {
            mNoSellEntrustPermissionHintDialog = (new AlertDialog.Builder(mContext))
                    .setTitle(getResources().getString(R.string.confirmDialogTitle))
                    .setMessage("对不起，您没有卖委托权限")
                    .setPositiveButton(getResources().getString(R.string.ensure), null).create();
            mNoSellEntrustPermissionHintDialog.setCancelable(true);
        }
        mNoSellEntrustPermissionHintDialog.show();
    }

    private void showNoBuyEntrustPermissionHintDialog() {
        if (mNoBuyEntrustPermissionHintDialog == null) {
            mNoBuyEntrustPermissionHintDialog = (new AlertDialog.Builder(mContext))
                    .setTitle(getResources().getString(R.string.confirmDialogTitle))
                    .setMessage("对不起，您没有买委托权限")
                    .setPositiveButton(getResources().getString(R.string.ensure), null).create();
            mNoBuyEntrustPermissionHintDialog.setCancelable(true);
        }
        mNoBuyEntrustPermissionHintDialog.show();
    }

    /**
     * The result arrives in onActivityResult under OPEN_DELIVERY_NOTE_SELECT_REQUEST_CODE.
     */
    private void showDeliveryNoteSelect() {
        Intent data = new Intent(getActivity(), DeliveryNoteSelectActivity.class);
        startActivityForResult(data, OPEN_DELIVERY_NOTE_SELECT_REQUEST_CODE);

    }

    /**
     * On a pick, the listener fills names, a default title, the unit and the label, then the ids.
     * The ids must be set before getCommodityTradeMode and reCalculateDeposit, which read them.
     * Property definitions come from the MemoryData cache under "breedId_commodityId", or from a
     * request whose reply builds the frame in onReceiveRep.
     */
    private void showTypeSelectDialog() {
        if (mCommodityTypePickerDialogFragment == null) {
            mCommodityTypePickerDialogFragment = new CommodityPickerDialogFragment();
            mCommodityTypePickerDialogFragment.setOnCommoditySelectedListener(new CommodityPickerDialogFragment.OnCommoditySelectedListener() {
                @Override
                public void onCommoditySelected(String parentType, String parentId, String childType, String childId) {
                    mParentType = parentType;
                    mChildType = childType;
                    // Picking a category overwrites the title with the commodity name, replacing
                    // anything the user typed.
                    mEtCommodityTitle.setText(mChildType);
                    addQuantityUnitToTI(mParentType, mChildType);
                    mTvCommodityType.setText(mParentType + "-" + mChildType);
                    mSelectedParentId = parentId;
                    mSelectedChildId = childId;
                    getCommodityTradeMode();
                    if (mStartFrom == 3) {
                        showOrHidePayDepositLayout(mCurTradeMode);//控制支付保证金布局的显示与隐藏
                    }
                    reCalculateDeposit();
                    String key = mSelectedParentId + "_" + mSelectedChildId;
                    if (MemoryData.getInstance().getCommodityPropertyMap() != null
                            && MemoryData.getInstance().getCommodityPropertyMap().get(key) != null) {
                        showCommodityPropertySelectFrame((List) MemoryData.getInstance().getCommodityPropertyMap().get(key));
                    } else {
                        CommodityPropertyQueryReqVO reqVO = new CommodityPropertyQueryReqVO();
                        reqVO.setBreedID(mSelectedParentId);
                        reqVO.setCommodityID(mSelectedChildId);
                        CommunicateTask task = new CommunicateTask(EntrustPublishBIFragment.this, reqVO);
                        // Dialog type 1 is set only for this property request; the template path
                        // in fillDataToUI queues the same request without it.
                        task.setDialogType(1);
                        MemoryData.getInstance().addTask(task);
                    }
                }
            });
        }

        // The isAdded check keeps the reused dialog from being shown again while it is still
        // attached.
        if (!mCommodityTypePickerDialogFragment.isAdded()) {
            mCommodityTypePickerDialogFragment.show(getFragmentManager(), mSelectedParentId, mSelectedChildId, false);
        }
    }

    /**
     * Finds the unit by breed name and commodity name in the cached breed list, stores it and
     * passes it to the activity. If nothing matches, mQuantityUnit keeps its previous value; if
     * several match, the last one wins.
     */
    private void addQuantityUnitToTI(String parentType, String childType) {
        if (parentType == null || childType == null) {
            return;
        }

        ArrayList<BreedCommodityQueryRepVO.BreedInfo> breedInfos = new ArrayList<>(MemoryData.getInstance().getBreedList());
        for (int i = 0; i < breedInfos.size(); i++) {
            BreedCommodityQueryRepVO.BreedInfo temp = breedInfos.get(i);
            if (parentType.equals(temp.getBreedName())) {
                ArrayList<BreedCommodityQueryRepVO.CommodityInfo> commodities = new ArrayList<>(temp.getCommodityList().getCommodityInfoList());
                for (int j = 0; j < commodities.size(); j++) {
                    if (childType.equals(commodities.get(j).getCommodityName())) {
                        mQuantityUnit = commodities.get(j).getUnit();
                        mActivity.addQuantityUnitToTI(mQuantityUnit);
                    }
                }
            }
        }
    }

    /**
     * The target is recorded before the listener is created because the single listener instance
     * reads mCurPickedProperty when the user confirms.
     */
    private void showPropertyInputDialog(String type, String propertyName) {
        mCurPickedProperty[0] = type;
        mCurPickedProperty[1] = propertyName;
        if (mPropertyInputDialogFragment == null) {
            mPropertyInputDialogFragment = new InputDialogFragment();
            mPropertyInputDialogFragment.setOnEnsureListener(new InputDialogFragment.OnEnsureListener() {
                @Override
                public void onEnsure(String input) {
                    Holder mHolder = (Holder) mPropertySelectVGMap.get(mCurPickedProperty[0]).get(mCurPickedProperty[1]).getTag();
                    mHolder.propertyValueTextView.setText(input);
                }
            });
        }

        if (!mPropertyInputDialogFragment.isAdded()) {
            mPropertyInputDialogFragment.show(getFragmentManager(), "InputDialogFragment");
            // The dialog opens with the cell's current text, so editing starts from the existing
            // value.
            mPropertyInputDialogFragment.setTitle("填写" + propertyName);
            Holder mHolder = (Holder) mPropertySelectVGMap.get(type).get(propertyName).getTag();
            String value = mHolder.propertyValueTextView.getText().toString();
            mPropertyInputDialogFragment.setText(value);
            // The numeric-with-decimal input type is set only for properties flagged "1".
            if ("1".equals(mHolder.propertyParams.supportedInputType)) { // 只支持数字
                mPropertyInputDialogFragment.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }
    }

    /**
     * The dialog gets the property's allowed values plus the cell's current text, so earlier
     * choices can start as selected.
     */
    private void showPropertyMultipleSelectDialog(String type, String propertyName) {
        mCurPickedProperty[0] = type;
        mCurPickedProperty[1] = propertyName;
        if (mPropertyMultipleSelectDialogFragment == null) {
            mPropertyMultipleSelectDialogFragment = new MultipleSelectionDialogFragment();
            mPropertyMultipleSelectDialogFragment.setOnEnsureListener(new MultipleSelectionDialogFragment.OnEnsureListener() {
                @Override
                public void onEnsure(String newSelection) {
                    Holder mHolder = (Holder) mPropertySelectVGMap.get(mCurPickedProperty[0]).get(mCurPickedProperty[1]).getTag();
                    // Choices come back joined by "|" and are shown with commas, so "A|B" is
                    // displayed as "A,B".
                    mHolder.propertyValueTextView.setText(newSelection.replace("|", ","));
                }
            });
        }

        if (!mPropertyMultipleSelectDialogFragment.isAdded()) {
            mPropertyMultipleSelectDialogFragment.show(getFragmentManager(), "MultipleSelectionDialogFragment");
            mPropertyMultipleSelectDialogFragment.setTitle("选择" + propertyName);
            Holder mHolder = (Holder) mPropertySelectVGMap.get(type).get(propertyName).getTag();
            String value = mHolder.propertyValueTextView.getText().toString();
            mPropertyMultipleSelectDialogFragment.setDataList(mPropertySelectMap.get(type).get(propertyName), value);
        }
    }

    /**
     * An empty value list produces a toast instead of a dialog. Picking the "请选择" placeholder,
     * which only optional properties have, clears the cell.
     */
    private void showPropertyPickDialog(String type, String propertyName) {
        mCurPickedProperty[0] = type;
        mCurPickedProperty[1] = propertyName;
        if (mPropertyPickerDialogFragment == null) {
            mPropertyPickerDialogFragment = new InputPickerDialogFragment();
            mPropertyPickerDialogFragment.setOnStringCheckedListener(new InputPickerDialogFragment.OnStringCheckedListener() {
                @Override
                public void onStringChecked(String value) {
                    ArrayList<String> list = mPropertySelectMap.get(mCurPickedProperty[0]).get(mCurPickedProperty[1]);
                    Holder mHolder = (Holder) mPropertySelectVGMap.get(mCurPickedProperty[0]).get(mCurPickedProperty[1]).getTag();
                    if ("请选择".equals(value)) {
                        mHolder.propertyValueTextView.setText("");
                    } else {
                        mHolder.propertyValueTextView.setText(value);
                    }
                }
            });
        }

        String title = "选择" + propertyName;
        mPropertyPickerDialogFragment.setTitle(title);
        ArrayList<String> list = mPropertySelectMap.get(type).get(propertyName);
        if (list == null || list.size() == 0) {
            showToast("没有可选属性值");
            return;
        }
        Holder mHolder = (Holder) mPropertySelectVGMap.get(type).get(propertyName).getTag();
        String value = mHolder.propertyValueTextView.getText().toString();
        mPropertyPickerDialogFragment.setStringArray(list.toArray(new String[list.size()]));
        // The current cell text is passed as the default, and the value list is replaced on every
        // call, so the reused picker always shows the right property.
        mPropertyPickerDialogFragment.setDefaultInput(value);
        if (!mPropertyPickerDialogFragment.isAdded()) {
            mPropertyPickerDialogFragment.show(getFragmentManager(), "PickerDialogFragment");
        }
    }


    /**
     * Data must be rebuilt before views because createPropertySelectFrame reads
     * mPropertySelectMap.
     */
    private void showCommodityPropertySelectFrame(List<CommodityPropertyQueryRepVO.CommodityProperty> list) {
        getPropertySelectData(list);
        createPropertySelectFrame();
    }

    /**
     * Clears both property maps and the type id map, then groups the server's properties by type
     * in arrival order. Properties sharing a type join one inner map. For example, (Grade, color)
     * and (Grade, size) give "Grade" → {color, size}. A null list leaves everything empty, which
     * hides the property section.
     */
    private void getPropertySelectData(List<CommodityPropertyQueryRepVO.CommodityProperty> list) {
        mPropertySelectMap.clear();
        mPropertySelectVGMap.clear();
        mPropertyTypeToId.clear();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            CommodityPropertyQueryRepVO.CommodityProperty commodityProperty = list.get(i);
            LinkedHashMap<String, ArrayList<String>> propertyValuesMap = new LinkedHashMap<>();
            ArrayList<CommodityPropertyQueryRepVO.PropertyInfo> propertyInfoList = commodityProperty.getPropertyList().getPropertyInfoList();
            ArrayList<String> propertyValues = new ArrayList<>();
            for (int j = 0; j < propertyInfoList.size(); j++) {
                propertyValues.add(propertyInfoList.get(j).getCommodityPropertyName());
            }
            // Optional properties get the "请选择" placeholder at index 0, so the picker can clear
            // the value. The export methods turn that placeholder back into an empty string.
            if ("N".equals(commodityProperty.getIsMustInput())) {
                propertyValues.add(0, "请选择");
            }
            if (mPropertySelectMap.get(commodityProperty.getPropertyType()) != null) {
                propertyValuesMap = mPropertySelectMap.get(commodityProperty.getPropertyType());
            }
            propertyValuesMap.put(commodityProperty.getBreedPropertyName(), propertyValues);
            mPropertySelectMap.put(commodityProperty.getPropertyType(), propertyValuesMap);
            mPropertyTypeToId.put(commodityProperty.getPropertyType(), commodityProperty.getPropertyTypeId());

            mDetailMap.put(commodityProperty.getPropertyType() + "_" + commodityProperty.getBreedPropertyName(), commodityProperty);
        }
    }

    private void createPropertySelectFrame() {

        // Old cells are removed and the view map cleared before rebuilding, so no Holder for a
        // property that no longer exists survives. An empty data map leaves the section hidden.
        mLlPropertySelect.removeAllViews();
        mPropertySelectVGMap.clear();
        mLlPropertySelect.setVisibility(View.GONE);
        if (mPropertySelectMap.size() == 0) {
            return;
        }
        mLlPropertySelect.setVisibility(View.VISIBLE);
        ArrayList<String> typeList = new ArrayList<>(mPropertySelectMap.keySet());
        // Each type gets a bold-sized heading followed by a horizontal GridLayout with
        // mPropertyColumnCount columns holding one inflated cell per property name.
        for (int i = 0; i < typeList.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DisplayUtil.dip2px(mContext, 5);
            params.topMargin = DisplayUtil.dip2px(mContext, 12);
            TextView typeTextView = new TextView(mContext);
            typeTextView.setText(typeList.get(i));
            typeTextView.setTextSize(16);
            typeTextView.setTextColor(getResources().getColor(R.color.black));
            typeTextView.setLayoutParams(params);
            mLlPropertySelect.addView(typeTextView);

            GridLayout gl = new GridLayout(mContext);
            gl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gl.setOrientation(GridLayout.HORIZONTAL);
            gl.setColumnCount(mPropertyColumnCount);

            LinkedHashMap<String, ViewGroup> propertyVGMap = new LinkedHashMap<>();
            LinkedHashMap<String, ArrayList<String>> map = mPropertySelectMap.get(typeList.get(i));
            ArrayList<String> list = new ArrayList<>(map.keySet());
            for (int j = 0; j < list.size(); j++) {
                String name = list.get(j);
                ArrayList<String> values = map.get(name);

                View v = LayoutInflater.from(mContext).inflate(R.layout.item_entrust_publish_property_select, null);
                TextView propertyNmae = (TextView) v.findViewById(R.id.tv_entrust_publish_property_select_item_name);
                propertyNmae.setText(name);
                ViewGroup vg = (ViewGroup) v.findViewById(R.id.layout_entrust_publish_property_select_item);

                Holder mHolder = new Holder();
                mHolder.propertyValueTextView = (TextView) v.findViewById(R.id.tv_entrust_publish_property_select_item);
                mHolder.typeAndName[0] = typeList.get(i);
                mHolder.typeAndName[1] = name;

                // When no description exists for "type_name", the flags stay null. Taps then open
                // free input, and checkPropertySelect treats the property as required.
                CommodityPropertyQueryRepVO.CommodityProperty detail = mDetailMap.get(mHolder.typeAndName[0] + "_" + mHolder.typeAndName[1]);
                if (detail != null) {
                    mHolder.propertyParams.isValueDictionary = detail.getIsValueDictionary();
                    // Properties without a dictionary get an input hint and lose the drop-down
                    // triangle.
                    if ("N".equals(detail.getIsValueDictionary())) {
                        mHolder.propertyValueTextView.setHint("请输入");
                        vg.findViewById(R.id.iv_triangle).setVisibility(View.GONE);
                    }
                    mHolder.propertyParams.isUsedToCheck = detail.getIsUsedToCheck();
                    mHolder.propertyParams.supportedInputType = detail.getSupportedInputType();
                    mHolder.propertyParams.isMustInput = detail.getIsMustInput();
                }

                // The Holder tag and the shared click listener are what onClickListener uses to
                // decide which dialog to open.
                vg.setTag(mHolder);
                vg.setOnClickListener(onClickListener);

                propertyVGMap.put(name, vg);

                //做适配
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = mScreenWidth / mPropertyColumnCount;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                v.setLayoutParams(layoutParams);

                gl.addView(v);
            }

            mPropertySelectVGMap.put(typeList.get(i), propertyVGMap);

            mLlPropertySelect.addView(gl);
        }
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mLlPropertySelect.getLayoutParams();
        params1.bottomMargin = DisplayUtil.dip2px(mContext, 12);
        mLlPropertySelect.setLayoutParams(params1);
    }

    /**
     * Asks for as many pictures as slots remain: the limit minus (size − 1). With the add button
     * and two pictures the size is 3, so 5 − 3 + 1 = 3 more may be picked.
     */
    private void openSystemPhotoSelector() {
        ImageSelectorActivity.startByFragment(EntrustPublishBIFragment.this, ADD_PICTURE_LIMIT - mImageViewList.size() + 1, 1, false, true, false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a delivery note, choosing the already linked id does nothing. A new id only records
        // a pending title such as "commodity(id)" and requests its detail. Choosing no note clears
        // an existing link. Result code 44 closes the host activity.
        if (requestCode == OPEN_DELIVERY_NOTE_SELECT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Boolean isRelated = data.getBooleanExtra("isRelated", false);
                if (isRelated) {
                    String position = data.getStringExtra("position");
                    String key = data.getStringExtra("id");
                    String commodity = data.getStringExtra("commodity");
                    if (mRelatedNumber.equals(key)) {
                        return;
                    }
                    mDNTitleRecord = commodity + "(" + key + ")";
                    mRelatedNumberRecord = key;
                    DeliveryNoteDetailReqVO vo = new DeliveryNoteDetailReqVO();
                    vo.setSessionID(Long.parseLong(UserService.getInstance().getUser().getSessionId()));
                    vo.setUserID(UserService.getInstance().getUser().getUserId());
                    vo.setDeliveryNoteNum(key);
                    CommunicateTask task = new CommunicateTask(EntrustPublishBIFragment.this, vo);
                    MemoryData.getInstance().addTask(task);
                    //不在此处直接显示关联仓单
                    //请求返回后在onReceiveRep中调用 fillDeliveryDetailDataToUI 方法
                    //以便清空现有属性数据

                } else if (!"-1".equals(mRelatedNumber)) {//已经有关联仓单
                    mActivity.deleteDeliveryDetailDataFromUI();//清除仓单数据
                }
            } else if (resultCode == 44) {
                this.getActivity().finish();
            }

        } else if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> imagePathList = data.getStringArrayListExtra("outputList");
            for (int i = 0; i < imagePathList.size(); i++) {
                String path = imagePathList.get(i);
                if (path == null) {
                    continue;
                }
                // Before the add button has been laid out its size is 0, so a 60dp square is used
                // as the decode target.
                int reqW = mIvAddPicture.getWidth() > 0 ? mIvAddPicture.getWidth() : DisplayUtil.dip2px(mContext, 60);
                int reqH = mIvAddPicture.getHeight() > 0 ? mIvAddPicture.getHeight() : DisplayUtil.dip2px(mContext, 60);
                Bitmap bitmap = decodeSampledBitmapFromFile(path, reqW, reqH);//路径对应的图片
                showNewImage(bitmap, path);
            }
        }
    }

    /**
     * Ignores a null bitmap or path, and a path already shown, since the tag of each picture holds
     * its path. Otherwise the picture is wrapped in a square container with a close badge. The
     * strip is then rebuilt as all picture containers in order with the add button last.
     */
    private void showNewImage(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return;
        }

        //判断是否存在
        for (int i = 1; i < mImageViewList.size(); i++) {
            if (mImageViewList.get(i).getTag().equals(path)) {
                return;
            }
        }

        // The strip is emptied and refilled from mImageViewList below, which keeps the add button
        // at the end.
        mLlAddPicture.removeAllViews();

        int dip2px58 = DisplayUtil.dip2px(mContext, 60);
        int dip2px15 = DisplayUtil.dip2px(mContext, 15);

        RelativeLayout rl = new RelativeLayout(mContext);
        rl.setBackgroundColor(getResources().getColor(R.color.background));
        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(dip2px58, dip2px58);
        rlParams.leftMargin = DisplayUtil.dip2px(mContext, 5);
        rlParams.rightMargin = DisplayUtil.dip2px(mContext, 5);
        rl.setLayoutParams(rlParams);

        ImageView iv = new ImageView(mContext);
        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(dip2px58, dip2px58);
        iv.setLayoutParams(itemParams);
        iv.setImageBitmap(bitmap);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setTag(path);
        // Tapping the picture itself asks for confirmation, then removes its container from the
        // strip and the picture from mImageViewList. The close badge has no listener of its own.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView clickedImage = (ImageView) v;

                new AlertDialog.Builder(mContext)
                        .setTitle("删除图片")
                        .setMessage("是否删除当前选中图片？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mLlAddPicture.removeView((View) clickedImage.getParent());
                                mImageViewList.remove(mImageViewList.indexOf(clickedImage));
                            }
                        })
                        .create().show();

            }
        });

        mImageViewList.add(iv);

        rl.addView(iv);

        ImageView removeIV = new ImageView(mContext);
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(dip2px15, dip2px15);
        ivParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        removeIV.setLayoutParams(ivParams);
        removeIV.setBackgroundResource(R.drawable.shape_red_circle);
        removeIV.setImageResource(R.drawable.ic_close_white);
        removeIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rl.addView(removeIV);

        // Picture containers are added through each ImageView's parent, since the RelativeLayout,
        // not the ImageView, is the strip's child.
        for (int i = 1; i < mImageViewList.size(); i++) {
            mLlAddPicture.addView((View) mImageViewList.get(i).getParent());
        }
        mLlAddPicture.addView(mImageViewList.get(0));
    }

    /**
     * Applies a template: clears the old property frame, sets direction and title, then names,
     * unit, ids and trade mode. Properties are filled at once when their definitions are cached.
     * Otherwise the values wait in mCacheList until onReceiveRep builds the frame.
     */
    @Override
    public void fillDataToUI(TemplateDetailRepVO aBean) {//显示模板数据
        mEtCommodityTitle.setError(null);
        if (mPropertySelectMap != null && mPropertySelectMap.size() != 0) {
            mPropertySelectMap.clear();
            createPropertySelectFrame();
        }
        // "1" selects buy and any other value selects sell. Checking either fires
        // onCheckedChangeListener, with its permission check and deposit refresh.
        if ("1".equals(aBean.getResult().getBuyOrSell())) {
            mRgBuyOrSell.check(R.id.rb_buy);
        } else {
            mRgBuyOrSell.check(R.id.rb_sell);
        }
        mEtCommodityTitle.setText(aBean.getResult().getOrderTitle());

        mParentType = aBean.getResult().getBreedName();
        mChildType = aBean.getResult().getCommodityName();
        addQuantityUnitToTI(mParentType, mChildType);
        mTvCommodityType.setText(mParentType + "-" + mChildType);
        mSelectedParentId = aBean.getResult().getBreedId();
        mSelectedChildId = aBean.getResult().getCommodityId();
        getCommodityTradeMode();
        if (mStartFrom == 3) {
            showOrHidePayDepositLayout(mCurTradeMode);//控制支付保证金布局的显示与隐藏
        }
        // Entry points 2 and 4 lock the category row so the template's commodity cannot be
        // changed.
        if (mStartFrom == 2 || mStartFrom == 4) {
            mRlCommodityType.setEnabled(false);
        }

        //模板对应品种的属性值
        String key = aBean.getResult().getBreedId() + "_" + aBean.getResult().getCommodityId();
        if (MemoryData.getInstance().getCommodityPropertyMap() != null
                && MemoryData.getInstance().getCommodityPropertyMap().get(key) != null) {
            // The frame is rebuilt from the cached definitions first. Template values are then
            // written only into cells whose type and name still exist.
            showCommodityPropertySelectFrame((List) MemoryData.getInstance().getCommodityPropertyMap().get(key));
            List<TemplateDetailRepVO.CommodityProperty> list = aBean.getResultList().getCommodityPropertyList();
            //再显示模板数据
            for (int i = 0; i < list.size(); i++) {
                TemplateDetailRepVO.CommodityProperty commodityProperty = list.get(i);
                ViewGroup vg = null;
                if (mPropertySelectVGMap.get(commodityProperty.getPropertyType()) != null) {
                    vg = mPropertySelectVGMap.get(commodityProperty.getPropertyType()).get(commodityProperty.getPropertyName());
                }
                if (vg != null) {
                    Holder mHolder = (Holder) vg.getTag();
                    mHolder.propertyValueTextView.setText(commodityProperty.getPropertyValue());
                }
            }
        } else {
            // The template's property list is copied for onReceiveRep to apply once the
            // definitions arrive.
            mIsAskedWhenFillTemplateData = true;
            mCacheList = new ArrayList<>(aBean.getResultList().getCommodityPropertyList());
            CommodityPropertyQueryReqVO reqVO = new CommodityPropertyQueryReqVO();
            reqVO.setBreedID(mSelectedParentId);
            reqVO.setCommodityID(mSelectedChildId);
            CommunicateTask task = new CommunicateTask(EntrustPublishBIFragment.this, reqVO);
            MemoryData.getInstance().addTask(task);
        }
    }

    /**
     * Applies a delivery note. The category ids come from the note and the names are recovered by
     * reverse lookup in the name-to-id maps. The category row is locked. The property map is
     * rebuilt from the note alone, each property allowing only the note's value, and the filled
     * cells are disabled.
     */
    @Override
    public void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO aBean) {//显示关联仓单的数据

        mEtCommodityTitle.setError(null);
        if (mPropertySelectMap != null && mPropertySelectMap.size() != 0) {
            mPropertySelectMap.clear();
            createPropertySelectFrame();
        }
        mEtCommodityTitle.setText(aBean.getResult().getTitleName());
        mSelectedParentId = aBean.getResult().getCommodityTypeId();
        mSelectedChildId = aBean.getResult().getNameId();
        getCommodityTradeMode();
        // Unlike the pick and template paths, this updates the pay-deposit layout whatever
        // mStartFrom is.
        showOrHidePayDepositLayout(mCurTradeMode);//控制支付保证金布局的显示与隐藏
        mParentType = getMapKeyFromValue(mParentTypeNameToId, mSelectedParentId);
        mChildType = getMapKeyFromValue(mChildTypeNameToId, mSelectedChildId);
        // The child map key has the form "breed_commodity", so index 1 of the split is the
        // commodity name: "Steel_Rebar" gives "Rebar".
        mChildType = mChildType.split("_")[1];
        addQuantityUnitToTI(mParentType, mChildType);
        mTvCommodityType.setText(mParentType + "-" + mChildType);
        mRlCommodityType.setEnabled(false);
        ArrayList<DeliveryNoteDetailRepVO.Property> list = aBean.getResultList().getPropertyList();
        for (int i = 0; i < list.size(); i++) {
            DeliveryNoteDetailRepVO.Property deliveryProperty = list.get(i);
            // Each note property becomes a one-value list, so even a dictionary picker for it
            // could offer only the note's value.
            ArrayList<String> alist = new ArrayList<>();
            alist.add(deliveryProperty.getPropertyValue());
            LinkedHashMap<String, ArrayList<String>> propertyValuesMap;
            if (mPropertySelectMap.get(deliveryProperty.getPropertyType()) != null) {
                propertyValuesMap = mPropertySelectMap.get(deliveryProperty.getPropertyType());
            } else {
                propertyValuesMap = new LinkedHashMap<>();
            }
            propertyValuesMap.put(deliveryProperty.getPropertyName(), alist);
            mPropertySelectMap.put(deliveryProperty.getPropertyType(), propertyValuesMap);
            mPropertyTypeToId.put(deliveryProperty.getPropertyType(), deliveryProperty.getPropertyTypeId());
        }
        createPropertySelectFrame();

        //仓单数据填充，并且property不可点击
        for (int i = 0; i < list.size(); i++) {
            DeliveryNoteDetailRepVO.Property deliveryProperty = list.get(i);
            ViewGroup vg = mPropertySelectVGMap.get(deliveryProperty.getPropertyType()).get(deliveryProperty.getPropertyName());
            if (vg != null) {
                Holder mHolder = (Holder) vg.getTag();
                mHolder.propertyValueTextView.setText(deliveryProperty.getPropertyValue());

                ((ViewGroup) mHolder.propertyValueTextView.getParent()).setEnabled(false);
            }
        }
    }

    /**
     * Unlinks the delivery note: the link resets to "-1", title, label and category names are
     * cleared, and the category row is unlocked. The selected ids and quantity unit keep their
     * values.
     */
    @Override
    public void deleteDeliveryDetailDataFromUI() {
        mTvRelatedToDelivery.setText("不关联仓单");
        mRelatedNumber = "-1";
        mEtCommodityTitle.setText("");
        mTvCommodityType.setText("");
        mRlCommodityType.setEnabled(true);
        mParentType = null;
        mChildType = null;
        // Clearing the map and rebuilding the frame empties and hides the property section.
        if (mPropertySelectMap != null && mPropertySelectMap.size() != 0) {
            mPropertySelectMap.clear();
            createPropertySelectFrame();

        }
    }

    /**
     * 关联仓单的铺单，或者输入信息铺单，获取界面数据供点击发布使用或者跳转到下一个界面处理使用
     */
    @Override
    public void getDataFromUIForPublish(OrderSubmitReqVO reqVO) {//获取界面所有数据，供调用接口使用
        // The title sent is mCommodityTile, which was last set by checkTitle, so this runs after
        // checkData has passed.
        reqVO.setQuantityUnit(mQuantityUnit);
        reqVO.setTradeType(mTradeType);
        reqVO.setBuyOrSell(String.valueOf(mBuyOrSell));
        reqVO.setOrderTitle(mCommodityTile);

        // Only sell orders say whether they sell from a linked inventory; buy orders leave both
        // inventory fields unset.
        if (mBuyOrSell == 2) {//卖
            if (!"-1".equals(mRelatedNumber)) {//有关联仓单
                reqVO.setIsSellInventory("1");
                reqVO.setInventoryID(mRelatedNumber);
            } else {
                reqVO.setIsSellInventory("0");
            }
        }
        // The breed (parent) id is sent as class id and the commodity (child) id as breed id.
        reqVO.setClassID(mSelectedParentId);
        reqVO.setBreedID(mSelectedChildId);
        ArrayList<OrderSubmitReqVO.CommodityProperty> cpList = new ArrayList<>();
        // One entry per cell in map order. Each entry carries the type id from mPropertyTypeToId,
        // the property name and its value, and empty or placeholder text becomes "". For example,
        // type "Grade" with id "7", name "color" and value "red" adds an entry with type "7".
        ArrayList<String> type = new ArrayList<>(mPropertySelectVGMap.keySet());
        for (int i = 0; i < type.size(); i++) {
            ArrayList<String> property_name_list = new ArrayList<>(mPropertySelectVGMap.get(type.get(i)).keySet());
            for (int j = 0; j < property_name_list.size(); j++) {
                ViewGroup vg = mPropertySelectVGMap.get(type.get(i)).get(property_name_list.get(j));
                Holder holder = (Holder) vg.getTag();

                String propertyValue = holder.propertyValueTextView.getText().toString();

                OrderSubmitReqVO.CommodityProperty commodityProperty = new OrderSubmitReqVO.CommodityProperty();
                commodityProperty.setType(mPropertyTypeToId.get(type.get(i)));
                commodityProperty.setName(property_name_list.get(j));
                if ("".equals(propertyValue) || "请选择".equals(propertyValue)) {
                    commodityProperty.setValue("");
                } else {
                    commodityProperty.setValue(propertyValue);
                }
                cpList.add(commodityProperty);
            }
        }
        // Properties and images are serialized to JSON only when there is at least one, so an
        // empty form leaves both fields unset.
        if (cpList.size() > 0) {
            reqVO.setProperties(new Gson().toJson(cpList));
        }
        ArrayList<OrderSubmitReqVO.Image> imageList = new ArrayList<>();
        // Pictures start at index 1, skipping the add button. Each path tag is encoded by
        // dealImgForUpload under IMG_UPLOAD_LIMIT_SIZE.
        for (int i = 1; i < mImageViewList.size(); i++) {
            String imagePath = (String) mImageViewList.get(i).getTag();
            OrderSubmitReqVO.Image image = new OrderSubmitReqVO.Image();
            image.setBase64String(dealImgForUpload(imagePath, IMG_UPLOAD_LIMIT_SIZE));
            Log.d("base64--", dealImgForUpload(imagePath, IMG_UPLOAD_LIMIT_SIZE));
            imageList.add(image);
        }
        if (imageList.size() > 0) {
            reqVO.setImages(new Gson().toJson(imageList));
        }
    }

    /**
     * 获取界面数据供保存模板使用或者作为临时保存数据使用
     */
    @Override
    public void getDataFromUIForSaveTemplate(TemplateAddOrUpdateReqVO reqVO) {//获取界面所有数据，供调用接口使用
        // Template data always marks no delivery note link and carries neither trade type,
        // inventory fields nor pictures. Properties are collected exactly as in
        // getDataFromUIForPublish.
        reqVO.setIsRelateDeliveryNote("0");
        reqVO.setQuantityUnit(mQuantityUnit);
        reqVO.setBuyOrSell(String.valueOf(mBuyOrSell));
        reqVO.setOrderTitle(mCommodityTile);

        reqVO.setClassID(mSelectedParentId);
        reqVO.setBreedID(mSelectedChildId);
        ArrayList<TemplateAddOrUpdateReqVO.CommodityProperty> cpList = new ArrayList<>();
        ArrayList<String> type = new ArrayList<>(mPropertySelectVGMap.keySet());
        for (int i = 0; i < type.size(); i++) {
            ArrayList<String> property_name_list = new ArrayList<>(mPropertySelectVGMap.get(type.get(i)).keySet());
            for (int j = 0; j < property_name_list.size(); j++) {
                ViewGroup vg = mPropertySelectVGMap.get(type.get(i)).get(property_name_list.get(j));
                Holder holder = (Holder) vg.getTag();

                String propertyValue = holder.propertyValueTextView.getText().toString();

                TemplateAddOrUpdateReqVO.CommodityProperty commodityProperty = new TemplateAddOrUpdateReqVO.CommodityProperty();
                commodityProperty.setPropertyType(mPropertyTypeToId.get(type.get(i)));
                commodityProperty.setPropertyName(property_name_list.get(j));
                if ("".equals(propertyValue) || "请选择".equals(propertyValue)) {
                    commodityProperty.setPropertyValue("");
                } else {
                    commodityProperty.setPropertyValue(propertyValue);
                }
                cpList.add(commodityProperty);
            }
        }

        if (cpList.size() > 0) {
            reqVO.setProperties(new Gson().toJson(cpList));
        }
    }

    /**
     * "-1" is the value meaning no delivery note is linked.
     */
    public boolean isRelatedToDeliveryNote() {
        return !"-1".equals(mRelatedNumber);
    }

    /**
     * Searches the cached breed list for the selected breed, then for the selected commodity
     * within it, and stops at the first matching breed. If nothing matches, mCurTradeMode keeps
     * its previous value. The cached list and both selected ids must be non-null.
     */
    private String getCommodityTradeMode() {
        List<BreedCommodityQueryRepVO.BreedInfo> breeds = MemoryData.getInstance().getBreedList();
        for (int i = 0; i < breeds.size(); i++) {
            if (mSelectedParentId.equals(breeds.get(i).getBreedID())) {
                List<BreedCommodityQueryRepVO.CommodityInfo> commoditys = breeds.get(i).getCommodityList().getCommodityInfoList();
                for (int j = 0; j < commoditys.size(); j++) {
                    if (mSelectedChildId.equals(commoditys.get(j).getCommodityID())) {
                        mCurTradeMode = commoditys.get(j).getBelongTradeMode();
                        break;
                    }
                }
                break;
            }
        }
        return mCurTradeMode;
    }

    /**
     * Only mode "2" hides the pay-deposit layout; "1", any other value and null all show it.
     */
    private void showOrHidePayDepositLayout(String mode) {
        boolean show;//true表示显示
        if ("1".equals(mode)) {
            show = true;
        } else if ("2".equals(mode)) {
            show = false;
        } else {
            show = true;
        }
        mActivity.showOrHidePayDepositLayout(show);
    }

    public String getCurCommodityTradeMode() {
        return mCurTradeMode;
    }

    /**
     * This is the breed (parent) id, the same one reCalculateDeposit uses to find the breed's
     * deposit fields.
     */
    public String getCurCommodityTypeId() {
        return mSelectedParentId;
    }

    public int getCurTradeType() {
        return mTradeType;
    }

    /**
     * Returns -1 until a direction has been chosen, else FLAG_BUY or FLAG_SELL.
     */
    public int getCurBuyOrSell() {
        return mBuyOrSell;
    }

    /**
     * Null until a commodity's unit is found by addQuantityUnitToTI.
     */
    public String getCurQuantityUnit() {
        return mQuantityUnit;
    }

}
