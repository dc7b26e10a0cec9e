/*
 * Shows a spot listing in a dialog and lets the user delist it and apply for delivery in one
 * request. The listing arrives in the arguments bundle built by getArgumentsBundle. Each onStart
 * reads it in initViewByData, which also looks up the commodity in MemoryData and fills the labels
 * and allowed ranges. Editing the contract quantity recomputes the estimates. For sell listings it
 * also clears the warehouse bill list and queries it again through CommunicateTaskDelivery, and
 * the replies come back in onReceiveRep. A listener registered with SpotQueryThread swaps in
 * refreshed listing data and repaints the price and remaining labels on the UI thread.
 */
package gnnt.MEBS.reactm6.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.request.DeliveryBillQueryReqVO;
import gnnt.MEBS.reactm6.VO.request.SpotDeliveryApplyReqVO;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.DeliveryBillQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.SpotDeliveryApplyRepVO;
import gnnt.MEBS.reactm6.VO.response.SpotPendingListQueryRepVO;
import gnnt.MEBS.reactm6.adapter.DeliveryBillListAdapter;
import gnnt.MEBS.reactm6.task.CommunicateTaskDelivery;
import gnnt.MEBS.reactm6.thread.SpotQueryThread;
import gnnt.MEBS.reactm6.util.DialogUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The arguments must be set with setArguments(getArgumentsBundle(...)) before the dialog starts,
 * because initViewByData throws when no arguments are present.
 */
