/*
 * Android fragment for placing new orders on the current commodity and cancelling its pending
 * orders. When the commodity changes, commodity limits from `MemoryData` reset the form, and
 * quotation updates arrive through an `Observer` callback and the `Handler`, which redraw the two
 * price bounds. Validation runs in a fixed order in `orderZOpen`, then `orderZ` queues an
 * `OrderXReqVO`. Every server reply (order, withdraw, order query) passes through
 * `onReceiveRepVOListener`, which refreshes the filtered list shown by `CommodityListAdapter`.
 * Most values are shared between methods as fields: commodity info, the current quote, buy/sell
 * direction and the pending stop values.
 */
package gnnt.MEBS.reactm6.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.AutoLayout.utils.AutoUtils;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Widget.AdjustSizeTextView;
import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.ERefreshDataType;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BQuotationResponseVO;
import gnnt.MEBS.reactm6.VO.request.OrderQueryReqVO;
import gnnt.MEBS.reactm6.VO.request.OrderXReqVO;
import gnnt.MEBS.reactm6.VO.request.WithDrawOrderReqVO;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.OrderQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.OrderXRepVO;
import gnnt.MEBS.reactm6.VO.response.OtherFirmQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.WithDrawOrderRepVO;
import gnnt.MEBS.reactm6.adapter.CommonAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolder;
import gnnt.MEBS.reactm6.task.CommunicateTask;
import gnnt.MEBS.reactm6.util.DialogUtil;
import gnnt.MEBS.reactm6.util.DoubleTrim0;
import gnnt.MEBS.reactm6.util.ListViewForScrollView;
import gnnt.MEBS.reactm6.util.MoneyETFilter;
import gnnt.MEBS.reactm6.util.RereshDataThread;
import gnnt.MEBS.reactm6.util.SpinnerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * 张开委托
 */
public class OrderZOpenFragment extends BaseFragment implements Observer {
    public static final String TAG = "OrderZOpenFragment";

    /**
     * Selector values passed to `setStopPL` to choose which reference price to compute and which
     * label to fill.
     */
    private final int TYPE_STOPLOSS = 1;
    private final int TYPE_STOPPROFIT = 2;

    private EditText mEdtVDays, mEdtZOrderSum, mEdtPrice, mEdtStopLoss, mEdtStopProfit;

    private AdjustSizeTextView mTvZOpenBuyP, mTvZOpenSellP;

    private TextView mTvStopLoss;

    private TextView mTvStopPorfit;

    private CheckBox mCbStopLoss, mCbStopProfit, mCbOrderType;

    private Button mBtnZAddSum, mBtnZReduceSum, mBtnBuy;

    private ListViewForScrollView mLvWithDraw;

    private LinearLayout mLlWarning;

    private RadioGroup mRGBuySell;

    private RadioButton mRbtnBuy;

    /**
     * Order quantity bounds taken from the commodity's `PMinOrder`/`PMaxOrder` in `initDefaultZ`;
     * used by the +/- buttons for clamping and by `orderZOpen` for the range check and error text.
     */
    private long mOrderMinSum;
    private long mOrderMaxSum;

    /**
     * Valid-days bounds set in `initDefaultZ`: the minimum is 1 unless the maximum is 1 or less,
     * in which case both are equal; `orderZOpen` checks typed days against this range.
     */
    private int mMinVDays;
    private int mMaxVDays;

    private TextView mTvSLThan, mTvSPThan;

    private String mCommodityID = "";

    /**
     * Commodity parameters (MPM, dot differences, stop points, limits) looked up from
     * `MemoryData`'s commodity map in `refresh`; most calculations return early or are skipped
     * while it is null.
     */
    private CommodityQueryRepVO.M_CommodityInfo mCommodityInfo;

    /**
     * Backing list shared with `mLvAdapter`; the reply handler clears and refills this same
     * instance and then calls `notifyDataSetChanged`, so it must not be replaced by a new list.
     */
    private List<HashMap<String, Object>> mDataList = new ArrayList<>();

    private CommodityListAdapter mLvAdapter;

    /**
     * Trade direction: 1 for buy, 2 for sell, set by the radio group listener and read by the stop
     * calculations, the validation comparisons and the request.
     */
    private int mBsType;

    /**
     * Latest quote for `mCommodityID`, reread in `refresh` and in each observer `update`;
     * `smPriceEtZ` draws nothing while it is null.
     */
    private BQuotationResponseVO.CommodityQuotation mCommodtityQuotaion;

    public OrderZOpenFragment() {

    }

