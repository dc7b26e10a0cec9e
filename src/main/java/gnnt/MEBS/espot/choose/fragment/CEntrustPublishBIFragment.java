package gnnt.MEBS.espot.choose.fragment;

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
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.activity.CDeliveryNoteSelectActivity;
import gnnt.MEBS.espot.choose.activity.CEntrustPublishActivity;
import gnnt.MEBS.espot.choose.vo.request.BreedCommodityQueryReqVO;
import gnnt.MEBS.espot.choose.vo.request.CommodityPropertyQueryReqVO;
import gnnt.MEBS.espot.choose.vo.request.DeliveryNoteDetailReqVO;
import gnnt.MEBS.espot.choose.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.choose.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.choose.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.choose.vo.response.CommodityPropertyQueryRepVO;
import gnnt.MEBS.espot.choose.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.choose.vo.response.TemplateDetailRepVO;
import gnnt.MEBS.espot.choose.vo.response.UserInfoRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.InputDialogFragment;
import gnnt.MEBS.espot.m6.fragment.InputPickerDialogFragment;
import gnnt.MEBS.espot.m6.fragment.MultipleSelectionDialogFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.util.EmojiFilter;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * B&I业务发布委托界面
 */

public class CEntrustPublishBIFragment extends CEntrustPublishBaseFragment{
    // 买卖方向---1:买;2:卖;
    private int mBuyOrSell = -1;
    //买卖方向-买
    public static final int FLAG_BUY = 1;
    //买卖方向-卖
    public static final int FLAG_SELL = 2;
    /**
     * Trade-type flags exposed as public constants; the shown code never compares mCurTradeMode
     * against them, only against the literal strings "1" and "2".
     */
    public static final int TRADE_TYPE_PRESALE = 1;
    public static final int TRADE_TYPE_SPOT = 0;

    /**
     * View references bound in onCreateView; each is null until the view has been inflated.
     */
    private RadioGroup mRgBuyOrSell;
    private EditText mEtCommodityTitle;
    private ViewGroup mLlRelatedToDeliveryNoteAll;
    private ViewGroup mRlRelatedToDeliveryNote;
    private TextView mTvRelatedToDelivery;
    private ViewGroup mRlCommodityType;
    private TextView mTvCommodityType;
    private LinearLayout mLlAddPicture;
    private ImageView mIvAddPicture;
    private TextView mTvNext;
    //动态添加的所有图片控件
    private ArrayList<ImageView> mImageViewList = new ArrayList<>();
    //商品大类
    private String mParentType;
    //商品小类
    private String mChildType;
    //关联仓单号
    private String mRelatedNumberRecord;
    /**
     * Display text for a delivery note that has been picked but whose detail request is still
     * pending. It is copied into mTvRelatedToDelivery only when the detail reply succeeds.
     */
    private String mDNTitleRecord;

    /**
     * Read from the hosting CEntrustPublishActivity in onCreate. The values 3, 2 and 4 switch
     * which controls, permissions and dialogs apply; the meaning of those values is not shown
     * here.
     */
    private int mStartFrom;

    //委托标题
    private String mCommodityTile;
    //委托数量单位
    private String mQuantityUnit;


    /**
     * Maximum number of user pictures. mImageViewList also holds the add button at index 0, so the
     * list may reach ADD_PICTURE_LIMIT + 1 entries.
     */
    private final int ADD_PICTURE_LIMIT = 5;
    //打开仓单选择界面请求码
    private final int OPEN_DELIVERY_NOTE_SELECT_REQUEST_CODE = 88;
    //商品类型选择框
    private CCommodityPickerDialogFragment mCommodityTypePickerDialogFragment;
    //商品类型数组
    private String[] mParentTypeArray;
    //商品类型对应的子类型的Map
    private HashMap<String,String[]> mTypeMap;
    //商品类型-ID映射表
    private HashMap<String,String> mParentTypeNameToId = new HashMap<>();
    /**
     * Keyed "parentName_childName" so that child names repeated under different parents stay
     * distinct, for example "A_X" and "B_X".
     */
    private HashMap<String,String> mChildTypeNameToId = new HashMap<>();
    //属性类型-ID映射表
    private HashMap<String,String> mPropertyTypeToId = new HashMap<>();
    /**
     * Full server property descriptions keyed "propertyType_propertyName". getPropertySelectData
     * adds to it and never clears it, so entries from earlier categories remain.
     */
    private HashMap<String, CommodityPropertyQueryRepVO.CommodityProperty> mDetailMap= new HashMap<>();
    //商品属性Map  两级一一对应
    private LinkedHashMap<String,LinkedHashMap<String,ArrayList<String>>> mPropertySelectMap = new LinkedHashMap<>();
    //商品属性VG Map  两级一一对应
    private LinkedHashMap<String,LinkedHashMap<String,ViewGroup>> mPropertySelectVGMap = new LinkedHashMap<>();
    //商品属性选择框容器
    private LinearLayout mLlPropertySelect;
    //当前选择框或编辑框信息   [0]:属性类型  [1]:属性名称
    private String[] mCurPickedProperty = new String[2];
    //输入框的对话窗
    private InputDialogFragment mPropertyInputDialogFragment;
    //多选对话框
    private MultipleSelectionDialogFragment mPropertyMultipleSelectDialogFragment;
    //候选数Picker对话框
    private InputPickerDialogFragment mPropertyPickerDialogFragment;
    //商品类型id
    private String mSelectedParentId;
    /**
     * Commodity id of the current selection. It pairs with mSelectedParentId to form the
     * "parentId_childId" key of the cached property map.
     */
    private String mSelectedChildId;
    //当前商品交易模式
    private String mCurTradeMode;

    //关联仓单号    默认为-1
    private String mRelatedNumber = "-1";
    //屏幕宽度  用于计算属性选择项宽度
    private int mScreenWidth;
    //图片上传限制大小  单位：KB
    private final int IMG_UPLOAD_LIMIT_SIZE = 100;

    /**
     * Template property values that are held back while the property list for the template's
     * commodity is still being fetched. mIsAskedWhenFillTemplateData tells onReceiveRep to apply
     * them once the cells exist.
     */
    private ArrayList<TemplateDetailRepVO.CommodityProperty> mCacheList;
    private boolean mIsAskedWhenFillTemplateData = false;

    //商品属性编辑列数
    private int mPropertyColumnCount = 2;

    /**
     * Both permission dialogs are built lazily on first use and then reused.
     */
    private AlertDialog mNoBuyEntrustPermissionHintDialog;
    private AlertDialog mNoSellEntrustPermissionHintDialog;

