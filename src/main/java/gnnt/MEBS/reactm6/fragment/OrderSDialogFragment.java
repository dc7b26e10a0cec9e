/*
 * Shows an order dialog for one commodity passed in through show(), whose bundled argument
 * onCreate reads and onViewCreated uses to fill the labels, colours and limits. Quotation updates
 * from the shared MemoryData observable drive refreshQuotation. That method sets the displayed
 * price and the allowed quantity range, and the observer is attached in onViewCreated and detached
 * in onDestroyView. Pressing ensure runs verifyForm. It either sends the order at once when the
 * speed box is ticked, or first queries the margin so that onReceiveRep can show a confirmation
 * dialog whose confirm button calls doOpenOrder. Requests are queued on MemoryData as
 * CommunicateTask objects, and replies for this fragment come back through onReceiveRep, which
 * branches on the reply type.
 */
package gnnt.MEBS.reactm6.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.ERefreshDataType;
import gnnt.MEBS.reactm6.VO.RepurchaseCommodity;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BQuotationResponseVO;
import gnnt.MEBS.reactm6.VO.request.FirmInfoReqVO;
import gnnt.MEBS.reactm6.VO.request.OrderMarginQueryReqVO;
import gnnt.MEBS.reactm6.VO.request.OrderSReqVO;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.FirmInfoRepVO;
import gnnt.MEBS.reactm6.VO.response.OrderMarginQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.OrderSRepVO;
import gnnt.MEBS.reactm6.task.CommunicateTask;
import gnnt.MEBS.reactm6.util.DialogUtil;

import java.util.Observable;
import java.util.Observer;

