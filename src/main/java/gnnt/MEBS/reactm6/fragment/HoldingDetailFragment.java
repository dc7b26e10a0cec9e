/*
 * Lists the user's open holdings in an expandable pull-to-refresh list whose rows offer closing
 * (with an optional reverse open), setting or withdrawing stop-loss and stop-profit prices, the
 * quote screen and delivery applications. Holding replies reach onReceiveRepVOListener, are merged
 * by holding ID into mDataRepList by megeList, filtered by the spinner choice and rebuilt as the
 * string-keyed maps in mDataList that CommodityListAdapter binds. Quote pushes arrive in update,
 * go through handler and patch price and profit cells via setPositionValue. Order actions share
 * fragment fields, so a row is loaded by getOrderData, orderSJClose or itemIncidentClickListener
 * before each request, and replies read mSettleBasis and mCancelType to pick messages.
 */
package gnnt.MEBS.reactm6.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.I_FrameworkInterface;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.CommodityVO;
import gnnt.MEBS.reactm6.VO.ERefreshDataType;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.reactm6.VO.SpinnerItem;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BQuotationResponseVO;
import gnnt.MEBS.reactm6.VO.request.HoldingDetailReqVO;
import gnnt.MEBS.reactm6.VO.request.OrderSReqVO;
import gnnt.MEBS.reactm6.VO.request.SetLossProfitReqVO;
import gnnt.MEBS.reactm6.VO.request.WithdrawLossProfitReqVO;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.HoldingDetailRepVO;
import gnnt.MEBS.reactm6.VO.response.OrderSRepVO;
import gnnt.MEBS.reactm6.VO.response.OtherFirmQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.SetLossProfitRepVO;
import gnnt.MEBS.reactm6.VO.response.WithdrawLossProfitRepVO;
import gnnt.MEBS.reactm6.adapter.CommonAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolder;
import gnnt.MEBS.reactm6.quotation.QuotationObservable;
import gnnt.MEBS.reactm6.task.CommunicateTask;
import gnnt.MEBS.reactm6.util.DialogUtil;
import gnnt.MEBS.reactm6.util.DoubleTrim0;
import gnnt.MEBS.reactm6.util.MoneyETFilter;
import gnnt.MEBS.reactm6.util.RereshDataThread;
import gnnt.MEBS.reactm6.util.SpinnerUtil;
import gnnt.MEBS.reactm6.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 持仓明细
 */
@SuppressLint("ValidFragment")
public class HoldingDetailFragment extends BaseFragment implements Observer {
    public static final String TAG = "HoldingDetailFragment";
    public static final int REQUEST = 1;
    /**
     * Message what code that update uses to post a quote list to handler. The handler also accepts
     * what 101, whose obj is a RepVO handed straight to onReceiveRepVOListener.
     */
    protected static final int UPDATEDATA = 0;

    private Button mBtnBack;
    private TextView mTvTitle;

    private PullToRefreshListView mLvCommodity;
    /**
     * Display rows bound by mLvAdapter, which is built on this same list, so clearing and
     * refilling it and then calling notifyDataSetChanged is how the list is redrawn. Each map uses
     * keys such as "getCommodityID", "getHoldingQuantity" and "getBuySell". The buy/sell value is
     * display text from SpinnerUtil, not a code. Prices and profits are stored as doubles that
     * later code reads back through toString.
     */
    private List<HashMap<String, Object>> mDataList = new ArrayList<HashMap<String, Object>>();

    private RelativeLayout mRlAlert;// 无数据时提示

    /**
     * Commodity info keyed by commodity ID, taken from MemoryData. With no entry there is no
     * contract size or MPM, so profits for that commodity stay at 0, its stop reference prices are
     * not filled and orderSJClose refuses to close.
     */
    private LinkedHashMap<String, CommodityQueryRepVO.M_CommodityInfo> mCommodityMap;
    private Spinner mSpiComSearch;
    private ImageButton mImgBtnSearch;
    private CommodityListAdapter mLvAdapter;
    private String mCommodityID = "";
    /**
     * Dot-diff value sent with close orders: the entered number when the dot-diff box is checked,
     * otherwise "0".
     */
    private String mDotDiff = "";
    /**
     * Reverse-open quantity from the close panel, 0 when its box is unchecked. A nonzero value
     * makes a successful close reply send a second order through orderSJB.
     */
    private int mBackHand = 0;
    /**
     * Counterparty member ID sent with orders: the member ID of the first entry in MemoryData's
     * other-firm list, or an empty string when that list is null or empty.
     */
    private String mOtherID = "";
    private String mBuySell;
    private String mHoldingID;
    /**
     * Order price for close and reverse-open orders, parsed from the row's stored close price, so
     * it is 0 when no usable quote was available for that row.
     */
    private double mNowPrice;
    private long mHoldingSum;
    /**
     * Order kind last sent: orderSJ sets 2 for a close and orderSJB sets 1 for a reverse open; a
     * failed reply resets it to 0. The OrderSRepVO branch picks its success or failure text from
     * it, so it has to be set before the request is queued.
     */
    private short mSettleBasis = 0;
    /**
     * Side of the closing order, the opposite of the holding's side. getTypeBS sets 2 for a
     * holding whose buy/sell text equals rm6_buy and 1 for any other. It also picks the
     * reference-price comparison in setStopLossProfit and is passed to the confirm dialogs.
     */
    private int mTypeBS;
    /**
     * Withdraw kind chosen in cancelStopLossProfit: 1 for stop loss, 2 for stop profit. The
     * WithdrawLossProfitRepVO branch picks its success text from it and then resets it to 0; any
     * other value gets the combined message.
     */
    private int mCancelType = 0;
    private CommodityQueryRepVO.M_CommodityInfo mCommodityInfo;
    /**
     * Close quantity entered in the row's panel with commas removed. orderSJClose checks that it
     * lies between 1 and the holding quantity before orderSJ sends it.
     */
    private String mQuantity = "";

    /**
     * The delivery dialogs are held only so onStop can dismiss them; each show call creates a
     * fresh instance.
     */
    private BDeliveryApplyDialogFragment mBDeliveryApplyDialog;
    private SDeliveryApplyDialogFragment mSDeliveryApplyDialog;

    private List<SpinnerItem> mCommodityList;
    /**
     * Commodity filter from the spinner. "all" (the placeholder item added in onCreate) or an
     * empty value shows every holding; any other key keeps only holdings with that commodity ID
     * when rows are rebuilt.
     */
    private String mSelectCommodityID = "";

    /**
     * Update time sent with every holdings request. It starts as "0" and is replaced by the
     * server's value after each successful reply. Because replies are merged into mDataRepList
     * rather than replacing it, a reply that carries only some holdings leaves the others in
     * place.
     */
    private String mUpdateTime = "0";

    /**
     * Raw holding records gathered across replies. megeList replaces a record with the same
     * holding ID or appends a new one, then sorts. Records are not removed here, and those whose
     * holding quantity is 0 are skipped when rows are built.
     */
    private ArrayList<HoldingDetailRepVO.M_HoldingDetailInfo> mDataRepList = new ArrayList<HoldingDetailRepVO.M_HoldingDetailInfo>();

    /**
     * Registered with BaseFragment in onCreateView, and also called by handler for what 101. It
     * branches on the reply type: holdings, stop withdrawal, close or reverse-open order, and stop
     * setting.
     */
    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            // Runs before the null check so the pull-to-refresh indicator stops for every reply,
            // including a null one.
            mLvCommodity.onRefreshComplete();
            if (repVO == null) {
                return;
            }

