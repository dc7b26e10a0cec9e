/*
 * Shows an order dialog for one commodity, validates the quantity, price, stop-loss, stop-profit
 * and validity-days fields, and sends an open-order request. The commodity arrives as a Parcelable
 * argument set by show(), and its static settings are read from the MemoryData commodity map in
 * onCreate. While the view exists the fragment observes the MemoryData quotation observable, and
 * each quotation update recomputes the quantity limits and the price bounds shown on screen.
 * Pressing confirm either sends the order at once or first queries the margin, and the margin
 * reply opens a confirmation dialog whose positive button sends the order. All server replies come
 * back through onReceiveRep.
 */
package gnnt.MEBS.reactm6.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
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
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.ERefreshDataType;
import gnnt.MEBS.reactm6.VO.RepurchaseCommodity;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BQuotationResponseVO;
import gnnt.MEBS.reactm6.VO.request.FirmInfoReqVO;
import gnnt.MEBS.reactm6.VO.request.OrderMarginQueryReqVO;
import gnnt.MEBS.reactm6.VO.request.OrderXReqVO;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.FirmInfoRepVO;
import gnnt.MEBS.reactm6.VO.response.OrderMarginQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.OrderXRepVO;
import gnnt.MEBS.reactm6.task.CommunicateTask;
import gnnt.MEBS.reactm6.util.DialogUtil;
import gnnt.MEBS.reactm6.util.DoubleTrim0;

import java.util.Observable;
import java.util.Observer;

/**
 * Registered as an Observer of quotation changes between onViewCreated and onDestroyView, so
 * update() is only called while the view hierarchy exists.
 */
public class OrderZDialogFragment extends BaseDialogFragment implements Observer {

    /**
     * Used by show() as the fragment tag when the dialog is added to the FragmentManager.
     */
    public static final String TAG = "OrderSDialogFragment";

    /**
     * Passed to setStopPL to pick which bound it computes; any value other than TYPE_STOPLOSS is
     * handled as the stop-profit case.
     */
    private final int TYPE_STOPLOSS = 1;
    private final int TYPE_STOPPROFIT = 2;

    /**
     * Bundle key under which show() stores the commodity and onCreate reads it back.
     */
    public static final String EXTRA_COMMODITY_INFO = "commodityInfo";
    /**
     * Read from the arguments in onCreate; when it is null, onViewCreated dismisses the dialog
     * without building the form.
     */
    private RepurchaseCommodity mCommodity;
    /**
     * Looked up by commodity ID in the MemoryData commodity map; it stays null when the map has no
     * entry, and the price-bound and stop-bound code then returns early.
     */
    private CommodityQueryRepVO.M_CommodityInfo mCommodityInfo;

    private TextView mTvBsFlag;
    private TextView mTvCommodity;
    /**
     * Filled by onReceiveRep with the real fund from the firm-info reply, formatted to two
     * decimals.
     */
    private TextView mTvListedSide;//挂单方

    private TextView mTvPrice;//当前价
    private TextView mTvQuantity;//可买量
    private Button mBtnDecrease;//-
    private EditText mEdtQuantity;//下单量数量
    private Button mBtnIncrease;// +
    private TextView mTvQuantityRange;
    private EditText mEdtPrice;//下单价格

    /**
     * Holds a ">"-prefixed bound derived from the buy quote in refreshQuotation; checkPrice drops
     * the first character and parses the rest as its upper comparison value.
     */
    private TextView mTvPriceSell;//补仓价
    /**
     * Holds a "<"-prefixed bound derived from the sell quote in refreshQuotation; checkPrice
     * parses it after the prefix as its lower comparison value.
     */
    private TextView mTvPriceBuy;//减仓价

    private CheckBox mCbStopLoss;//止损
    private EditText mEdtStopLoss;//止损价
    /**
     * Shows the stop-loss bound with a one-character "<" or ">" prefix, which checkStopLoss strips
     * before parsing.
     */
    private TextView mTvStopLossPrice;

    private CheckBox mCbStopProfit;//止盈
    private EditText mEdtStopProfit;//止盈价
    /**
     * Shows the stop-profit bound with a one-character prefix, which checkStopProfit strips before
     * parsing.
     */
    private TextView mTvStopProfitPrice;

    private TextView mTvValidDayRange;//有效期
    private EditText mEdtValidDay;//有效期输入框

    private CheckBox mCbPartTrade;//部分成交标志
    private CheckBox mCbSpeed;//极速报单标志

    private Button mBtnCancel;//取消
    private Button mBtnEnsure;//确定