public class OrderSDialogFragment extends BaseDialogFragment implements Observer {
    public static final String TAG = "OrderSDialogFragment";
    public static final String EXTRA_COMMODITY_INFO = "commodityInfo";
    private TextView mTvBsFlag;
    private TextView mTvCommodity;
    private TextView mTvListedSide;
    private TextView mTvPrice;
    private TextView mTvQuantity;
    private Button mBtnDecrease;
    private Button mBtnIncrease;
    private EditText mEdtQuantity;
    private TextView mTvQuantityRange;
    private CheckBox mCbDotDiff;
    private TextView mTvDotDiffRange;
    private CheckBox mCbPartTrade;
    private EditText mEdtDotDiff;
    private CheckBox mCbSpeed;
    private Button mBtnCancel;
    private Button mBtnEnsure;
    /**
     * Routes the four buttons: the stepper buttons move the quantity by one through
     * changeOrderQuantity, cancel closes the dialog and ensure starts validation in verifyForm.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_sorder_decrease) {
                changeOrderQuantity(-1);
            } else if (id == R.id.btn_sorder_increase) {
                changeOrderQuantity(1);
            } else if (id == R.id.btn_sorder_cancel) {
                dismiss();
            } else if (id == R.id.btn_sorder_ensure) {
                verifyForm();
            }
        }
    };
    private RepurchaseCommodity mCommodity;
    /**
     * The quantity bounds are rewritten by refreshQuotation on every quotation update. Until a
     * quotation for this commodity exists, both stay 0, so verifyForm rejects every positive
     * quantity.
     */
    private long mMinOrderQuantity;
    /**
     * The dot-diff bounds are set once in onViewCreated from the cached commodity info. If that
     * info is missing, they stay 0.0 and only a dot diff of 0 passes validation.
     */
    private double mMinDotDiff;
    private long mMaxOrderQuantity;
    private double mMaxDotDiff;
    /**
     * Time of the last ensure press that got past the 500 ms debounce in verifyForm; 0 lets the
     * first press through.
     */
    private long mLastOrderTIme = 0;
    /**
     * Keeps the dot-diff field editable only while its box is ticked; verifyForm likewise reads
     * the field only when the box is ticked.
     */
    CompoundButton.OnCheckedChangeListener onDotDiffCheckChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mEdtDotDiff.setEnabled(isChecked);
        }
    };

    public OrderSDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            showToast(getString(R.string.rm6_order_commodity_info_empty));
            return;
        }
        mCommodity = (RepurchaseCommodity) bundle.get(EXTRA_COMMODITY_INFO);
        if (mCommodity == null) {
            showToast(getString(R.string.rm6_order_commodity_info_empty));
            return;
        }
    }

    /**
     * Binds every view and attaches the click and check listeners; the content is filled later in
     * onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.rm6_fragment_sorder_dialog, container, false);
        mTvBsFlag = (TextView) rootView.findViewById(R.id.tv_sorder_bs);
        mTvCommodity = (TextView) rootView.findViewById(R.id.tv_sorder_commodity);
        mTvListedSide = (TextView) rootView.findViewById(R.id.tv_sorder_listed_side);
        mTvPrice = (TextView) rootView.findViewById(R.id.tv_sorder_price);
        mTvQuantity = (TextView) rootView.findViewById(R.id.tv_sorder_quantity);
        mBtnDecrease = (Button) rootView.findViewById(R.id.btn_sorder_decrease);
        mEdtQuantity = (EditText) rootView.findViewById(R.id.edt_sorder_quality);
        mBtnIncrease = (Button) rootView.findViewById(R.id.btn_sorder_increase);
        mTvQuantityRange = (TextView) rootView.findViewById(R.id.tv_sorder_quantity_range);
        mCbDotDiff = (CheckBox) rootView.findViewById(R.id.cb_sorder_max_dot_diff);
        mTvDotDiffRange = (TextView) rootView.findViewById(R.id.tv_sorder_dot_range);
        mCbPartTrade = (CheckBox) rootView.findViewById(R.id.cb_sorder_part_trade);
        mEdtDotDiff = (EditText) rootView.findViewById(R.id.edt_sorder_dot_diff);
        mCbSpeed = (CheckBox) rootView.findViewById(R.id.cb_sorder_order_speed);
        mBtnCancel = (Button) rootView.findViewById(R.id.btn_sorder_cancel);
        mBtnEnsure = (Button) rootView.findViewById(R.id.btn_sorder_ensure);

        mBtnDecrease.setOnClickListener(onClickListener);
        mBtnIncrease.setOnClickListener(onClickListener);
        mBtnCancel.setOnClickListener(onClickListener);
        mBtnEnsure.setOnClickListener(onClickListener);
        mCbDotDiff.setOnCheckedChangeListener(onDotDiffCheckChangedListener);

        Log.e("test", "创建");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observer is registered before the null check, and onDestroyView removes it on both
        // the normal path and the dismiss path.
        MemoryData.getInstance().getQuotationObservable().addObserver(this);
        if (mCommodity == null) {
            dismiss();
            return;
        }
        // 2 = sell
        if (mCommodity.getBsFlag() == 2) {
            mTvBsFlag.setBackgroundResource(R.drawable.rm6_bg_bsflag_blue);
            mTvBsFlag.setText(R.string.rm6_orderSell);

            mBtnDecrease.setBackgroundResource(R.color.rm6_blue);
            mBtnIncrease.setBackgroundResource(R.color.rm6_blue);
            mEdtQuantity.setBackgroundResource(R.drawable.rm6_edt_bg_blue);
            mEdtDotDiff.setBackgroundResource(R.drawable.rm6_edt_bg_blue);
            mBtnEnsure.setBackgroundResource(R.color.rm6_blue);
        }

        mTvCommodity.setText(getString(R.string.rm6_order_commodity_format, mCommodity.getCommodityName(), mCommodity.getCommodityID()));

        // Commodity info comes from the shared cache keyed by commodity ID. When it is absent, the
        // range texts and part-trade visibility keep their layout defaults.
        CommodityQueryRepVO.M_CommodityInfo commodityInfo = (CommodityQueryRepVO.M_CommodityInfo) MemoryData.getInstance().getCommodityMap().get(mCommodity.getCommodityID());
        if (commodityInfo != null) {
            mTvQuantityRange.setText(getString(R.string.rm6_order_quantity_range_format, commodityInfo.getPMinOrder(), commodityInfo.getPMaxOrder()));
            // The default dot diff is shown with zero decimal places, so the text parses cleanly
            // as an int in verifyForm.
            mEdtDotDiff.setText(StrConvertTool.fmtDoublen(commodityInfo.getUserQuoteDotDiffDefault(), 0));
            mTvDotDiffRange.setText(getString(R.string.rm6_order_dot_diff_range_format, commodityInfo.getUserQuoteDotDiffMIN(), commodityInfo.getUserQuoteDotDiffMAX()));
            mMinDotDiff = commodityInfo.getUserQuoteDotDiffMIN();
            mMaxDotDiff = commodityInfo.getUserQuoteDotDiffMAX();
            if (commodityInfo.isSupportSOrderPartTrade()) {
                mCbPartTrade.setVisibility(View.VISIBLE);
            } else {
                mCbPartTrade.setVisibility(View.GONE);
            }
        }
        // Paints the current cached quote right away instead of waiting for the next observer
        // update, then requests the firm's funds for mTvListedSide.
        refreshQuotation();
        getFirmItem();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MemoryData.getInstance().getQuotationObservable().deleteObserver(this);
        Log.e("test", "销毁");
    }

    private void verifyForm() {
        // Debounce: with presses at 1000 ms and 1300 ms, the second is dropped because 300 < 500.
        // The timestamp is stored before validation, so a press that later fails validation still
        // blocks the next 500 ms.
        long curMill = System.currentTimeMillis();
        if (curMill - mLastOrderTIme < 500) {
            return;
        }
        mLastOrderTIme = curMill;
        // The price is read back from the text that refreshQuotation formatted; text that cannot
        // be parsed becomes 0.
        double orderPrice = StrConvertTool.strToDouble(mTvPrice.getText().toString(), 0);
        long orderQuantity = StrConvertTool.strToLong(mEdtQuantity.getText().toString(), 0L);
        boolean isPartTrade = mCbPartTrade.isChecked();
        // Empty or non-numeric input parses to 0 and gets the generic error. A number outside the
        // bounds gets the range message, e.g. 50 with bounds 1 to 40.
        if (orderQuantity <= 0) {
            mEdtQuantity.setError(getString(R.string.rm6_sumIncorrect));
            mEdtQuantity.requestFocus();
            return;
        } else if (orderQuantity < mMinOrderQuantity || orderQuantity > mMaxOrderQuantity) {
            mEdtQuantity.setError(getString(R.string.rm6_order_quantity_error, mMinOrderQuantity, mMaxOrderQuantity));
            mEdtQuantity.requestFocus();
            return;
        }
        // A dot diff of 0 is sent whenever the box is unticked, whatever the field holds.
        int dotDiff = 0;
        if (mCbDotDiff.isChecked()) {
            if (TextUtils.isEmpty(mEdtDotDiff.getText().toString())) {
                mEdtDotDiff.setError(getString(R.string.rm6_order_dotdiff_error));
                mEdtDotDiff.requestFocus();
                return;
            }
            dotDiff = StrConvertTool.strToInt(mEdtDotDiff.getText().toString(), 0);
            // The int is compared against double bounds, e.g. with a minimum of 0 and a maximum of
            // 5, an input of 6 is rejected and 5 passes.
            if (dotDiff < mMinDotDiff || dotDiff > mMaxDotDiff) {
                mEdtDotDiff.setError(getString(R.string.rm6_order_dotdiff_error));
                mEdtDotDiff.requestFocus();
                return;
            }
        }
        // The speed option skips both the margin query and the confirmation dialog and sends the
        // order directly.
        if (mCbSpeed.isChecked()) {
            doOpenOrder(orderPrice, orderQuantity, dotDiff, isPartTrade);
        } else {
            queryOrderMargin(orderPrice, orderQuantity);
        }
    }

    //获取出金可用资金
    private synchronized void getFirmItem() {
        // The firm-info reply arrives in onReceiveRep as FirmInfoRepVO, where the real fund is
        // written to mTvListedSide with two decimals, only when retCode is non-negative.
        FirmInfoReqVO firmInfoReqVO = new FirmInfoReqVO();
        firmInfoReqVO.setUserID(MemoryData.getInstance().getUserID());
        firmInfoReqVO.setSessionID(MemoryData.getInstance().getSessionID());
        CommunicateTask task = new CommunicateTask(OrderSDialogFragment.this, firmInfoReqVO);
        task.setDialogType(2);
        MemoryData.addTask(task);
    }

    //开市价委买
    private void doOpenOrder(double price, long quantity, int dotDiff, boolean isPartTrade) {
        // Settle basis and CM are fixed at 1, the direction comes from the commodity flag, the
        // holding ID is empty and the counterparty comes from MemoryData.getOtherFirm(). Quantity
        // and dot diff are sent as strings, and the reply comes back as OrderSRepVO.
        OrderSReqVO reqVO = new OrderSReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());

        reqVO.setSettleBasis((short) 1);
        reqVO.setBuySell((short) mCommodity.getBsFlag());
        reqVO.setCM((short) 1);
        reqVO.setCommodityID(mCommodity.getCommodityID());
        reqVO.setDotDiff(String.valueOf(dotDiff));
        reqVO.setOtherID(MemoryData.getInstance().getOtherFirm());
        reqVO.setOrderPrice(price);
        reqVO.setQuantity(String.valueOf(quantity));
        reqVO.setHoldingID("");
        reqVO.setPartTrade(isPartTrade);
        CommunicateTask communicateTask = new CommunicateTask(OrderSDialogFragment.this, reqVO);
        MemoryData.addTask(communicateTask);
    }

    /**
     * 开市价委买——查询保证金
     */
    private void queryOrderMargin(double orderPrice, long quantity) {
        // The price and quantity are sent as strings, with dialog type 1; the reply,
        // OrderMarginQueryRepVO, opens the confirmation dialog in onReceiveRep.
        OrderMarginQueryReqVO reqVO = new OrderMarginQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(String.valueOf(MemoryData.getInstance().getSessionID()));
        reqVO.setPrice(String.valueOf(orderPrice));
        reqVO.setNum(String.valueOf(quantity));
        reqVO.setCommodityID(mCommodity.getCommodityID());

        CommunicateTask task = new CommunicateTask(this, reqVO);
        task.setDialogType(1);
        MemoryData.addTask(task);
    }

    /**
     * Branches on the reply class. For all three kinds a retCode of zero or above counts as
     * success, and failures of the order and margin replies show the server's retMessage.
     */
    @Override
    protected void onReceiveRep(final RepVO repVO) {
        if (repVO instanceof OrderSRepVO) {
            OrderSRepVO orderSRepVO = (OrderSRepVO) repVO;
            if (orderSRepVO.getResult().getRetCode() >= 0) {
                DialogTool.createMessageDialog(getActivity(),
                        getString(R.string.rm6_confirmDialogTitle),
                        getString(R.string.rm6_order_sorder_open_success), getString(R.string.rm6_confirmDialogPostiveButton),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the success dialog's OK button closes the order dialog;
                                // after a failure the form stays open for another try.
                                dismiss();
                            }
                        }, -1).show();

                // The trade data change is announced through MemoryData as soon as the order
                // succeeds, before the user presses OK.
                MemoryData.getInstance().refreshDataChange(ERefreshDataType.TRADE_DATA_CHANGE);
            } else {
                DialogTool.createMessageDialog(getActivity(),
                        getString(R.string.rm6_confirmDialogTitle),
                        orderSRepVO.getResult().getRetMessage(), getString(R.string.rm6_confirmDialogPostiveButton),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, -1).show();
            }
        } else if (repVO instanceof FirmInfoRepVO) {
            FirmInfoRepVO firmInfoRepVO = (FirmInfoRepVO) repVO;
            FirmInfoRepVO.FirmInfoRepResult result = firmInfoRepVO.getResult();
            if (result.getRetCode() >= 0) {
                mTvListedSide.setText(StrConvertTool.fmtDouble2(result.getRealFund()));
            }
        } else if (repVO instanceof OrderMarginQueryRepVO) {
            OrderMarginQueryRepVO rsp = (OrderMarginQueryRepVO) repVO;
            if (rsp.getResult().getRetCode() >= 0) {
                // Price, quantity, part trade and dot diff are read again from the views when the
                // margin reply arrives, not carried over from verifyForm. The confirm button then
                // passes these values to doOpenOrder.
                final double orderPrice = StrConvertTool.strToDouble(mTvPrice.getText().toString(), 0);
                final long quantity = StrConvertTool.strToLong(mEdtQuantity.getText().toString(), 0L);
                final boolean isPartTrade = mCbPartTrade.isChecked();
                int dotDiff = 0;
                if (mCbDotDiff.isChecked()) {
                    dotDiff = StrConvertTool.strToInt(mEdtDotDiff.getText().toString(), 0);
                }
                final int retDotDiff = dotDiff;

                String directionStr = "";
                String priceString = "";
                String priceLabel = "";
                String quantityString = "";
                String quantityLabel = "";
                priceString = StrConvertTool.fmtDouble2(orderPrice);
                quantityString = String.valueOf(quantity);
                // 1 = buy, 2 = sell
                if (mCommodity.getBsFlag() == 1) {
                    directionStr = getString(R.string.rm6_order_open_buy_postive);
                    priceLabel = getString(R.string.rm6_prompt_buyp);
                    quantityLabel = getString(R.string.rm6_prompt_buyq);
                } else if (mCommodity.getBsFlag() == 2) {
                    directionStr = getString(R.string.rm6_order_open_sell_postive);
                    priceLabel = getString(R.string.rm6_prompt_sellp);
                    quantityLabel = getString(R.string.rm6_prompt_sellq);
                }

                // Keys 0, 1 and 2 give the rows for price, quantity and the margin string returned
                // by the server.
                SparseArray<String> labels = new SparseArray<>();
                SparseArray<String> values = new SparseArray<>();
                labels.put(0, priceLabel);
                values.put(0, priceString);
                labels.put(1, quantityLabel);
                values.put(1, quantityString);
                labels.put(2, "占用合同订金");
                values.put(2, rsp.getResult().getMargin());

                DialogUtil.createConfirmDialog(getActivity(),
                        mCommodity.getCommodityName(),
                        labels, values,
                        directionStr, "",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doOpenOrder(orderPrice, quantity, retDotDiff, isPartTrade);
                            }
                        }, null, mCommodity.getBsFlag()
                ).show();
            } else {
                DialogTool.createMessageDialog(getActivity(),
                        getString(R.string.rm6_confirmDialogTitle),
                        rsp.getResult().getRetMessage(), getString(R.string.rm6_confirmDialogPostiveButton),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, -1).show();
            }
        }
    }

    @Override
    public void update(Observable o, Object data) {
        // The observable may call this from a worker thread, so the refresh is posted to the UI
        // thread. The isAdded check runs inside the Runnable because the fragment can detach
        // before it executes, and refreshQuotation needs getString and getResources.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        refreshQuotation();
                    }
                }
            });
        }
    }

    /**
     * 改变委买数量
     */
    private void changeOrderQuantity(int change) {
        // Clamps only in the direction of the change. With bounds 10 to 40: decreasing from 5
        // gives 4, raised to 10; increasing from 40 gives 41, cut to 40; increasing from 3 gives
        // 4, which stays below the minimum. An empty field counts as 0.
        long quantityCurrent = StrConvertTool.strToLong(mEdtQuantity.getText().toString(), 0);
        long quantityNew = quantityCurrent + change;
        if (change > 0) {
            if (quantityNew > mMaxOrderQuantity) {
                quantityNew = mMaxOrderQuantity;
            }
        } else {
            if (quantityNew < mMinOrderQuantity) {
                quantityNew = mMinOrderQuantity;
            }
        }
        // Clears any earlier validation error, and the cursor is moved to the end of the new text.
        mEdtQuantity.setError(null);
        mEdtQuantity.requestFocus();
        mEdtQuantity.setText(String.valueOf(quantityNew));
        mEdtQuantity.setSelection(mEdtQuantity.getText().length());
    }

    /**
     * 刷新行情
     */
    private void refreshQuotation() {
        // Exits without changing anything until the quotation cache holds this commodity, so the
        // bounds keep their previous values.
        BQuotationResponseVO.CommodityQuotation quotation = (BQuotationResponseVO.CommodityQuotation) MemoryData.getInstance().getQuotationMap().get(mCommodity.getCommodityID());
        CommodityQueryRepVO.M_CommodityInfo commodityInfo = (CommodityQueryRepVO.M_CommodityInfo) MemoryData.getInstance().getCommodityMap().get(mCommodity.getCommodityID());

        if (quotation == null) return;

        // Without commodity info, both limits start at 0.
        long minOrderLot = commodityInfo == null ? 0L : commodityInfo.getPMinOrder();
        long maxOrderLot = commodityInfo == null ? 0L : commodityInfo.getPMaxOrder();
        double price = 0d;
        int priceFlag = 0;
        long orderQuantity = 0L;
        // 1 = buy
        if (mCommodity.getBsFlag() == 1) {
            price = quotation.getBuyPrice();
            priceFlag = quotation.getBuyPriceFlag();
            orderQuantity = quotation.getBuyOrderRemainQuantity();
            maxOrderLot = orderQuantity < maxOrderLot ? orderQuantity : maxOrderLot;
        } else {
            price = quotation.getSellPrice();
            priceFlag = quotation.getSellPriceFlag();
            orderQuantity = quotation.getSellOrderRemainQuantity();
            maxOrderLot = orderQuantity < maxOrderLot ? orderQuantity : maxOrderLot;
        }
        // These bounds feed both verifyForm and the stepper buttons.
        mMinOrderQuantity = minOrderLot;
        mMaxOrderQuantity = maxOrderLot;

        mTvPrice.setText(StrConvertTool.fmtDouble2WithoutSparator(price));
        // 1 = price up, -1 = price down
        if (priceFlag == 1) {
            mTvPrice.setTextColor(getResources().getColor(R.color.rm6_red_priceup));
        } else if (priceFlag == -1) {
            mTvPrice.setTextColor(getResources().getColor(R.color.rm6_green));
        } else {
            mTvPrice.setTextColor(getResources().getColor(R.color.rm6_text_black));
        }
        mTvQuantity.setText(String.valueOf(orderQuantity));
        mTvQuantityRange.setText(getString(R.string.rm6_order_quantity_range_format, minOrderLot, maxOrderLot));
    }

    public void show(FragmentManager fm, @NonNull RepurchaseCommodity commodity) {
        // Returns without doing anything if the fragment is already added, so a second call cannot
        // show it twice. The arguments are set before show(fm, TAG) so that onCreate can read the
        // commodity.
        if (isAdded()) return;
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_COMMODITY_INFO, commodity);
        setArguments(bundle);
        show(fm, TAG);
    }
}