    /**
     * Loads the category data and measures the screen before any view exists. The category tree
     * comes from the cache when present; otherwise a query is queued and dealCommodityType runs
     * later from onReceiveRep.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs first so that inherited state such as mContext is ready before it is used below.
        super.onCreate(savedInstanceState);

        // 设置品种数据
        List<BreedCommodityQueryRepVO.BreedInfo> breedList = CMemoryData.getInstance().getBreedList();
        // A null cache means the breed list has never been loaded, so a query is queued. An empty
        // list counts as loaded and is processed directly.
        if (breedList==null){
            BreedCommodityQueryReqVO reqVO = new BreedCommodityQueryReqVO();
            ChooseCommunicateTask chooseCommunicateTask = new ChooseCommunicateTask(this,reqVO);
            CMemoryData.getInstance().addTask(chooseCommunicateTask);
        }else{
            // The cached list is copied into a new ArrayList because dealCommodityType takes an
            // ArrayList parameter.
            dealCommodityType(new ArrayList<>(breedList));
        }

        // The full display width in pixels sets each property cell's width, which is mScreenWidth
        // divided by mPropertyColumnCount.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;

        // Assumes the host is a CEntrustPublishActivity; any other host fails this cast with a
        // ClassCastException.
        mStartFrom = ((CEntrustPublishActivity)getActivity()).mStartFrom;
    }

    /**
     * Inflates the page, binds the views and routes all clicks to the shared onClickListener. It
     * also applies the mStartFrom rules for the direction choice and for the picture area.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // Inflated with a null parent, so the root's layout params come from the fragment
        // container once it is attached.
        View v = inflater.inflate(R.layout.c_fragment_entrust_publish_bi, null);
        mRgBuyOrSell = ((RadioGroup)v.findViewById(R.id.rg_bs));
        mEtCommodityTitle = (EditText)v.findViewById(R.id.et_commodity_title);
        mLlRelatedToDeliveryNoteAll = (ViewGroup)v.findViewById(R.id.ll_related_to_delivery_note_all);
        mRlRelatedToDeliveryNote = (ViewGroup)v.findViewById(R.id.rl_related_to_delivery_note);
        mTvRelatedToDelivery = (TextView)v.findViewById(R.id.tv_related_to_delivery_note);
        mRlCommodityType = (ViewGroup)v.findViewById(R.id.rl_commodity_type);
        mTvCommodityType = (TextView)v.findViewById(R.id.tv_commodity_type);
        mLlAddPicture = (LinearLayout)v.findViewById(R.id.ll_add_picture);
        mIvAddPicture = (ImageView)v.findViewById(R.id.iv_add_picture);
        mTvNext = (TextView)v.findViewById(R.id.tv_next_first);
        mLlPropertySelect = (LinearLayout)v.findViewById(R.id.ll_property_select);
        mLlAddPictureAll = (ViewGroup)v.findViewById(R.id.ll_add_picture_all);

        // The emoji filter and a 64-character length filter cap the title while it is being typed;
        // checkTitle checks the same 64 limit again at validation time.
        mEtCommodityTitle.setFilters(new InputFilter[]{new EmojiFilter(),new InputFilter.LengthFilter(64)});

        // The listener is registered before the default check below so that the default check runs
        // through the permission logic.
        mRgBuyOrSell.setOnCheckedChangeListener(onCheckedChangeListener);
        mRlRelatedToDeliveryNote.setOnClickListener(onClickListener);
        mRlCommodityType.setOnClickListener(onClickListener);
        mIvAddPicture.setOnClickListener(onClickListener);
        mTvNext.setOnClickListener(onClickListener);

        mEtCommodityTitle.setOnFocusChangeListener(onFocusChangeListener);


        //B&I业务不用关联仓单  隐藏
        mLlRelatedToDeliveryNoteAll.setVisibility(View.GONE);

        //单选 买卖方向    默认买
        ((RadioButton)mRgBuyOrSell.getChildAt(0)).setChecked(true);
        // Index 0 of mImageViewList is always the add button. Picture code elsewhere starts from
        // index 1 and re-adds this view last.
        mImageViewList.add(mIvAddPicture);
        // With mStartFrom 3, both directions stay selectable and the picture area is shown. For
        // any other value the buy button is hidden and sell is checked, which fires the listener
        // again for sell.
        if (mStartFrom == 3){
            mLlAddPictureAll.setVisibility(View.VISIBLE);
        }else {
            RadioButton rb_buy=(RadioButton)v.findViewById(R.id.rb_buy);
            rb_buy.setVisibility(View.GONE);
            mRgBuyOrSell.check(R.id.rb_sell);
        }
        // When mStartFrom is 3 and the user has neither buy nor sell entrust right, this only
        // writes an error log entry; the radio listener shows the dialogs for each individual
        // direction.
        if ("0".equals(UserService.getInstance().getUser().
                getUserInfo().getSellEntrustRight())&&"0".equals(UserService.getInstance().getUser().
                getUserInfo().getBuyEntrustRight())&&mStartFrom==3){
            Log.e("发布委托","没有买和卖委托权限");
        }


        return v;
    }

    /**
     * Dispatches the three kinds of reply queued by this fragment: breed list, property list and
     * delivery-note detail. A failure in any of them only shows the server message as a toast.
     */
    @Override
    protected void onReceiveRep(RepVO vo){
        if (vo instanceof BreedCommodityQueryRepVO){
            BreedCommodityQueryRepVO rep = (BreedCommodityQueryRepVO) vo;
            // For the breed list only retCode 0 counts as success. The result is cached globally
            // so that later fragments skip the request.
            if (rep.getResult().getRetCode() == 0){
                ArrayList<BreedCommodityQueryRepVO.BreedInfo> breedInfoList = rep.getResultList()
                        .getBreedInfoList();
                CMemoryData.getInstance().setBreedList(breedInfoList);
                dealCommodityType(breedInfoList);
            }else{
                showToast(rep.getResult().getRetMessage());
            }
        }else if (vo instanceof CommodityPropertyQueryRepVO){
            CommodityPropertyQueryRepVO rep = (CommodityPropertyQueryRepVO) vo;
            if (rep.getResult().getRetCode() == 0){
                // The shared property cache is created lazily on first use. It is keyed by the
                // currently selected ids, so the selection must not change between the request and
                // this reply.
                HashMap map = CMemoryData.
                        getInstance().getCommodityPropertyMap();
                if (map==null){
                    map = new HashMap<>();
                    CMemoryData.getInstance().setCommodityPropertyMap(map);
                }
                map.put(mSelectedParentId+"_"+mSelectedChildId,rep.getResultList()
                        .getCommodityPropertyList());

                // Rebuilding the grid here replaces any cells shown before. Template values
                // pending in mCacheList can only be applied after this, because the target cells
                // exist only once the grid is built.
                showCommodityPropertySelectFrame(rep.getResultList().getCommodityPropertyList());
                if (mIsAskedWhenFillTemplateData){
                    // The flag is reset before the loop so that a later property reply for a
                    // picker selection does not re-apply old template values.
                    mIsAskedWhenFillTemplateData = false;
                    for (int i=0;i<mCacheList.size();++i){
                        TemplateDetailRepVO.CommodityProperty property = mCacheList.get(i);
                        ViewGroup targetVG = null;
                        // A template property is applied only when both its type group and a cell
                        // with its name exist in the new grid. Other template properties are
                        // dropped.
                        if (property.getPropertyType()!=null&&mPropertySelectVGMap.get(property.getPropertyType())!=null){
                            targetVG = mPropertySelectVGMap.get(property.getPropertyType()).get(property.getPropertyName());

                        }
                        if (targetVG!=null){
                            Holder holder = (Holder) targetVG.getTag();
                            boolean contains=mPropertySelectMap.get(property.getPropertyType()).get(property.getPropertyName()).contains(property.getPropertyValue());
                            // Looks up the server description of the property by the same
                            // "type_name" key that getPropertySelectData used.
                            CommodityPropertyQueryRepVO.CommodityProperty detail=mDetailMap.get(property.getPropertyType()+"_"+property.getPropertyName());
                            boolean isValueDictionary = "Y".equals(detail.getIsValueDictionary());
                            boolean isUsedToCheck = "M".equals(detail.getIsUsedToCheck());
                            if (contains || !isValueDictionary||isUsedToCheck){
                                holder.propertyValueTextView.setText(property.getPropertyValue());
                            }
                            holder.propertyValueTextView.setText(property.getPropertyValue());
                        }
                    }

                }
            }else{
                showToast(rep.getResult().getRetMessage());
            }
        }else if (vo instanceof DeliveryNoteDetailRepVO){
            DeliveryNoteDetailRepVO rep = (DeliveryNoteDetailRepVO) vo;
            // For the delivery-note detail, any retCode of zero or more counts as success, unlike
            // the breed and property replies above.
            if (rep.getResult().getRetCode()>=0){

                // The pending note number and title are committed only now, so a failed detail
                // request leaves the previous association unchanged.
                mRelatedNumber = mRelatedNumberRecord;
                mTvRelatedToDelivery.setText(mDNTitleRecord);
                mActivity.fillDeliveryDetailDataToUI(rep);

            }else{
                showToast(rep.getResult().getRetMessage());
            }
        }
    }

    /**
     * 获取商品属性列表返回数据处理
     *
     * @param breedInfoList
     */
    private void dealCommodityType(ArrayList<BreedCommodityQueryRepVO.BreedInfo>
            breedInfoList){
        // A null list leaves the previous tables untouched.
        if (breedInfoList == null)
            return;
        // The tables are replaced rather than cleared, so a rebuild never mixes in entries from an
        // older breed list.
        mParentTypeNameToId = new HashMap<>();
        mChildTypeNameToId = new HashMap<>();
        mParentTypeArray = new String[breedInfoList.size()];
        mTypeMap = new HashMap<>(mParentTypeArray.length);
        for (int i = 0;i<breedInfoList.size();++i){
            // A null breed entry leaves a null slot at its index in mParentTypeArray and adds no
            // map entries.
            if (breedInfoList.get(i)!=null){
                mParentTypeArray[i] = breedInfoList.get(i).getBreedName();
                mParentTypeNameToId.put(mParentTypeArray[i],breedInfoList.get(i).getBreedID());
                // A breed without a commodity list gets no entry in mTypeMap, so it has no child
                // types to choose from.
                if (breedInfoList.get(i).getCommodityList() != null&&breedInfoList.get(i)
                        .getCommodityList().getCommodityInfoList() != null){
                    ArrayList<BreedCommodityQueryRepVO.CommodityInfo>commodityInfoList = new ArrayList<>
                            (breedInfoList.get(i).getCommodityList().getCommodityInfoList());
                    String[] childTypeArray = new String[commodityInfoList.size()];
                    for (int j=0;j<commodityInfoList.size();++j){
                        childTypeArray[j] = commodityInfoList.get(j).getCommodityName();
                        mChildTypeNameToId.put(mParentTypeArray[i]+"_"+childTypeArray[j],
                                commodityInfoList.get(j).getCommodityID());
                    }
                    mTypeMap.put(mParentTypeArray[i],childTypeArray);
                }
            }

        }
    }