    /**
     * Both limits are set only by refreshQuotation and stay 0 until a quotation for the commodity
     * is present, in which case every positive quantity fails checkQuantity.
     */
    private long mMaxOrderQuantity;
    private long mMinOrderQuantity;
    /**
     * Derived in onViewCreated from the commodity's maximum validity days; checkValidDay and the
     * error texts use this range.
     */
    private int mMaxValidDay, mMinValidDay;
    /**
     * Time of the last accepted confirm press, used by verifyForm to drop presses less than 500 ms
     * apart.
     */
    private long mLastOrderTIme = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the commodity stays null and onViewCreated later dismisses the dialog.
        Bundle args = getArguments();
        if (args == null) {
            showToast(getString(R.string.rm6_order_commodity_info_empty));
            return;
        }
        mCommodity = (RepurchaseCommodity) args.get(EXTRA_COMMODITY_INFO);
        if (mCommodity != null) {
            // Static trading settings such as order limits, price step and stop points come from
            // this map entry, not from the parcelled commodity.
            mCommodityInfo = (CommodityQueryRepVO.M_CommodityInfo) MemoryData.getInstance().getCommodityMap()
                    .get(mCommodity.getCommodityID());
        }
        // Only a toast is shown here; the dismissal for a missing commodity happens in
        // onViewCreated once the view exists.
        if (mCommodity == null || mCommodityInfo == null) {
            showToast(getString(R.string.rm6_order_commodity_info_empty));
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.rm6_fragment_zorder_dialog, container, false);

        mTvBsFlag = (TextView) rootView.findViewById(R.id.tv_zorder_bs);
        mTvCommodity = (TextView) rootView.findViewById(R.id.tv_zorder_commodity);
        mTvListedSide = (TextView) rootView.findViewById(R.id.tv_zorder_listed_side);
        mTvPrice = (TextView) rootView.findViewById(R.id.tv_zorder_price);//当前价
        mTvQuantity = (TextView) rootView.findViewById(R.id.tv_zorder_quantity);//可买量
        mBtnDecrease = (Button) rootView.findViewById(R.id.btn_zorder_decrease);
        mEdtQuantity = (EditText) rootView.findViewById(R.id.edt_zorder_quality);//下单数量
        mBtnIncrease = (Button) rootView.findViewById(R.id.btn_zorder_increase);
        mTvQuantityRange = (TextView) rootView.findViewById(R.id.tv_zorder_quantity_range);
        mEdtPrice = (EditText) rootView.findViewById(R.id.edt_zorder_price);

        mTvPriceSell = (TextView) rootView.findViewById(R.id.tv_zorder_sell_price);//补仓价
        mTvPriceBuy = (TextView) rootView.findViewById(R.id.tv_zorder_buy_price);//减仓价

        mCbStopLoss = (CheckBox) rootView.findViewById(R.id.cb_zorder_stop_loss);//止损
        mEdtStopLoss = (EditText) rootView.findViewById(R.id.edt_zorder_stop_loss);//止损价
        mTvStopLossPrice = (TextView) rootView.findViewById(R.id.tv_zorder_stop_loss_max);

        mCbStopProfit = (CheckBox) rootView.findViewById(R.id.cb_zorder_stop_profit);//止盈
        mEdtStopProfit = (EditText) rootView.findViewById(R.id.edt_zorder_stop_profit);//止盈价
        mTvStopProfitPrice = (TextView) rootView.findViewById(R.id.tv_zorder_stop_profit_min);
        mEdtValidDay = (EditText) rootView.findViewById(R.id.edt_zorder_valid_day);//有效期
        mTvValidDayRange = (TextView) rootView.findViewById(R.id.tv_zorder_valid_day_range);

        mCbPartTrade = (CheckBox) rootView.findViewById(R.id.cb_zorder_part_trade);//部分
        mCbSpeed = (CheckBox) rootView.findViewById(R.id.cb_zorder_order_speed);//极速报单

        mBtnCancel = (Button) rootView.findViewById(R.id.btn_zorder_cancel);
        mBtnEnsure = (Button) rootView.findViewById(R.id.btn_zorder_ensure);

        mBtnDecrease.setOnClickListener(onClickListener);
        mBtnIncrease.setOnClickListener(onClickListener);
        mBtnCancel.setOnClickListener(onClickListener);
        mBtnEnsure.setOnClickListener(onClickListener);

        mCbStopLoss.setOnCheckedChangeListener(onCheckedChangeListener);
        mCbStopProfit.setOnCheckedChangeListener(onCheckedChangeListener);
        // Each edit of the order price recomputes the stop-loss and stop-profit bound labels
        // through setStopPLB.
        mEdtPrice.addTextChangedListener(onPriceChangeListener);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered before the first refreshQuotation so later quotation changes also refresh the
        // form; onDestroyView removes the observer.
        MemoryData.getInstance().getQuotationObservable().addObserver(this);