public class DelistAndDeliveryDialogFragment extends BaseDialogFragment {
    /**
     * Public tag string for callers; the log call in this class uses its own literal instead.
     */
    public static String TAG = "DelistAndDeliveryDialogFragment";
    //买或卖
    private TextView mTvBuyOrSell;
    //交易商品信息
    private TextView mTvCommodityName;
    private TextView mTvCommodityId;
    private TextView mTvListTraderId;
    private TextView mTvQualityStandard;
    private TextView mTvUnit;
    //挂牌信息
    private TextView mTvDeliveryPrice;
    private TextView mTvTodayRemainQuantity;
    //摘牌信息
    private TextView mTvEstimatedPayment;
    private TextView mTvEstimatedDeliveryQuantity;
    /**
     * Contract count typed by the user; every change runs mTextWatcher, which updates the
     * estimates and, for sell listings, the bill list.
     */
    private EditText mEtContractQuantity;
    private TextView mTvDeliveryQuantityRange;
    /**
     * Maximum dot difference; it is validated and sent only while mCbEnableMaxDif is checked, and
     * is prefilled with the commodity's default.
     */
    private EditText mEtMaxDif;
    private TextView mTvDifRange;
    private CheckBox mCbEnableMaxDif;
    /**
     * When checked, the apply button sends the request at once instead of first showing the
     * confirm dialog.
     */
    private CheckBox mCbDirectlyOrder;
    private Button mBtnDecreaseQuantity;
    private Button mBtnIncreaseQuantity;
    private Button mBtnCancle;
    private Button mBtnApplyDelivery;
    //交易商品信息
    private CommodityQueryRepVO.M_CommodityInfo mCommodityInfo;
    private HTTPCommunicate mHttpCommunicate;
    //铺位信息
    private SpotPendingListQueryRepVO.ListInfo mListInfo;
    //最小合同数量
    private long minContractNum = 1;
    //当前最大合同数量
    private long mCurMaxContractQuantity;
    /**
     * Two-decimal format for the estimated payment and quantity labels.
     */
    private DecimalFormat df2 = new DecimalFormat("0.00");
    //仓单选择部分
    private LinearLayout mLlBillSelect;
    private ListView mLvBillList;
    private TextView mTvEmptyView;
    private DeliveryBillListAdapter mAdapter;
    /**
     * Backing list for mAdapter, created only for sell listings; every path that touches it is
     * guarded by the side "2" check.
     */
    private List<DeliveryBillQueryRepVO.BillInfo> mBillList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style applies before the dialog window is built; STYLE_NO_TITLE
        // drops the title bar.
        setStyle(STYLE_NO_TITLE, getTheme());
        mHttpCommunicate = MemoryData.getInstance()
                .getDeliveryHttpCommunicate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the DialogFragment places the returned view itself.
        View view = inflater.inflate(
                R.layout.rm6_dialog_delist_and_delivery, container, false);
        // findViewById
        mTvBuyOrSell = (TextView) view.findViewById(R.id.tv_buy_or_sell);
        mTvCommodityName = (TextView) view.findViewById(R.id.tv_commodity_name);
        mTvCommodityId = (TextView) view.findViewById(R.id.tv_commodity_id);
        mTvListTraderId = (TextView) view.findViewById(R.id.tv_list_trader_id);
        mTvQualityStandard = (TextView) view
                .findViewById(R.id.tv_quality_standard);
        mTvUnit = (TextView) view.findViewById(R.id.tv_unit);
        mTvDeliveryPrice = (TextView) view.findViewById(R.id.tv_delivery_price);
        mTvTodayRemainQuantity = (TextView) view
                .findViewById(R.id.tv_today_remain_quantity);
        mTvEstimatedPayment = (TextView) view
                .findViewById(R.id.tv_estimated_payment);
        mTvEstimatedDeliveryQuantity = (TextView) view
                .findViewById(R.id.tv_estimated_delivery_quantity);
        mEtContractQuantity = (EditText) view
                .findViewById(R.id.et_contract_quantity);
        mTvDeliveryQuantityRange = (TextView) view
                .findViewById(R.id.tv_delivery_quantity_range);
        mEtMaxDif = (EditText) view.findViewById(R.id.et_max_dif);
        mTvDifRange = (TextView) view.findViewById(R.id.tv_dif_range);
        mCbEnableMaxDif = (CheckBox) view.findViewById(R.id.cb_enable_max_dif);
        mCbDirectlyOrder = (CheckBox) view.findViewById(R.id.cb_directily_order);
        mBtnDecreaseQuantity = (Button) view
                .findViewById(R.id.btn_decrease_quantity);
        mBtnIncreaseQuantity = (Button) view
                .findViewById(R.id.btn_increase_quantity);
        mBtnCancle = (Button) view.findViewById(R.id.btn_cancel);
        mBtnApplyDelivery = (Button) view
                .findViewById(R.id.btn_delivery_apply);
        //仓单选择部分
        mLlBillSelect = (LinearLayout) view.findViewById(R.id.ll_bill_list);
        mLvBillList = (ListView) view.findViewById(R.id.lv_bill_list);
        mTvEmptyView = (TextView) view.findViewById(R.id.tv_empty_view);
        // setListener
        mCbEnableMaxDif.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCbDirectlyOrder.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mBtnDecreaseQuantity.setOnClickListener(mOnClickListener);
        mBtnIncreaseQuantity.setOnClickListener(mOnClickListener);
        mBtnCancle.setOnClickListener(mOnClickListener);
        mBtnApplyDelivery.setOnClickListener(mOnClickListener);
        // The watcher reads mListInfo and mCommodityInfo, so it relies on initViewByData having
        // run before the user can type.
        mEtContractQuantity.addTextChangedListener(mTextWatcher);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the views, commodity and (for sell listings) a fresh empty bill
        // list and adapter are rebuilt from the arguments each time the dialog comes back to the
        // foreground.
        initViewByData();
        // Registration happens only if the query thread exists; onDestroy performs the matching
        // removal under the same check.
        if (MemoryData.getInstance().getSpotQueryThread() != null) {
            MemoryData.getInstance().getSpotQueryThread()
                    .addOnSpotListGetListener(mOnSpotListGetListenerWR);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MemoryData.getInstance().getSpotQueryThread() != null) {
            MemoryData.getInstance().getSpotQueryThread()
                    .removeOnSpotListGetListener(mOnSpotListGetListenerWR);
        }
    }

    private void initViewByData() {
        Bundle bundle = getArguments();
        // Missing arguments are treated as a programming error rather than an empty dialog.
        if (bundle == null) {
            throw new IllegalArgumentException("未设置必要参数");
        }
        mListInfo = bundle.getParcelable("list_info");
        // Without a listing the method returns early, so the labels stay empty and mCommodityInfo
        // stays null.
        if (mListInfo == null) {
            Log.e("摘牌并交收Dialog", "传入的挂单信息为null");
            return;
        }
        mTvCommodityId.setText("（" + mListInfo.getCOI() + "）");
        // Side "1" (buy) gets red styling and hides the bill section; side "2" (sell) gets blue
        // styling and shows the bill section with an empty list. Any other value matches neither
        // branch.
        if ("1".equals(mListInfo.getBS())) {//如果是买单
            mTvBuyOrSell.setBackgroundResource(R.drawable.rm6_bg_bsflag_red);
            mTvBuyOrSell.setText("买");
            mBtnDecreaseQuantity.setBackgroundResource(R.color.rm6_red);
            mBtnIncreaseQuantity.setBackgroundResource(R.color.rm6_red);
            mEtContractQuantity.setBackgroundResource(R.drawable.rm6_border_red);
            mEtMaxDif.setBackgroundResource(R.drawable.rm6_border_red);
            mBtnApplyDelivery.setBackgroundResource(R.color.rm6_red);
            mLlBillSelect.setVisibility(View.GONE);
        } else if ("2".equals(mListInfo.getBS())) {//如果是卖单
            mTvBuyOrSell.setBackgroundResource(R.drawable.rm6_bg_bsflag_blue);
            mTvBuyOrSell.setText("卖");
            mBtnDecreaseQuantity.setBackgroundResource(R.color.rm6_blue);
            mBtnIncreaseQuantity.setBackgroundResource(R.color.rm6_blue);
            mEtContractQuantity.setBackgroundResource(R.drawable.rm6_border_blue);
            mEtMaxDif.setBackgroundResource(R.drawable.rm6_border_blue);
            mBtnApplyDelivery.setBackgroundResource(R.color.rm6_blue);
            mLlBillSelect.setVisibility(View.VISIBLE);
            mBillList = new ArrayList<>();
            mAdapter = new DeliveryBillListAdapter(mContext, mBillList);
            mLvBillList.setAdapter(mAdapter);
        }
        // 挂牌商ID
        mTvListTraderId.setText(mListInfo.getBI());
        // 交收价格
        mTvDeliveryPrice.setText(mListInfo.getLP());
        // 今日余量
        mTvTodayRemainQuantity.setText(mListInfo.getRDQ());
        // 取挂牌信息中对应的商品
        mCommodityInfo = MemoryData.getInstance().getCommodityMap()
                .get(mListInfo.getCOI());
        // If the commodity is unknown, the dialog closes and a toast explains why; the remaining
        // fields are left unset.
        if (mCommodityInfo == null) {
            dismiss();
            showToast("当前商品的商品信息为空");
            return;
        }
        // 商品名称
        mTvCommodityName.setText(mCommodityInfo.getCommodityName());
        // 质量等级
        if (mCommodityInfo.getQualityStandard() == null
                || mCommodityInfo.getQualityStandard().equals("")) {
            mTvQualityStandard.setText("--");
        } else {
            mTvQualityStandard.setText(mCommodityInfo.getQualityStandard());
        }
        // 交易单位
        mTvUnit.setText(mCommodityInfo.getCommodityUnit());
        // 计算合同数量最大值
        long limitQuantity = Long.valueOf(mListInfo.getLQ());// 铺位挂牌限量
        long remainQuantity = Long.valueOf(mListInfo.getRDQ());// 铺位当日余量
        mCurMaxContractQuantity = limitQuantity;
        if (remainQuantity < mCurMaxContractQuantity) {
            mCurMaxContractQuantity = remainQuantity;
        }
        if (mCurMaxContractQuantity < 0) {
            mCurMaxContractQuantity = 0;
        }
        // With the example above the label reads "(1-30)".
        StringBuilder sbtDeliveryQuantityRange = new StringBuilder();
        sbtDeliveryQuantityRange.append("(").append(minContractNum)
                .append("-").append(String.valueOf(mCurMaxContractQuantity))
                .append(")");
        mTvDeliveryQuantityRange.setText(sbtDeliveryQuantityRange);
        // The pattern "0" prints the dot-difference bounds as whole numbers, using DecimalFormat's
        // default half-even rounding. For example, 0.0 and 10.0 give "(0-10)".
        DecimalFormat dfInt = new DecimalFormat("0");
        StringBuilder sbtDifRange = new StringBuilder();
        sbtDifRange.append("(")
                .append(dfInt.format(mCommodityInfo
                        .getUserQuoteDotDiffMIN()))
                .append("-")
                .append(dfInt.format(mCommodityInfo
                        .getUserQuoteDotDiffMAX()))
                .append(")");
        mTvDifRange.setText(sbtDifRange);
        // The default difference is filled in here. Whether the field is enabled is left to the
        // layout until the checkbox is first toggled.
        String defaultDif = dfInt.format(mCommodityInfo
                .getUserQuoteDotDiffDefault());
        mEtMaxDif.setText(defaultDif);
    }

    /**
     * Helper that packs the listing under the "list_info" key, which is the key initViewByData
     * reads back.
     */
    public Bundle getArgumentsBundle(
            SpotPendingListQueryRepVO.ListInfo mListInfo) {
        Bundle args = new Bundle();
        args.putParcelable("list_info", mListInfo);
        return args;
    }

    // 摘牌并交收检查数据
    private boolean checkData() {
        // The non-short-circuit & runs both field checks, so both can show their errors at once.
        // The bill check runs only after they pass, because it parses the contract quantity.
        boolean passCheck = true;
        passCheck = passCheck & checkDeliveryQuantity();
        if (mCbEnableMaxDif.isChecked()) {
            passCheck = passCheck & checkMaxDif();//勾选最大点差使能时才检查
        }
        if (!passCheck) {
            return false;
        }
        // Only sell listings need warehouse bills, so buy listings skip this check.
        if ("2".equals(mListInfo.getBS())) {//卖单的时候要判断交收仓单是否打勾
            passCheck = passCheck & checkDeliveryBill();
        }
        return passCheck;
    }

    //交收仓单检查
    private boolean checkDeliveryBill() {
        //是否选中仓单
        if (mAdapter.getSelectedBillList().size() == 0) {
            showToast("请选择仓单");
            return false;
        }
        // Required quantity is contracts × contract size. For example, 3 × 10 = 30; selected bills
        // of 10 and 20 sum to 30 and pass. compareTo ignores scale, so 30 and 30.0 count as equal.
        BigDecimal deliveryNumber = BigDecimal.valueOf(Long.valueOf(mEtContractQuantity.getText().toString()).longValue())
                .multiply(BigDecimal.valueOf(mCommodityInfo.getCtrtSize()));
        BigDecimal selectedNumber = BigDecimal.ZERO;
        for (DeliveryBillQueryRepVO.BillInfo billInfo : mAdapter.getSelectedBillList()) {
            selectedNumber = selectedNumber.add(BigDecimal.valueOf(Double.valueOf(billInfo.getBQ())));
        }
        //数量检查（是否相等）
        if (deliveryNumber.compareTo(selectedNumber) != 0) {
            showToast("请确定选中仓单数量与交收数量一致");
            return false;
        }
        return true;
    }

    /**
     * Checks that the field is non-empty and within [minContractNum, mCurMaxContractQuantity],
     * both ends inclusive. When the maximum is 0, every value fails: 0 is below 1, and anything
     * from 1 up is above 0.
     */
    private boolean checkDeliveryQuantity() {
        // 检查摘牌数量
        String strDeliveryQuantity = mEtContractQuantity.getText().toString();
        if ("".equals(strDeliveryQuantity)) {
            mEtContractQuantity.setError("请填写合同数量");
            return false;
        } else {
            long deliveryQuantity = Long.valueOf(strDeliveryQuantity);
            if (deliveryQuantity < this.minContractNum) {
                mEtContractQuantity.setError("合同数量必须大等于" + this.minContractNum);
                return false;
            } else if (deliveryQuantity > this.mCurMaxContractQuantity) {
                mEtContractQuantity.setError("合同数量必须小等于"
                        + this.mCurMaxContractQuantity);
                return false;
            }
        }
        return true;
    }

    private boolean checkMaxDif() {
        // 检查最大点差数量
        String strMaxDeli = mEtMaxDif.getText().toString();
        if ("".equals(strMaxDeli)) {
            mEtMaxDif.setError("请填写最大点差");
            return false;
        } else {
            // The text is parsed as a whole number and then compared with the commodity's double
            // bounds; both bounds are inclusive.
            double maxDif = Long.valueOf(strMaxDeli);
            if (maxDif < mCommodityInfo.getUserQuoteDotDiffMIN()) {
                mEtMaxDif.setError("最大点差必须大等于"
                        + mCommodityInfo.getUserQuoteDotDiffMIN());
                return false;
            } else if (maxDif > mCommodityInfo.getUserQuoteDotDiffMAX()) {
                mEtMaxDif.setError("最大点差必须小等于"
                        + mCommodityInfo.getUserQuoteDotDiffMAX());
                return false;
            }
        }
        return true;
    }

    //请求仓单列表
    private void requestBillList(String deliveryQuantity) {
        DeliveryBillQueryReqVO reqVO = new DeliveryBillQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setCOI(mListInfo.getCOI());
        reqVO.setDQ(deliveryQuantity);
        CommunicateTaskDelivery task = new CommunicateTaskDelivery(this, reqVO);
        task.setDialogType(2);
        MemoryData.addTask(task);
    }

    // 确定交收页面显示的数值
    private void showConfirmDialog() {
        // Summarises price (two decimals via fmtDouble2) and contract quantity; the positive
        // button sends the request through requestDeliveryApply.
        String formatedPrice = StrConvertTool.fmtDouble2(Double.valueOf(mListInfo.getLP()));
        String contractQuantity = mEtContractQuantity.getText().toString();
        SparseArray<String> titles = new SparseArray<>();
        SparseArray<String> values = new SparseArray<>();
        titles.put(0, "交收价格");
        values.put(0, formatedPrice);
        titles.put(1, "合同数量");
        values.put(1, contractQuantity);
        DialogUtil.createConfirmDialog(getActivity(), mCommodityInfo.getCommodityName(),
                titles, values, "摘牌并交收", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestDeliveryApply();
                    }
                }, null, Integer.valueOf(mListInfo.getBS())).show();
    }

    private void requestDeliveryApply() {
        SpotDeliveryApplyReqVO reqVO = new SpotDeliveryApplyReqVO();
        reqVO.setUserId(MemoryData.getInstance().getUserID());
        reqVO.setCommodityId(mListInfo.getCOI());
        // Selected bill IDs are joined with commas and no trailing separator. For example, IDs A,
        // B and C give "A,B,C", and a single ID gives just that ID.
        if ("2".equals(mListInfo.getBS())) {//卖单的时候要收集仓单
            List<DeliveryBillQueryRepVO.BillInfo> mList = mAdapter.getSelectedBillList();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mList.size(); i++) {
                sb.append(mList.get(i).getBII());
                if (i < mList.size() - 1) {
                    sb.append(",");
                }
            }
            reqVO.setBIS(sb.toString());
        }
        reqVO.setBuyOrSell(mListInfo.getBS());//必填
        // The quantity is sent as the raw text that checkDeliveryQuantity already accepted.
        reqVO.setDelistQuantity(mEtContractQuantity.getText().toString());//必填
        reqVO.setDelistPrice(mListInfo.getLP());//必填
        //以下为选填
        if (mCbEnableMaxDif.isChecked()) {
            reqVO.setMaxDif(mEtMaxDif.getText().toString());
        }
        reqVO.setListTraderId(mListInfo.getBI());
        reqVO.setSessionId(String.valueOf(MemoryData.getInstance().getSessionID()));
        // Unlike requestBillList, no dialog type is set on this task.
        CommunicateTaskDelivery task = new CommunicateTaskDelivery(this, reqVO);
        MemoryData.addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // A negative return code shows the server message and leaves the dialog open so the user
        // can correct and retry. Otherwise a success message appears, and its button closes this
        // dialog.
        if (repVO instanceof SpotDeliveryApplyRepVO) {
            SpotDeliveryApplyRepVO spotDeliveryApplyRepVO = (SpotDeliveryApplyRepVO) repVO;
            SpotDeliveryApplyRepVO.Result result = spotDeliveryApplyRepVO.getResult();
            if (result.getRetCode() < 0) {
                DialogTool.createMessageDialog(mContext,
                        getString(R.string.rm6_confirmDialogTitle),
                        result.getRetMessage(),
                        getString(R.string.rm6_confirmDialogPostiveButton),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, -1).show();
            } else {
                DialogTool.createMessageDialog(mContext,
                        getString(R.string.rm6_confirmDialogTitle),
                        "摘牌并交收成功",
                        getString(R.string.rm6_confirmDialogPostiveButton),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismiss();
                            }
                        }, -1).show();
            }
        } else if (repVO instanceof DeliveryBillQueryRepVO) {
            DeliveryBillQueryRepVO deliveryBillQueryRepVO = (DeliveryBillQueryRepVO) repVO;
            DeliveryBillQueryRepVO.Result result = deliveryBillQueryRepVO.getResult();
            if (result.getRetCode() < 0) {
                Toast.makeText(mContext, result.getRetMessage(), Toast.LENGTH_SHORT).show();
            } else {
                if (deliveryBillQueryRepVO.getResultList() != null && deliveryBillQueryRepVO.getResultList().getBillInfoList() != null) {
                    mBillList.clear();
                    mBillList.addAll(deliveryBillQueryRepVO.getResultList().getBillInfoList());
                    mAdapter.notifyDataSetChanged();
                    if (deliveryBillQueryRepVO.getResultList().getBillInfoList().size() > 0) {
                        mTvEmptyView.setVisibility(View.GONE);
                    } else {
                        mTvEmptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks from all four buttons share this listener and are told apart by view ID.
            int id = v.getId();
            if (id == R.id.btn_decrease_quantity) {
                // 减小按钮
                decreaseQuantity();
            } else if (id == R.id.btn_increase_quantity) {
                // 增大按钮
                increaseQuantity();
            } else if (id == R.id.btn_cancel) {
                // 取消
                dismiss();
            } else if (id == R.id.btn_delivery_apply) {
                // 交收申请
                if (!checkData()) {
                    // On failed validation the error hints set by the checks stay visible.
                    return;
                }
                // After a successful check, any earlier error markers on both fields are cleared.
                mEtMaxDif.setError(null);
                mEtContractQuantity.setError(null);
                // The direct-order checkbox decides between sending at once and asking for
                // confirmation first.
                if (mCbDirectlyOrder.isChecked()) {
                    requestDeliveryApply();
                } else {
                    showConfirmDialog();
                }
            }
        }

    };
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String deliveryQuantity = s.toString();
            //检测到合同数量字段变化的时候查询仓单信息
            if ("2".equals(mListInfo.getBS())) {//卖单的时候要检测仓单信息
                // For sell listings, each edit empties the list and the selection right away, so
                // bills picked for an earlier quantity cannot satisfy checkDeliveryBill.
                mBillList.clear();
                mAdapter.notifyDataSetChanged();
                mAdapter.clearSelectedBillList();
                // No query is sent for an empty field or exactly "0".
                if (!("".equals(deliveryQuantity) || "0".equals(deliveryQuantity))) {
                    // Parsing and re-stringifying normalises the value sent, e.g. "007" becomes
                    // "7".
                    long deliveryQuantityNumber = Long.valueOf(deliveryQuantity).longValue();//交收数量
                    requestBillList(String.valueOf(deliveryQuantityNumber));
                }
            }
            // An empty field resets both estimates to "--".
            if ("".equals(deliveryQuantity)) {//合同数量为空回到默认值
                mTvEstimatedPayment.setText("--");
                mTvEstimatedDeliveryQuantity.setText("--");
            } else {
                // The price is read from the label, so a refresh from updatePriceAndQuantity
                // affects the next edit but not estimates already shown. Example: price "12.5", 4
                // contracts and contract size 10 give a payment of "500.00" and a quantity of
                // "40.00" followed by the unit.
                double deliveryPrice = Double.valueOf(mTvDeliveryPrice.getText().toString());//交收价格
                // 预计货款：【交收价格 X 数量 X 商品合约单位】
                double estimatedPayment = deliveryPrice * Long.valueOf(deliveryQuantity).longValue() * mCommodityInfo.getCtrtSize();
                mTvEstimatedPayment.setText(df2.format(estimatedPayment));
                double estimatedQuantity = Long.valueOf(deliveryQuantity).longValue() * mCommodityInfo.getCtrtSize();
                //预计交收数量：合同数量*商品合约单位
                String quantity = df2.format(estimatedQuantity) + mCommodityInfo.getCommodityUnit();
                mTvEstimatedDeliveryQuantity.setText(quantity);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the max-dif box is handled here, by enabling or disabling its input field.
            if (buttonView.getId() == R.id.cb_enable_max_dif) {//如果允许最大点差
                if (isChecked) {
                    mEtMaxDif.setEnabled(true);
                } else {
                    mEtMaxDif.setEnabled(false);
                }
            }
        }
    };

    /**
     * An empty field becomes minContractNum (1), a value below the maximum goes up by one, and a
     * value at the maximum stays unchanged. Each setText fires mTextWatcher again.
     */
    private void increaseQuantity() {
        long curMinContractQuantity = minContractNum;
        long curMaxContractQuantity = mCurMaxContractQuantity;
        String strCurContractQuantity = mEtContractQuantity.getText()
                .toString();
        if ("".equals(strCurContractQuantity)) {
            mEtContractQuantity.setText(String.valueOf(curMinContractQuantity));
        } else {
            long curContractQuantity = Long.valueOf(strCurContractQuantity);
            // 大于最大值时不增大了
            if (curContractQuantity < curMaxContractQuantity) {
                curContractQuantity++;
                mEtContractQuantity.setText(String.valueOf(curContractQuantity));
            }
        }
        // With a maximum of 0, the field is forced to "0" whatever happened above.
        if (mCurMaxContractQuantity == 0) {
            mEtContractQuantity.setText("0");
        }
    }

    /**
     * Mirror of increaseQuantity: an empty field becomes 1 and a value above 1 goes down by one,
     * so the buttons never go below 1 except for the forced 0.
     */
    private void decreaseQuantity() {
        long curMinContractQuantity = minContractNum;
        String strCurContractQuantity = mEtContractQuantity.getText()
                .toString();
        if ("".equals(strCurContractQuantity)) {
            mEtContractQuantity.setText(String.valueOf(curMinContractQuantity));
        } else {
            long curContractQuantity = Long.valueOf(strCurContractQuantity);
            if (curContractQuantity > curMinContractQuantity) {
                curContractQuantity--;
                mEtContractQuantity.setText(String.valueOf(curContractQuantity));
            }
        }
        if (mCurMaxContractQuantity == 0) {
            mEtContractQuantity.setText("0");
        }
    }

    /**
     * Read by the spot-list listener to find which refreshed entry belongs to this dialog.
     */
    public SpotPendingListQueryRepVO.ListInfo getListInfo() {
        return mListInfo;
    }

    public void setListInfo(SpotPendingListQueryRepVO.ListInfo listInfo) {
        this.mListInfo = listInfo;
    }

    /**
     * Refreshes only the price and remaining-quantity labels. The contract maximum and range label
     * keep the values from initViewByData, and the method must run on the UI thread.
     */
    public void updatePriceAndQuantity() {
        mTvDeliveryPrice.setText(mListInfo.getLP());
        mTvTodayRemainQuantity.setText(mListInfo.getRDQ());
    }

    /**
     * The listener reaches the fragment through its weakReference, so registration with the query
     * thread does not keep the dialog alive after it is gone.
     */
    private SpotQueryThread.OnSpotListGetListenerWR<DelistAndDeliveryDialogFragment> mOnSpotListGetListenerWR =
            new SpotQueryThread.OnSpotListGetListenerWR<DelistAndDeliveryDialogFragment>(this) {
                @Override
                public void getSpotList(List<SpotPendingListQueryRepVO.ListInfo> listInfos) {
                    // A null reference means the fragment has already been collected, so the
                    // update is dropped.
                    final DelistAndDeliveryDialogFragment fragment = weakReference.get();
                    if (fragment == null) {
                        return;
                    }
                    SpotPendingListQueryRepVO.ListInfo curListInfo = fragment.getListInfo();
                    // An entry matches when trader ID, side and commodity ID are all equal. If
                    // several match, the last one in the list wins.
                    for (SpotPendingListQueryRepVO.ListInfo listInfo : listInfos) {
                        if (listInfo.getBI().equals(curListInfo.getBI())
                                && listInfo.getBS().equals(curListInfo.getBS())
                                && (listInfo.getCOI().equals(curListInfo.getCOI()))) {
                            fragment.setListInfo(listInfo);
                        }
                    }
                    // mListInfo is already replaced at this point; only the label repaint is
                    // skipped when the fragment has no activity.
                    if (fragment.getActivity() == null) {
                        return;
                    }
                    // UI changes are posted to the main thread because views may only be touched
                    // there.
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.updatePriceAndQuantity();
                        }
                    });
                }
            };
}