            if (repVO instanceof HoldingDetailRepVO) {

                HoldingDetailRepVO mHoldingDetailRepVO = (HoldingDetailRepVO) repVO;
                // Any negative return code ends here without touching mDataList, so the previous
                // rows stay visible. For -202 or a missing result only the empty-data hint is
                // updated; other codes also show the server message.
                if (mHoldingDetailRepVO.getResult() == null
                        || mHoldingDetailRepVO.getResult().getRetCode() < 0) {
                    if (mHoldingDetailRepVO.getResult() == null
                            || mHoldingDetailRepVO.getResult().getRetCode() == -202) {
                        if (mDataList.size() > 0) {
                            mRlAlert.setVisibility(View.GONE);

                        } else {
                            mRlAlert.setVisibility(View.VISIBLE);
                        }
                    } else {

                        if (mDataList.size() > 0) {
                            mRlAlert.setVisibility(View.GONE);

                        } else {
                            mRlAlert.setVisibility(View.VISIBLE);
                        }
                        DialogTool.createMessageDialog(getActivity(),
                                getString(R.string.rm6_confirmDialogTitle),
                                mHoldingDetailRepVO.getResult().getRetMessage(),
                                getString(R.string.rm6_confirmDialogPostiveButton),
                                null, -1).show();
                    }

                    mLvAdapter.notifyDataSetChanged();
                    return;
                }
                // The update time is kept only after a successful reply, so after a failed request
                // the next one is sent with the previous value.
                mUpdateTime = ((HoldingDetailRepVO) repVO).getResult()
                        .getUpdateTime();
                // A reply with no detail list, or an empty one, leaves mDataRepList as it was;
                // rows are still rebuilt below from the records already held.
                if (mHoldingDetailRepVO.getResultList() != null
                        && mHoldingDetailRepVO.getResultList()
                        .getHoldingDetailInfoList() != null
                        && mHoldingDetailRepVO.getResultList()
                        .getHoldingDetailInfoList().size() > 0) {
                    ArrayList<HoldingDetailRepVO.M_HoldingDetailInfo> dataList = mHoldingDetailRepVO
                            .getResultList().getHoldingDetailInfoList();
                    megeList(dataList);
                }

                // 获取数据成功后清除数据
                mCurrentIsExpand = false;
                mIsSCloseDisplay = false;
                mIsStopLPDisplay = false;
                // Rows are rebuilt from the whole of mDataRepList, not only this reply's records.
                // The expanded and sub-panel flags are reset just above because positions in the
                // new list may point at different holdings.
                mDataList.clear();
                for (int i = 0; i < mDataRepList.size(); i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    HoldingDetailRepVO.M_HoldingDetailInfo bean = mDataRepList.get(i);

                    // A record becomes a row only if its holding quantity is above 0 and the
                    // spinner selection is "all", empty or its commodity ID. Example: selection
                    // "A1" keeps an A1 record with quantity 2, drops a B2 record, and drops an A1
                    // record whose quantity fell to 0.
                    if (bean.getHoldingQuantity() > 0
                            && ("all".equals(mSelectCommodityID)
                            || TextUtils.isEmpty(mSelectCommodityID) || mSelectCommodityID
                            .equals(bean.getCommodityID()))) {
                        // Uses the display name from SpinnerUtil and falls back to the raw
                        // commodity ID when no name is found.
                        String commodityNameByID = SpinnerUtil
                                .getCommodityNameByID(bean.getCommodityID());
                        // 商品名称
                        if (TextUtils.isEmpty(commodityNameByID)) {
                            map.put("getCommodityName", bean.getCommodityID());
                        } else {
                            map.put("getCommodityName", commodityNameByID);
                        }

                        // 持仓号
                        map.put("getHoldingID", bean.getHoldingID());
                        // 商品ID
                        map.put("getCommodityID", bean.getCommodityID());
                        // 买卖
                        map.put("getBuySell", SpinnerUtil.getValueByID(
                                SpinnerUtil.BS_STATELIST, bean.getBuySell()));
                        // 开仓数量
                        map.put("getOpenQuantity", bean.getOpenQuantity());
                        // 持仓数量
                        map.put("getHoldingQuantity", bean.getHoldingQuantity());
                        // 开仓均价
                        map.put("getPrice", bean.getPrice());
                        // 持仓均价
                        map.put("getHoldingPrice", bean.getHoldingPrice());

                        // 平仓价
                        map.put("getPPrice", 0.0);
                        // 持仓浮动盈亏
                        map.put("getHoldingFloatProfit", 0.0);
                        // 当前浮动盈亏
                        map.put("getCurrentFloatProfit", 0.0);

                        // The 0.0 defaults above stay when there is no quote or commodity info, or
                        // when the relevant quote side is 0, so the total below still parses. A buy holding uses the
                        // sell quote, a sell holding the buy quote. Example, buy: holding price
                        // 100, sell quote 102.5, quantity 3, contract size 10 gives a current
                        // profit of (102.5 - 100) * 3 * 10 = 75.
                        BQuotationResponseVO.CommodityQuotation qutationBean = getCommodityQutation(bean
                                .getCommodityID());
                        if (qutationBean != null && mCommodityMap.get(bean.getCommodityID()) != null) {
                            if (bean.getBuySell() == 1) { // 买入
                                if (qutationBean.getSellPrice() != 0) {
                                    // System status 3 leaves both the close price and the current
                                    // profit at 0.0. Status 10 computes the current profit but
                                    // leaves the close price at 0.0. The holding profit below is
                                    // set whenever the quote side is nonzero, whatever the status.
                                    // The total further down is always holding profit plus current
                                    // profit, e.g. 60 + 75 = 135.
                                    if (MemoryData.getInstance()
                                            .getSystemStatus() != 3) {
                                        if (MemoryData.getInstance()
                                                .getSystemStatus() != 10) {
                                            map.put("getPPrice",
                                                    qutationBean.getSellPrice());
                                        }

                                        map.put("getCurrentFloatProfit",
                                                (qutationBean.getSellPrice() - bean
                                                        .getHoldingPrice())
                                                        * bean.getHoldingQuantity()
                                                        * mCommodityMap.get(
                                                        bean.getCommodityID())
                                                        .getCtrtSize());
                                    }
                                    // Holding profit compares the holding price with the opening
                                    // price and uses no quote value. For a buy holding opened at
                                    // 98 with holding price 100, quantity 3 and contract size 10
                                    // it is (100 - 98) * 3 * 10 = 60.
                                    map.put("getHoldingFloatProfit",
                                            (bean.getHoldingPrice() - bean
                                                    .getPrice())
                                                    * bean.getHoldingQuantity()
                                                    * mCommodityMap.get(
                                                    bean.getCommodityID())
                                                    .getCtrtSize());
                                }
                            } else {
                                if (qutationBean.getBuyPrice() != 0) {
                                    if (MemoryData.getInstance()
                                            .getSystemStatus() != 3) {
                                        if (MemoryData.getInstance()
                                                .getSystemStatus() != 10) {
                                            map.put("getPPrice",
                                                    qutationBean.getBuyPrice());
                                        }

                                        // Sell holdings reverse the sign: holding price 100, buy
                                        // quote 98, quantity 2 and contract size 10 give (100 -
                                        // 98) * 2 * 10 = 40.
                                        map.put("getCurrentFloatProfit",
                                                (bean.getHoldingPrice() - qutationBean
                                                        .getBuyPrice())
                                                        * bean.getHoldingQuantity()
                                                        * mCommodityMap.get(
                                                        bean.getCommodityID())
                                                        .getCtrtSize());
                                    }
                                    // For sell holdings the holding profit is opening price minus
                                    // holding price, times quantity and contract size.
                                    map.put("getHoldingFloatProfit",
                                            (bean.getPrice() - bean
                                                    .getHoldingPrice())
                                                    * bean.getHoldingQuantity()
                                                    * mCommodityMap.get(
                                                    bean.getCommodityID())
                                                    .getCtrtSize());

                                }
                            }
                        }

                        // 止损价
                        map.put("getStopLoss", bean.getStopLoss());
                        // 止盈价
                        map.put("getStopProfit", bean.getStopProfit());

                        // 合计盈亏
                        map.put("getTotalFloatProfit",
                                StrConvertTool.strToDouble(map.get(
                                        "getHoldingFloatProfit").toString())
                                        + StrConvertTool.strToDouble(map.get(
                                        "getCurrentFloatProfit").toString()));

                        // 保证金
                        map.put("getBail", bean.getBail());

                        // The order time is expected as yyyy-MM-dd HH:mm:ss. If it fails to parse,
                        // the row is still added, only without a "getOrderTime" entry.
                        try {
                            // 开仓时间
                            Date date = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss")
                                    .parse(bean.getOrderTime());
                            map.put("getOrderTime", StrConvertTool.fmtTime(date));

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        mDataList.add(map);
                    }
                }

                // The no-data hint follows the rebuilt row count, so a filter that matches nothing
                // shows it even when other holdings exist.
                if (mDataList.size() > 0) {
                    mRlAlert.setVisibility(View.GONE);

                } else {
                    mRlAlert.setVisibility(View.VISIBLE);
                }

                mLvAdapter.notifyDataSetChanged();

            } else if (repVO instanceof WithdrawLossProfitRepVO) {

                WithdrawLossProfitRepVO mWithdrawLossProfitRepVO = (WithdrawLossProfitRepVO) repVO;
                // After a successful withdrawal a message is shown, and holdings are refreshed
                // only after the user presses the dialog's button. The trade-data change is
                // announced at once.
                if (mWithdrawLossProfitRepVO.getResult().getRetCode() >= 0) {
                    String cancelMessage;
                    if (mCancelType == 1) {

                        cancelMessage = getString(R.string.rm6_cancelStopLSuccess);

                    } else if (mCancelType == 2) {

                        cancelMessage = getString(R.string.rm6_cancelStopPSuccess);

                    } else {
                        cancelMessage = getString(R.string.rm6_cancelStopPLSuccess);

                    }
                    mCancelType = 0;
                    DialogTool.createMessageDialog(
                            getActivity(),
                            getString(R.string.rm6_confirmDialogTitle),
                            cancelMessage,
                            getString(R.string.rm6_confirmDialogPostiveButton),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The refresh runs on a RereshDataThread given this fragment's
                                    // handler and the current update time, not through
                                    // CommunicateTask.
                                    HoldingDetailReqVO reqVO = new HoldingDetailReqVO();
                                    reqVO.setUserID(MemoryData.getInstance().getUserID());
                                    reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                                    reqVO.setUpdateTime(mUpdateTime);

                                    new RereshDataThread(handler, reqVO).start();
                                }
                            }, -1).show();
                    // Announces a trade-data change through MemoryData; refresh below answers
                    // TRADE_DATA_CHANGE by requesting holdings again.
                    MemoryData.getInstance().refreshDataChange(
                            ERefreshDataType.TRADE_DATA_CHANGE);

                } else {
                    DialogTool.createMessageDialog(
                            getActivity(),
                            getString(R.string.rm6_confirmDialogTitle),
                            mWithdrawLossProfitRepVO.getResult().getRetMessage(),
                            getString(R.string.rm6_confirmDialogPostiveButton),
                            null, -1).show();
                }
            } else if (repVO instanceof OrderSRepVO) {
                OrderSRepVO orderSrepVO = (OrderSRepVO) repVO;
                // The success text is chosen from mSettleBasis before the basis is reset. Example:
                // a close with a reverse open of 2 sends orderSJ with basis 2. Its success shows
                // rm6_orderSuccessP, resets the basis and calls orderSJB, which sets basis 1. That
                // reply then shows rm6_orderSuccessO, and because the basis is 1, no further order
                // is chained.
                if (orderSrepVO.getResult().getRetCode() >= 0) {
                    String result = "";
                    if (mSettleBasis == 1) {
                        result = getString(R.string.rm6_orderSuccessO);
                    } else if (mSettleBasis == 2) {
                        result = getString(R.string.rm6_orderSuccessP);
                    } else {
                        result = getString(R.string.rm6_orderSuccess);
                    }
                    if (mBackHand != 0 && mSettleBasis == 2) {
                        mSettleBasis = 0;
                        orderSJB();
                    }

                    // Every successful order reply starts a holdings refresh through
                    // RereshDataThread and announces a trade-data change, so a chained reverse
                    // open refreshes again when its own reply arrives.
                    HoldingDetailReqVO reqVO = new HoldingDetailReqVO();
                    reqVO.setUserID(MemoryData.getInstance().getUserID());
                    reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                    reqVO.setUpdateTime(mUpdateTime);

                    new RereshDataThread(handler, reqVO).start();

                    MemoryData.getInstance().refreshDataChange(
                            ERefreshDataType.TRADE_DATA_CHANGE);
                    ToastUtil.getInstance().showMessage(getActivity(), result);

                } else {
                    // The failure text wraps the server message in the close or reverse-open
                    // template when the basis is 2 or 1, and otherwise shows it bare. The basis is
                    // then reset so the next reply is not read as part of this order.
                    String result = "";
                    if (mSettleBasis == 1) {
                        result = String.format(getString(R.string.rm6_orderFailO),
                                orderSrepVO.getResult().getRetMessage());
                    } else if (mSettleBasis == 2) {
                        result = String.format(getString(R.string.rm6_orderFailP),
                                orderSrepVO.getResult().getRetMessage());
                    } else {
                        result = orderSrepVO.getResult().getRetMessage();
                    }
                    DialogTool.createMessageDialog(
                            getActivity(),
                            getString(R.string.rm6_confirmDialogTitle),
                            result,
                            getString(R.string.rm6_confirmDialogPostiveButton),
                            null, -1).show();
                    mSettleBasis = 0;
                }

            } else if (repVO instanceof SetLossProfitRepVO) {

                SetLossProfitRepVO setLossProfitRepVO = (SetLossProfitRepVO) repVO;
                // Same flow as a withdrawal: a message, a refresh after the dialog button, and a
                // trade-data change announced at once.
                if (setLossProfitRepVO.getResult().getRetCode() >= 0) {
                    DialogTool.createMessageDialog(
                            getActivity(),
                            getString(R.string.rm6_confirmDialogTitle),
                            getString(R.string.rm6_orderxSetPLSuccess),
                            getString(R.string.rm6_confirmDialogPostiveButton),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    HoldingDetailReqVO reqVO = new HoldingDetailReqVO();
                                    reqVO.setUserID(MemoryData.getInstance().getUserID());
                                    reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                                    reqVO.setUpdateTime(mUpdateTime);
                                    new RereshDataThread(handler, reqVO).start();
                                }
                            }, -1).show();
                    MemoryData.getInstance().refreshDataChange(
                            ERefreshDataType.TRADE_DATA_CHANGE);

                } else {
                    DialogTool.createMessageDialog(getActivity(),
                            getString(R.string.rm6_confirmDialogTitle),
                            setLossProfitRepVO.getResult().getRetMessage(),
                            getString(R.string.rm6_confirmDialogPostiveButton),
                            null, -1).show();
                }
            }
        }
    };
    /**
     * True while the row at the adapter's prePosition shows its detail panel. The adapter reads it
     * on every bind to restore the panel after views are recycled.
     */
    private boolean mCurrentIsExpand;
    /**
     * True while that row's close panel is open. The click handlers set it together with
     * mIsStopLPDisplay, so at most one of the two sub-panels is flagged open.
     */
    private boolean mIsSCloseDisplay = false;
    /**
     * True while that row's stop-loss/stop-profit panel is open.
     */
    private boolean mIsStopLPDisplay = false;
    /**
     * Stop prices formatted by setStopLossProfit for the confirm dialog. An unchecked side holds
     * the rm6_defaultTXT text until setStopProfitLoss turns it into "0".
     */
    private String mStopLoss = "";
    private String mStopProfit = "";

    /*********************************
     * life -circle methods
     *****************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The commodity map and spinner list are loaded before the view exists; the list becomes
        // the spinner adapter's data in onCreateView.
        mCommodityMap = MemoryData.getInstance().getCommodityMap();
        //交易商品列表
        mCommodityList = SpinnerUtil.getCommodityItemList(false);
        // A placeholder item with key "all" is put first; the row filter treats "all" as every
        // commodity, so selecting it shows all holdings.
        if (mCommodityList != null){
            mCommodityList.add(0, new SpinnerItem("all", "请选择商品"));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.rm6_fragment_holddetail,
                container, false);
        // The map is read again here, so a view recreated after onCreate uses MemoryData's current
        // map.
        mCommodityMap = MemoryData.getInstance().getCommodityMap();
        mLvCommodity = (PullToRefreshListView) mContentView
                .findViewById(R.id.lvCommodity);
        // The adapter gets mDataList itself, so later clear/add on that list plus
        // notifyDataSetChanged redraw the rows.
        mLvAdapter = new CommodityListAdapter(getActivity(),
                R.layout.rm6_item_fragment_holding_detail, mDataList);
        mLvAdapter.setIsHoldDetail(true);
        mLvCommodity.setAdapter(mLvAdapter);

        mLvCommodity
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-to-refresh asks for holdings with dialog type 2, while the spinner
                        // and refresh use 0. Rows are filtered by mSelectCommodityID when the
                        // reply is processed.
                        holdingDeatilThread(mSelectCommodityID, 2);
                    }
                });

        mTvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        String title = getString(R.string.rm6_titleHoldingDetail);

        mTvTitle.setText(title);
        mBtnBack = (Button) mContentView.findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPFragmentManager.getBackStackEntryCount() > 0) {
                    mPFragmentManager.popBackStack();
                }
            }
        });
        mSpiComSearch = (Spinner) mContentView.findViewById(R.id.spi_commodityselect);
        // Touching the spinner hides the soft keyboard first, so a keyboard opened from a row's
        // edit field does not clash with the drop-down. Returning false lets the spinner handle
        // the touch as usual.
        mSpiComSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                View chlid = getActivity().getWindow().peekDecorView();
                if (chlid != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(chlid.getWindowToken(), 0);
                }
                return false;
            }
        });//点击输入弹出键盘与下拉冲突

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.rm6_item_commodity_spinner, mCommodityList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpiComSearch.setAdapter(adapter);

        mSpiComSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item's key becomes the filter, then a new holdings request rebuilds
                // the rows with it. An empty key or a null commodity list stops before the
                // request.
                mSelectCommodityID = ((SpinnerItem) mSpiComSearch.getSelectedItem()).getKey();
                if (TextUtils.isEmpty(mSelectCommodityID)) {
                    return;
                }
                if (mCommodityList == null) {
                    return;
                }
                holdingDeatilThread(mSelectCommodityID, 0);//不显示进度条
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mImgBtnSearch = (ImageButton) mContentView.findViewById(R.id.btn_search);
        mImgBtnSearch.setVisibility(View.GONE); // 隐藏
        mRlAlert = (RelativeLayout) mContentView.findViewById(R.id.rl_warning);

        // Registers the reply listener with BaseFragment; handler calls the same listener for
        // refresh-thread replies.
        setOnReceiveRepVOListener(onReceiveRepVOListener);

        // Quote updates start here. onDestroy removes the observer, and onHiddenChanged removes it
        // or adds it again.
        MemoryData.getInstance().getQuotationObservable().addObserver(this);
        return mContentView;
    }


    @Override
    public void initData() {
        super.initData();
        // The first load requests holdings with the default empty selection and dialog type 0.
        holdingDeatilThread("", 0);
    }


    /**
     * Builds a holdings request from the session and mUpdateTime and queues it on MemoryData with
     * the given dialog type.
     */
    protected void holdingDeatilThread(String commodityID,int dialog_type) {
        HoldingDetailReqVO reqVO = new HoldingDetailReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setUpdateTime(mUpdateTime);

        CommunicateTask task = new CommunicateTask(this, reqVO);
        task.setDialogType(dialog_type);
        MemoryData.addTask(task);
    }

    /*
     * 获取当前商品报价
     */
    private BQuotationResponseVO.CommodityQuotation getCommodityQutation(String commodityID) {
        // Returns the latest quote for the commodity from MemoryData's quotation map, or null when
        // there is none.
        BQuotationResponseVO.CommodityQuotation bean = null;
        if (MemoryData.getInstance().getQuotationMap().get(commodityID) != null) {
            bean = (BQuotationResponseVO.CommodityQuotation) MemoryData.getInstance()
                    .getQuotationMap().get(commodityID);
        }
        return bean;
    }

    private void showBDeliveryApplyDialog(String commodityId, String contractNumber, String contractQuantity) {
        // A new dialog is created on every call, so isAdded is false and the dialog is shown each
        // time; the field keeps the latest instance for onStop. The row's commodity, holding ID
        // and holding quantity are passed as arguments.
        mBDeliveryApplyDialog = new BDeliveryApplyDialogFragment();
        if (!mBDeliveryApplyDialog.isAdded()) {
            Bundle data = new Bundle();
            data.putString("commodityId", commodityId);
            data.putString("contractNumber", contractNumber);
            data.putString("contractQuantity", contractQuantity);
            mBDeliveryApplyDialog.setArguments(data);
            mBDeliveryApplyDialog.show(getChildFragmentManager(), BDeliveryApplyDialogFragment.TAG);
        }
    }

    private void showSDeliveryApplyDialog(String commodityId, String contractNumber, String contractQuantity) {
        mSDeliveryApplyDialog = new SDeliveryApplyDialogFragment();
        if (!mSDeliveryApplyDialog.isAdded()) {
            Bundle data = new Bundle();
            data.putString("commodityId", commodityId);
            data.putString("contractNumber", contractNumber);
            data.putString("contractQuantity", contractQuantity);
            mSDeliveryApplyDialog.setArguments(data);
            mSDeliveryApplyDialog.show(getChildFragmentManager(), SDeliveryApplyDialogFragment.TAG);
        }
    }

    /**
     * 切割小数尾部多余的0
     *
     * @param s
     * @return
     */
    public static String subZeroAndDot(String s) {
        // Empty input gives "0.00". Trailing zeros are removed and then a trailing dot, but only
        // when a dot exists after the first character: "12.50" becomes "12.5", "12.00" becomes
        // "12", and "1200" and ".50" stay unchanged.
        if (TextUtils.isEmpty(s)) {
            return "0.00";
        }
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");// 去掉多余的0
            s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
        }
        return s;
    }

    /**
     * Returns a zero string with as many decimals as the quotation's text form, after trailing
     * zeros are trimmed. 0.01 gives "0.00" and 0.5 gives "0.0". 1.0 trims to "1", so p goes from
     * -1 to 0, len is 0 and the result is "0". getRealDisplay and the quote handler show it when a
     * computed stop reference is 0 or below.
     */
    public String getDoubleQuatities(double quotation) {
        String s = String.valueOf(quotation);
        s = s.replaceAll("0+?$", "");
        s = s.replaceAll("[.]$", "");
        int p = s.indexOf(".");
        if (p < 0) {
            p = 0;
        }
        int len = s.length() - p - 1;
        String qs = "0.";
        while (len > 0) {
            qs += "0";
            len--;
        }
        qs = qs.replaceAll("[.]$", "");
        return qs;
    }

    /**
     * Formats a stop reference price for display. Without commodity info it returns "0". For a
     * price of 0 or below it returns the MPM-width zero string from getDoubleQuatities, so with
     * MPM 0.5 a price of -2 shows "0.0". Otherwise it returns DoubleTrim0.fmtDouble2 output with
     * trailing zeros cut by subZeroAndDot.
     */
    public String getRealDisplay(double price, CommodityQueryRepVO.M_CommodityInfo info) {
        if (info == null) {
            return "0";
        }
        if (price <= 0) {
            return "" + getDoubleQuatities(info.getMPM());
        } else {
            return "" + subZeroAndDot(DoubleTrim0.fmtDouble2(price));
        }
    }

    /**
     * Loads the row's commodity ID, holding ID, holding quantity, buy/sell text and commodity info
     * into the shared fields, then sets mTypeBS. The close and stop actions read these fields, so
     * this has to run first for the clicked row.
     */
    private void getOrderData(int position) {
        mCommodityID = mDataList.get(position).get("getCommodityID").toString();
        mHoldingID = mDataList.get(position).get("getHoldingID").toString();
        mHoldingSum = Long.parseLong(mDataList.get(position)
                .get("getHoldingQuantity").toString());
        mBuySell = mDataList.get(position).get("getBuySell").toString();
        mCommodityInfo = mCommodityMap.get(mCommodityID);
        this.getTypeBS();
    }


    /**
     * Stores the withdraw kind before the dialog so the reply can pick its message. The title uses
     * the stop-loss text for type 1 and the stop-profit text for any other. The request reads
     * mCommodityID and mHoldingID when the user confirms, so it uses whichever row last loaded
     * them.
     */
    protected void cancelStopLossProfit(final int type) {
        this.mCancelType = type;
        String cancelTitle = (type == 1) ? getString(R.string.rm6_cancelStopLossConfirm)
                : getString(R.string.rm6_cancelStopProfitConfirm);

        DialogTool.createConfirmDialog(
                getActivity(),
                getString(R.string.rm6_confirmDialogTitle),
                cancelTitle,
                getActivity().getString(
                        R.string.rm6_confirmDialogPostiveButton),
                getActivity().getString(R.string.rm6_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        WithdrawLossProfitReqVO reqVO = new WithdrawLossProfitReqVO();
                        reqVO.setUserID(MemoryData.getInstance().getUserID());
                        reqVO.setSessionID(MemoryData.getInstance()
                                .getSessionID());
                        reqVO.setCommodityID(mCommodityID);
                        reqVO.setHoldingID(Long.parseLong(mHoldingID));
                        reqVO.setWithdrawType((short) type);
                        MemoryData.addTask(new CommunicateTask(
                                HoldingDetailFragment.this, reqVO));

                    }
                }, null, -1).show();

    }

    /**
     * listview适配器
     */
    private class CommodityListAdapter extends CommonAdapter<HashMap<String, Object>> {
        /**
         * Binds each row map to the holding item layout and wires up its panels. One MoneyETFilter
         * array is shared by the stop-loss and stop-profit edits of every row.
         */
        private InputFilter[] filters;

        public CommodityListAdapter(Context context, int layoutId, List<HashMap<String, Object>> datas) {
            super(context, layoutId, datas);
            filters = new InputFilter[1];
            filters[0] = new MoneyETFilter();
            // The connector line widths are computed once, from the arrow drawable and the text
            // width of a fixed four-character sample at 11sp. Example at density 2 with a 20px
            // drawable and 88px text: xiangjandiff = 70 - 10 = 60, jgWidth = 20 + 88 = 108 and
            // yuandiff = 44 + 60 = 104, so convert sets the two lines to 212 and 320 px.
            Drawable drawable = getResources().getDrawable(R.drawable.rm6_select_zp);
            int width = drawable.getIntrinsicWidth();

            // 计算文字长度
            Paint p = new Paint();
            p.setTextSize(DisplayUtil.sp2px(getActivity(), 11));
            int txtlen = (int) p.measureText("天天发财");
            // 箭头距离右边的距离
            int xjLeft = DisplayUtil.dip2px(getActivity(), 35);
            int xiangjandiff = (xjLeft - width / 2);
            // 箭头距离左边距离
            jgWidth = DisplayUtil.dip2px(getActivity(), 10) + txtlen;
            int yuan_digth = txtlen;

            yuandiff = yuan_digth / 2 + xiangjandiff;
            etRect = new Rect();
        }

        /**
         * State of the row that is open now: its detail layout and arrow image, its position, and
         * the sub-panel (close or stop) shown in it. The click handlers hide these views directly,
         * so opening another row or panel hides the previous one.
         */
        private LinearLayout preDisplayLinearLayout;
        private int prePosition;
        private ImageView preDisplayImg;
        private LinearLayout preDisplayLL;
        /**
         * Position of the row being bound. convert reads the stop prices for the cancel buttons
         * from mDataList at this index, which is the same row.
         */
        private int curPosition;
        private int yuandiff;
        private int jgWidth;
        /**
         * Position and screen rectangle of the edit field touched last. The global layout listener
         * uses them to scroll that row into view when the keyboard covers it, then resets the
         * position to -1.
         */
        private int etPosition = -1;
        private Rect etRect;
        /**
         * Makes sure only one global layout listener is added, on the first bound row's view,
         * however many times convert runs.
         */
        private boolean mLayoutListenerAdded = false;

        /**
         * Binds one row. It sizes the connector lines, restores the expand and sub-panel state
         * from the fragment flags and fills the texts. It gives the close-panel and stop-panel
         * inputs default values and attaches click handlers that capture this position and holder.
         * The panel edits get default text on each bind.
         */
        @Override
        public void convert(final ViewHolder holder, HashMap<String, Object> hm, final int position) {

            View lineView1 = holder.getView(R.id.tv_line2);
            ViewGroup.LayoutParams layoutParams1 = lineView1.getLayoutParams();
            int quality_line2 = yuandiff + jgWidth;
            layoutParams1.width = quality_line2;
            lineView1.setLayoutParams(layoutParams1);

            View lineView2 = holder.getView(R.id.tv_lineclose2);
            ViewGroup.LayoutParams layoutParams2 = lineView2.getLayoutParams();
            int quality_close2 = yuandiff + 2 * jgWidth;
            layoutParams2.width = quality_close2;
            lineView2.setLayoutParams(layoutParams2);

            if (position == 0) {
                holder.getView(R.id.tv_topline).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.tv_topline).setVisibility(View.VISIBLE);
            }
            this.curPosition = position;
            final LinearLayout otherInfoLinearLayout = (LinearLayout) holder
                    .getView(R.id.ll_otherinfo);
            final ImageView imageView = (ImageView) holder
                    .getView(R.id.iv_prompt);
            View view = holder.getView(R.id.ll_linear);
            // Views are recycled, so the expanded state is applied again from prePosition and
            // mCurrentIsExpand on each bind. The captured views become the ones the next toggle
            // will hide.
            if (position == prePosition && mCurrentIsExpand) {
                otherInfoLinearLayout.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.rm6_fold);
                preDisplayLinearLayout = otherInfoLinearLayout;
                preDisplayImg = imageView;
            } else {
                otherInfoLinearLayout.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.rm6_unfold);
            }
            // 展开
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An open row is closed first, together with its sub-panel and flags. Tapping
                    // the same open row leaves everything closed; tapping another row opens it.
                    // Example: with row 2 open, tapping row 4 collapses row 2, expands row 4 and
                    // sets prePosition to 4.
                    if (preDisplayLinearLayout != null) {
                        if (mCurrentIsExpand) {
                            preDisplayLinearLayout.setVisibility(View.GONE);
                            preDisplayImg
                                    .setImageResource(R.drawable.rm6_unfold);

                            if (preDisplayLL != null) {
                                preDisplayLL.setVisibility(View.GONE);
                                mIsSCloseDisplay = false;
                                mIsStopLPDisplay = false;
                            }
                        }
                        if (prePosition == position && mCurrentIsExpand) {
                            mCurrentIsExpand = false;
                        } else {
                            otherInfoLinearLayout.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.drawable.rm6_fold);
                            mCurrentIsExpand = true;
                        }
                    } else {
                        otherInfoLinearLayout.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.rm6_fold);
                        mCurrentIsExpand = true;
                    }
                    prePosition = position;
                    preDisplayLinearLayout = otherInfoLinearLayout;
                    preDisplayImg = imageView;
                }
            });

            final LinearLayout llClose = (LinearLayout) holder
                    .getView(R.id.ll_close);
            final LinearLayout llLoss = (LinearLayout) holder
                    .getView(R.id.ll_stoplp);
            // A sub-panel opens again on bind only for the expanded row whose flag is set. The
            // shown panel is recorded in preDisplayLL so the next toggle can hide it.
            if (position == prePosition && mIsSCloseDisplay
                    && mCurrentIsExpand) {
                llClose.setVisibility(View.VISIBLE);
                preDisplayLL = llClose;
            } else {
                llClose.setVisibility(View.GONE);
            }

            if ((position == prePosition) & mIsStopLPDisplay
                    && mCurrentIsExpand) {
                llLoss.setVisibility(View.VISIBLE);
                preDisplayLL = llLoss;
            } else {
                llLoss.setVisibility(View.GONE);
            }
            // Compares the root view height with the bottom of the visible frame; a nonzero gap
            // means the keyboard is up. If the last touched field's bottom lies below that frame,
            // the list selects etPosition + 1, the same one-row offset setPositionValue applies
            // between adapter and list positions. Example: root 1920, visible bottom 1100 and
            // field bottom 1300 scroll the row. The reset to -1 stops repeat scrolls.
            if (!mLayoutListenerAdded) {
                mLayoutListenerAdded = true;
                holder.getConvertView()
                        .getViewTreeObserver()
                        .addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {

                                    @Override
                                    public void onGlobalLayout() {
                                        Rect r = new Rect();
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        View rect = getActivity().getWindow().getDecorView();
                                        if (rect == null) {
                                            return;
                                        }
                                        rect.getWindowVisibleDisplayFrame(r);
                                        // r保存当前窗口可见区域的坐标
                                        int screenHeight = getActivity().getWindow().getDecorView().getRootView()
                                                .getHeight();

                                        if (screenHeight == 0) {
                                            return;
                                        }

                                        int keypadHeight = screenHeight - r.bottom;

                                        if (keypadHeight != 0) {
                                            // 键盘弹出时，若输入框被遮挡则滚动到该条目
                                            if (etRect.bottom > r.bottom) {
                                                if (etPosition != -1) {
                                                    ((ListView) mLvCommodity.getRefreshableView()).setSelection(etPosition + 1);
                                                    etPosition = -1;
                                                }
                                            }
                                        }
                                    }
                                }

                        );
            }

            // Records the touched field's global rectangle and the row position on finger down.
            // Returning false lets the edit still take focus and open the keyboard.
            View.OnTouchListener ontouch = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.getGlobalVisibleRect(etRect);
                        etPosition = position;
                    }
                    return false;
                }
            };
            // 点击平仓
            holder.getView(R.id.tv_order)
                    .setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Loads this row's holding into the shared fields, then
                                    // toggles the close panel. Whatever sub-panel was open is
                                    // hidden first, and the close panel is shown unless it was
                                    // already the open panel of this same row. Opening it clears
                                    // the stop-panel flag.
                                    getOrderData(position);

                                    if (preDisplayLL != null) {
                                        preDisplayLL.setVisibility(View.GONE);
                                        if (position == prePosition) {

                                            if (mIsSCloseDisplay) {
                                                mIsSCloseDisplay = false;
                                            } else {
                                                mIsSCloseDisplay = true;
                                                mIsStopLPDisplay = false;
                                                llClose.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            llClose.setVisibility(View.VISIBLE);

                                            mIsSCloseDisplay = true;
                                            mIsStopLPDisplay = false;
                                        }
                                    } else {
                                        llClose.setVisibility(View.VISIBLE);
                                        mIsSCloseDisplay = true;
                                        mIsStopLPDisplay = false;
                                    }
                                    preDisplayLL = llClose;
                                    prePosition = position;

                                }
                            });

            // 点击止盈止损
            holder.getView(R.id.tv_zclose).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The same toggle for the stop-loss/stop-profit panel; opening it
                            // clears the close-panel flag.
                            getOrderData(position);

                            if (preDisplayLL != null) {
                                preDisplayLL.setVisibility(View.GONE);
                                if (position == prePosition) {

                                    if (mIsStopLPDisplay) {
                                        mIsStopLPDisplay = false;
                                    } else {
                                        mIsSCloseDisplay = false;
                                        mIsStopLPDisplay = true;
                                        llLoss.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mIsSCloseDisplay = false;
                                    mIsStopLPDisplay = true;
                                    llLoss.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mIsSCloseDisplay = false;
                                mIsStopLPDisplay = true;
                                llLoss.setVisibility(View.VISIBLE);
                            }
                            preDisplayLL = llLoss;
                            prePosition = position;

                        }
                    }
            );
            final EditText et_orderq = (EditText) holder
                    .getView(R.id.edt_orderq);
            final EditText et_dotdiff_description = (EditText) holder
                    .getView(R.id.et_dotdiff_description);
            final EditText et_backopen = (EditText) holder
                    .getView(R.id.edt_backopen);
            final EditText et_stoploss = (EditText) holder
                    .getView(R.id.edt_stoploss);
            final EditText et_stopprofit = (EditText) holder
                    .getView(R.id.edt_stopprofit);

            // All five inputs share the touch listener, so any of them can start the keyboard
            // scroll.
            et_stoploss.setOnTouchListener(ontouch);
            et_stopprofit.setOnTouchListener(ontouch);
            et_orderq.setOnTouchListener(ontouch);
            et_backopen.setOnTouchListener(ontouch);
            et_dotdiff_description.setOnTouchListener(ontouch);

            holder.setText(
                    R.id.tv_commodityname,
                    getFormatResult(hm.get("getCommodityName").toString(),
                            Format.NONE))
                    .setToastWhenTooLong(R.id.tv_commodityname,
                            getActivity());

            // 商品ID
            holder.setText(R.id.tv_commodityid,
                    getFormatResult(hm.get("getCommodityID"), Format.NONE));
            // 买卖
            if (hm.get("getBuySell").equals(
                    getResources().getString(R.string.rm6_buy))) {
                // The badge colour and text are chosen by comparing the stored buy/sell display
                // text with rm6_buy.
                holder.getView(R.id.tv_buysell).setBackgroundResource(
                        R.drawable.rm6_circle_bg_red);
                holder.setText(R.id.tv_buysell,
                        getString(R.string.rm6_orderBuy));
            } else {
                holder.getView(R.id.tv_buysell).setBackgroundResource(
                        R.drawable.rm6_circle_bg_blue);
                holder.setText(R.id.tv_buysell,
                        getString(R.string.rm6_orderSell));
            }
            // 当前浮动盈亏
            holder.setText(R.id.tv_floatpl,
                    getFormatResult(hm.get("getCurrentFloatProfit"),
                            Format.YUAN)).setTextColor(R.id.tv_floatpl,
                    getTextColor(hm.get("getCurrentFloatProfit")));
            // 平仓价
            holder.setText(R.id.tv_closeprice,
                    getFormatResult(hm.get("getPPrice"), Format.YUAN));
            // 持仓量
            holder.setText(R.id.tv_holdquality,
                    getFormatResult(hm.get("getHoldingQuantity"), Format.INTEGER));
            // 持仓盈亏
            holder.setText(R.id.tv_holdpl,
                    getFormatResult(hm.get("getHoldingFloatProfit"), Format.YUAN))
                    .setTextColor(R.id.tv_holdpl,
                            getTextColor(hm.get("getHoldingFloatProfit")));
            // 合计盈亏
            holder.setText(R.id.tv_allpl,
                    getFormatResult(hm.get("getTotalFloatProfit"), Format.YUAN))
                    .setTextColor(R.id.tv_allpl,
                            getTextColor(hm.get("getTotalFloatProfit")));
            // 开仓均价
            holder.setText(R.id.tv_openprice,
                    getFormatResult(hm.get("getPrice"), Format.YUAN));
            // 开仓量
            holder.setText(R.id.tv_openquality,
                    getFormatResult(hm.get("getOpenQuantity"), Format.INTEGER));
            // 持仓均价
            holder.setText(R.id.tv_holdprice,
                    getFormatResult(hm.get("getHoldingPrice"), Format.YUAN));
            // 保证金
            holder.setText(R.id.tv_margin,
                    getFormatResult(hm.get("getBail"), Format.YUAN));

            // 止损价
            if (!TextUtils.isEmpty(hm.get("getStopLoss").toString())
                    && StrConvertTool.strToDouble((hm.get("getStopLoss")
                    .toString()).replace(",", "")) == 0) {
                // A stop price that parses to 0 after comma removal shows the default text. An
                // empty string falls through to the formatted branch.
                holder.setText(R.id.tv_stoploss,
                        getString(R.string.rm6_defaultTXT));
            } else {
                holder.setText(R.id.tv_stoploss,
                        getFormatResult(hm.get("getStopLoss"), Format.YUAN));
            }

            // 止盈价
            if (!TextUtils.isEmpty(hm.get("getStopProfit").toString())
                    && StrConvertTool.strToDouble((hm.get("getStopProfit")
                    .toString()).replace(",", "")) == 0) {
                holder.setText(R.id.tv_stopprofit,
                        getString(R.string.rm6_defaultTXT));
            } else {
                holder.setText(R.id.tv_stopprofit,
                        getFormatResult(hm.get("getStopProfit"), Format.YUAN));
            }

            // 持仓号
            holder.setText(R.id.tv_holdno,
                    getFormatResult(hm.get("getHoldingID"), Format.NONE));
            // 开仓时间
            holder.setText(R.id.tv_opentime,
                    getFormatResult(hm.get("getOrderTime"), Format.NONE));

            // 点击软报价
            holder.getView(R.id.tv_quation).setOnClickListener(
                    itemIncidentClickListener);
            // The row map is the tag that itemIncidentClickListener reads to load the holding for
            // the quote, delivery and cancel actions.
            holder.getView(R.id.tv_quation).setTag(hm);

            // 点击我要申请(申请交割)
            holder.getView(R.id.tv_delivery_apply).setOnClickListener(
                    itemIncidentClickListener);
            holder.getView(R.id.tv_delivery_apply).setTag(hm);

            // 隐藏或显示【撤掉止损止盈】按钮，如果没设置止损止盈，不显示
            double dStoploss = StrConvertTool.strToDouble(mDataList
                    .get(curPosition).get("getStopLoss")
                    .toString());
            double dStopprofit = StrConvertTool.strToDouble(mDataList
                    .get(curPosition).get("getStopProfit")
                    .toString());
            // A cancel button appears only for a nonzero stop price. For example, a stop loss of 0
            // with a stop profit of 102 shows only the stop-profit cancel button.
            if (dStoploss == 0) {
                holder.getView(R.id.tv_cancel_stoploss).setVisibility(View.GONE); // 撤掉止损
            } else {
                holder.getView(R.id.tv_cancel_stoploss).setVisibility(View.VISIBLE); // 撤掉止损
                mStopLoss = "" + mStopLoss;
            }

            if (dStopprofit == 0) {
                holder.getView(R.id.tv_cancel_stopprofit).setVisibility(View.GONE); // 撤掉止盈
            } else {
                holder.getView(R.id.tv_cancel_stopprofit).setVisibility(View.VISIBLE); // 撤掉止盈
                mStopProfit = "" + mStopProfit;
            }

            // 点击撤掉止损
            holder.getView(R.id.tv_cancel_stoploss).setOnClickListener(
                    itemIncidentClickListener);
            holder.getView(R.id.tv_cancel_stoploss).setTag(hm);
            // 点击取消止盈
            holder.getView(R.id.tv_cancel_stopprofit).setOnClickListener(
                    itemIncidentClickListener);
            holder.getView(R.id.tv_cancel_stopprofit).setTag(hm);

            final View btn_subtractorderq = holder.getView(R.id.btn_subtractorderq);
            final View btn_add_orderq = holder.getView(R.id.btn_add_orderq);

            BQuotationResponseVO.CommodityQuotation qutationBean = getCommodityQutation(hm
                    .get("getCommodityID").toString());
            final CommodityQueryRepVO.M_CommodityInfo info = mCommodityMap.get(hm
                    .get("getCommodityID"));
            TextView textView = (TextView) holder.getView(R.id.tv_dcrange);
            // Upper bound for the close quantity: the row's holding quantity, or 0 when the
            // commodity is not in the map. In that case the edit gets the no-holding hint, which
            // blocks the +/- buttons and orderSJClose.
            int maxSum = MemoryData.getInstance().getCommodityMap().get(hm.get("getCommodityID")) == null ? 0 : StrConvertTool
                    .strToInt(hm.get("getHoldingQuantity").toString());

            // The range text shows 1 to maxSum, or 0 to 0 together with the no-holding hint.
            if (maxSum != 0) {
                textView.setText(String.format(
                        getString(R.string.rm6_ordersDotDiffDescription), 1,
                        maxSum));
                // Cleared on every bind so a recycled row does not keep another holding's
                // quantity or no-holding hint.
                et_orderq.setHint(null);
                et_orderq.setText("");
            } else {
                et_orderq.setHint(getString(R.string.rm6_ordersNoHolding));
                textView.setText(String.format(
                        getString(R.string.rm6_ordersDotDiffDescription), 0, 0));
            }
            String min = "0";
            String max = "0";
            String dd = "0";

            // The dot-diff range and default come from the commodity info, formatted with 0
            // decimals; without info all three stay "0".
            if (info != null) {
                min = StrConvertTool.fmtDoublen(info.getUserQuoteDotDiffMIN(), 0);
                max = StrConvertTool.fmtDoublen(info.getUserQuoteDotDiffMAX(), 0);
                dd = StrConvertTool.fmtDoublen(info.getUserQuoteDotDiffDefault(), 0);
            }

            holder.setText(R.id.tv_dotdiff_range, String.format(
                    getString(R.string.rm6_ordersDotDiffDescription),
                    min,
                    max));

            et_dotdiff_description.setText(dd);

            final CheckBox cb_max_dotdiff = (CheckBox) holder
                    .getView(R.id.cb_max_dotdiff);
            // Checking the box enables the dot-diff edit. setChecked(false) fires the listener
            // only if the box was checked, so the explicit disable lines after it also cover a
            // recycled row whose box was already unchecked.
            cb_max_dotdiff
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                et_dotdiff_description.setEnabled(true);
                                et_dotdiff_description.setFocusable(true);
                                et_dotdiff_description.setFocusableInTouchMode(true);
                            } else {
                                et_dotdiff_description.setEnabled(false);
                                et_dotdiff_description.setFocusable(false);
                                et_dotdiff_description.setFocusableInTouchMode(false);
                            }
                        }
                    });
            cb_max_dotdiff.setChecked(false);
            et_dotdiff_description.setEnabled(false);
            et_dotdiff_description.setFocusable(false);
            et_dotdiff_description.setFocusableInTouchMode(false);

            // The reverse-open range comes from the commodity's PMinOrder and PMaxOrder, and the
            // edit defaults to the minimum; both are 0 without info.
            long max1 = 0, min1 = 0;
            if (info != null) {
                max1 = info.getPMaxOrder();
                min1 = info.getPMinOrder();
            }
            holder.setText(R.id.tv_openrange, String.format(
                    getActivity().getString(
                            R.string.rm6_ordersBackhandDescription),
                    "" + min1, "" + max1));

            et_backopen.setText("" + min1);

            final CheckBox cb_backopen = (CheckBox) holder
                    .getView(R.id.cb_backopen);
            cb_backopen
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                et_backopen.setEnabled(true);
                                et_backopen.setFocusable(true);
                                et_backopen.setFocusableInTouchMode(true);
                            } else {
                                et_backopen.setEnabled(false);
                                et_backopen.setFocusable(false);
                                et_backopen.setFocusableInTouchMode(false);
                            }
                        }
                    });
            cb_backopen.setChecked(false);

            // The +/- handler keeps start between clicks and only reloads it from the edit when
            // the edit is not empty. With maxSum 3: plus on "3" gives 4, which wraps to 1; plus on
            // empty text with start 0 gives 1; minus on "1" gives 0, clamped to 1; minus on "5"
            // gives 4, clamped to 3. The no-holding hint blocks both buttons with a toast.
            View.OnClickListener onclikLis = new View.OnClickListener() {
                int start = 0;

                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.btn_add_orderq) {
                        et_orderq.setError(null, null);
                        String startstring = et_orderq.getText()
                                .toString();
                        startstring = startstring.replace(",", "");
                        if (!TextUtils.isEmpty(startstring)) {
                            start = StrConvertTool.strToInt(startstring);
                        }
                        if (et_orderq.getHint() != null
                                && et_orderq.getHint()
                                .toString()
                                .equals(getString(R.string.rm6_ordersNoHolding))) {
                            ToastUtil.getInstance().showMessage(getActivity(), getString(R.string.rm6_ordersNoHolding));

                            return;
                        }
                        start++;
                        if (start > maxSum) {
                            et_orderq.requestFocus();
                            start = 1;
                        }
                        et_orderq.setText(start + "");
                        et_orderq.setSelection(et_orderq.getText()
                                .length());
                    } else if (v.getId() == R.id.btn_subtractorderq) {
                        et_orderq.setError(null, null);
                        String startstring = et_orderq.getText()
                                .toString();
                        startstring = startstring.replace(",", "");
                        if (!TextUtils.isEmpty(startstring)) {
                            start = StrConvertTool.strToInt(startstring);
                        }
                        if (et_orderq.getHint() != null
                                && et_orderq.getHint()
                                .toString()
                                .equals(getString(R.string.rm6_ordersNoHolding))) {
                            ToastUtil.getInstance().showMessage(getActivity(), getString(R.string.rm6_ordersNoHolding));
                            return;
                        }
                        start--;
                        if (start < 1) {
                            et_orderq.requestFocus();
                            start = 1;
                        } else if (start > maxSum) {
                            et_orderq.requestFocus();
                            start = maxSum;
                        }
                        et_orderq.setText(start + "");
                        et_orderq.setSelection(et_orderq.getText()
                                .length());
                    } else if (v.getId() == R.id.btn_closebuy) {
                        // The close button checks the panel and shows the confirm dialog through
                        // orderSJClose.
                        orderSJClose(holder, hm);
                    }
                }
            };

            btn_add_orderq.setOnClickListener(onclikLis);
            btn_subtractorderq.setOnClickListener(onclikLis);
            holder.getView(R.id.btn_closebuy).setOnClickListener(onclikLis);

            holder.setText(
                    R.id.tv_commodityname,
                    getFormatResult(hm.get("getCommodityName").toString(),
                            Format.NONE))
                    .setToastWhenTooLong(R.id.tv_commodityname, getActivity());

            if (hm.get("getBuySell").equals(
                    getResources().getString(R.string.rm6_buy))) {// 卖出
                // A buy holding is closed by selling, so the panel uses the blue style and the
                // stop references sit around the sell quote. The stop loss is the sell price minus
                // StopLossPoint * MPM and the stop profit is the sell price plus StopProfitPoint *
                // MPM. Example: sell 100, points 5 and 4 and MPM 0.5 give 97.5 and 102.
                holder.getView(R.id.btn_closebuy).setBackgroundResource(
                        R.drawable.rm6_btn_blue);
                holder.setText(R.id.btn_closebuy,
                        getString(R.string.rm6_closeSell));
                btn_subtractorderq
                        .setBackgroundResource(R.color.rm6_blue);
                btn_add_orderq.setBackgroundResource(R.color.rm6_blue);
                et_orderq.setBackgroundResource(R.drawable.rm6_border_blue);
                et_dotdiff_description
                        .setBackgroundResource(R.drawable.rm6_border_blue);
                et_backopen.setBackgroundResource(R.drawable.rm6_border_blue);
                holder.setText(R.id.tv_slthan,
                        getString(R.string.rm6_orderxLessThan));
                holder.setText(R.id.tv_spthan,
                        getString(R.string.rm6_orderxGreaterThan));
                holder.getView(R.id.btn_closebs).setBackgroundResource(
                        R.drawable.rm6_btn_blue);

                // These reference texts are the bounds that setStopLossProfit checks against;
                // without a quote or commodity info they are not set here.
                if (qutationBean != null && info != null) {
                    holder.setText(
                            R.id.tv_stoploss2,
                            getRealDisplay(
                                    qutationBean.getSellPrice()
                                            - info.getStopLossPoint()
                                            * info.getMPM(), info));
                    holder.setText(
                            R.id.tv_stopprofit2,
                            getRealDisplay(
                                    qutationBean.getSellPrice()
                                            + info.getStopProfitPoint()
                                            * info.getMPM(), info));
                }

            } else {
                holder.getView(R.id.btn_closebuy).setBackgroundResource(
                        R.drawable.rm6_btn_red);
                holder.setText(R.id.btn_closebuy,
                        getString(R.string.rm6_closeBuy));
                btn_subtractorderq.setBackgroundResource(R.color.rm6_red);
                btn_add_orderq.setBackgroundResource(R.color.rm6_red);
                et_orderq.setBackgroundResource(R.drawable.rm6_border_red);
                et_dotdiff_description
                        .setBackgroundResource(R.drawable.rm6_border_red);
                et_backopen.setBackgroundResource(R.drawable.rm6_border_red);
                holder.setText(R.id.tv_slthan,
                        getString(R.string.rm6_orderxGreaterThan));
                holder.setText(R.id.tv_spthan,
                        getString(R.string.rm6_orderxLessThan));
                holder.getView(R.id.btn_closebs).setBackgroundResource(
                        R.drawable.rm6_btn_red);

                // For a sell holding the offsets flip around the buy quote: buy 100, points 5 and
                // 4 and MPM 0.5 give a stop-loss reference of 102.5 and a stop-profit reference of
                // 98.
                if (qutationBean != null && info != null) {
                    holder.setText(
                            R.id.tv_stoploss2,
                            getRealDisplay(
                                    qutationBean.getBuyPrice()
                                            + info.getStopLossPoint()
                                            * info.getMPM(), info));
                    holder.setText(
                            R.id.tv_stopprofit2,
                            getRealDisplay(
                                    qutationBean.getBuyPrice()
                                            - info.getStopProfitPoint()
                                            * info.getMPM(), info));
                }

            }

            // The stop edits are filled with the current stop price, or left empty when it is
            // empty or 0.
            et_stoploss.setFilters(filters);
            String sp2 = hm.get("getStopLoss").toString();
            if (TextUtils.isEmpty(sp2)) {
                et_stoploss.setText("");
            } else {
                if (StrConvertTool.strToDouble(sp2.replace(",", "")) == 0) {
                    et_stoploss.setText("");
                } else {
                    et_stoploss.setText(getFormatResult(hm.get("getStopLoss"),
                            Format.YUAN));
                }
            }

            final CheckBox cb_stoploss = (CheckBox) holder
                    .getView(R.id.cb_stoploss);
            cb_stoploss
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                et_stoploss.setEnabled(true);
                                et_stoploss.setFocusable(true);
                                et_stoploss.setFocusableInTouchMode(true);
                            } else {
                                et_stoploss.setEnabled(false);
                                et_stoploss.setFocusable(false);
                                et_stoploss.setFocusableInTouchMode(false);
                            }
                        }
                    });
            cb_stoploss.setChecked(false);
            et_stopprofit.setFilters(filters);
            String sp1 = hm.get("getStopProfit").toString();
            if (TextUtils.isEmpty(sp1)) {
                et_stopprofit.setText("");
            } else {
                if (StrConvertTool.strToDouble(sp1.replace(",", "")) == 0) {
                    et_stopprofit.setText("");
                } else {
                    et_stopprofit.setText(getFormatResult(
                            hm.get("getStopProfit"), Format.YUAN));
                }
            }

            final CheckBox cb_stopprofit = (CheckBox) holder
                    .getView(R.id.cb_stopprofit);
            cb_stopprofit
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                et_stopprofit.setEnabled(true);
                                et_stopprofit.setFocusable(true);
                                et_stopprofit.setFocusableInTouchMode(true);
                            } else {
                                et_stopprofit.setEnabled(false);
                                et_stopprofit.setFocusable(false);
                                et_stopprofit.setFocusableInTouchMode(false);
                            }
                        }
                    });
            cb_stopprofit.setChecked(false);

            holder.getView(R.id.btn_closebs).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Validates and confirms the stop prices using this row's views. The
                            // holding fields are loaded from this row first.
                            getOrderData(position);
                            setStopLossProfit(holder);
                        }
                    });

            View tv_firstline2 = holder.getView(R.id.tv_firstline2);

            View tv_firstline3 = holder.getView(R.id.tv_firstline3);

            View tv_secondline1 = holder.getView(R.id.tv_secondline1);
            View tv_secondline2 = holder.getView(R.id.tv_secondline2);
            View tv_secondline3 = holder.getView(R.id.tv_secondline3);

            View tv_thirdline1 = holder.getView(R.id.tv_thirdline1);
            View tv_thirdline2 = holder.getView(R.id.tv_thirdline2);
            View tv_thirdline3 = holder.getView(R.id.tv_thirdline3);

            View tv_fourthline1 = holder.getView(R.id.tv_fourthline1);
            View tv_fourthline2 = holder.getView(R.id.tv_fourthline2);
            View tv_fourthline3 = holder.getView(R.id.tv_fourthline3);

            View tv_fivethline1 = holder.getView(R.id.tv_fivethline1);
            View tv_fivethline2 = holder.getView(R.id.tv_fivethline2);
            View tv_fivethline3 = holder.getView(R.id.tv_fivethline3);
            View tv_fifthline4 = holder.getView(R.id.tv_fifthline4);

            View tv_divider1 = holder.getView(R.id.tv_divider1);
            View tv_divider2 = holder.getView(R.id.tv_divider2);
            View tv_divider3 = holder.getView(R.id.tv_divider3);
            View tv_divider4 = holder.getView(R.id.tv_divider4);
            View tv_divider5 = holder.getView(R.id.tv_divider5);
            View tv_divider6 = holder.getView(R.id.tv_divider6);
        }

        /**
         * Overload that writes the value without colouring.
         */
        public void setPositionValue(int position, int viewId, String key, Object value,
                                     Format format) {
            setPositionValue(position, viewId, key, value, format, false);

        }

        /**
         * Updates one cell without notifyDataSetChanged. The value is stored in the row map, and
         * when the row is on screen the formatted text goes straight into that row's views. With
         * isColor the text is red for >0, green for <0 and black otherwise, after comma removal;
         * "-1,250.00" parses to -1250 and turns green.
         */
        public void setPositionValue(int position, int viewId, String key, Object value,
                                     Format format, boolean isColor) {
            // The visibility check uses list positions shifted by one: with first visible 1 and
            // last visible 6, rows 0 to 5 are written, and other rows get only the map update.
            if (position < mDataList.size()) {
                mDataList.get(position).put(key, value);
                ListView lv = (ListView) mLvCommodity.getRefreshableView();
                if (position < (lv.getFirstVisiblePosition() - 1) || position > (lv.getLastVisiblePosition() - 1)) { // 判断当前item是否在可视区域中
                    return;
                }
            }
            // The cached view for the position comes from CommonAdapter's getConvertViews. If its
            // holder now shows another position, the cache entry is replaced with a new holder
            // obtained for this position, and the write goes to that holder.
            View view = (View) getConvertViews().get(position);
            if (view == null) {
                return;
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder.getPosition() != position) {
                getConvertViews().remove(Integer.valueOf(position));
                holder = ViewHolder.get(getActivity(), null, R.layout.rm6_item_fragment_holding_detail, position);
                getConvertViews().put(position, holder.getConvertView());
            }
            if (holder != null) {
                if (isColor) {
                    String tmp = value.toString();
                    tmp = tmp.replace(",", "");
                    double dValue = StrConvertTool.strToDouble(tmp);
                    int textColor = getResources().getColor(R.color.rm6_black);
                    if (dValue > 0) {
                        textColor = getResources().getColor(R.color.rm6_red);
                    } else {
                        if (dValue < 0) {
                            textColor = getResources().getColor(R.color.rm6_green);
                        } else {
                            textColor = getResources().getColor(R.color.rm6_black);
                        }
                    }
                    holder.setTextColor(viewId, textColor);
                }
                holder.setText(viewId, getFormatResult(value, format));
            }
        }

    }

    /**
     * 点击事件，点软报价，撤销止损和止盈
     */
    private View.OnClickListener itemIncidentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Reads the row map from the view's tag, loads the holding into the shared fields and
            // sets mTypeBS, then acts on the clicked view: the quote screen, a delivery
            // application, or a stop-loss (1) or stop-profit (2) withdrawal.
            @SuppressWarnings("unchecked")
            HashMap<String, Object> tag = (HashMap<String, Object>) v.getTag();
            if (tag == null) {
                return;
            }

            mCommodityID = tag.get("getCommodityID").toString();
            mHoldingID = tag.get("getHoldingID").toString();
            mHoldingSum = Long.parseLong(tag.get("getHoldingQuantity").toString());
            mBuySell = tag.get("getBuySell").toString();
            mCommodityInfo = mCommodityMap.get(mCommodityID);
            getTypeBS();

            if (v.getId() == R.id.tv_quation) {

                // The quote screen opens only when MemoryData has a framework interface; it gets
                // the current market ID and the row's commodity with trade mode 11 and flag 1.
                I_FrameworkInterface frameworkInterface = MemoryData.getInstance().getFrameworkInterface();
                if (frameworkInterface != null) {

                    CommodityVO vo = new CommodityVO();
                    int marketId = MemoryData.getInstance().getMarketID();
                    String commodityId = tag.get("getCommodityID").toString();

                    vo.setMarketId(marketId);
                    vo.setCommodityId(commodityId);
                    vo.setTradeMode(11);
                    vo.setBsFlag(1);
                    frameworkInterface.gotoCommodityQuote(getActivity(), vo);

                }
            } else if (v.getId() == R.id.tv_delivery_apply) {

                // The delivery dialog is chosen by the literal buy/sell text; a row whose text
                // matches neither opens nothing.
                if ("买入".equals(mBuySell)) {
                    showBDeliveryApplyDialog(mCommodityID, mHoldingID, String.valueOf(mHoldingSum));
                } else if ("卖出".equals(mBuySell)) {
                    showSDeliveryApplyDialog(mCommodityID, mHoldingID, String.valueOf(mHoldingSum));
                }

            } else if (v.getId() == R.id.tv_cancel_stoploss) {
                // 撤止损
                cancelStopLossProfit(1);
            } else if (v.getId() == R.id.tv_cancel_stopprofit) {

                // 撤止盈
                cancelStopLossProfit(2);
            }
        }
    };

    /**
     * 包含数据的平仓弹框
     *
     * @param hm
     */
    protected void orderSJClose(final ViewHolder holder, HashMap<String, Object> hm) {
        // Validates the close panel and shows a confirm dialog; the order is sent only when
        // confirmed. It first loads this row's holding into mTypeBS, mHoldingID and the other
        // fields the order reads, as getOrderData does.
        if (hm == null) {
            return;
        }
        mCommodityID = hm.get("getCommodityID").toString();
        mHoldingID = hm.get("getHoldingID").toString();
        mHoldingSum = Long.parseLong(hm.get("getHoldingQuantity").toString());
        mBuySell = hm.get("getBuySell").toString();
        mCommodityInfo = mCommodityMap.get(mCommodityID);
        getTypeBS();

        String confirmButtonText = getString(R.string.rm6_confirmDialogPostiveButton);
        String priceLabel = "";
        String quantityLabel = "";
        // The dialog labels and button follow the closing side: 1 buys to close a sell holding, 2
        // sells to close a buy holding.
        if (mTypeBS == 1) {
            confirmButtonText = getString(R.string.rm6_closeBuy);
            priceLabel = getString(R.string.rm6_prompt_buyp);
            quantityLabel = getString(R.string.rm6_prompt_buyq);
        } else if (mTypeBS == 2) {
            confirmButtonText = getString(R.string.rm6_closeSell);
            priceLabel = getString(R.string.rm6_prompt_sellp);
            quantityLabel = getString(R.string.rm6_prompt_sellq);
        }
        mCommodityID = hm.get("getCommodityID").toString();

        CommodityQueryRepVO.M_CommodityInfo info = MemoryData.getInstance().getCommodityMap()
                .get(mCommodityID);

        // Closing needs commodity info for the dot-diff and reverse-open limits; without it the
        // user gets a toast and nothing is sent.
        if (info == null) {
            ToastUtil.getInstance().showMessage(getActivity(), getString(R.string.rm6_ordersNotOrder));
            return;
        }

        if (MemoryData.getInstance().getOtherFirms() != null && MemoryData.getInstance().getOtherFirms().size() > 0) {
            mOtherID = ((OtherFirmQueryRepVO.OtherFirm) MemoryData.getInstance().getOtherFirms().get(0)).getEMemberID();
        } else {
            mOtherID = "";
        }

        CheckBox cb_backopen = (CheckBox) holder.getView(R.id.cb_backopen);
        // The order price is the row's current close price. The quote handler keeps it up to date,
        // and it is 0 when no usable quote was seen.
        mNowPrice = StrConvertTool.strToDouble(hm.get("getPPrice").toString().replace(",", ""));
        mDotDiff = ((EditText) holder.getView(R.id.et_dotdiff_description)).getText().toString();
        if (TextUtils.isEmpty(mDotDiff)) {
            mDotDiff = StrConvertTool.fmtDoublen(info.getUserQuoteDotDiffDefault(),
                    0);
        }

        final EditText et_orderq = (EditText) holder.getView(R.id.edt_orderq);
        final EditText et_backopen = (EditText) holder
                .getView(R.id.edt_backopen);
        final EditText et_dotdiff_description = (EditText) holder
                .getView(R.id.et_dotdiff_description);
        final CheckBox cb_max_dotdiff = (CheckBox) holder
                .getView(R.id.cb_max_dotdiff);

        // The no-holding hint set in convert blocks closing with an error on the quantity field.
        if (et_orderq.getHint() != null
                && et_orderq
                .getHint()
                .toString()
                .equals(getString(R.string.rm6_ordersNoHolding))) {
            et_orderq.setError(getString(R.string.rm6_ordersNotOrder));
            return;
        }

        // Empty text, a multi-digit value starting with 0 such as "03", or a value outside 1 to
        // the holding quantity sets an error and stops. With a holding of 3, "4" and "0" fail and
        // "2" passes. The leading-zero check reads the raw text and the range check the comma-free
        // text.
        int rMaxSum = StrConvertTool.strToInt(hm.get("getHoldingQuantity")
                .toString());
        mQuantity = et_orderq.getText().toString().replace(",", "");
        if (TextUtils.isEmpty(mQuantity)) {
            et_orderq.setError(String.format(getString(R.string.rm6_ordersSumIncorrect),
                    1, rMaxSum));
            et_orderq.requestFocus();
            return;
        } else {
            String sumTemp = et_orderq.getText().toString();
            if (sumTemp.length() > 1 && sumTemp.startsWith("0")) {
                et_orderq.setError(getString(R.string.rm6_sumIncorrect));
                return;
            }
        }

        if (StrConvertTool.strToInt(mQuantity) > rMaxSum
                || StrConvertTool.strToInt(mQuantity) < 1) {
            et_orderq.setError(String.format(getString(R.string.rm6_ordersSumIncorrect),
                    1, rMaxSum));
            et_orderq.requestFocus();

            return;
        }

        // With the box checked, the dot diff must be present, have no leading zero and lie between
        // UserQuoteDotDiffMIN and UserQuoteDotDiffMAX. With the box unchecked, "0" is sent
        // whatever the field holds.
        if (cb_max_dotdiff.isChecked()) {
            if (TextUtils.isEmpty(et_dotdiff_description.getText().toString())) {
                et_dotdiff_description.setError(getString(R.string.rm6_ordersDotDiffIncorrect));
                et_dotdiff_description.requestFocus();
                return;
            } else {
                String sumTemp = et_dotdiff_description.getText().toString();
                if (sumTemp.length() > 1 && sumTemp.startsWith("0")) {
                    et_dotdiff_description.setError(getActivity().getString(
                            R.string.rm6_ordersDotDiffIncorrect));
                    return;
                }
            }

            if (StrConvertTool.strToInt(et_dotdiff_description.getText()
                    .toString()) < info.getUserQuoteDotDiffMIN()
                    || StrConvertTool.strToInt(et_dotdiff_description.getText()
                    .toString()) > info.getUserQuoteDotDiffMAX()) {
                et_dotdiff_description.setError(getString(R.string.rm6_ordersDotDiffIncorrect));
                et_dotdiff_description.requestFocus();
                return;
            }

        }
        if (cb_max_dotdiff.isChecked()) {
            mDotDiff = et_dotdiff_description.getText().toString();
        } else {
            mDotDiff = "0";
        }

        // The reverse-open quantity is checked the same way against PMinOrder and PMaxOrder; for
        // example, 0 fails when the minimum is 1. Unchecked means mBackHand is 0 and no reverse
        // open follows.
        if (cb_backopen.isChecked()) {
            if (TextUtils.isEmpty(et_backopen.getText().toString())) {
                et_backopen.setError(getString(R.string.rm6_ordersBackhandIncorrect));
                et_backopen.requestFocus();
                return;
            } else {
                String sumTemp = et_backopen.getText().toString();
                if (sumTemp.length() > 1 && sumTemp.startsWith("0")) {
                    et_backopen.setError(getActivity().getString(
                            R.string.rm6_ordersBackhandIncorrect));
                    return;
                }
            }

            if (StrConvertTool.strToInt(et_backopen.getText().toString()) > info
                    .getPMaxOrder()
                    || StrConvertTool.strToInt(et_backopen.getText().toString()) < info
                    .getPMinOrder()) {
                et_backopen.setError(getString(R.string.rm6_ordersBackhandIncorrect));
                et_backopen.requestFocus();
                return;
            }
        }
        if (cb_backopen.isChecked()) {
            mBackHand = StrConvertTool.strToInt(et_backopen.getText().toString());
        } else {
            mBackHand = 0;
        }

        // The dialog rows are the close price, the quantity and, with a reverse open, its
        // quantity; mTypeBS also sets the dialog style. orderSJ runs only from the confirm button.
        SparseArray<String> keys = new SparseArray<String>();
        SparseArray<String> values = new SparseArray<String>();
        keys.put(0, priceLabel);
        values.put(0, StrConvertTool.fmtDouble2(mNowPrice));
        keys.put(1, quantityLabel);
        values.put(1, mQuantity + "");
        if (cb_backopen.isChecked()) {
            keys.put(2, getString(R.string.rm6_ordersOpenConfirmBH));
            // 反手开仓手数
            values.put(2, mBackHand + "");
        }

        DialogUtil.createConfirmDialog(getActivity(), hm
                        .get("getCommodityName").toString(), keys, values,
                confirmButtonText, "", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        orderSJ();
                    }
                }, null, mTypeBS).show();

    }

    /**
     * 平仓
     */
    private void orderSJ() {
        // Close order. Settle basis 2 tells the reply handler this is a close, the side is the
        // opposite of the holding, and the holding ID ties the order to this holding. All values
        // come from the fields orderSJClose just filled.
        mSettleBasis = 2;

        OrderSReqVO reqVO = new OrderSReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setSettleBasis(mSettleBasis);
        reqVO.setBuySell((short) mTypeBS);
        reqVO.setCM((short) 2);
        reqVO.setCommodityID(mCommodityID);
        reqVO.setDotDiff(mDotDiff);
        reqVO.setOtherID(mOtherID);
        reqVO.setOrderPrice(mNowPrice);
        reqVO.setQuantity(mQuantity);
        reqVO.setHoldingID(mHoldingID);
        reqVO.setPartTrade(false);

        MemoryData.addTask(new CommunicateTask(this, reqVO));
    }

    //反手开仓
    private void orderSJB() {
        // Reverse open with the same side and price as the confirmed close, quantity mBackHand and
        // basis 1, so its reply shows the open message and does not chain again.
        mSettleBasis = 1;

        OrderSReqVO reqVO = new OrderSReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setSettleBasis(mSettleBasis);
        reqVO.setBuySell((short) mTypeBS);
        reqVO.setCM((short) 2);
        reqVO.setCommodityID(mCommodityID);
        reqVO.setDotDiff(mDotDiff);
        reqVO.setOtherID(mOtherID);
        reqVO.setOrderPrice(mNowPrice);
        reqVO.setQuantity(String.valueOf(mBackHand));
        reqVO.setHoldingID(mHoldingID);
        reqVO.setPartTrade(false);

        MemoryData.addTask(new CommunicateTask(this, reqVO));
    }

    // 止损止盈设置
    protected void setStopLossProfit(final ViewHolder holder) {
        // mCommodityInfo is null when no row has been loaded through getOrderData or the tag handler, or
        // when its commodity is missing from the commodity map.
        if (mCommodityInfo == null) {
            ToastUtil.getInstance().showMessage(getActivity(), getString(R.string.rm6_ordersNoHolding));
            return;
        }
        final CheckBox cb_stoploss = (CheckBox) holder
                .getView(R.id.cb_stoploss);
        final EditText et_stoploss = (EditText) holder
                .getView(R.id.edt_stoploss);
        TextView tv_stoploss2 = (TextView) holder.getView(R.id.tv_stoploss2);
        final CheckBox cb_stopprofit = (CheckBox) holder
                .getView(R.id.cb_stopprofit);
        final EditText et_stopprofit = (EditText) holder
                .getView(R.id.edt_stopprofit);
        TextView tv_stopprofit2 = (TextView) holder
                .getView(R.id.tv_stopprofit2);

        // At least one side must be checked. An unchecked side shows the default text in the
        // dialog and is sent as 0.
        if (!cb_stoploss.isChecked() && !cb_stopprofit.isChecked()) {
            ToastUtil.getInstance().showMessage(getActivity(), getString(R.string.rm6_orderxSetPL));
            return;
        }
        if (cb_stoploss.isChecked()) {
            if (TextUtils.isEmpty(et_stoploss.getText().toString())) {
                et_stoploss.setError(getString(R.string.rm6_orderxSLIncorrect));
                et_stoploss.requestFocus();
                return;
            } else {
                String temp = et_stoploss.getText().toString().replace(",", "");
                double numTemp = StrConvertTool.strToDouble(temp);
                // A stop price must pass Arith.divideExactly against the commodity's MPM before
                // the side check; otherwise the spread error is shown.
                if (!Arith.divideExactly(numTemp, mCommodityInfo
                        .getMPM())) {
                    et_stoploss.setError(getString(R.string.rm6_orderxSLSpread));
                    et_stoploss.requestFocus();
                    return;
                }

                // mTypeBS 2 (closing a buy holding) needs the stop loss strictly below its
                // reference, and mTypeBS 1 strictly above. Example with reference 97.5 for a buy
                // holding: 97 passes, 97.5 and 98 fail. The accepted value is reformatted with
                // fmtDouble2.
                if (mTypeBS == 2) {// 卖出
                    if (!(numTemp < StrConvertTool.strToDouble(tv_stoploss2
                            .getText().toString().replace(",", "")))) {
                        et_stoploss.setError(getString(R.string.rm6_orderxSLIncorrect));
                        et_stoploss.requestFocus();
                        return;
                    }
                    mStopLoss = StrConvertTool.fmtDouble2(Double
                            .parseDouble(et_stoploss.getText().toString()
                                    .replace(",", "")));
                } else {

                    if (!(numTemp > StrConvertTool.strToDouble(tv_stoploss2
                            .getText().toString().replace(",", "")))) {
                        et_stoploss.setError(getString(R.string.rm6_orderxSLIncorrect));
                        et_stoploss.requestFocus();
                        return;
                    }
                    mStopLoss = StrConvertTool.fmtDouble2(Double
                            .parseDouble(et_stoploss.getText().toString()
                                    .replace(",", "")));
                }
            }
        } else {
            mStopLoss = getString(R.string.rm6_defaultTXT);
        }

        if (cb_stopprofit.isChecked()) {
            if (TextUtils.isEmpty(et_stopprofit.getText().toString())) {
                et_stopprofit.setError(getString(R.string.rm6_orderxSPIncorrect));
                et_stopprofit.requestFocus();
                return;
            } else {
                String temp = et_stopprofit.getText().toString().replace(",", "");
                double numTemp = StrConvertTool.strToDouble(temp);
                if (!Arith.divideExactly(numTemp, mCommodityInfo
                        .getMPM())) {
                    et_stopprofit.setError(getString(R.string.rm6_orderxSPSpread));
                    et_stopprofit.requestFocus();
                    return;
                }

                // Stop profit is the mirror: strictly above its reference for mTypeBS 2 and
                // strictly below for 1. With reference 102 for a buy holding, 102.5 passes and 102
                // fails.
                if (mTypeBS == 2) {

                    if (!(numTemp > StrConvertTool.strToDouble(tv_stopprofit2.getText()
                            .toString().replace(",", "")))) {
                        et_stopprofit.setError(getString(R.string.rm6_orderxSPIncorrect));
                        et_stopprofit.requestFocus();
                        return;
                    }
                    mStopProfit = StrConvertTool.fmtDouble2(Double
                            .parseDouble(et_stopprofit.getText().toString()
                                    .replace(",", "")));
                } else {

                    if (!(numTemp < StrConvertTool.strToDouble(tv_stopprofit2.getText()
                            .toString().replace(",", "")))) {
                        et_stopprofit.setError(getString(R.string.rm6_orderxSPIncorrect));
                        et_stopprofit.requestFocus();
                        return;
                    }
                    mStopProfit = StrConvertTool.fmtDouble2(Double
                            .parseDouble(et_stopprofit.getText().toString()
                                    .replace(",", "")));
                }
            }

        } else {
            mStopProfit = getString(R.string.rm6_defaultTXT);
        }

        if (MemoryData.getInstance().getOtherFirms() != null && MemoryData.getInstance().getOtherFirms().size() > 0) {
            mOtherID = ((OtherFirmQueryRepVO.OtherFirm) MemoryData.getInstance().getOtherFirms().get(0)).getEMemberID();
        } else {
            mOtherID = "";
        }

        SparseArray<String> keys = new SparseArray<String>();
        SparseArray<String> values = new SparseArray<String>();

        String confirmButtonText = getString(R.string.rm6_commit);
        if (mTypeBS == 1) {
            confirmButtonText = getString(R.string.rm6_commit);
        } else if (mTypeBS == 2) {
            confirmButtonText = getString(R.string.rm6_commit);
        }

        // The confirm dialog lists the holding ID, the full holding quantity and the two stop
        // values; setStopProfitLoss runs only from its confirm button.
        keys.put(0, getString(R.string.rm6_holdNO));
        keys.put(1, getString(R.string.rm6_tradeQuantity));
        keys.put(2, getString(R.string.rm6_stopLess));
        keys.put(3, getString(R.string.rm6_stopProfit));

        values.put(0, mHoldingID);
        values.put(1, mHoldingSum + "");
        values.put(2, mStopLoss);
        values.put(3, mStopProfit);

        DialogUtil.createConfirmDialog(getActivity(),
                SpinnerUtil.getCommodityNameByID(mCommodityID), keys, values,
                confirmButtonText, "", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                       setStopProfitLoss();
                    }
                }, null, mTypeBS).show();

    }

    private void setStopProfitLoss() {
        // Default-text placeholders become "0" and commas are stripped before sending. The holding
        // ID is parsed as a long, so it must be numeric.
        if (getString(R.string.rm6_defaultTXT).equals(mStopLoss)) {
            mStopLoss = "0";
        }
        if (getString(R.string.rm6_defaultTXT).equals(mStopProfit)) {
            mStopProfit = "0";
        }
        SetLossProfitReqVO lossProfitReqVO = new SetLossProfitReqVO();
        lossProfitReqVO.setBuySell((short) mTypeBS);
        lossProfitReqVO.setCommodityID(mCommodityID);
        lossProfitReqVO.setHoldingID(Long.parseLong(mHoldingID));
        lossProfitReqVO.setSessionID(MemoryData.getInstance().getSessionID());
        lossProfitReqVO.setStopLoss(mStopLoss.replace(",", ""));
        lossProfitReqVO.setStopProfit(mStopProfit.replace(",", ""));
        lossProfitReqVO.setUserID(MemoryData.getInstance().getUserID());
        MemoryData.addTask(new CommunicateTask(this, lossProfitReqVO));
    }

    /**
     * 改变颜色
     *
     * @param object
     * @return
     */
    private int getTextColor(Object object) {
        // Red for positive, green for negative, black for zero or empty text; the text is parsed
        // as given.
        int strValue = getResources().getColor(R.color.rm6_black);
        double dValue = 0;
        if (!TextUtils.isEmpty(object.toString())) {
            String tmp = object.toString();
            dValue = StrConvertTool.strToDouble(tmp);

            if (dValue > 0) {// 大于0的值 红色
                strValue = getResources().getColor(R.color.rm6_red);
            } else {
                if (dValue < 0) {// 小于0的值 绿色
                    strValue = getResources().getColor(R.color.rm6_green);
                } else {
                    strValue = getResources().getColor(R.color.rm6_black);
                }
            }
        }
        return strValue;
    }

    /**
     * 获取商品买卖
     *
     * @return
     */
    private int getTypeBS() {
        // Returns and stores the closing side: a holding whose text equals rm6_buy closes with 2,
        // any other with 1.
        if (mBuySell.equals(getString(R.string.rm6_buy))) {
            mTypeBS = 2; // 买入的反面，即卖出
            return 2;
        }
        mTypeBS = 1; // 卖出的反面，即买入
        return 1;
    }

    @Override
    public void onDestroy() {// 移除行情观察者
        // Pending messages are dropped so queued quote or refresh messages do not reach the views
        // after destruction. The observer is removed only when MemoryData still has an observable.
        handler.removeCallbacksAndMessages(null);
        if (MemoryData.getInstance().getQuotationObservable() != null) {
            MemoryData.getInstance().getQuotationObservable()
                    .deleteObserver(this);
        }
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            //定时器刷新数据成功
            if (msg.what == 101) {
                RepVO repVO = (RepVO) msg.obj;
                onReceiveRepVOListener.onReceiveRepVO(repVO);
            } else if (msg.what == UPDATEDATA) {// 刷新持仓的实时行情
                // For each pushed quote, every row with the same commodity ID gets a new close
                // price, current profit and total (stored holding profit plus current profit),
                // plus new stop reference texts. The zero-price and status rules match the
                // holdings reply.
                List<BQuotationResponseVO.CommodityQuotation> result = (List<BQuotationResponseVO.CommodityQuotation>) msg.obj;
                for (int j = 0; j < result.size(); j++) {
                    BQuotationResponseVO.CommodityQuotation commodityQuotaion = result.get(j);
                    for (int i = 0; i < mDataList.size(); i++) {
                        if (commodityQuotaion != null
                                && commodityQuotaion
                                .getCommodityID()
                                .equals(mDataList.get(i)
                                        .get("getCommodityID")
                                        .toString())) {

                            if (mDataList.get(i)
                                    .get("getBuySell").toString()
                                    .equals(getString(R.string.rm6_buy))) {// 买入
                                if (commodityQuotaion
                                        .getSellPrice() != 0) {
                                    double pprice = 0;
                                    double currentFloatPl = 0;
                                    // A missing commodity or system status 3 writes 0 for the
                                    // current profit; status 10 writes 0 for the close price only.
                                    // Example: a buy holding at holding price 100 with sell quote
                                    // 102.5, quantity 3 and size 10 gives 75, and with a holding
                                    // profit of 60 the total becomes 135.
                                    if (MemoryData.getInstance().getSystemStatus() != 3
                                            && mCommodityMap.get(commodityQuotaion.getCommodityID()) != null) {
                                        if (MemoryData.getInstance().getSystemStatus() != 10) {
                                            pprice = commodityQuotaion.getSellPrice();
                                        }
                                        currentFloatPl = (commodityQuotaion.getSellPrice()
                                                - StrConvertTool.strToDouble(mDataList.get(i)
                                                .get("getHoldingPrice").toString()))
                                                * Long.parseLong(mDataList
                                                .get(i)
                                                .get("getHoldingQuantity").toString())
                                                * mCommodityMap.get(commodityQuotaion.getCommodityID()).getCtrtSize();
                                    }
                                    mLvAdapter.setPositionValue(i, R.id.tv_closeprice, "getPPrice", pprice, Format.YUAN);
                                    mLvAdapter.setPositionValue(i, R.id.tv_floatpl, "getCurrentFloatProfit", currentFloatPl, Format.YUAN, true);
                                    mLvAdapter.setPositionValue(i, R.id.tv_allpl, "getTotalFloatProfit", StrConvertTool.strToDouble(mDataList.get(i)
                                            .get("getHoldingFloatProfit").toString()) + currentFloatPl, Format.YUAN, true);

                                    CommodityQueryRepVO.M_CommodityInfo infoD = mCommodityMap.get(commodityQuotaion.getCommodityID());
                                    if (infoD == null) {
                                        return;
                                    }
                                    // The stop reference texts repeat convert's formulas, and a
                                    // result of 0 or below shows the MPM-width zero string. They
                                    // are stored in the row map under the empty key. Writing them
                                    // into the views makes them the bounds that setStopLossProfit
                                    // reads.
                                    double stoplossTemp = commodityQuotaion.getSellPrice() - infoD.getStopLossPoint() * infoD.getMPM();

                                    String uStoploss = "";

                                    if (stoplossTemp <= 0) {

                                        uStoploss += getDoubleQuatities(infoD.getMPM());
                                    } else {

                                        uStoploss += subZeroAndDot(DoubleTrim0.fmtDouble2(stoplossTemp));
                                    }
                                    mLvAdapter.setPositionValue(i, R.id.tv_stoploss2, "", uStoploss, Format.YUAN);

                                    double stopprofitTemp = commodityQuotaion.getSellPrice()
                                            + infoD.getStopProfitPoint()
                                            * infoD.getMPM();

                                    String ustopProfit = "";

                                    if (stopprofitTemp <= 0) {

                                        ustopProfit += getDoubleQuatities(infoD.getMPM());
                                    } else {

                                        ustopProfit += subZeroAndDot(DoubleTrim0.fmtDouble2(stopprofitTemp));
                                    }
                                    mLvAdapter.setPositionValue(i, R.id.tv_stopprofit2, "", ustopProfit, Format.YUAN);

                                }

                            } else {
                                if (commodityQuotaion
                                        .getBuyPrice() != 0) {
                                    double pprice = 0;
                                    double currentFloatPl = 0;
                                    if (MemoryData.getInstance().getSystemStatus() != 3
                                            && mCommodityMap.get(commodityQuotaion.getCommodityID()) != null) {
                                        if (MemoryData.getInstance().getSystemStatus() != 10) {
                                            pprice = commodityQuotaion
                                                    .getBuyPrice();
                                        }
                                        // Sell holding: holding price minus buy quote, so 100 - 98
                                        // with quantity 2 and size 10 gives 40.
                                        currentFloatPl = (StrConvertTool.strToDouble(mDataList.get(i)
                                                .get("getHoldingPrice").toString())
                                                - commodityQuotaion.getBuyPrice())
                                                * Long.parseLong(mDataList.get(i)
                                                .get("getHoldingQuantity").toString())
                                                * mCommodityMap.get(commodityQuotaion
                                                .getCommodityID()).getCtrtSize();
                                    }
                                    mLvAdapter.setPositionValue(i, R.id.tv_closeprice, "getPPrice", pprice, Format.YUAN);

                                    mLvAdapter.setPositionValue(i, R.id.tv_floatpl, "getCurrentFloatProfit", currentFloatPl, Format.YUAN, true);

                                    mLvAdapter.setPositionValue(i, R.id.tv_allpl, "getTotalFloatProfit",
                                            StrConvertTool.strToDouble(mDataList.get(i)
                                                    .get("getHoldingFloatProfit").toString()) + currentFloatPl, Format.YUAN, true);

                                    CommodityQueryRepVO.M_CommodityInfo infoD = mCommodityMap
                                            .get(commodityQuotaion
                                                    .getCommodityID());
                                    if (infoD == null) {
                                        return;
                                    }

                                    double stoplossTemp = commodityQuotaion
                                            .getBuyPrice()
                                            + infoD.getStopLossPoint()
                                            * infoD.getMPM();

                                    String uStoploss = "";

                                    if (stoplossTemp <= 0) {

                                        uStoploss += getDoubleQuatities(infoD.getMPM());
                                    } else {

                                        uStoploss += subZeroAndDot(DoubleTrim0.fmtDouble2(stoplossTemp));
                                    }
                                    mLvAdapter.setPositionValue(i, R.id.tv_stoploss2, "", uStoploss, Format.YUAN);

                                    double stopprofitTemp = commodityQuotaion.getBuyPrice() - infoD.getStopProfitPoint() * infoD.getMPM();

                                    String ustopProfit = "";

                                    if (stopprofitTemp <= 0) {

                                        ustopProfit += getDoubleQuatities(infoD.getMPM());
                                    } else {

                                        ustopProfit += subZeroAndDot(DoubleTrim0.fmtDouble2(stopprofitTemp));
                                    }
                                    mLvAdapter.setPositionValue(i, R.id.tv_stopprofit2, "", ustopProfit, Format.YUAN);
                                }
                            }
                        }

                    }
                }
            }
        }
    };

    @Override
    public void refresh(ERefreshDataType type) {
        // The refresh button, the screen being shown and trade-data changes all request holdings,
        // with dialog type 0 and rows still filtered by mSelectCommodityID; other types are
        // ignored.
        if (type == ERefreshDataType.REFRESHBTN || type == ERefreshDataType.SHOW
                || type == ERefreshDataType.TRADE_DATA_CHANGE) {
            holdingDeatilThread(mSelectCommodityID, 0);
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        // Forwards the observable's quote list to handler as an UPDATEDATA message, so rows are
        // updated on the handler's thread rather than the notifying one.
        QuotationObservable qObservable = (QuotationObservable) observable;
        List<BQuotationResponseVO.CommodityQuotation> result = qObservable
                .getCommodityQuotaionList();
        Message msg = new Message();
        msg.what = UPDATEDATA;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // While hidden the fragment stops receiving quotes. Showing it adds the observer again,
        // which java.util.Observable ignores if it is already registered.
        if (hidden) {
            MemoryData.getInstance().getQuotationObservable()
                    .deleteObserver(this);
        } else {
            MemoryData.getInstance().getQuotationObservable().addObserver(this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The delivery dialogs are dismissed allowing state loss, since after onStop the fragment
        // state may already be saved.
        if (mBDeliveryApplyDialog != null) {
            mBDeliveryApplyDialog.dismissAllowingStateLoss();
        }
        if (mSDeliveryApplyDialog != null) {
            mSDeliveryApplyDialog.dismissAllowingStateLoss();
        }
    }

    // 方法名: megeList
    // 功能描述:持仓明细数据合并排序
    private void megeList(ArrayList<HoldingDetailRepVO.M_HoldingDetailInfo> holdingDetailInfoList) {
        // Each incoming record replaces the held one with the same holding ID or is appended, then
        // the list is sorted by the record type's own ordering. Example: held IDs 5 and 7 and
        // incoming 7 and 9 give 5, the new 7 and 9 before sorting.
        for (int i = 0; i < holdingDetailInfoList.size(); i++) {
            boolean ismatch = false;
            HoldingDetailRepVO.M_HoldingDetailInfo dataInfo1 = holdingDetailInfoList.get(i);
            for (int j = 0; j < mDataRepList.size(); j++) {
                if (dataInfo1 != null
                        && mDataRepList.get(j).getHoldingID() == dataInfo1
                        .getHoldingID()) {
                    mDataRepList.set(j, dataInfo1);
                    ismatch = true;
                    break;
                }
            }
            if (!ismatch) {
                mDataRepList.add(dataInfo1);
            }
        }
        Collections.sort(mDataRepList);
    }
}