    /**
     * 重新计算保证金
     */
    private void reCalculateDeposit(){
        // Nothing is computed until a commodity type and a direction exist; -1 means no direction
        // has been chosen yet.
        if (mActivity.getCurCommodityTypeId() == null||mActivity.getCurBuyOrSell() == -1)
            return;//还没有填完不进行计算
        UserInfoRepVO.MarginSetting marginSetting = null;
        if (UserService.getInstance().getUser()!=null){
            marginSetting = UserService.getInstance().getUser().
                    getChooseMarginSettingByBreedID(mActivity.getCurCommodityTypeId());
        }

        // Looked up by the selected parent id. A null result or an empty deposit field sends the
        // other side to the system defaults.
        BreedCommodityQueryRepVO.BreedInfo breedInfo = CMemoryData.getInstance()
                .getBreedInfo(mSelectedParentId);

        //首先根据用户个人保证金设置进行第一步保证金计算
        if (marginSetting!=null){
            //设置新值-买卖保证金
            if (mActivity.getCurBuyOrSell() == FLAG_BUY){//买
                // A margin type of "1" is a fixed amount; any other value, including null, is
                // treated as a percentage of the order amount.
                if ("1".equals(marginSetting.getMarginType())){//固定金额
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(),
                            marginSetting.getMarginValue(),true);
                    String dmr;
                    String dmm;
                    if (isBreedInfoDepositEmpty(breedInfo)){//使用系统的保证金
                        dmm = CMemoryData.getInstance().getSystemInfo().getDMM();
                        dmr = CMemoryData.getInstance().getSystemInfo().getDMR();
                    }else{
                        dmm = breedInfo.getDepositType();
                        dmr = breedInfo.getDeposit();
                    }
                    //固定金额模式
                    if ("1".equals(dmm)){
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(),
                                dmr,false);
                    }else{
                        mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(),
                                mActivity.getEntrustPrice(),dmr,false);
                    }
                }else{//委托总金额的百分比
                    mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(),
                            mActivity.getEntrustPrice(),marginSetting.getMarginValue(),true);
                    String dmr;
                    String dmm;
                    if (isBreedInfoDepositEmpty(breedInfo)){//使用系统的保证金
                        dmm = CMemoryData.getInstance().getSystemInfo().getDMM();
                        dmr = CMemoryData.getInstance().getSystemInfo().getDMR();
                    }else{
                        dmm = breedInfo.getDepositType();
                        dmr = breedInfo.getDeposit();
                    }
                    //固定金额模式
                    if ("1".equals(dmm)){
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(),
                                dmr,false);
                    }else{
                        mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(),
                                mActivity.getEntrustPrice(),dmr,false);
                    }
                }
            }else if (mActivity.getCurBuyOrSell() == FLAG_SELL){//卖
                // This is the mirror of the buy branch: the user's own setting is passed with the
                // false flag and the market deposit with the true flag.
                if ("1".equals(marginSetting.getMarginType())){//固定金额
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(),
                            marginSetting.getMarginValue(),false);
                    String dmr;
                    String dmm;
                    //先获取品种对象
                    if (isBreedInfoDepositEmpty(breedInfo)){//使用系统的保证金
                        dmm = CMemoryData.getInstance().getSystemInfo().getDMM();
                        dmr = CMemoryData.getInstance().getSystemInfo().getDMR();
                    }else{
                        dmm = breedInfo.getDepositType();
                        dmr = breedInfo.getDeposit();
                    }
                    //固定金额模式
                    if ("1".equals(dmm)){
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(),
                                dmr,true);
                    }else{
                        mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(),
                                mActivity.getEntrustPrice(),dmr,true);
                    }
                }else{//委托总金额的百分比
                    mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(),
                            mActivity.getEntrustPrice(),marginSetting.getMarginValue(),false);
                    String dmr;
                    String dmm;
                    //先获取品种对象
                    if (isBreedInfoDepositEmpty(breedInfo)){//使用系统的保证金
                        dmm = CMemoryData.getInstance().getSystemInfo().getDMM();
                        dmr = CMemoryData.getInstance().getSystemInfo().getDMR();
                    }else{
                        dmm = breedInfo.getDepositType();
                        dmr = breedInfo.getDeposit();
                    }
                    //固定金额模式
                    if ("1".equals(dmm)){
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(),
                                dmr,true);
                    }else{
                        mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(),
                                mActivity.getEntrustPrice(),dmr,true);
                    }
                }
            }
        }else{//如果用户没有进行个人保证金设置 则使用默认保证金
            // Here both sides get identical values, because the user has no personal margin
            // setting for this breed.
            if (!isBreedInfoDepositEmpty(breedInfo)){
                //设置新值-买卖保证金
                if ("1".equals(breedInfo.getDepositType())){
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(),
                            breedInfo.getDeposit(),true);
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity
                                    .getEntrustQuantity(),
                            breedInfo.getDeposit(),false);
                }else{
                    mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(),
                            mActivity.getEntrustPrice(),breedInfo.getDeposit(),true);
                    mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(),
                            mActivity.getEntrustPrice(),breedInfo.getDeposit(),false);
                }
            }else{//品种详情获取失败(或无此品种,系统错误),则使用系统默认保证金额度
                //固定金额模式    全部变成默认保证金额度
                if ("1".equals(CMemoryData.getInstance().getSystemInfo().getDMM())){
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity.getEntrustQuantity(),
                            CMemoryData.getInstance().getSystemInfo().getDMR(),true);
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(mActivity
                                    .getEntrustQuantity(),
                            CMemoryData.getInstance().getSystemInfo().getDMR(),false);
                }else{
                    mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(),
                            mActivity.getEntrustPrice(),CMemoryData.getInstance().getSystemInfo()
                                    .getDMR(),true);
                    mActivity.setBuyerOrSellerDepositWhenRate(mActivity.getEntrustQuantity(),
                            mActivity.getEntrustPrice(),CMemoryData.getInstance().getSystemInfo()
                                    .getDMR(),false);
                }
            }
        }
    }

    /**
     * 判断品种的保证金是否为空
     *
     * @param breedInfo
     * @return
     */
    private boolean isBreedInfoDepositEmpty(BreedCommodityQueryRepVO.BreedInfo breedInfo){
        // A deposit counts as missing when the breed is null or when either the type or the amount
        // is null or empty.
        return breedInfo == null||TextUtils.isEmpty(breedInfo.getDepositType())
                ||TextUtils.isEmpty(breedInfo.getDeposit());
    }

    /**
     * 发布委托点击发布时校验数据合理性
     *
     * @return 有数据不合理则false,合理true
     */
    private boolean checkData(){
        if (!checkBuyOrSell()){
            return false;
        }
        if (!checkCommodityType()){
            return false;
        }
        if (!checkAllEditText()){
            return false;
        }
        if (!checkPropertySelect()){
            return false;
        }
        return true;
    }

    /**
     * 检查是否已选择买卖方向
     *
     * @return
     */
    private boolean checkBuyOrSell(){
        // -1 is the initial value and is also restored when the permission check clears the radio
        // group; the listener only ever sets 1 or 2.
        if (mBuyOrSell == -1){
            showToast("请选择买卖方向");
            return false;
        }
        return true;
    }

    /**
     * 检查所有edit text数据
     *
     * @return
     */
    private boolean checkAllEditText(){
        // mErrorHint is reset before the field checks, so only the first message of this pass is
        // kept. The &= form allows more field checks to be added without cutting the earlier ones
        // short.
        boolean checkSuccess = true;
        mErrorHint = null;
        checkSuccess &= checkTitle();
        return checkSuccess;
    }

    /**
     * 检查标题编辑框
     *
     * @return
     */
    private boolean checkTitle(){
        // Stores the trimmed title in mCommodityTile, which later becomes the order title in both
        // request builders. Leading and trailing spaces are therefore never sent, and a title of
        // only spaces such as "   " trims to empty and fails.
        boolean flag = true;

        // Clears the field error first so that a now-valid title loses its old error marker.
        mEtCommodityTitle.setError(null);


        mCommodityTile = mEtCommodityTitle.getText().toString().trim();

        if (mCommodityTile.equals("")){
            mEtCommodityTitle.setError("不能为空");
            // Keeps the first hint of the pass; a hint set earlier is never overwritten.
            if (mErrorHint==null){
                mErrorHint = "标题不能为空";
            }
            flag = false;
        }
        if (mCommodityTile.length() > 64){
            mEtCommodityTitle.setError("最多64个字符");
            if (mErrorHint==null){
                mErrorHint = "标题最多64个字符";
            }
            flag = false;
        }

        return flag;
    }

    /**
     * 检查商品类型
     *
     * @return
     */
    private boolean checkCommodityType(){
        // Both names must be set. They are set together by the picker, a template or a delivery
        // note, and deleteDeliveryDetailDataFromUI clears them together.
        if (mParentType == null||mChildType == null){
            showToast("请选择商品所属分类");
            return false;
        }
        return true;
    }
    /**
     * 检查属性选择框必选属性
     *
     * @return
     */
    private boolean checkPropertySelect(){
        ArrayList<String> bigTypeList = new ArrayList<>(mPropertySelectVGMap.keySet());
        for (int i=0;i<bigTypeList.size();++i){
            String bigType = bigTypeList.get(i);
            ArrayList<String> smallTypeList = new ArrayList<>(mPropertySelectVGMap.
                    get(bigType).keySet());
            for (int j=0;j<smallTypeList.size();++j){
                String smallType = smallTypeList.get(j);
                Holder holder = (Holder) mPropertySelectVGMap.get(bigType).get(smallType).getTag();
                if (!"N".equals(holder.propertyParams.isMustInput)){//不是不必填
                    // An optional picker set to the "请选择" placeholder stores "" in its TextView,
                    // so the empty-text check covers both unset and placeholder values.
                    if ("".equals(holder.propertyValueTextView.getText().toString())){
                        showToast("请选择"+holder.typeAndName[1]);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 提示没有卖委托权限
     */
    private void showNoSellEntrustPermissionHintDialog(){
        // The dialog is built once and reused. It has no action beyond closing, so the direction
        // stays cleared after it is dismissed.
        if (mNoSellEntrustPermissionHintDialog == null){
            mNoSellEntrustPermissionHintDialog = new AlertDialog.Builder(mContext)
                    .setTitle(getResources().getString(R.string.confirmDialogTitle))
                    .setMessage("对不起，您没有卖委托权限")
                    .setPositiveButton(getResources().getString(R.string.ensure),null)
                    .create();
            mNoSellEntrustPermissionHintDialog.setCancelable(true);
        }
        mNoSellEntrustPermissionHintDialog.show();
    }

    /**
     * 提示没有买委托权限
     */
    private void showNoBuyEntrustPermissionHintDialog(){
        if (mNoBuyEntrustPermissionHintDialog == null){
            mNoBuyEntrustPermissionHintDialog = new AlertDialog.Builder(mContext)
                    .setTitle(getResources().getString(R.string.confirmDialogTitle))
                    .setMessage("对不起，您没有买委托权限")
                    .setPositiveButton(getResources().getString(R.string.ensure),null)
                    .create();
            mNoBuyEntrustPermissionHintDialog.setCancelable(true);
        }
        mNoBuyEntrustPermissionHintDialog.show();
    }
    /**
     * 去选择仓单界面
     */
    private void showDeliveryNoteSelect(){
        // The chosen note comes back in onActivityResult under
        // OPEN_DELIVERY_NOTE_SELECT_REQUEST_CODE.
        Intent intent = new Intent(getActivity(), CDeliveryNoteSelectActivity.class);
        startActivityForResult(intent, OPEN_DELIVERY_NOTE_SELECT_REQUEST_CODE);
    }

    /**
     * 买卖方向选择监听器
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener= new RadioGroup.OnCheckedChangeListener()
    {
        // Applies a direction change only after the permission check passes. The check runs only
        // when mStartFrom is 3; a rejected choice clears the group and returns before the deposit
        // is recalculated.
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, final int id){
            RadioButton rb = (RadioButton) radioGroup.findViewById(id);
            // clearCheck also fires this callback; rb then comes back null and the callback does
            // nothing.
            if (rb!=null&&rb.isChecked()){
                switch (id){
                    case R.id.rb_buy:
                        if ("0".equals(UserService.getInstance().getUser().
                                getUserInfo().getBuyEntrustRight())&&mStartFrom==3){
                            showNoBuyEntrustPermissionHintDialog();
                            // Clearing the group leaves mBuyOrSell at its previous value, so
                            // checkBuyOrSell passes only if a direction had already been accepted
                            // before.
                            mRgBuyOrSell.clearCheck();
                            return;
                        }
                        mBuyOrSell = 1;
                        // A buy order cannot stay linked to a delivery note, so any linked note's
                        // details are removed from the UI when switching to buy.
                        if (!"-1".equals(mRelatedNumber)){
                            //买单必须不能和仓单关联
                            mActivity.deleteDeliveryDetailDataFromUI();
                        }
                        mLlRelatedToDeliveryNoteAll.setVisibility(View.GONE);
                        break;
                    case R.id.rb_sell:
                        if ("0".equals(UserService.getInstance().getUser().
                                getUserInfo().getSellEntrustRight())&&mStartFrom==3){
                            showNoSellEntrustPermissionHintDialog();
                            mRgBuyOrSell.clearCheck();
                            return;
                        }
                        mBuyOrSell = 2;
                        break;
                    // Any other id returns before reCalculateDeposit, so the deposit is
                    // recalculated only when a direction was accepted.
                    default:
                        return;
                }
                //重新计算保证金
                reCalculateDeposit();
            }
        }
    };

    /**
     * 跳转请求返回 回调监听
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // Handles two kinds of result: delivery-note selection, and picture paths delivered under
        // request code 66.
        switch (requestCode){
            case OPEN_DELIVERY_NOTE_SELECT_REQUEST_CODE:
                //选择仓单界面返回
                if (resultCode== Activity.RESULT_OK){
                    // isRelated false means the user chose not to link a note; any note linked
                    // before is then unlinked.
                    boolean isRelated = data.getBooleanExtra("isRelated",false);
                    if (isRelated){
                        data.getStringExtra("position");
                        String deliveryNumber = data.getStringExtra("id");
                        String dnTitle = data.getStringExtra("commodity");
                        // Choosing the note that is already linked does nothing. A different note
                        // is stored as pending, and its details are requested; mRelatedNumber
                        // changes only after the reply succeeds in onReceiveRep.
                        if (!mRelatedNumber.equals(deliveryNumber)){

                            mDNTitleRecord = dnTitle+"("+deliveryNumber+")";
                            mRelatedNumberRecord = deliveryNumber;
                            //请求填充详细仓单信息
                            DeliveryNoteDetailReqVO reqVO = new DeliveryNoteDetailReqVO();
                            // The session id from UserService must be a numeric string, otherwise
                            // Long.parseLong throws a NumberFormatException.
                            reqVO.setSessionID(Long.parseLong(UserService.getInstance().getUser().getSessionId()));
                            reqVO.setUserID(UserService.getInstance().getUser().getUserId());
                            reqVO.setDeliveryNoteNum(deliveryNumber);
                            ChooseCommunicateTask task = new ChooseCommunicateTask(this, reqVO);
                            CMemoryData.getInstance().addTask(task);
                        }else{
                            return;
                        }
                    }else{
                        //如果原仓单不是不关联  删除仓单详情
                        if (!"-1".equals(mRelatedNumber)){
                            mActivity.deleteDeliveryDetailDataFromUI();
                        }
                    }
                }else if (resultCode == 44){
                    getActivity().finish();
                }
                break;
            case 66:
                //图片选择界面返回
                if (resultCode == Activity.RESULT_OK){
                    // Each path returned in "outputList" is decoded and added. Null paths are
                    // skipped, and showNewImage drops paths that are already shown.
                    List<String> pathList = data.getStringArrayListExtra("outputList");
                    for (int i=0;i<pathList.size();++i){
                        String imgPath = pathList.get(i);
                        if (imgPath!=null){
                            // Decodes at the add button's measured size; before layout the size is
                            // 0, so 60dp is used as the fallback target.
                            int reqW = mIvAddPicture.getWidth() > 0 ? mIvAddPicture.getWidth() : DisplayUtil.dip2px(mContext, 60);
                            int reqH = mIvAddPicture.getHeight() > 0 ? mIvAddPicture.getHeight() : DisplayUtil.dip2px(mContext, 60);
                            Bitmap bitmap = decodeSampledBitmapFromFile(imgPath,reqW,reqH);
                            showNewImage(bitmap,imgPath);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 选择商品分类
     */
    private void showTypeSelectDialog(){
        if (mCommodityTypePickerDialogFragment == null){
            mCommodityTypePickerDialogFragment = new CCommodityPickerDialogFragment();
            mCommodityTypePickerDialogFragment.setOnCommoditySelectedListener(new
                    CCommodityPickerDialogFragment.OnCommoditySelectedListener(){
                @Override
                public void onCommoditySelected(String bigType,String bigID,String smallType,String smallID){
                    mParentType = bigType;
                    mChildType = smallType;
                    // Choosing a category overwrites whatever title the user had typed with the
                    // commodity name.
                    mEtCommodityTitle.setText(mChildType);
                    addQuantityUnitToTI(mParentType, mChildType);
                    String smallT = mParentType+"-"+mChildType;
                    mTvCommodityType.setText(smallT);
                    mSelectedParentId = bigID;
                    mSelectedChildId = smallID;
                    //更新商品交易模式
                    getCommodityTradeMode();
                    if (mStartFrom == 3){
                        showOrHidePayDepositLayout(mCurTradeMode);
                    }
                    reCalculateDeposit();

                    //请求商品属性列表
                    String propertyKey = mSelectedParentId+"_"+mSelectedChildId;
                    // Cache hit: the grid is built right away. Cache miss: a query is queued, and
                    // onReceiveRep caches the reply and builds the grid.
                    if (CMemoryData.getInstance().getCommodityPropertyMap()!=null&&CMemoryData.getInstance()
                            .getCommodityPropertyMap().get(propertyKey)!=null){
                        showCommodityPropertySelectFrame((List) CMemoryData.getInstance()
                                .getCommodityPropertyMap().get(propertyKey));
                    }else{
                        CommodityPropertyQueryReqVO reqVO = new CommodityPropertyQueryReqVO();
                        reqVO.setBreedID(mSelectedParentId);
                        reqVO.setCommodityID(mSelectedChildId);
                        ChooseCommunicateTask task = new ChooseCommunicateTask(
                                CEntrustPublishBIFragment.this,reqVO);
                        task.setDialogType(1);
                        CMemoryData.getInstance().addTask(task);
                    }
                }
            });
        }
        // Guards against showing the dialog twice on a quick double tap. The current ids are
        // passed so that the picker can preselect them.
        if (!mCommodityTypePickerDialogFragment.isAdded()){
            mCommodityTypePickerDialogFragment.show(getFragmentManager(),
                    mSelectedParentId,mSelectedChildId,false);
        }
    }

    /**
     * 增加商品单位
     *
     * @param bigType
     * @param smallType
     */
    private void addQuantityUnitToTI(String bigType,String smallType){
        if (bigType==null||smallType==null)
            return;
        // Assumes the breed list is cached already; a null cache makes this ArrayList copy throw.
        // Callers only reach it after a category is known.
        ArrayList<BreedCommodityQueryRepVO.BreedInfo > breedInfoList = new ArrayList<>(CMemoryData.
                getInstance().getBreedList());
        for (int i=0;i<breedInfoList.size();++i){
            BreedCommodityQueryRepVO.BreedInfo breedInfo = breedInfoList.get(i);
            if (bigType.equals(breedInfo.getBreedName())){
                ArrayList<BreedCommodityQueryRepVO.CommodityInfo> commodityInfoList = new ArrayList<>(breedInfo
                        .getCommodityList().getCommodityInfoList());
                for (int j=0;j<commodityInfoList.size();++j){
                    if (smallType.equals(commodityInfoList.get(j).getCommodityName())){
                        mQuantityUnit = commodityInfoList.get(j).getUnit();
                        mActivity.addQuantityUnitToTI(mQuantityUnit);
                    }
                }
            }
        }
    }

    /**
     * 展示商品属性编辑框
     *
     * @param propertyType
     * @param propertyName
     */
    private void showPropertyInputDialog(String propertyType, String propertyName){
        mCurPickedProperty[0] = propertyType;
        mCurPickedProperty[1] = propertyName;

        if (mPropertyInputDialogFragment == null){
            mPropertyInputDialogFragment = new InputDialogFragment();
            mPropertyInputDialogFragment.setOnEnsureListener(new InputDialogFragment.OnEnsureListener(){
                @Override
                public void onEnsure(String result){
                    ViewGroup vg = mPropertySelectVGMap.get(mCurPickedProperty[0])
                            .get(mCurPickedProperty[1]);
                    Holder holder = (Holder) vg.getTag();
                    holder.propertyValueTextView.setText(result);
                }
            });
        }

        // The dialog is shown before title, text and input type are set, so those setters act on
        // an instance that has already been added.
        if (!mPropertyInputDialogFragment.isAdded()){
            mPropertyInputDialogFragment.show(getFragmentManager(), "CInputDialogFragment");
            mPropertyInputDialogFragment.setTitle("填写" + propertyName);
            String originValue = ((Holder)mPropertySelectVGMap.get(
                    propertyType).get(propertyName).getTag()).propertyValueTextView.getText()
                    .toString();
            mPropertyInputDialogFragment.setText(originValue);
            Holder holder = (Holder) mPropertySelectVGMap.get(propertyType)
                    .get(propertyName).getTag();
            // A supported input type of "1" restricts entry to decimal numbers. Any other value
            // adds no restriction here.
            if ("1".equals(holder.propertyParams.supportedInputType)){
                mPropertyInputDialogFragment.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }
    }

    /**
     * 展示商品属性多选框
     *
     * @param propertyType
     * @param propertyName
     */
    private void showPropertyMultipleSelectDialog(String propertyType,String propertyName){
        mCurPickedProperty[0] = propertyType;
        mCurPickedProperty[1] = propertyName;

        if (mPropertyMultipleSelectDialogFragment == null){
            mPropertyMultipleSelectDialogFragment = new MultipleSelectionDialogFragment();
            mPropertyMultipleSelectDialogFragment.setOnEnsureListener(new MultipleSelectionDialogFragment
                    .OnEnsureListener(){
                @Override
                public void onEnsure(String result){
                    ViewGroup vg = mPropertySelectVGMap.get(mCurPickedProperty[0])
                            .get(mCurPickedProperty[1]);
                    Holder holder = (Holder) vg.getTag();
                    result = result.replace("|",",");
                    holder.propertyValueTextView.setText(result);
                }
            });
        }

        if (!mPropertyMultipleSelectDialogFragment.isAdded()){
            mPropertyMultipleSelectDialogFragment.show(getFragmentManager(), "CMultipleSelectionDialogFragment");
            mPropertyMultipleSelectDialogFragment.setTitle("选择"+propertyName);
            String originValue = ((Holder)mPropertySelectVGMap.get(
                    propertyType).get(propertyName).getTag()).propertyValueTextView.getText()
                    .toString();
            mPropertyMultipleSelectDialogFragment.setDataList(
                    mPropertySelectMap.get(propertyType).get(propertyName),originValue);
        }
    }

    /**
     * 展示商品属性选择框
     *
     * @param propertyType
     * @param propertyName
     */
    private void showPropertyPickDialog(String propertyType, String propertyName){
        mCurPickedProperty[0] = propertyType;
        mCurPickedProperty[1] = propertyName;

        if (mPropertyPickerDialogFragment == null){
            mPropertyPickerDialogFragment = new InputPickerDialogFragment();
            mPropertyPickerDialogFragment.setOnStringCheckedListener(new InputPickerDialogFragment
                    .OnStringCheckedListener(){
                @Override
                public void onStringChecked(String result){
                    ArrayList<String> dataList = mPropertySelectMap.get(
                            mCurPickedProperty[0]).get(mCurPickedProperty[1]);
                    ViewGroup vg = mPropertySelectVGMap.get(mCurPickedProperty[0])
                            .get(mCurPickedProperty[1]);
                    Holder holder = (Holder) vg.getTag();
                    if ("请选择".equals(result)){
                        holder.propertyValueTextView.setText("");
                    }else{
                        holder.propertyValueTextView.setText(result);
                    }
                }
            });
        }
        // The title is set even when the method returns early below, because a property with no
        // values still returns before the dialog is shown.
        String title = "选择"+propertyName;
        mPropertyPickerDialogFragment.setTitle(title);

        ArrayList<String> values = mPropertySelectMap.get(propertyType).get(propertyName);
        // A property with no candidate values shows a toast instead of an empty picker.
        if (values == null||values.size()==0){
            showToast("没有可选属性值");
            return;
        }


        String originValue = ((Holder)mPropertySelectVGMap.get(
                propertyType).get(propertyName).getTag()).propertyValueTextView.getText()
                .toString();
        mPropertyPickerDialogFragment.setStringArray(values.toArray(new String[values.size()]));
        mPropertyPickerDialogFragment.setDefaultInput(originValue);
        if (!mPropertyPickerDialogFragment.isAdded())
            mPropertyPickerDialogFragment.show(getFragmentManager(),"PickerDialogFragment");
    }

    /**
     * Copy of the server flags that decide how a cell is edited and validated. The fields stay
     * null when the cell has no server description in mDetailMap.
     */
    private class PropertyParams{
        //原始属性数据 保存以便做不同部分属性展示
        public String isValueDictionary;
        public String supportedInputType;//1:只能输入数字
        public String isUsedToCheck;//M:支持多选
        public String isMustInput;//N:不是必填项
    }

    /**
     * Tag object on each property cell. It carries the cell's type and name keys back to the click
     * handler, the validation and the request builders, and the TextView holding the current
     * value.
     */
    private class Holder{
        public PropertyParams propertyParams = new PropertyParams();
        //type和name
        public String[] typeAndName = new String[2];
        public TextView propertyValueTextView;
    }

    /**
     * 展示商品属性选择框
     */
    private void showCommodityPropertySelectFrame(List<CommodityPropertyQueryRepVO.CommodityProperty>propertyList){
        // 处理数据
        getPropertySelectData(propertyList);
        // 动态创建选择框
        createPropertySelectFrame();
    }

    /**
     * 获取商品属性选择框数据
     */
    private void getPropertySelectData(List<CommodityPropertyQueryRepVO.CommodityProperty>propertyList){
        // Clearing the cell index here means no old cell can be looked up until
        // createPropertySelectFrame has rebuilt it.
        mPropertySelectMap.clear();
        mPropertySelectVGMap.clear();
        mPropertyTypeToId.clear();

        // A null list leaves all three maps empty, so createPropertySelectFrame hides the property
        // area.
        if (propertyList==null)
            return;

        for (int i=0;i<propertyList.size();++i){
            CommodityPropertyQueryRepVO.CommodityProperty property = propertyList.get(i);
            LinkedHashMap<String,ArrayList<String>> map = new LinkedHashMap<>();
            ArrayList<CommodityPropertyQueryRepVO.PropertyInfo> infoList = property.getPropertyList()
                    .getPropertyInfoList();
            ArrayList<String> datas = new ArrayList<>();
            for (int j=0;j<infoList.size();++j){
                datas.add(infoList.get(j).getCommodityPropertyName());
            }
            // Optional properties get "请选择" at index 0, so their pickers can return to the unset
            // state; required properties show only real values.
            if ("N".equals(property.getIsMustInput())){
                datas.add(0,"请选择");
            }
            // Properties of a type already seen are added to that type's existing inner map, so a
            // type becomes one group with several cells.
            if (mPropertySelectMap.get(property.getPropertyType()) != null){
                map = mPropertySelectMap.get(property.getPropertyType());
            }
            map.put(property.getBreedPropertyName(),datas);
            mPropertySelectMap.put(property.getPropertyType(),map);

            mPropertyTypeToId.put(property.getPropertyType(),property.getPropertyTypeId());
            mDetailMap.put(property.getPropertyType()+"_"+property.getBreedPropertyName(),property);
        }
    }

    /**
     * 动态创建选择框
     */
    private void createPropertySelectFrame(){
        mLlPropertySelect.removeAllViews();
        mPropertySelectVGMap.clear();
        // The area is hidden first and stays hidden when there are no properties to show.
        mLlPropertySelect.setVisibility(View.GONE);
        if (mPropertySelectMap.size()==0)
            return;
        mLlPropertySelect.setVisibility(View.VISIBLE);
        ArrayList<String> bigTypeList = new ArrayList<>(mPropertySelectMap.keySet());
        for (int i=0;i<bigTypeList.size();++i){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DisplayUtil.dip2px(mContext, 5);
            layoutParams.topMargin = DisplayUtil.dip2px(mContext, 12);
            TextView tvPropertyGroupTitle = new TextView(mContext);
            tvPropertyGroupTitle.setText(bigTypeList.get(i));
            tvPropertyGroupTitle.setTextSize(16);
            tvPropertyGroupTitle.setTextColor(getResources().getColor(R.color.black));
            tvPropertyGroupTitle.setLayoutParams(layoutParams);
            mLlPropertySelect.addView(tvPropertyGroupTitle);
            // A horizontal grid fills the rows left to right, mPropertyColumnCount cells per row.
            GridLayout gl = new GridLayout(mContext);
            gl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT));
            gl.setOrientation(GridLayout.HORIZONTAL);
            gl.setColumnCount(mPropertyColumnCount);
            LinkedHashMap<String,ViewGroup> map = new LinkedHashMap<>();
            LinkedHashMap<String,ArrayList<String>> map2 = mPropertySelectMap.get(bigTypeList.get(i));
            ArrayList<String> smallTypeList = new ArrayList<>(map2.keySet());
            for (int j=0;j<smallTypeList.size();++j){
                String smallType = smallTypeList.get(j);
                ArrayList<String> data = map2.get(smallType);
                View item = LayoutInflater.from(mContext).inflate(R.layout.c_item_entrust_publish_property_select, null);
                TextView tvPropertySelectItemName = ((TextView)item.findViewById(R.id
                        .tv_entrust_publish_property_select_item_name));
                tvPropertySelectItemName.setText(smallType);

                ViewGroup layoutPropertySelectItem = (ViewGroup)item.findViewById(R.id
                        .layout_entrust_publish_property_select_item);
                Holder holder = new Holder();
                holder.propertyValueTextView = (TextView)item.findViewById(R.id
                        .tv_entrust_publish_property_select_item);
                holder.typeAndName[0] = bigTypeList.get(i);
                holder.typeAndName[1] = smallType;
                CommodityPropertyQueryRepVO.CommodityProperty detail = mDetailMap.get(holder.typeAndName[0]+"_"+holder.typeAndName[1]);
                // Without a server description the Holder flags stay null, which makes the cell a
                // required free-text field.
                if (detail!=null){
                    holder.propertyParams.isValueDictionary = detail.getIsValueDictionary();
                    // Non-dictionary properties are typed rather than picked, so the cell shows a
                    // "请输入" hint and hides the drop-down triangle.
                    if ("N".equals(detail.getIsValueDictionary())){
                        holder.propertyValueTextView.setHint("请输入");
                        View ivTriangle = layoutPropertySelectItem.findViewById(R.id.iv_triangle);
                        ivTriangle.setVisibility(View.GONE);
                    }
                    holder.propertyParams.isUsedToCheck = detail.getIsUsedToCheck();
                    holder.propertyParams.supportedInputType = detail.getSupportedInputType();
                    holder.propertyParams.isMustInput = detail.getIsMustInput();
                }
                layoutPropertySelectItem.setTag(holder);
                // The click listener is set on the tagged inner layout, not on the inflated root.
                // Its id is what onClickListener switches on.
                layoutPropertySelectItem.setOnClickListener(onClickListener);

                map.put(smallType,layoutPropertySelectItem);

                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                // Example: with a 1080 px wide screen and 2 columns, each cell is 540 px wide.
                lp.width = mScreenWidth/mPropertyColumnCount;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                item.setLayoutParams(lp);
                gl.addView(item);
            }
            ((LinkedHashMap) mPropertySelectVGMap).put(bigTypeList.get(i),map);
            mLlPropertySelect.addView(gl);
        }
        // Assumes the container's parent is a LinearLayout; other parents would make this cast
        // fail.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLlPropertySelect.getLayoutParams();
        lp.bottomMargin = DisplayUtil.dip2px(mContext,12);
        mLlPropertySelect.setLayoutParams(lp);
    }

    private ViewGroup mLlAddPictureAll;
    /**
     * 打开相册选择器
     */
    private void openSystemPhotoSelector(){
        ImageSelectorActivity.startByFragment(this, ADD_PICTURE_LIMIT-mImageViewList.size()+1, 1,false, true, false);
    }

    /**
     * 将已选图片显示在Layout中
     *
     * @param bitmap
     * @param imgPath
     */
    private void showNewImage(Bitmap bitmap,String imgPath){
        if (bitmap == null||imgPath == null)
            return;

        //判断是否重复选择
        for (int i=1;i<mImageViewList.size();++i){
            if (mImageViewList.get(i).getTag().equals(imgPath)){
                return;
            }
        }
        // The row is emptied and rebuilt so that the new picture goes before the add button.
        mLlAddPicture.removeAllViews();
        int imageHeightOrWidth = DisplayUtil.dip2px(mContext, 60);
        int imageRemoveHeightOrWidth = DisplayUtil.dip2px(mContext, 15);
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.background));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageHeightOrWidth,imageHeightOrWidth);
        lp.leftMargin = DisplayUtil.dip2px(mContext, 5);
        lp.rightMargin = DisplayUtil.dip2px(mContext, 5);
        relativeLayout.setLayoutParams(lp);

        ImageView iv = new ImageView(mContext);
        iv.setLayoutParams(new RelativeLayout.LayoutParams(imageHeightOrWidth,imageHeightOrWidth));
        iv.setImageBitmap(bitmap);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setTag(imgPath);
        // Tapping the picture, not the close badge, opens the delete confirmation; on confirm the
        // frame and the list entry are both removed.
        iv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                final ImageView imageView = (ImageView)view;
                new AlertDialog.Builder(mContext)
                        .setTitle("删除图片")
                        .setMessage("是否删除当前选中图片？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which){
                                mLlAddPicture.removeView((View)imageView.getParent());
                                mImageViewList.remove(mImageViewList.indexOf(imageView));
                            }
                        })
                        .create()
                        .show();
            }
        });
        mImageViewList.add(iv);
        relativeLayout.addView(iv);

        ImageView ivClose = new ImageView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageRemoveHeightOrWidth,imageRemoveHeightOrWidth);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivClose.setLayoutParams(layoutParams);
        ivClose.setBackgroundResource(R.drawable.shape_red_circle);
        ivClose.setImageResource(R.drawable.ic_close_white);
        ivClose.setScaleType(ImageView.ScaleType.FIT_CENTER);
        relativeLayout.addView(ivClose);

        // Each picture's parent frame is added back in list order, and the add button goes last.
        for (int i=1;i<mImageViewList.size();++i){
            mLlAddPicture.addView((View)mImageViewList.get(i).getParent());
        }
        mLlAddPicture.addView(mImageViewList.get(0));
    }

    /**
     * 点击监听器定义
     */
    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            switch (view.getId()){
                case R.id.rl_related_to_delivery_note:// 关联仓单区域
                    showDeliveryNoteSelect();
                    break;
                case R.id.rl_commodity_type:// 品种区域
                    showTypeSelectDialog();
                    break;
                case R.id.iv_add_picture:// 加号
                    // Allowed while fewer than ADD_PICTURE_LIMIT pictures are present; the +1
                    // accounts for the add button stored in the list.
                    if(mImageViewList.size()<ADD_PICTURE_LIMIT+1){
                        openSystemPhotoSelector();
                    }else{
                        showToast("最多添加"+ADD_PICTURE_LIMIT+"张图片");
                    }
                    break;
                case R.id.layout_entrust_publish_property_select_item:// 商品属性选择框
                    Holder holder = (Holder) view.getTag();
                    if (holder==null)
                        return;
                    String typeAndName[] = holder.typeAndName;
                    // The editor depends on the Holder flags: dictionary with "M" opens the
                    // multi-select, dictionary without "M" opens the single picker, and anything
                    // else (including null flags) opens free-text input.
                    if ("Y".equals(holder.propertyParams.isValueDictionary)){
                        if ("M".equals(holder.propertyParams.isUsedToCheck)){
                            //可多选
                            showPropertyMultipleSelectDialog(typeAndName[0],typeAndName[1]);
                        }else{
                            showPropertyPickDialog(typeAndName[0],typeAndName[1]);
                        }
                    }else{
                        showPropertyInputDialog(typeAndName[0],typeAndName[1]);
                    }
                    break;
                case R.id.tv_next_first:// 下一步
                    // Moves to the next page only after every check passes, then hides the
                    // keyboard.
                    if(!checkData())
                        return;
                    ViewPager vp = mActivity.mViewPager;
                    // The page advances by one only while the current index is below the pager's
                    // child count.
                    if(vp.getChildCount()>vp.getCurrentItem()){
                        vp.setCurrentItem(vp.getCurrentItem()+1);
                    }
                    hideInput(mActivity, view);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Validates the title as soon as it loses focus, so its error shows before the user presses
     * next.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener(){
        @Override
        public void onFocusChange(View view, boolean hasFocus){
            if (!hasFocus&&view == mEtCommodityTitle){
                checkTitle();
            }
        }
    };

    /**
     * 通过value获取map中对应的key
     */
    public static String getMapKeyFromValue(Map<String, String>map, String value){
        ArrayList<Map.Entry<String, String>> list = new ArrayList<>(map.entrySet());
        for (int i=0;i<list.size();++i){
            if (list.get(i).getValue().equals(value)){
                return list.get(i).getKey();
            }
        }
        return null;
    }

    /**
     * Fills the page from a saved template: direction, title, category, trade mode and property
     * values. Values are applied at once when the property list is cached, or after onReceiveRep
     * builds the grid otherwise.
     */
    @Override
    public void fillDataToUI(TemplateDetailRepVO vo){
        //1. 清空控件
        mEtCommodityTitle.setError(null);
        // Clearing mPropertySelectMap and rebuilding leaves an empty, hidden grid until the
        // template's properties arrive.
        if (mPropertySelectMap!=null&&mPropertySelectMap.size()!=0){
            //清空属性选择框
            mPropertySelectMap.clear();
            createPropertySelectFrame();
        }
        // Any value other than "1" selects sell. Checking fires the direction listener, which may
        // refuse the choice for lack of permission and clear it.
        if ("1".equals(vo.getResult().getBuyOrSell())){
            mRgBuyOrSell.check(R.id.rb_buy);
        }else{
            mRgBuyOrSell.check(R.id.rb_sell);
        }


        mEtCommodityTitle.setText(vo.getResult().getOrderTitle());

        mParentType = vo.getResult().getBreedName();
        mChildType = vo.getResult().getCommodityName();
        addQuantityUnitToTI(mParentType, mChildType);
        String smallT = mParentType+"-"+mChildType;
        mTvCommodityType.setText(smallT);
        mSelectedParentId = vo.getResult().getBreedId();
        mSelectedChildId = vo.getResult().getCommodityId();
        //更新商品交易模式
        getCommodityTradeMode();
        // The pay-deposit area is toggled only when mStartFrom is 3. When mStartFrom is 2 or 4,
        // the category row is locked so the template's commodity cannot be changed.
        if (mStartFrom == 3){
            showOrHidePayDepositLayout(mCurTradeMode);
        }

        if (mStartFrom == 2||mStartFrom==4){
            mRlCommodityType.setEnabled(false);
        }

        String propertyKey = mSelectedParentId+"_"+mSelectedChildId;
        if (CMemoryData.getInstance().getCommodityPropertyMap()!=null&&CMemoryData.getInstance()
                .getCommodityPropertyMap().get(propertyKey)!=null){
            showCommodityPropertySelectFrame((List) CMemoryData.getInstance()
                    .getCommodityPropertyMap().get(propertyKey));
            // With cached properties, the template values are written into the cells immediately.
            // A template property whose type has no group is skipped.
            for (int i=0;i<vo.getResultList().getCommodityPropertyList().size();++i){
                TemplateDetailRepVO.CommodityProperty property = (TemplateDetailRepVO.CommodityProperty) vo.getResultList()
                        .getCommodityPropertyList().get(i);
                ViewGroup targetVG = null;
                if (mPropertySelectVGMap.get(property.getPropertyType())!=null){
                    targetVG = mPropertySelectVGMap.get(property.getPropertyType())
                            .get(property.getPropertyName());
                }
                if (targetVG!=null){
                    Holder holder = (Holder) targetVG.getTag();
                    holder.propertyValueTextView.setText(property.getPropertyValue());
                }
            }
        }else{
            // Deferred path: the template values are copied aside and applied in onReceiveRep once
            // the queried property list has built the grid.
            mIsAskedWhenFillTemplateData = true;
            mCacheList =new ArrayList<>( vo.getResultList().getCommodityPropertyList());
            CommodityPropertyQueryReqVO reqVO = new CommodityPropertyQueryReqVO();
            reqVO.setBreedID(mSelectedParentId);
            reqVO.setCommodityID(mSelectedChildId);
            ChooseCommunicateTask task = new ChooseCommunicateTask(
                    this,reqVO);
            CMemoryData.getInstance().addTask(task);
        }
    }

    /**
     * Fills the page from a delivery note. Category names come from reversing the id tables, the
     * grid is built only from the note's own properties (one value each), and each cell is locked
     * to its value.
     */
    @Override
    public void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO vo){
        //1. 清空控件
        mEtCommodityTitle.setError(null);
        if (mPropertySelectMap!=null&&mPropertySelectMap.size()!=0){
            //清空属性选择框
            mPropertySelectMap.clear();
            createPropertySelectFrame();
        }

        mEtCommodityTitle.setText(vo.getResult().getTitleName());

        // The parent id comes from getCommodityTypeId and the child id from getNameId of the note
        // result.
        mSelectedParentId = vo.getResult().getCommodityTypeId();
        mSelectedChildId = vo.getResult().getNameId();
        // 2. 更新商品交易模式
        getCommodityTradeMode();
        // 3. 根据交易模式展示paydeposit栏位
        showOrHidePayDepositLayout(mCurTradeMode);

        // Reverse lookups. The child table's keys are "parent_child", so the split keeps the child
        // part; example "A_X" gives "X".
        mParentType = getMapKeyFromValue(mParentTypeNameToId, mSelectedParentId);
        mChildType = getMapKeyFromValue(mChildTypeNameToId, mSelectedChildId);
        mChildType = mChildType.split("_")[1];

        addQuantityUnitToTI(mParentType, mChildType);
        String smallT = mParentType+"-"+mChildType;
        mTvCommodityType.setText(smallT);
        //禁止更改子品种
        mRlCommodityType.setEnabled(false);

        //4. 填充属性
        ArrayList<DeliveryNoteDetailRepVO.Property> propertyList = vo.getResultList().getPropertyList();

        // Each note property becomes a single-value candidate list, grouped by type like server
        // properties. mPropertyTypeToId is filled so that the request builders can send type ids.
        for (int i=0;i<propertyList.size();++i){
            DeliveryNoteDetailRepVO.Property property = propertyList.get(i);
            ArrayList<String> datas = new ArrayList<>();
            datas.add(property.getPropertyValue());
            LinkedHashMap<String,ArrayList<String>> map;
            if (mPropertySelectMap.get(property.getPropertyType()) != null){
                map = mPropertySelectMap.get(property.getPropertyType());
            }else{
                map = new LinkedHashMap<>();
            }
            map.put(property.getPropertyName(),datas);
            mPropertySelectMap.put(property.getPropertyType(),map);
            mPropertyTypeToId.put(property.getPropertyType(),property.getPropertyTypeId());
        }
        createPropertySelectFrame();
        for (int i=0;i<propertyList.size();++i){
            DeliveryNoteDetailRepVO.Property property = propertyList.get(i);
            // Cells are looked up after the rebuild; each filled cell's parent layout is disabled
            // so the value cannot be edited.
            ViewGroup vg = mPropertySelectVGMap.get(property.getPropertyType()).get(property.getPropertyName());
            if (vg!=null){
                Holder holder = (Holder) vg.getTag();
                holder.propertyValueTextView.setText(property.getPropertyValue());
                ((ViewGroup)holder.propertyValueTextView.getParent()).setEnabled(false);
            }
        }
    }

    /**
     * Unlinks the delivery note and resets title, category and properties, and unlocks the
     * category row. The direction and pictures are kept.
     */
    @Override
    public void deleteDeliveryDetailDataFromUI(){
        mTvRelatedToDelivery.setText("不关联仓单");
        mRelatedNumber = "-1";

        // 1. 清除标题
        mEtCommodityTitle.setText("");
        // 2. 清除品种
        mTvCommodityType.setText("");
        mRlCommodityType.setEnabled(true);

        mParentType = null;
        mChildType = null;
        // 3. 清除属性
        if (mPropertySelectMap!=null&&mPropertySelectMap.size()!=0){
            //清空属性选择框
            mPropertySelectMap.clear();
            createPropertySelectFrame();
        }
    }

    /**
     * Copies the page into the order request. Direction is sent as "1" or "2", properties and
     * pictures as JSON arrays, and each array is set only when it is non-empty.
     */
    @Override
    public void getDataFromUIForPublish(OrderSubmitReqVO reqVO){
        //quantityUnit
        reqVO.setQuantityUnit(mQuantityUnit);
        reqVO.setBuyOrSell(String.valueOf(mBuyOrSell));//1：买，2：卖
        reqVO.setOrderTitle(mCommodityTile);
        // The inventory flag is set only for sell orders: "1" with the note id when a note is
        // linked, otherwise "0". Buy orders send neither.
        if (mBuyOrSell==FLAG_SELL){
            if (!"-1".equals(mRelatedNumber)){
                reqVO.setIsSellInventory("1");
                reqVO.setInventoryID(mRelatedNumber);
            }else{
                reqVO.setIsSellInventory("0");
            }
        }

        // The parent (breed) id is sent as ClassID and the child (commodity) id as BreedID.
        reqVO.setClassID(mSelectedParentId);
        reqVO.setBreedID(mSelectedChildId);
        ArrayList<OrderSubmitReqVO.CommodityProperty> properties = new ArrayList<>();
        ArrayList<String> bigTypeList = new ArrayList<>(mPropertySelectVGMap.keySet());
        for (int i=0;i<bigTypeList.size();++i){
            String bigType = bigTypeList.get(i);
            ArrayList<String> smallTypeList = new ArrayList<>(mPropertySelectVGMap.
                    get(bigType).keySet());
            for (int j=0;j<smallTypeList.size();++j){
                String smallType = smallTypeList.get(j);
                Holder holder = (Holder) mPropertySelectVGMap.get(bigType).get(smallType).getTag();
                String value = holder.propertyValueTextView.getText().toString();

                OrderSubmitReqVO.CommodityProperty property = new OrderSubmitReqVO.CommodityProperty();
                // Each property is sent with its type id, not its display name, together with the
                // cell name and value. An unset or placeholder value is sent as an empty string.
                property.setType(mPropertyTypeToId.get(bigType));
                property.setName(smallType);
                if ("".equals(value)||"请选择".equals(value)){
                    property.setValue("");
                }else{
                    property.setValue(value);
                }
                properties.add(property);
            }
        }
        if (properties.size()>0){
            reqVO.setProperties(new Gson().toJson(properties));
        }
        ArrayList<OrderSubmitReqVO.Image> images = new ArrayList<>();
        // Pictures start at index 1 to skip the add button. Each path is compressed to about
        // IMG_UPLOAD_LIMIT_SIZE KB and Base64-encoded by dealImgForUpload.
        for (int i = 1;i<mImageViewList.size();++i){
            String imgPath = (String)mImageViewList.get(i).getTag();
            OrderSubmitReqVO.Image image = new OrderSubmitReqVO.Image();
            image.setBase64String(dealImgForUpload(imgPath, IMG_UPLOAD_LIMIT_SIZE));
            Log.d("base64--", dealImgForUpload(imgPath, IMG_UPLOAD_LIMIT_SIZE));
            images.add(image);
        }
        if (images.size()>0){
            reqVO.setImages(new Gson().toJson(images));
        }
    }

    /**
     * Builds the template save request the same way as the publish request, but never links a
     * delivery note and never includes pictures.
     */
    @Override
    public void getDataFromUIForSaveTemplate(TemplateAddOrUpdateReqVO reqVO){
        reqVO.setIsRelateDeliveryNote("0");
        reqVO.setQuantityUnit(mQuantityUnit);
        reqVO.setBuyOrSell(String.valueOf(mBuyOrSell));//1：买，2：卖
        reqVO.setOrderTitle(mCommodityTile);
        reqVO.setClassID(mSelectedParentId);
        reqVO.setBreedID(mSelectedChildId);
        ArrayList<TemplateAddOrUpdateReqVO.CommodityProperty> properties = new ArrayList<>();
        ArrayList<String> bigTypeList = new ArrayList<>(mPropertySelectVGMap.keySet());
        for (int i=0;i<bigTypeList.size();++i){
            String bigType = bigTypeList.get(i);
            ArrayList<String> smallTypeList = new ArrayList<>(mPropertySelectVGMap.
                    get(bigType).keySet());
            for (int j=0;j<smallTypeList.size();++j){
                String smallType = smallTypeList.get(j);
                Holder holder = (Holder) mPropertySelectVGMap.get(bigType).get(smallType).getTag();
                String value = holder.propertyValueTextView.getText().toString();

                TemplateAddOrUpdateReqVO.CommodityProperty property = new TemplateAddOrUpdateReqVO.CommodityProperty();
                property.setPropertyType(mPropertyTypeToId.get(bigType));
                property.setPropertyName(smallType);
                if ("".equals(value)||"请选择".equals(value)){
                    property.setPropertyValue("");
                }else{
                    property.setPropertyValue(value);
                }
                properties.add(property);
            }
        }
        if (properties.size()>0){
            reqVO.setProperties(new Gson().toJson(properties));
        }

    }

    /**
     * "-1" means no note is linked; any other value is a note number confirmed by a successful
     * detail reply.
     */
    public boolean isRelatedToDeliveryNote(){
        return !"-1".equals(mRelatedNumber);
    }

    /**
     * 更新本地商品交易模式
     * @return
     */
    private String getCommodityTradeMode(){
        List<BreedCommodityQueryRepVO.BreedInfo> breedList = CMemoryData.getInstance().getBreedList();
        // Assumes the breed list is cached and both ids are set; otherwise this throws a
        // NullPointerException.
        for (int i=0;i<breedList.size();++i){
            if (mSelectedParentId.equals(breedList.get(i).getBreedID())){
                List<BreedCommodityQueryRepVO.CommodityInfo> commodityList = breedList.get(i).getCommodityList().getCommodityInfoList();
                for (int j=0;j<commodityList.size();++j){
                    if(mSelectedChildId.equals(commodityList.get(j).getCommodityID())){
                        mCurTradeMode = commodityList.get(j).getBelongTradeMode();
                        break;
                    }
                }
                break;
            }
        }
        return mCurTradeMode;
    }

    /**
     * 根据商品交易模式显示或者隐藏pay deposit栏
     * @param tradeMode
     */
    private void showOrHidePayDepositLayout(String tradeMode){
        boolean isWannaShow = true;
        if ("1".equals(tradeMode)){//B&I
            isWannaShow = true;
        }else if ("2".equals(tradeMode)){//预售
            isWannaShow = false;
        }
        mActivity.showOrHidePayDepositLayout(isWannaShow);
    }

    /**
     * Read-only accessors for the current selection. Ids and the trade mode are null until a
     * commodity is chosen, and the direction is -1 until one is accepted.
     */
    public String getCurCommodityTradeMode(){
        return mCurTradeMode;
    }

    public String getCurCommodityTypeId(){
        return mSelectedParentId;
    }

    public int getCurBuyOrSell(){
        return mBuyOrSell;
    }
    public String getCurQuantityUnit(){
        return mQuantityUnit;
    }
}