        if (mCommodity != null) {
            // A flag of 2 marks a sell order and switches the header text and the button and field
            // backgrounds to the blue style; flag 1 keeps the layout defaults.
            if (mCommodity.getBsFlag() == 2) {
                mTvBsFlag.setBackgroundResource(R.drawable.rm6_bg_bsflag_blue);
                mTvBsFlag.setText(R.string.rm6_orderSell);
                mBtnDecrease.setBackgroundResource(R.color.rm6_blue);
                mBtnIncrease.setBackgroundResource(R.color.rm6_blue);
                mEdtQuantity.setBackgroundResource(R.drawable.rm6_edt_bg_blue);
                mBtnEnsure.setBackgroundResource(R.color.rm6_blue);
            }
            mTvCommodity.setText(getString(R.string.rm6_order_commodity_format, mCommodity.getCommodityName(),
                    mCommodity.getCommodityID()));
            if (mCommodityInfo != null) {
                mTvQuantityRange.setText(getString(R.string.rm6_order_quantity_range_format,
                        mCommodityInfo.getPMinOrder(), mCommodityInfo.getPMaxOrder()));
                // Hides the part-trade checkbox for commodities that do not allow it, so isChecked
                // stays at its layout default when the request is built.
                boolean supportPartTrade = mCommodityInfo.isSupportZOrderPartTrade();
                if (supportPartTrade) {
                    mCbPartTrade.setVisibility(View.VISIBLE);
                } else {
                    mCbPartTrade.setVisibility(View.GONE);
                }
                // A maximum of 5 gives the range 1 to 5; a maximum of 1 or less makes the minimum
                // equal the maximum, so 0 gives a range of 0 to 0.
                mMaxValidDay = mCommodityInfo.getMaxVDays();
                if (mMaxValidDay <= 1) {
                    mMinValidDay = mMaxValidDay;
                } else {
                    mMinValidDay = 1;
                }
                // With exactly one valid day the field is disabled, checkValidDay passes at once
                // and the order always carries 1 day.
                if (mMaxValidDay == 1) {
                    mEdtValidDay.setEnabled(false);
                    mTvValidDayRange.setText(getString(R.string.rm6_order_valid_day_only_today));
                } else {
                    mEdtValidDay.setEnabled(true);
                    mTvValidDayRange.setText(getString(R.string.rm6_order_valid_range_format, mMinValidDay,
                            mMaxValidDay));
                }
            }
            // Fills the quote, limits and price bounds from the cached quotation, then asks the
            // server for the firm's funds.
            refreshQuotation();
            getFirmItem();
        } else {
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops quotation callbacks from reaching a fragment whose views are being torn down.
        MemoryData.getInstance().getQuotationObservable().deleteObserver(this);
    }

    /**
     * 点击事件
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The step buttons move the quantity by one and clamp it in changeOrderQuantity.
            if (id == R.id.btn_zorder_decrease) {
                changeOrderQuantity(-1);
            } else if (id == R.id.btn_zorder_increase) {
                changeOrderQuantity(1);
            } else if (id == R.id.btn_zorder_cancel) {
                dismiss();
            } else if (id == R.id.btn_zorder_ensure) {
                verifyForm();
            }
        }
    };

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            // Unchecking disables the matching price field and clears any error left on it by a
            // previous check.
            if (id == R.id.cb_zorder_stop_loss) {
                mEdtStopLoss.setEnabled(isChecked);
                mEdtStopLoss.setError(null);
            } else if (id == R.id.cb_zorder_stop_profit) {
                mEdtStopProfit.setEnabled(isChecked);
                mEdtStopProfit.setError(null);
            }
        }
    };

    TextWatcher onPriceChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each edit, so the stop bounds always reflect the current price text.
            setStopPLB(s.toString());
        }
    };


    /**
     * 确认表单
     */
    private void verifyForm() {
        //防止连续下单
        long current = System.currentTimeMillis();
        // For example, presses at 1000 ms and 1300 ms differ by 300, so the second returns here
        // and its timestamp is not stored.
        if (current - mLastOrderTIme < 500) {
            return;
        }
        mLastOrderTIme = current;

        //自检
        if (!checkQuantity()) {
            return;
        }
        if (!checkPrice()) {
            return;
        }
        if (!checkStopLoss()) {
            return;
        }
        if (!checkStopProfit()) {
            return;
        }
        if (!checkValidDay()) {
            return;
        }
        String price = mEdtPrice.getText().toString();
        String quantity = mEdtQuantity.getText().toString();
        // An unchecked stop sends "0", which the margin confirmation also treats as no stop.
        String stopLoss = mCbStopLoss.isChecked() ? mEdtStopLoss.getText().toString() : "0";
        String stopProfit = mCbStopProfit.isChecked() ? mEdtStopProfit.getText().toString() : "0";
        // The parse here cannot fail, because checkValidDay has already accepted the text whenever
        // the maximum is not 1.
        int validDay = mMaxValidDay == 1 ? 1 : Integer.parseInt(mEdtValidDay.getText().toString());
        boolean isAllowPartTrade = mCbPartTrade.isChecked();

        // With the speed box checked the order is sent at once; otherwise the margin query reply
        // must arrive and the user must confirm in a dialog.
        if (mCbSpeed.isChecked()) {//极速报单
            doOpenOrder(price, quantity, stopLoss, stopProfit, validDay, isAllowPartTrade);
        } else {
            queryOrderMargin(price, quantity);
        }
    }

    /***
     * 手数检查
     *
     * @return
     */
    private boolean checkQuantity() {
        String quantity = mEdtQuantity.getText().toString();
        if (TextUtils.isEmpty(quantity)) {
            mEdtQuantity.requestFocus();
            mEdtQuantity.setError(getString(R.string.rm6_order_quantity_error, mMinOrderQuantity, mMaxOrderQuantity));
            return false;
        } else {
            // Text that does not parse converts to 0 and is reported with the zero-quantity error.
            long qua = StrConvertTool.strToLong(quantity, 0);
            if (qua <= 0) {
                mEdtQuantity.requestFocus();
                mEdtQuantity.setError(getString(R.string.rm6_order_quantity_zero_error));
                return false;
            }
            // For example, with limits 1 and 20 from refreshQuotation, 25 is refused with a
            // message naming both limits.
            if (qua < mMinOrderQuantity || qua > mMaxOrderQuantity) {
                mEdtQuantity.requestFocus();
                mEdtQuantity.setError(getString(R.string.rm6_order_quantity_error, mMinOrderQuantity, mMaxOrderQuantity));
                return false;
            }
        }
        return true;
    }