    /**
     * 创建fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rm6_fragment_zopen, container, false);
        mEdtVDays = (EditText) view.findViewById(R.id.edt_vDays);
        mBtnZAddSum = (Button) view.findViewById(R.id.btn_addnum);
        mBtnZReduceSum = (Button) view.findViewById(R.id.btn_subtractnum);
        mEdtZOrderSum = (EditText) view.findViewById(R.id.edt_quality);
        mEdtPrice = (EditText) view.findViewById(R.id.et_price);
        // One `MoneyETFilter` instance is shared by the price, stop-loss and stop-profit fields
        // through the same filter array.
        MoneyETFilter filter = new MoneyETFilter();
        InputFilter[] inputFilters = new InputFilter[]{filter};
        mEdtPrice.setFilters(inputFilters);
        mTvZOpenBuyP = (AdjustSizeTextView) view.findViewById(R.id.tv_zopen_buyp);
        mTvZOpenBuyP.setMaxTextSize(AutoUtils.getPercentWidthSize(30));
        mTvZOpenSellP = (AdjustSizeTextView) view.findViewById(R.id.tv_zopen_sellp);
        mTvZOpenSellP.setMaxTextSize(AutoUtils.getPercentWidthSize(30));
        mCbStopLoss = (CheckBox) view.findViewById(R.id.cb_stoploss);
        mCbStopProfit = (CheckBox) view.findViewById(R.id.cb_stopprofit);
        mEdtStopLoss = (EditText) view.findViewById(R.id.edt_stoploss);
        mEdtStopLoss.setFilters(inputFilters);
        mTvStopLoss = (TextView) view.findViewById(R.id.tv_stoploss);
        mEdtStopProfit = (EditText) view.findViewById(R.id.edt_stopprofit);
        mEdtStopProfit.setFilters(inputFilters);
        mTvStopPorfit = (TextView) view.findViewById(R.id.tv_stopprofit);
        mTvSLThan = (TextView) view.findViewById(R.id.tv_slthan);
        mTvSPThan = (TextView) view.findViewById(R.id.tv_spthan);
        mBtnBuy = (Button) view.findViewById(R.id.btn_buy);
        mCbOrderType = (CheckBox) view.findViewById(R.id.cb_orderspeed);
        mRGBuySell = (RadioGroup) view.findViewById(R.id.rg_buysell);
        mRbtnBuy = (RadioButton) view.findViewById(R.id.rbtn_buy);
        mLvWithDraw = (ListViewForScrollView) view.findViewById(R.id.lv_withdraw);
        // The adapter receives `mDataList` itself, which is what lets later in-place edits of that
        // list show up after `notifyDataSetChanged`.
        mLvAdapter = new CommodityListAdapter(getActivity(), R.layout.rm6_item_zopen, mDataList);
        mLvWithDraw.setAdapter(mLvAdapter);
        mLlWarning = (LinearLayout) view.findViewById(R.id.rl_warning);
        // Registers the reply callback that network tasks created with this fragment deliver their
        // responses to.
        setOnReceiveRepVOListener(onReceiveRepVOListener);

        mBtnZAddSum.setOnClickListener(mZASOnClickListener);
        mBtnZReduceSum.setOnClickListener(mZASOnClickListener);
        mBtnBuy.setOnClickListener(mZOpenOnClickListener);
        mCbStopLoss.setOnCheckedChangeListener(mCBCheckedChangeListener);
        // With its listener attached, unchecking stop-loss runs the listener's unchecked branch,
        // which disables and clears the stop-loss field.
        mCbStopLoss.setChecked(false);
        mCbStopProfit.setOnCheckedChangeListener(mCBCheckedChangeListener);
        mCbOrderType.setOnCheckedChangeListener(mCBCheckedChangeListener);
        // Hints carry the allowed range; they are cleared when the field gains focus so they do
        // not sit behind the typed value.
        mEdtZOrderSum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEdtZOrderSum.setHint("");
                }
            }
        });
        mEdtPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEdtPrice.setHint("");
                }
            }
        });
        // Each price edit recalculates the stop reference prices; clearing the price unticks both
        // stop boxes through `setStopPLB`.
        mEdtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setStopPLB(s.toString());

            }
        });
        // The listener is attached before the buy button is checked, so a change of selection made
        // here passes through it and sets `mBsType` and the colours.
        mRGBuySell.setOnCheckedChangeListener(mRGOnCheckedChangeListener);
        mRbtnBuy.setChecked(true);
        // Starts receiving quotation changes; `onHiddenChanged` and `onDestroy` remove this
        // observer again.
        MemoryData.getInstance().getQuotationObservable().addObserver(this);
        return view;
    }

    /**
     * 创建fragmnet
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // Loads the current commodity into the form first, then requests the order list for the
        // lower list.
        super.initData();
        refresh(ERefreshDataType.COMMODITY_CHANGE);
        requestData();
    }

    /**
     * Single entry point for server replies, whether delivered by `CommunicateTask` or posted as
     * message 101 to `handler`; a return code of 0 or more counts as success for each reply type.
     */
    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {

        @Override
        public void onReceiveRepVO(RepVO vo) {
            if (vo instanceof OrderXRepVO) {
                OrderXRepVO repVo = (OrderXRepVO) vo;
                // On success the dialog's OK button resets the form and starts a background order
                // query whose result comes back through `handler`. `TRADE_DATA_CHANGE` is
                // broadcast immediately, without waiting for the dialog.
                if (repVo.getResult().getRetCode() >= 0) {

                    DialogTool.createMessageDialog(getActivity(), getString(R.string.rm6_confirmDialogTitle),
                            getActivity().getString(R.string.rm6_orderSuccess),
                            getString(R.string.rm6_confirmDialogPostiveButton),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    initDefaultZ();
                                    mEdtPrice.setText("");
                                    OrderQueryReqVO reqVo = new OrderQueryReqVO();
                                    reqVo.setUserID(MemoryData.getInstance().getUserID());
                                    reqVo.setSessionID(MemoryData.getInstance().getSessionID());
                                    reqVo.setUpdateTime(MemoryData.getInstance().getOrderLastUpdateTime());
                                    new RereshDataThread(handler, reqVo).start();
                                }
                            }, -1).show();
                    MemoryData.getInstance().refreshDataChange(ERefreshDataType.TRADE_DATA_CHANGE);
                } else {
                    DialogTool.createMessageDialog(getActivity(), OrderZOpenFragment.this.getString(R.string.rm6_confirmDialogTitle),
                            repVo.getResult().getRetMessage(), getString(R.string.rm6_confirmDialogPostiveButton), null, -1).show();
                }
            } else if (vo instanceof WithDrawOrderRepVO) {
                WithDrawOrderRepVO repVo = (WithDrawOrderRepVO) vo;
                // A successful withdrawal re-queries orders at once from the last update time so
                // the cancelled order leaves the list, and notifies other screens of the trade
                // data change.
                if (repVo.getResult().getRetCode() >= 0) {
                    DialogTool.createMessageDialog(getActivity(), getString(R.string.rm6_confirmDialogTitle),
                            getString(R.string.rm6_withDrawOrderSuccess),
                            getString(R.string.rm6_confirmDialogPostiveButton), null, -1).show();
                    OrderQueryReqVO reqVo = new OrderQueryReqVO();
                    reqVo.setUserID(MemoryData.getInstance().getUserID());
                    reqVo.setSessionID(MemoryData.getInstance().getSessionID());
                    reqVo.setUpdateTime(MemoryData.getInstance().getOrderLastUpdateTime());
                    new RereshDataThread(handler, reqVo).start();
                    MemoryData.getInstance().refreshDataChange(ERefreshDataType.TRADE_DATA_CHANGE);
                } else {
                    DialogTool.createMessageDialog(getActivity(), OrderZOpenFragment.this.getString(R.string.rm6_confirmDialogTitle),
                            repVo.getResult().getRetMessage(), getString(R.string.rm6_confirmDialogPostiveButton), null, -1).show();
                }
            } else if (vo instanceof OrderQueryRepVO) {
                // Starts from the order list held in `MemoryData`; only when the reply carries new
                // rows are they merged by `OrderQueryFragment.getMergeOrderInfoList` and the
                // incremental update time advanced.
                OrderQueryRepVO repVo = (OrderQueryRepVO) vo;
                List<OrderQueryRepVO.M_OrderInfo> orderList = MemoryData.getInstance().getOrderInfoList();
                if (repVo.getResult().getRetCode() >= 0) {
                    if (repVo.getResultList() != null && repVo.getResultList().getOderInfoList() != null && repVo.getResultList()
                            .getOderInfoList().size() > 0) {
                        orderList = OrderQueryFragment.getMergeOrderInfoList(repVo.getResultList().getOderInfoList());

                        MemoryData.getInstance().setOrderLastUpdateTime(repVo.getResult().getUpdateTime());

                    }
                    mDataList.clear();

                    if (orderList.size() > 0) {
                        // Removes duplicate order numbers by walking from the end, so the
                        // occurrence with the highest index survives. Example: for [A(old), B,
                        // A(new)], index 2 keeps A(new), index 1 keeps B, and index 0 drops
                        // A(old), leaving [B, A(new)].
                        Set<String> set = new HashSet<>();
                        for (int i = orderList.size() - 1; i >= 0; i--) {
                            String orderNo = String.valueOf(orderList.get(i).getOrderNO());
                            if (set.contains(orderNo)) {
                                orderList.remove(i);
                            } else {
                                set.add(orderNo);
                            }
                        }
                        mDataList.clear();
                        for (int i = 0; i < orderList.size(); i++) {
                            OrderQueryRepVO.M_OrderInfo orderInfo = orderList.get(i);
                            // Only rows with state 1, order type 2 and settle basis 1 are listed.
                            // Each becomes a map whose keys are named after the getters, and
                            // `CommodityListAdapter.convert` reads values back by these same keys.
                            if (orderInfo.getState() == 1) {
                                if (orderInfo.getOrderType() == 2 && orderInfo.getSettleBasis() == 1) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("getOrderNO", orderInfo.getOrderNO());
                                    map.put("getCommodityName", SpinnerUtil.getCommodityNameByID(orderInfo.getCommodityID()));
                                    map.put("getBuySell", SpinnerUtil.getValueByID(SpinnerUtil.BS_STATELIST, orderInfo
                                            .getBuySell()));
                                    map.put("getOrderQuantity", orderInfo.getOrderQuantity());
                                    map.put("getOrderPrice", orderInfo.getOrderPrice());
                                    map.put("getStopLoss", orderInfo.getStopLoss());
                                    map.put("getStopProfit", orderInfo.getStopProfit());
                                    map.put("getFrozenMargin", orderInfo.getFrozenMargin());
                                    map.put("getFrozenFee", orderInfo.getFrozenFee());
                                    map.put("getState", SpinnerUtil.getValueByID(SpinnerUtil.ORDERSTATUE, orderInfo
                                            .getState()));
                                    map.put("getOrderType", SpinnerUtil.getValueByID(SpinnerUtil.ORDERCATEGORY, orderInfo
                                            .getOrderType()));
                                    map.put("getSettleBasis", SpinnerUtil.getValueByID(SpinnerUtil.SETTLE_BASIS, orderInfo
                                            .getSettleBasis()));
                                    // A negative holding number is displayed as "--" instead of
                                    // the number.
                                    if (orderInfo.getHoldingNO() < 0) {
                                        map.put("pzdhdn", "--");
                                    } else {
                                        map.put("pzdhdn", orderInfo.getHoldingNO());
                                    }
                                    mDataList.add(map);
                                }
                            }
                        }
                        // The warning layout is shown exactly when no order passed the filter,
                        // including when the whole order list is empty.
                        if (mDataList.size() == 0) {
                            mLlWarning.setVisibility(View.VISIBLE);
                        } else if (mDataList.size() > 0) {
                            mLlWarning.setVisibility(View.GONE);
                        }
                    } else {
                        mDataList.clear();
                        mLlWarning.setVisibility(View.VISIBLE);
                    }
                    mLvAdapter.notifyDataSetChanged();
                } else {
                    // On a failed query the current rows are kept; only the warning visibility is
                    // brought in line with them before the error message is shown.
                    if (mDataList.size() < 1) {
                        mLlWarning.setVisibility(View.VISIBLE);
                    } else {
                        mLlWarning.setVisibility(View.GONE);
                    }
                    DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.rm6_confirmDialogTitle),
                            repVo.getResult().getRetMessage(),
                            getActivity().getString(R.string.rm6_confirmDialogPostiveButton), "", null, null, -1).show();
                }
            }
        }
    };

    /**
     * Returns the quote stored under this commodity ID in `MemoryData`'s quotation map, or null
     * when there is none.
     */
    private BQuotationResponseVO.CommodityQuotation getCommodityQutation(String strCommodityID) {
        if (MemoryData.getInstance().getQuotationMap().get(strCommodityID) != null) {
            return (BQuotationResponseVO.CommodityQuotation) MemoryData.getInstance().getQuotationMap().get(strCommodityID);
        }
        return null;
    }

    /**
     * Resets the entry form for `mCommodityInfo`, which must be non-null (`refresh` only calls it
     * then). It clears errors and text, reloads quantity and valid-day limits into fields and
     * hints, and finally runs `setStopPLB` on the now empty price, which unticks both stop boxes.
     */
    private void initDefaultZ() {
        mEdtZOrderSum.setError(null, null);
        mEdtPrice.setError(null, null);
        mEdtStopLoss.setError(null, null);
        mEdtStopProfit.setError(null, null);
        mEdtZOrderSum.setText("");
        mEdtPrice.setText("");
        mEdtStopLoss.setText("");
        mEdtStopProfit.setText("");
        mOrderMaxSum = mCommodityInfo.getPMaxOrder();
        mOrderMinSum = mCommodityInfo.getPMinOrder();
        mEdtZOrderSum.setHint(String.format(getActivity().getString(R.string.rm6_ordersDotDiffDescription3), mOrderMinSum, mOrderMaxSum));
        mMaxVDays = mCommodityInfo.getMaxVDays();
        // Example: `MaxVDays` 5 gives range 1–5; `MaxVDays` 1 gives 1–1 and the disabled "only
        // today" field below; 0 gives 0–0.
        if (mMaxVDays <= 1) {
            mMinVDays = mMaxVDays;
        } else {
            mMinVDays = 1;
        }
        mEdtVDays.setError(null, null);
        // `orderZOpen` recognises the single-day case by comparing the field's hint with this
        // string, so the hint text doubles as state.
        if (mMaxVDays == 1) {
            mEdtVDays.setEnabled(false);
            mEdtVDays.setText("");
            mEdtVDays.setHint(getActivity().getString(R.string.rm6_order_valid_day_only_today));
        } else {
            mEdtVDays.setEnabled(true);
            mEdtVDays.setText("");
            mEdtVDays.setHint(String.format(getActivity().getString(R.string.rm6_order_valid_range_format), mMinVDays,
                    mMaxVDays));
        }
        setStopPLB(mEdtPrice.getText().toString().replace(",", ""));
    }

    /**
     * With a price present, both stop reference prices are recomputed. With an empty price both
     * boxes are unticked, whose listener disables and empties the stop fields, and the reference
     * labels are blanked.
     */
    public void setStopPLB(String s) {
        if (!TextUtils.isEmpty(s)) {
            setStopPL(TYPE_STOPLOSS);
            setStopPL(TYPE_STOPPROFIT);
        } else {
            mCbStopProfit.setChecked(false);
            mCbStopLoss.setChecked(false);
            mTvStopLoss.setText("");
            mTvStopPorfit.setText("");
        }
    }

    /**
     * Shows the price band that new orders must lie outside. The sell label gets "<" and the sell
     * price minus `LimitOpenBuyDotDiff` × MPM; the buy label gets ">" and the buy price plus the
     * same amount. Example: sell 101, buy 100, dot diff 3, MPM 0.5 gives "<99.5" and ">101.5". A
     * result of zero or less shows a zero with MPM's decimals instead.
     */
    private void smPriceEtZ() {
        if (mCommodtityQuotaion != null && mCommodityInfo != null) {
            // SP = SP - LimitOpenBuySpread * MPM
            // BP + LimitOpenBuySpread * MPM
            double sp = mCommodtityQuotaion.getSellPrice() - mCommodityInfo.getLimitOpenBuyDotDiff() * mCommodityInfo
                    .getMPM();
            double bp = mCommodtityQuotaion.getBuyPrice() + mCommodityInfo.getLimitOpenBuyDotDiff() * mCommodityInfo
                    .getMPM();

            String smSp;
            if (sp <= 0) {
                smSp = "<" + getDoubleQuatities(mCommodityInfo.getMPM());
            } else {
                smSp = "<" + subZeroAndDot(DoubleTrim0.fmtDouble2(sp));
            }
            String smBp;
            if (bp <= 0) {
                smBp = ">" + getDoubleQuatities(mCommodityInfo.getMPM());
            } else {
                smBp = ">" + subZeroAndDot(DoubleTrim0.fmtDouble2(bp));
            }

            mTvZOpenSellP.setText(smSp);
            mTvZOpenBuyP.setText(smBp);
        }
    }

    /**
     * 使用java正则表达式去掉多余的.与0
     */
    public static String subZeroAndDot(String s) {
        // Empty input yields "0.00". Only strings with a dot after the first character are
        // trimmed: "12.50" becomes "12.5" and "12.00" becomes "12"; "120" is returned unchanged.
        if (TextUtils.isEmpty(s)) {
            return "0.00";
        }
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * Accepts a non-empty price that lies on or outside the quoted band and for which
     * `Arith.divideExactly` accepts MPM as the step. It sets the error and focus on the price
     * field itself. Example with "<99.5" and ">101.5": 100 fails; 99.5 and 102 pass the band test
     * and then go to the step test.
     */
    private boolean checkPrice() {
        mEdtPrice.setError(null, null);
        if (TextUtils.isEmpty(mEdtPrice.getText().toString())) {
            mEdtPrice.setError(getString(R.string.rm6_orderxPriceIncorrect));
            mEdtPrice.requestFocus();
            return false;
        }
        double price = StrConvertTool.strToDouble(mEdtPrice.getText().toString());
        // The first character of each band label is the "<" or ">" prefix written by `smPriceEtZ`,
        // so it is cut off before parsing the number.
        double sp = StrConvertTool.strToDouble(mTvZOpenSellP.getText().toString().substring(1));
        double bp = StrConvertTool.strToDouble(mTvZOpenBuyP.getText().toString().substring(1));
        if (price <= sp || price >= bp) {
            if (!Arith.divideExactly(price, mCommodityInfo.getMPM())) {
                mEdtPrice.setError(getString(R.string.rm6_orderxPriceSpread));
                mEdtPrice.requestFocus();
                return false;
            }
        } else {
            mEdtPrice.setError(getString(R.string.rm6_orderxPriceIncorrect));
            mEdtPrice.requestFocus();
            return false;
        }

        return true;
    }

    private View.OnClickListener mZOpenOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps within 500 ms of the previous accepted tap are ignored, so a double tap cannot
            // submit the same order twice.
            long newTime = System.currentTimeMillis();
            if (newTime - mOldTime < 500)
                return;
            mOldTime = newTime;
            orderZOpen(mOrderType);
        }
    };

    /**
     * Time of the last accepted tap on the order button, read and updated by
     * `mZOpenOnClickListener`.
     */
    private long mOldTime = 0;
    /**
     * Steps the quantity by one and clamps it to the commodity limits; an empty field counts as 0
     * before clamping. Example with min 1 and max 50: "+" on empty gives 1, "+" on 50 stays 50,
     * "−" on 1 stays 1.
     */
    private View.OnClickListener mZASOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mEdtZOrderSum.setError(null, null);
            int orderSum = 0;
            if (v.getId() == R.id.btn_addnum) {
                mEdtZOrderSum.requestFocus();
                String strTemp = mEdtZOrderSum.getText().toString().replace(",", "");
                if (!TextUtils.isEmpty(strTemp)) {
                    orderSum = StrConvertTool.strToInt(strTemp);
                    orderSum += 1;
                }
                // The lower clamp comes first, then the upper one, so when min exceeds max the
                // result ends up at max.
                if (orderSum < mOrderMinSum) {
                    orderSum = (int) mOrderMinSum;
                }
                if (orderSum >= mOrderMaxSum) {
                    orderSum = (int) mOrderMaxSum;
                }
                mEdtZOrderSum.setText(String.valueOf(orderSum));
                mEdtZOrderSum.setSelection(mEdtZOrderSum.getText().length());
            } else if (v.getId() == R.id.btn_subtractnum) {
                mEdtZOrderSum.requestFocus();
                String strTemp = mEdtZOrderSum.getText().toString().replace(",", "");
                if (!TextUtils.isEmpty(strTemp)) {
                    orderSum = StrConvertTool.strToInt(strTemp);
                    orderSum -= 1;
                }
                if (orderSum <= mOrderMinSum) {
                    orderSum = (int) mOrderMinSum;
                } else if (orderSum > mOrderMaxSum) {
                    orderSum = (int) mOrderMaxSum;
                }
                mEdtZOrderSum.setText(String.valueOf(orderSum));
                mEdtZOrderSum.setSelection(mEdtZOrderSum.getText().length());
            }
        }
    };

    /**
     * Passed to `orderZOpen`: 1 shows a confirmation dialog before sending, 2 sends at once;
     * toggled by the speed checkbox.
     */
    private int mOrderType = 1;// 委托类型（1:普通委托 2:快速委托）

    /**
     * Ticking a stop box is refused unless the order price passes `checkPrice`. The refusal
     * unticks the box, which re-enters this listener on its unchecked branch and disables the
     * field. Unticking clears the field's text.
     */
    private CompoundButton.OnCheckedChangeListener mCBCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (buttonView.getId() == R.id.cb_stoploss) {
                if (isChecked) {//勾选停损
                    if (!checkPrice()) {
                        mCbStopLoss.setChecked(false);
                        return;
                    }
                    mEdtStopLoss.setEnabled(true);
                    mEdtStopLoss.setFocusable(true);
                    mEdtStopLoss.setFocusableInTouchMode(true);
                } else {//不勾选停损
                    mEdtStopLoss.setEnabled(false);
                    mEdtStopLoss.setFocusable(false);
                    mEdtStopLoss.setFocusableInTouchMode(false);
                    mEdtStopLoss.setText("");
                }
            } else if (buttonView.getId() == R.id.cb_stopprofit) {
                if (isChecked) {//勾选停盈
                    if (!checkPrice()) {
                        mCbStopProfit.setChecked(false);
                        return;
                    }
                    mEdtStopProfit.setEnabled(true);
                    mEdtStopProfit.setFocusable(true);
                    mEdtStopProfit.setFocusableInTouchMode(true);
                } else {//不勾选停盈
                    mEdtStopProfit.setText("");
                    mEdtStopProfit.setEnabled(false);
                    mEdtStopProfit.setFocusable(false);
                    mEdtStopProfit.setFocusableInTouchMode(false);
                }
            } else if (buttonView.getId() == R.id.cb_orderspeed) {
                if (isChecked) {//快速委托
                    mOrderType = 2;
                } else {//普通委托
                    mOrderType = 1;
                }
            }

        }
    };
    // 买卖方向 1 buy 2 sell
    // 按钮背景颜色
    // 背景drawable
    private RadioGroup.OnCheckedChangeListener mRGOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A change of direction updates `mBsType` and the red/blue styling, swaps the
            // "less/greater than" labels, recomputes both references with the new formulas and
            // empties the stop fields, since values entered for the other direction no longer fit.
            if (checkedId == R.id.rbtn_buy) {
                mBsType = 1;
                mBtnZAddSum.setBackgroundResource(R.color.rm6_red);
                mBtnZReduceSum.setBackgroundResource(R.color.rm6_red);
                mBtnBuy.setBackgroundResource(R.drawable.rm6_btn_red);
                mEdtZOrderSum.setBackgroundResource(R.drawable.rm6_border_red);
            } else {
                mBsType = 2;
                mBtnZAddSum.setBackgroundResource(R.color.rm6_blue);
                mBtnZReduceSum.setBackgroundResource(R.color.rm6_blue);
                mBtnBuy.setBackgroundResource(R.drawable.rm6_btn_blue);
                mEdtZOrderSum.setBackgroundResource(R.drawable.rm6_border_blue);
            }
            setStopPLThan();
            setStopPL(TYPE_STOPLOSS);
            setStopPL(TYPE_STOPPROFIT);
            mEdtStopLoss.setText("");
            mEdtStopProfit.setText("");
        }
    };

    /**
     * For buy, stop-loss must be below and stop-profit above its reference; for sell the two
     * labels are swapped, matching the comparisons in `orderZOpen`.
     */
    private void setStopPLThan() {
        if (mBsType == 1) {
            mTvSLThan.setText(getString(R.string.rm6_orderxLessThan));
            mTvSPThan.setText(getString(R.string.rm6_orderxGreaterThan));
        } else {
            mTvSLThan.setText(getString(R.string.rm6_orderxGreaterThan));
            mTvSPThan.setText(getString(R.string.rm6_orderxLessThan));
        }
    }

    /**
     * 根据委托价格计算停损、停盈的参考价格
     */
    private void setStopPL(int type) {
        // Does nothing without commodity info or a price, leaving the previous label text in
        // place.
        if (mCommodityInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(mEdtPrice.getText().toString())) {
            return;
        }
        // Buy stop-loss reference = price − `StopLossPoint` × MPM − `BuyPriceDotDiff`; sell uses +
        // for both terms. Example: price 100, 5 points, MPM 0.5, dot diff 1 gives 96.5 for buy and
        // 103.5 for sell. A value of zero or less shows MPM-precision zero instead.
        if (type == TYPE_STOPLOSS) {//停损
            if (mBsType == 1) {//买
                double slValue = Double.parseDouble(mEdtPrice.getText().toString().replace(",", "")) - mCommodityInfo
                        .getStopLossPoint() * mCommodityInfo.getMPM() - mCommodityInfo.getBuyPriceDotDiff();
                String fmtValue = "";
                if (slValue <= 0) {
                    fmtValue = getDoubleQuatities(mCommodityInfo.getMPM());
                } else {
                    fmtValue = DoubleTrim0.fmtDouble2(slValue);
                }
                mTvStopLoss.setText(fmtValue);
            } else {//卖
                double slValue = Double.parseDouble(mEdtPrice.getText().toString().replace(",", "")) + mCommodityInfo
                        .getStopLossPoint() * mCommodityInfo.getMPM() + mCommodityInfo.getBuyPriceDotDiff();
                String fmtValue = "";
                if (slValue <= 0) {
                    fmtValue = getDoubleQuatities(mCommodityInfo.getMPM());
                } else {
                    fmtValue = DoubleTrim0.fmtDouble2(slValue);
                }
                mTvStopLoss.setText(fmtValue);
            }
        } else {//停盈
            // Buy stop-profit reference = price + `StopProfitPoint` × MPM − `BuyPriceDotDiff`;
            // sell = price − points × MPM + `BuyPriceDotDiff`. Example: price 100, 4 points, MPM
            // 0.5, dot diff 1 gives 101 for buy and 99 for sell.
            if (mBsType == 1) {//买
                double spValue = Double.parseDouble(mEdtPrice.getText().toString().replace(",", "")) + mCommodityInfo
                        .getStopProfitPoint() * mCommodityInfo.getMPM() - mCommodityInfo.getBuyPriceDotDiff();
                String fmtValue = "";
                if (spValue <= 0) {
                    fmtValue = getDoubleQuatities(mCommodityInfo.getMPM());
                } else {
                    fmtValue = DoubleTrim0.fmtDouble2(spValue);
                }
                mTvStopPorfit.setText(fmtValue);
            } else {//卖
                double spValue = Double.parseDouble(mEdtPrice.getText().toString().replace(",", "")) - mCommodityInfo
                        .getStopProfitPoint() * mCommodityInfo.getMPM() + mCommodityInfo.getBuyPriceDotDiff();
                String fmtValue = "";
                if (spValue <= 0) {
                    fmtValue = getDoubleQuatities(mCommodityInfo.getMPM());
                } else {
                    fmtValue = DoubleTrim0.fmtDouble2(spValue);
                }
                mTvStopPorfit.setText(fmtValue);
            }
        }
    }

    /**
     * Builds a zero with as many decimals as MPM has after trailing zeros are stripped. Example:
     * 0.01 becomes "0.01", 2 decimals, and returns "0.00"; 0.5 gives "0.0"; 1.0 becomes "1", 0
     * decimals, and the final trim turns "0." into "0".
     */
    public String getDoubleQuatities(double mpm) {
        String str = String.valueOf(mpm);
        //去掉后边无用的零
        str = str.replaceAll("0+?$", "");
        //去掉小数点，如12. 变成12
        str = str.replaceAll("[.]$", "");
        int wsCount;// 小数的位数
        int i;
        i = str.indexOf(".");
        if (i < 0)
            i = 0;
        wsCount = str.length() - i - 1;
        str = "0.";
        for (int j = 0; j < wsCount; j++) {
            str = str + "0";
        }
        //去掉小数点，如12. 变成12
        str = str.replaceAll("[.]$", "");
        return str;
    }

    /**
     * Validates in a fixed order and stops at the first failure with an error and focus on that
     * field: quantity, price, stop-loss, stop-profit, valid days. It then resolves the counterpart
     * firm ID and either asks for confirmation (type 1) or sends directly (type 2).
     */
    protected void orderZOpen(int orderType) {
        if (TextUtils.isEmpty(mEdtZOrderSum.getText().toString())) {
            mEdtZOrderSum.setError(String.format(getActivity().getString(R.string.rm6_ordersSumIncorrect), mOrderMinSum,
                    mOrderMaxSum));
            mEdtZOrderSum.requestFocus();
            return;
        }
        // A multi-digit quantity starting with 0, such as "05", is rejected; a lone "0" passes
        // this check and is left to the range check.
        if (mEdtZOrderSum.getText().toString().length() > 1) {
            if (mEdtZOrderSum.getText().toString().startsWith("0")) {
                mEdtZOrderSum.setError(getString(R.string.rm6_sumIncorrect));
                mEdtZOrderSum.requestFocus();
                return;
            }
        }
        if (Integer.parseInt(mEdtZOrderSum.getText().toString().replace(",", "")) > mOrderMaxSum || StrConvertTool.strToInt(
                mEdtZOrderSum.getText().toString()) < mOrderMinSum) {
            mEdtZOrderSum.setError(String.format(getActivity().getString(R.string.rm6_ordersSumIncorrect), mOrderMinSum,
                    mOrderMaxSum));
            mEdtZOrderSum.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(mEdtPrice.getText().toString())) {
            mEdtPrice.setError(getString(R.string.rm6_orderxPriceIncorrect));
            mEdtPrice.requestFocus();
            return;
        }
        if (!checkPrice()) {
            return;
        }

        // A ticked stop-loss must be non-empty and accepted by `Arith.divideExactly` against MPM.
        // For buy it must be strictly below the reference label value, for sell strictly above;
        // the stored value is the formatted number.
        if (mCbStopLoss.isChecked()) {
            if (TextUtils.isEmpty(mEdtStopLoss.getText().toString())) {
                mEdtStopLoss.setError(getString(R.string.rm6_orderxSLIncorrect));
                mEdtStopLoss.requestFocus();
                return;
            }

            double sl = StrConvertTool.strToDouble(mEdtStopLoss.getText().toString().replace(",", ""));
            if (!Arith.divideExactly(sl, mCommodityInfo.getMPM())) {
                mEdtStopLoss.setError(getString(R.string.rm6_orderxSLSpread));
                mEdtStopLoss.requestFocus();
                return;
            }
            if (mBsType == 1) {
                if (sl < StrConvertTool.strToDouble(mTvStopLoss.getText().toString())) {
                    mStopLoss = StrConvertTool.fmtDouble2(Double.parseDouble(mEdtStopLoss.getText().toString().replace(",", "")));
                } else {
                    mEdtStopLoss.setError(getString(R.string.rm6_orderxSLIncorrect));
                    mEdtStopLoss.requestFocus();
                    return;
                }
            } else {
                if (sl > StrConvertTool.strToDouble(mTvStopLoss.getText().toString())) {
                    mStopLoss = StrConvertTool.fmtDouble2(Double.parseDouble(mEdtStopLoss.getText().toString().replace(",", "")));
                } else {
                    mEdtStopLoss.setError(getString(R.string.rm6_orderxSLIncorrect));
                    mEdtStopLoss.requestFocus();
                    return;
                }
            }
        } else {
            // The `rm6_defaultTXT` string marks "no stop-loss"; the confirmation dialog skips the
            // row for it and `orderZ` turns it into "0".
            mStopLoss = getString(R.string.rm6_defaultTXT);
        }
        if (mCbStopProfit.isChecked()) {
            if (TextUtils.isEmpty(mEdtStopProfit.getText().toString())) {
                mEdtStopProfit.setError(getString(R.string.rm6_orderxSPIncorrect));
                mEdtStopProfit.requestFocus();
                return;
            }
            double sp = StrConvertTool.strToDouble(mEdtStopProfit.getText().toString());
            if (!Arith.divideExactly(sp, mCommodityInfo.getMPM())) {
                mEdtStopProfit.setError(getString(R.string.rm6_orderxSPSpread));
                mEdtStopProfit.requestFocus();
                return;
            }
            // Buy stop-profit must be strictly above the reference label value, sell strictly
            // below, the reverse of the stop-loss rule.
            if (mBsType == 1) {
                if (sp > StrConvertTool.strToDouble(mTvStopPorfit.getText().toString())) {
                    mStopProfit = StrConvertTool.fmtDouble2((Double.parseDouble(mEdtStopProfit.getText().toString()
                            .replace(",", ""))));
                } else {
                    mEdtStopProfit.setError(getString(R.string.rm6_orderxSPIncorrect));
                    mEdtStopProfit.requestFocus();
                    return;
                }
            } else {
                if (sp < StrConvertTool.strToDouble(mTvStopPorfit.getText().toString())) {
                    mStopProfit = StrConvertTool.fmtDouble2(Double.parseDouble(mEdtStopProfit.getText().toString()
                            .replace(",", "")));
                } else {
                    mEdtStopProfit.setError(getString(R.string.rm6_orderxSPIncorrect));
                    mEdtStopProfit.requestFocus();
                    return;
                }
            }
        } else {
            mStopProfit = getString(R.string.rm6_defaultTXT);
        }

        // When the hint is the "only today" text set by `initDefaultZ`, validity is fixed at 1
        // day; otherwise the typed value must parse and lie within [`mMinVDays`, `mMaxVDays`].
        // Example for range 1–5: "3" passes, while "0", "7" and "abc" are rejected.
        int validDays;
        String mvDay = mEdtVDays.getHint().toString();

        if (getString(R.string.rm6_order_valid_day_only_today).equals(mvDay)) {
            validDays = 1;
        } else {
            String strTemp = mEdtVDays.getText().toString();
            if (TextUtils.isEmpty(strTemp)) {
                mEdtVDays.setError(String.format(getActivity().getString(R.string.rm6_order_valid_range_format), mMinVDays,
                        mMaxVDays));
                mEdtVDays.requestFocus();
                return;
            }
            try {
                validDays = Integer.parseInt(strTemp);
            } catch (NumberFormatException e) {
                mEdtVDays.setError(String.format(getActivity().getString(R.string.rm6_order_valid_range_format), mMinVDays,
                        mMaxVDays));
                mEdtVDays.requestFocus();
                return;
            }
            if (validDays == 0) {
                mEdtVDays.setError(String.format(getActivity().getString(R.string.rm6_order_valid_range_format), mMinVDays,
                        mMaxVDays));
                mEdtVDays.requestFocus();
                return;
            }
            if (validDays < mMinVDays || validDays > mMaxVDays) {
                mEdtVDays.setError(String.format(getActivity().getString(R.string.rm6_order_valid_range_format), mMinVDays,
                        mMaxVDays));
                mEdtVDays.requestFocus();
                return;
            }
        }
        // Sends the `EMemberID` of the first entry in `MemoryData`'s other-firm list, or an empty
        // string when the list is null or empty.
        if (MemoryData.getInstance().getOtherFirms() == null || MemoryData.getInstance().getOtherFirms().size() <= 0) {
            mOtherIDZ = "";
        } else {
            mOtherIDZ = ((OtherFirmQueryRepVO.OtherFirm) MemoryData.getInstance().getOtherFirms().get(0)).getEMemberID();
        }
        // The confirmation rows use fixed keys: 0 for price, 1 for quantity, 2 for stop-loss and 3
        // for stop-profit. Rows 2 and 3 are added only when the matching stop was set.
        if (orderType == 1) {
            SparseArray<String> titles = new SparseArray<>();
            SparseArray<String> tipTexts = new SparseArray<>();
            String title;
            if (mBsType == 1) {
                titles.put(0, getString(R.string.rm6_prompt_buyp));
                titles.put(1, getString(R.string.rm6_prompt_buyq));
                title = getString(R.string.rm6_openBuy);
            } else {
                titles.put(0, getString(R.string.rm6_prompt_sellp));
                titles.put(1, getString(R.string.rm6_prompt_sellq));
                title = getString(R.string.rm6_openSell);
            }
            tipTexts.put(0, StrConvertTool.fmtDouble2(Double.parseDouble(mEdtPrice.getText().toString().replace(",",
                    ""))));
            tipTexts.put(1, mEdtZOrderSum.getText().toString().replace(",", ""));
            if (!getString(R.string.rm6_defaultTXT).equals(mStopLoss)) {
                titles.put(2, getString(R.string.rm6_stopLess));
                tipTexts.put(2, mStopLoss);
            }
            if (!getString(R.string.rm6_defaultTXT).equals(mStopProfit)) {
                titles.put(3, getString(R.string.rm6_stopProfit));
                tipTexts.put(3, mStopProfit);
            }

            // Copied into an effectively final local so the dialog's click callback can pass it to
            // `orderZ` later.
            int finalValidDays = validDays;
            DialogUtil.createConfirmDialog(getActivity(), SpinnerUtil.getCommodityNameByID(mCommodityID), titles, tipTexts,
                    title, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderZ(finalValidDays);
                        }
                    }, null, mBsType).show();
        } else {
            orderZ(validDays);
        }

    }

    /**
     * Stop values set by `orderZOpen` and read by `orderZ`, possibly after the confirmation dialog
     * closes; they hold either a formatted number or the `rm6_defaultTXT` marker.
     */
    private String mStopLoss = "", mStopProfit = "";

    protected void orderZ(int validDays) {
        // The marker for an absent stop is replaced by "0" here, so the request always carries a
        // number for both stops.
        if (getString(R.string.rm6_defaultTXT).equals(mStopLoss)) {
            mStopLoss = "0";
        }
        if (getString(R.string.rm6_defaultTXT).equals(mStopProfit)) {
            mStopProfit = "0";
        }
        OrderXReqVO vo = new OrderXReqVO();
        vo.setBuySell((short) mBsType);
        vo.setCommodityID(mCommodityID);
        vo.setOtherID(mOtherIDZ);
        // Price, quantity and stops are sent as the field text with thousands separators removed.
        vo.setPrice(mEdtPrice.getText().toString().replace(",", ""));
        vo.setQuantity(mEdtZOrderSum.getText().toString().replace(",", ""));
        vo.setSessionID(MemoryData.getInstance().getSessionID());
        vo.setUserID(MemoryData.getInstance().getUserID());
        vo.setStopLoss(mStopLoss.replace(",", ""));
        vo.setStopProfit(mStopProfit.replace(",", ""));
        vo.setValidityDays(validDays);
        // The request is queued on `MemoryData`'s task queue; its `OrderXRepVO` reply reaches
        // `onReceiveRepVOListener`.
        MemoryData.addTask(new CommunicateTask(OrderZOpenFragment.this, vo));
    }

    /**
     * Incremental order query from the last stored update time. While `MemoryData` initialisation
     * is unfinished the task uses dialog type 2; the reply arrives as an `OrderQueryRepVO`.
     */
    private void requestData() {
        OrderQueryReqVO reqVo = new OrderQueryReqVO();
        reqVo.setUserID(MemoryData.getInstance().getUserID());
        reqVo.setSessionID(MemoryData.getInstance().getSessionID());
        reqVo.setUpdateTime(MemoryData.getInstance().getOrderLastUpdateTime());
        CommunicateTask task = new CommunicateTask(OrderZOpenFragment.this, reqVo, false);
        if (!MemoryData.getInstance().initIsFinish()) {
            task.setDialogType(2);//设置弹框的类型
        }
        MemoryData.addTask(task);
    }

    private String mOtherIDZ = "";

    /**
     * `COMMODITY_CHANGE` reloads ID, quote and commodity info, and resets the form and price band
     * only if the info was found. Refresh-button, trade-change and show events reload the order
     * list.
     */
    @Override
    public void refresh(ERefreshDataType type) {
        if (type == ERefreshDataType.COMMODITY_CHANGE) {
            mCommodityID = MemoryData.getInstance().getCommodityID();
            mCommodtityQuotaion = getCommodityQutation(mCommodityID);
            mCommodityInfo = (CommodityQueryRepVO.M_CommodityInfo) MemoryData.getInstance().getCommodityMap().get(mCommodityID);
            if (mCommodityInfo != null) {
                initDefaultZ();
                smPriceEtZ();
            }
        }
        if (type == ERefreshDataType.REFRESHBTN || type == ERefreshDataType.TRADE_DATA_CHANGE || type == ERefreshDataType.SHOW) {
            requestData();
        }
        super.refresh(type);
    }

    /**
     * Quotation observer callback: rereads the quote for the current commodity and sends message 0
     * to `handler`, so the price labels are changed by the handler rather than in this callback.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (!TextUtils.isEmpty(mCommodityID)) {
            mCommodtityQuotaion = getCommodityQutation(mCommodityID);
        }
        handler.sendEmptyMessage(0);
    }

    /**
     * Hidden fragments stop observing quotes. When shown again the commodity and form are reloaded
     * before observation resumes.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            MemoryData.getInstance().getQuotationObservable().deleteObserver(this);
        } else {
            refresh(ERefreshDataType.COMMODITY_CHANGE);
            MemoryData.getInstance().getQuotationObservable().addObserver(this);
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Stops quote callbacks and drops queued handler messages so neither can touch views after
     * destruction.
     */
    @Override
    public void onDestroy() {
        MemoryData.getInstance().getQuotationObservable().deleteObserver(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * `Handler` bound to the looper of the thread that created the fragment. Message 101 carries a
     * `RepVO` from the background order query and is routed to the reply listener; any other
     * message, such as 0 from `update`, redraws the price band.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                RepVO vo = (RepVO) msg.obj;
                onReceiveRepVOListener.onReceiveRepVO(vo);
            } else {
                smPriceEtZ();

                super.handleMessage(msg);
            }
        }

    };

    /**
     * Binds each filtered order map to a list row using the getter-named keys written in the reply
     * handler, and attaches a cancel action per row.
     */
    private class CommodityListAdapter extends CommonAdapter<HashMap<String, Object>> {

        public CommodityListAdapter(Context context, int layoutId, List<HashMap<String, Object>> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final HashMap<String, Object> map, final int position) {
            holder.setText(R.id.tv_commodityname, getFormatResult(map.get("getCommodityName"), Format.NONE))
                    .setToastWhenTooLong(R.id.tv_commodityname, getActivity());
            // The buy/sell value in the map is already a display string from `SpinnerUtil`, so the
            // direction is found by comparing it with the `rm6_buy` resource text; any other value
            // is styled as sell.
            if (map.get("getBuySell").equals(getResources().getString(R.string.rm6_buy))) {
                holder.getView(R.id.tv_buysell).setBackgroundResource(R.drawable.rm6_circle_bg_red);
                holder.setText(R.id.tv_buysell, getString(R.string.rm6_orderBuy));
            } else {
                holder.getView(R.id.tv_buysell).setBackgroundResource(R.drawable.rm6_circle_bg_blue);
                holder.setText(R.id.tv_buysell, getString(R.string.rm6_orderSell));
            }
            holder.setText(R.id.tv_orderprice, getFormatResult(map.get("getOrderPrice"), Format.YUAN));
            holder.setText(R.id.tv_tradequantity, getFormatResult(map.get("getOrderQuantity"), Format.DOUBLE0));

            String stopLoss = getFormatResult(map.get("getStopLoss"), Format.YUAN);
            // A stop value of 0 means none was set, matching the "0" sent by `orderZ`, and is
            // shown as "--".
            stopLoss = Double.parseDouble(map.get("getStopLoss").toString().replace(",", "")) == 0 ? "--" : stopLoss;
            String stopProfit = getFormatResult(map.get("getStopProfit"), Format.YUAN);
            stopProfit = Double.parseDouble(map.get("getStopProfit").toString().replace(",", "")) == 0 ? "--" : stopProfit;
            holder.setText(R.id.tv_stopless, stopLoss);
            holder.setText(R.id.tv_stopprofit, stopProfit);
            holder.setText(R.id.tv_freezemargin, getFormatResult(map.get("getFrozenMargin"), Format.YUAN));
            holder.setText(R.id.tv_freeze_poundage, getFormatResult(map.get("getFrozenFee"), Format.YUAN));
            holder.setText(R.id.tv_ordertype, getFormatResult(map.get("getOrderType"), Format.NONE));
            holder.setText(R.id.tv_octype, getFormatResult(map.get("getSettleBasis"), Format.NONE));
            // Cancel asks for confirmation, then queues a `WithDrawOrderReqVO` with this row's
            // order number; its reply updates the list through `onReceiveRepVOListener`.
            holder.getView(R.id.tv_ordercancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.rm6_confirmDialogTitle),
                            getActivity().getString(R.string.rm6_withDrawOrderConfirm),
                            getActivity().getString(R.string.rm6_confirmDialogPostiveButton),
                            getActivity().getString(R.string.rm6_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    WithDrawOrderReqVO vo = new WithDrawOrderReqVO();
                                    vo.setUserID(MemoryData.getInstance().getUserID());
                                    vo.setSessionID(MemoryData.getInstance().getSessionID());
                                    vo.setOrderNo(map.get("getOrderNO").toString());
                                    MemoryData.addTask(new CommunicateTask(OrderZOpenFragment.this, vo, false));

                                }
                            }, null, -1).show();

                }

            });

            holder.getView(R.id.tv_firstline1);
            holder.getView(R.id.tv_firstline2);
            holder.getView(R.id.tv_secondline1);
            holder.getView(R.id.tv_secondline2);
            holder.getView(R.id.tv_secondline3);
            holder.getView(R.id.tv_thirdline1);
            holder.getView(R.id.tv_thirdline2);
            holder.setAutoLayout(null);

        }
    }
}