    /**
     * 下单价格检查
     *
     * @return
     */
    private boolean checkPrice() {

        // Clears the error left by a previous attempt before validating again.
        mEdtPrice.setError(null, null);
        if (TextUtils.isEmpty(mEdtPrice.getText().toString())) {
            mEdtPrice.setError(getString(R.string.rm6_orderxPriceIncorrect));
            mEdtPrice.requestFocus();
            return false;
        }

        double price = StrConvertTool.strToDouble(mEdtPrice.getText().toString());
        // substring(1) removes the "<" or ">" prefix that refreshQuotation writes in front of each
        // bound.
        double priceSell = StrConvertTool.strToDouble(mTvPriceSell.getText().toString().substring(1));
        double priceBuy = StrConvertTool.strToDouble(mTvPriceBuy.getText().toString().substring(1));

        // A price is refused only when it lies strictly between the two parsed bounds, above the
        // buy limit and below the sell limit. A price equal to either bound passes.
        if (price > priceBuy && price < priceSell) {
            mEdtPrice.setError(getString(R.string.rm6_orderxPriceIncorrect));
            mEdtPrice.requestFocus();
            return false;
        }
        // The price must be a whole multiple of the commodity's MPM value, as judged by
        // Arith.divideExactly.
        if (!Arith.divideExactly(price, mCommodityInfo.getMPM())) {
            mEdtPrice.setError(getString(R.string.rm6_orderxPriceSpread));
            mEdtPrice.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * 止损价检查
     *
     * @return
     */
    private boolean checkStopLoss() {
        if (mCbStopLoss.isChecked()) {
            String stopLoss = mEdtStopLoss.getText().toString();
            if (TextUtils.isEmpty(stopLoss)) {
                mEdtStopLoss.setError(getString(R.string.rm6_orderxSLIncorrect));
                mEdtStopLoss.requestFocus();
                return false;
            }
            // Must be a multiple of MPM like the order price, checked before the side-specific
            // bound.
            double stopLossPrice = StrConvertTool.strToDouble(stopLoss, 0);
            if (!Arith.divideExactly(stopLossPrice, mCommodityInfo.getMPM())) {
                mEdtStopLoss.setError(getString(R.string.rm6_orderxSLSpread));
                mEdtStopLoss.requestFocus();
                return false;
            }
            // For a buy the label holds an upper bound and a price at or above it fails; for a
            // sell it holds a lower bound and a price at or below it fails.
            double priceLimit = StrConvertTool.strToDouble(mTvStopLossPrice.getText().toString().substring(1));//最高价
            // With a bound of 96.5 on a buy, 96.5 is refused and 96 passes, provided 96 is a
            // multiple of MPM.
            if (mCommodity.getBsFlag() == 1) {
                if (stopLossPrice >= priceLimit) {
                    mEdtStopLoss.setError(getString(R.string.rm6_orderxSLIncorrect));
                    mEdtStopLoss.requestFocus();
                    return false;
                }
            } else {
                if (stopLossPrice <= priceLimit) {
                    mEdtStopLoss.setError(getString(R.string.rm6_orderxSLIncorrect));
                    mEdtStopLoss.requestFocus();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 止盈价检查
     *
     * @return
     */
    private boolean checkStopProfit() {
        if (mCbStopProfit.isChecked()) {
            String stopProfit = mEdtStopProfit.getText().toString();
            if (TextUtils.isEmpty(stopProfit)) {
                mEdtStopProfit.setError(getString(R.string.rm6_orderxSPIncorrect));
                mEdtStopProfit.requestFocus();
                return false;
            }
            double stopProfitPrice = StrConvertTool.strToDouble(stopProfit, 0);
            if (!Arith.divideExactly(stopProfitPrice, mCommodityInfo.getMPM())) {
                mEdtStopProfit.setError(getString(R.string.rm6_orderxSPSpread));
                mEdtStopProfit.requestFocus();
                return false;
            }
            // The mirror of the stop-loss rule: a buy needs a price strictly above the bound and a
            // sell needs one strictly below it.
            double priceLimit = StrConvertTool.strToDouble(mTvStopProfitPrice.getText().toString().substring(1));//最低价
            if (mCommodity.getBsFlag() == 1) {
                if (stopProfitPrice <= priceLimit) {
                    mEdtStopProfit.setError(getString(R.string.rm6_orderxSPIncorrect));
                    mEdtStopProfit.requestFocus();
                    return false;
                }
            } else {
                if (stopProfitPrice >= priceLimit) {
                    mEdtStopProfit.setError(getString(R.string.rm6_orderxSPIncorrect));
                    mEdtStopProfit.requestFocus();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 有效期检查
     *
     * @return
     */
    private boolean checkValidDay() {
        // Only today is allowed, and the field is disabled, so there is nothing to read.
        if (mMaxValidDay == 1) {
            return true;
        }
        String validDay = mEdtValidDay.getText().toString();
        if (TextUtils.isEmpty(validDay)) {
            mEdtValidDay.setError(getString(R.string.rm6_order_valid_range_error_format, mMinValidDay, mMaxValidDay));
            mEdtValidDay.requestFocus();
            return false;
        } else {
            try {
                // Non-numeric text reaches the catch below and gets the same range message as an
                // out-of-range number.
                int day = Integer.parseInt(validDay);
                if (day < mMinValidDay || day > mMaxValidDay) {
                    mEdtValidDay.setError(getString(R.string.rm6_order_valid_range_error_format, mMinValidDay,
                            mMaxValidDay));
                    mEdtValidDay.requestFocus();
                    return false;
                }
            } catch (NumberFormatException e) {
                mEdtValidDay.setError(getString(R.string.rm6_order_valid_range_error_format, mMinValidDay,
                        mMaxValidDay));
                mEdtValidDay.requestFocus();
                return false;
            }
        }

        return true;
    }

    /**
     * 执行开仓下单
     */
    private void doOpenOrder(String price, String quantity, String stopLoss, String stopProfit, int validDay,
                             boolean isAllowPartTrade) {

        // User, session and counterparty come from MemoryData; the side comes from the commodity
        // flag.
        OrderXReqVO orderXReqVO = new OrderXReqVO();
        orderXReqVO.setUserID(MemoryData.getInstance().getUserID());
        orderXReqVO.setSessionID(MemoryData.getInstance().getSessionID());
        orderXReqVO.setBuySell((short) mCommodity.getBsFlag());
        orderXReqVO.setCommodityID(mCommodity.getCommodityID());
        orderXReqVO.setOtherID(MemoryData.getInstance().getOtherFirm());

        orderXReqVO.setPrice(price);
        orderXReqVO.setQuantity(quantity);
        orderXReqVO.setStopLoss(stopLoss);
        orderXReqVO.setStopProfit(stopProfit);
        orderXReqVO.setValidityDays(validDay);
        orderXReqVO.setPartTrade(isAllowPartTrade);

        // The task is queued in MemoryData and its reply is delivered back to onReceiveRep as an
        // OrderXRepVO.
        CommunicateTask communicateTask = new CommunicateTask(this, orderXReqVO);
        MemoryData.addTask(communicateTask);
    }

    /**
     * Requests the firm's fund information; the reply fills the listed-side label in onReceiveRep.
     */
    private synchronized void getFirmItem() {
        FirmInfoReqVO firmInfoReqVO = new FirmInfoReqVO();
        firmInfoReqVO.setUserID(MemoryData.getInstance().getUserID());
        firmInfoReqVO.setSessionID(MemoryData.getInstance().getSessionID());
        CommunicateTask task = new CommunicateTask(this, firmInfoReqVO);
        task.setDialogType(2);
        MemoryData.addTask(task);
    }


    /**
     * Asks the server for the margin of this price and quantity; the reply drives the confirmation
     * dialog in onReceiveRep.
     */
    private void queryOrderMargin(String price, String quantity) {
        OrderMarginQueryReqVO orderMarginQueryReqVO = new OrderMarginQueryReqVO();
        orderMarginQueryReqVO.setUserID(MemoryData.getInstance().getUserID());
        // The session ID is sent here as a string, while the other requests pass it unchanged.
        orderMarginQueryReqVO.setSessionID(String.valueOf(MemoryData.getInstance().getSessionID()));
        orderMarginQueryReqVO.setPrice(String.valueOf(price));
        orderMarginQueryReqVO.setNum(String.valueOf(quantity));
        orderMarginQueryReqVO.setCommodityID(mCommodity.getCommodityID());

        CommunicateTask communicateTask = new CommunicateTask(this, orderMarginQueryReqVO);
        communicateTask.setDialogType(1);
        MemoryData.addTask(communicateTask);
    }

    /**
     * A non-negative return code counts as success for every reply type handled here; other reply
     * types are ignored.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof OrderXRepVO) {

            final OrderXRepVO orderXRepVo = (OrderXRepVO) repVO;
            // On success the fragment is dismissed only when the user presses the dialog button,
            // and trade data listeners are notified right away.
            if (orderXRepVo.getResult().getRetCode() >= 0) {
                DialogTool.createMessageDialog(getActivity(), getString(R.string.rm6_confirmDialogTitle),
                        getString(R.string.rm6_order_zopen_success), getString(R.string.rm6_confirmDialogPostiveButton),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 下单成功后关闭下单弹框
                                dismiss();
                            }
                        }, -1).show();
                // Tells other screens that trade data changed so they can reload.
                MemoryData.getInstance().refreshDataChange(ERefreshDataType.TRADE_DATA_CHANGE);
            } else {
                DialogTool.createMessageDialog(getActivity(), getString(R.string.rm6_confirmDialogTitle),
                        orderXRepVo.getResult().getRetMessage(), getString(R.string.rm6_confirmDialogPostiveButton),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // empty
                            }
                        }, -1).show();
            }
        } else if (repVO instanceof FirmInfoRepVO) {
            // A failed firm-info reply leaves the label unchanged and shows nothing.
            FirmInfoRepVO.FirmInfoRepResult result = ((FirmInfoRepVO) repVO).getResult();
            if (result.getRetCode() >= 0) {
                mTvListedSide.setText(StrConvertTool.fmtDouble2(result.getRealFund()));
            }
        } else if (repVO instanceof OrderMarginQueryRepVO) {
            final OrderMarginQueryRepVO orderMarginQueryRepVO = (OrderMarginQueryRepVO) repVO;
            // The order values are read again from the fields at reply time, so the confirmed
            // order uses the text shown when the margin reply arrived.
            if (orderMarginQueryRepVO.getResult().getRetCode() >= 0) {
                final String price = mEdtPrice.getText().toString();
                final String quantity = mEdtQuantity.getText().toString();
                final String stopLoss = mCbStopLoss.isChecked() ? mEdtStopLoss.getText().toString() : "0";
                final String stopProfit = mCbStopProfit.isChecked() ? mEdtStopProfit.getText().toString() : "0";
                // The validity text has already passed checkValidDay in verifyForm when the
                // maximum is not 1.
                int validDay = mMaxValidDay == 1 ? 1 : Integer.parseInt(mEdtValidDay.getText().toString());
                final boolean isAllowPartTrade = mCbPartTrade.isChecked();

                String confirmPostiveText = "";
                String priceText = "";
                String quantityText = "";

                if (mCommodity.getBsFlag() == 1) {
                    confirmPostiveText = getString(R.string.rm6_order_open_buy_postive);
                    priceText = getString(R.string.rm6_prompt_buyp);
                    quantityText = getString(R.string.rm6_prompt_buyq);
                } else if (mCommodity.getBsFlag() == 2) {
                    confirmPostiveText = getString(R.string.rm6_order_open_sell_postive);
                    priceText = getString(R.string.rm6_prompt_sellp);
                    quantityText = getString(R.string.rm6_prompt_sellq);
                }

                // Keys 0 to 2 always hold price, quantity and margin; keys 3 and 4 are added only
                // for stops that were entered, so the dialog lists only those.
                SparseArray<String> arryText = new SparseArray<>();
                SparseArray<String> arryData = new SparseArray<>();
                arryText.put(0, priceText);
                arryData.put(0, StrConvertTool.fmtDouble2(Double.parseDouble(price)));
                arryText.put(1, quantityText);
                arryData.put(1, quantity);
                arryText.put(2, "占用合同订金");
                arryData.put(2, orderMarginQueryRepVO.getResult().getMargin());
                // "0" is the value verifyForm and the lines above use for an unchecked stop, so it
                // is left out of the dialog.
                if (!TextUtils.isEmpty(stopLoss) && !"0".equals(stopLoss)) {
                    arryText.put(3, getString(R.string.rm6_stopLess));
                    arryData.put(3, StrConvertTool.fmtDouble2(Double.parseDouble(stopLoss)));
                }
                if (!TextUtils.isEmpty(stopProfit) && !"0".equals(stopProfit)) {
                    arryText.put(4, getString(R.string.rm6_stopProfit));
                    arryData.put(4, StrConvertTool.fmtDouble2(Double.parseDouble(stopProfit)));
                }

                // Copied into a final variable so the click handler below can use it.
                final int validDayFinal = validDay;
                DialogUtil.createConfirmDialog(getActivity(), mCommodity.getCommodityName(), arryText, arryData,
                        confirmPostiveText, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doOpenOrder(price, quantity, stopLoss, stopProfit, validDayFinal, isAllowPartTrade);
                            }
                        }, null, mCommodity.getBsFlag()).show();
            } else {
                DialogTool.createMessageDialog(getActivity(), getString(R.string.rm6_confirmDialogTitle),
                        orderMarginQueryRepVO.getResult().getRetMessage(), getString(R.string.rm6_confirmDialogPostiveButton),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // empty
                            }
                        }, -1).show();
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The observable may notify from any thread, so the refresh is posted to the UI thread and
        // skipped when the fragment is no longer attached.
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
     * 修改下单量
     *
     * @param direction +1/-1
     */
    private void changeOrderQuantity(int direction) {
        // Empty or non-numeric text counts as 0; with limits 1 and 10, pressing minus on empty
        // text gives -1, which is raised to 1.
        long quantity = StrConvertTool.strToLong(mEdtQuantity.getText().toString(), 0);
        quantity += direction;
        // Only the limit in the direction of travel is applied, so decreasing from 15 with a
        // maximum of 10 gives 14.
        if (direction > 0) {
            if (quantity > mMaxOrderQuantity) {
                quantity = mMaxOrderQuantity;
            }
        } else {
            if (quantity < mMinOrderQuantity) {
                quantity = mMinOrderQuantity;
            }
        }
        // Clears a stale quantity error before the new value is written.
        mEdtQuantity.setError(null);
        mEdtQuantity.requestFocus();
        mEdtQuantity.setText(String.valueOf(quantity));
        // Keeps the cursor at the end of the new number.
        mEdtQuantity.setSelection(mEdtQuantity.getText().length());
    }

    public void setStopPLB(String orderPrice) {

        // A lone "." cannot be parsed as a price, so it is handled like an empty field: both stops
        // are unchecked and their bound labels cleared.
        if (TextUtils.isEmpty(orderPrice) || ".".equals(orderPrice)) {
            mCbStopProfit.setChecked(false);
            mCbStopLoss.setChecked(false);
            mTvStopLossPrice.setText("");
            mTvStopProfitPrice.setText("");
        } else {
            // Recomputes the stop-loss bound first, then the stop-profit bound.
            setStopPL(1);
            setStopPL(2);
        }
    }

    private void setStopPL(int type) {

        // Without commodity settings or a price there is nothing to compute, and the labels keep
        // their previous text.
        if (mCommodityInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(mEdtPrice.getText().toString())) {
            return;
        }

        /**
         * 止损             当买卖标志是买:委托价 - StopLossPoint * MPM - buyPriceDotDiff
         *                  当买卖标志是卖:委托价 + StopLossPoint * MPM + buyPriceDotDiff
         *
         * 止盈             当买卖标志是买:委托价 + StopProfitPoint * MPM - buyPriceDotDiff
         *                  当买卖标志是卖:委托价 - StopProfitPoint * MPM + buyPriceDotDiff
         *
         * 结果不大于0时显示最小报价单位
         */
        String doubles;

        // Example for a buy at price 100 with StopLossPoint 5, MPM 0.5 and BuyPriceDotDiff 1: 100
        // - 2.5 - 1 = 96.5, shown as "<96.5".
        if (type == TYPE_STOPLOSS) {

            if (mCommodity.getBsFlag() == 1) {
                // Commas are removed so a grouped number such as "1,200" parses as 1200.
                double StopLoss = ( Double.parseDouble(mEdtPrice.getText().toString().replace(",", "")) -
                        mCommodityInfo.getStopLossPoint() * mCommodityInfo.getMPM() - mCommodityInfo.getBuyPriceDotDiff());
                if (StopLoss <= 0) {
                    doubles = getDoubleQuatities(mCommodityInfo.getMPM());
                } else {
                    doubles = DoubleTrim0.fmtDouble2(StopLoss);
                }

                mTvStopLossPrice.setText("<" + doubles);
            } else {
                // For a sell with the same settings: 100 + 2.5 + 1 = 103.5, shown as ">103.5"; a
                // result of 0 or less shows a zero in the MPM's decimals.
                double StopLossPrice = ( Double.parseDouble(mEdtPrice.getText().toString().replace(",", "")) +
                        mCommodityInfo.getStopLossPoint() * mCommodityInfo.getMPM() + mCommodityInfo.getBuyPriceDotDiff());
                if (StopLossPrice <= 0) {
                    doubles = getDoubleQuatities(mCommodityInfo.getMPM());
                } else {
                    doubles = DoubleTrim0.fmtDouble2(StopLossPrice);
                }
                mTvStopLossPrice.setText(">" + doubles);
            }

        } else {

            if (mCommodity.getBsFlag() == 1) {
                // For a buy at 100 with StopProfitPoint 5, MPM 0.5 and BuyPriceDotDiff 1: 100 +
                // 2.5 - 1 = 101.5, shown as ">101.5".
                double StopPrice = Double.parseDouble(mEdtPrice.getText().toString().replace(",", "")) + mCommodityInfo.getStopProfitPoint() * mCommodityInfo.getMPM() - mCommodityInfo.getBuyPriceDotDiff();

                if (StopPrice <= 0) {
                    doubles = getDoubleQuatities(mCommodityInfo.getMPM());
                } else {
                    doubles = DoubleTrim0.fmtDouble2(StopPrice);
                }
                mTvStopProfitPrice.setText(">" + doubles);
            } else {
                // For a sell with the same settings: 100 - 2.5 + 1 = 98.5, shown as "<98.5".
                double StopPrice = Double.parseDouble(mEdtPrice.getText().toString().replace(",", "")) - mCommodityInfo.getStopProfitPoint() * mCommodityInfo.getMPM() + mCommodityInfo.getBuyPriceDotDiff();

                if (StopPrice <= 0) {
                    doubles = getDoubleQuatities(mCommodityInfo.getMPM());
                } else {
                    doubles = DoubleTrim0.fmtDouble2(StopPrice);
                }
                mTvStopProfitPrice.setText("<" + doubles);
            }
        }
    }

    /**
     * 刷新行情相关UI，行情，可买量
     */
    private void refreshQuotation() {

        // The quotation supplies live prices and remaining quantity, and the commodity map
        // supplies the order limits.
        BQuotationResponseVO.CommodityQuotation quotation = (BQuotationResponseVO.CommodityQuotation) MemoryData
                .getInstance().getQuotationMap().get(mCommodity.getCommodityID());
        CommodityQueryRepVO.M_CommodityInfo commodityInfo = (CommodityQueryRepVO.M_CommodityInfo) MemoryData
                .getInstance().getCommodityMap().get(mCommodity.getCommodityID());
        // Without a quotation nothing is updated, so the limits keep their previous values, which
        // start at 0.
        if (quotation == null) {
            return;
        }
        // If the commodity map has no entry, both limits stay 0.
        long minOrder = 0, maxOrder = 0;
        if (commodityInfo != null) {
            minOrder = commodityInfo.getPMinOrder();
            maxOrder = commodityInfo.getPMaxOrder();
        }
        double orderPrice;
        int priceFlag;
        long remainingQuantity;
        // Flag 1 uses the buy side of the quotation; any other flag uses the sell side.
        if (mCommodity.getBsFlag() == 1) {
            orderPrice = quotation.getBuyPrice();
            priceFlag = quotation.getBuyPriceFlag();
            remainingQuantity = quotation.getBuyOrderRemainQuantity();
            // The maximum is capped by the remaining quantity: a limit of 100 with 30 remaining
            // gives a maximum of 30.
            maxOrder = remainingQuantity < maxOrder ? remainingQuantity : maxOrder;
        } else {
            orderPrice = quotation.getSellPrice();
            priceFlag = quotation.getSellPriceFlag();
            remainingQuantity = quotation.getSellOrderRemainQuantity();
            maxOrder = remainingQuantity < maxOrder ? remainingQuantity : maxOrder;
        }
        mMinOrderQuantity = minOrder;
        mMaxOrderQuantity = maxOrder;

        mTvPrice.setText(StrConvertTool.fmtDouble2WithoutSparator(orderPrice));
        // A flag of 1 shows the price in red, -1 in green, and any other value in black.
        if (priceFlag == 1) {
            mTvPrice.setTextColor(getResources().getColor(R.color.rm6_red_priceup));
        } else if (priceFlag == -1) {
            mTvPrice.setTextColor(getResources().getColor(R.color.rm6_green));
        } else {
            mTvPrice.setTextColor(getResources().getColor(R.color.rm6_text_black));
        }
        mTvQuantity.setText(String.valueOf(remainingQuantity));
        mTvQuantityRange.setText(getString(R.string.rm6_order_quantity_range_format, minOrder, maxOrder));

        // The two price bounds below need the step and spread settings, so they are skipped
        // without commodity settings.
        if (mCommodityInfo == null) {
            return;
        }
        // For example, with sell 10.5, buy 10.0, LimitOpenBuyDotDiff 2 and MPM 0.1, the bounds are
        // 10.5 - 0.2 = 10.3 and 10.0 + 0.2 = 10.2.
        double priceSell = quotation.getSellPrice() - mCommodityInfo.getLimitOpenBuyDotDiff() * mCommodityInfo.getMPM();
        double priceBuy = quotation.getBuyPrice() + mCommodityInfo.getLimitOpenBuyDotDiff() * mCommodityInfo.getMPM();

        String sellPrice;
        String buyPrice;

        // A bound of 0 or less is shown as a zero with the MPM's decimals instead of the computed
        // number.
        if (priceSell <= 0) {
            sellPrice = "<" + getDoubleQuatities(mCommodityInfo.getMPM());
        } else {
            sellPrice = "<" + DoubleTrim0.fmtDouble2(priceSell);
        }

        if (priceBuy <= 0) {
            buyPrice = ">" + getDoubleQuatities(mCommodityInfo.getMPM());
        } else {
            buyPrice = ">" + DoubleTrim0.fmtDouble2(priceBuy);
        }

        // The sell-derived "<" bound goes to the buy label and the buy-derived ">" bound to the
        // sell label, which is the pairing checkPrice parses.
        mTvPriceBuy.setText(sellPrice);
        mTvPriceSell.setText(buyPrice);
    }

    public void show(FragmentManager manager, @NonNull RepurchaseCommodity orderInfo) {
        // A fragment that is already added is not shown a second time, and its arguments are left
        // unchanged.
        if (isAdded()) {
            return;
        }
        Bundle args = new Bundle();
        // Stored as a Parcelable under the key that onCreate reads.
        args.putParcelable(EXTRA_COMMODITY_INFO, orderInfo);
        setArguments(args);
        show(manager, TAG);
    }

    /**
     * Builds a zero with as many decimals as the given step: 0.01 gives "0.00", and 1.0 gives "0".
     */
    public String getDoubleQuatities(double quantities) {
        String mQuatity = String.valueOf(quantities);

        // Trailing zeros and then a trailing dot are removed, so "1.0" becomes "1" and "0.01"
        // stays "0.01".
        String quantity = mQuatity.replaceAll("0+?$", "");
        quantity = quantity.replaceAll("[.]$", "");//去掉末尾的.
        int mIndex = quantity.indexOf(".");
        int mMIndex;
        if (mIndex < 0) {
            mMIndex = 0;
        } else {
            mMIndex = mIndex;
        }
        int aLL = quantity.length();
        // Counts the digits after the dot; for "0.01" this is 4 - 1 - 1 = 2, which the loop turns
        // into "0.00".
        int sum = aLL - mMIndex - 1;
        String afterQuantity = "0.";
        while (sum > 0) {
            afterQuantity += "0";
            sum--;
        }
        // When no zeros were added, the dangling dot is removed, so the result is "0".
        afterQuantity = afterQuantity.replaceAll("[.]$", "");
        return afterQuantity;
    }

}
