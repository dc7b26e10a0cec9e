/*
 * Shows the detail screen for one listed commodity in one of two trade modes, spot or repurchase,
 * and lets the user open the matching order dialog. Callers build the launch Intent with
 * getIntentForSpot or getIntentForCanRepurchase. onCreate runs init, which reads the intent extras
 * and the cached commodity from MemoryData, inflates one bottom button bar and registers for
 * updates. It then runs display, which fills the header and two ListViews. The remaining-quantity
 * row is kept live by the quotation Observer in repurchase mode, or by the spot query thread
 * listener in spot mode. The lifecycle methods pause, resume and unregister those sources by the
 * same trade-type test.
 */
package gnnt.MEBS.reactm6.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.RepurchaseCommodity;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BQuotationResponseVO;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.SpotPendingListQueryRepVO;
import gnnt.MEBS.reactm6.adapter.LDCommodityInfoAdapter;
import gnnt.MEBS.reactm6.adapter.LDDeliveryLateFeeAdapter;
import gnnt.MEBS.reactm6.fragment.DelistAndDeliveryDialogFragment;
import gnnt.MEBS.reactm6.fragment.OrderSDialogFragment;
import gnnt.MEBS.reactm6.fragment.OrderZDialogFragment;
import gnnt.MEBS.reactm6.quotation.QuotationObservable;
import gnnt.MEBS.reactm6.thread.SpotQueryThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ListDetailActivity extends BaseActivity implements Observer {
    private final String TAG = "ListDetailActivity";

    private String mTraderId;
    private long mSessionId;

    //起始数据
    private int mTradeType;
    /**
     * Commodity, side and lister id come from the ListInfo extra in spot mode, or from separate
     * extras in repurchase mode. mCommodityID also keys the commodity cache and the quotation
     * matching.
     */
    private String mCommodityID;
    private int mBuyOrSell;
    private String mListTraderId;
    /**
     * Set only in spot mode, from the "list_info" extra. The spot listener replaces it when a
     * refreshed list holds an entry for the same lister, side and commodity.
     */
    private SpotPendingListQueryRepVO.ListInfo mListInfo;

    /**
     * Compared against the "trade_type" extra; init treats a missing extra (read as -1) as a bad
     * launch and returns before finding any view.
     */
    public final static int TRADE_TYPE_SPOT_CAN_REPURCHASE = 1;
    public final static int TRADE_TYPE_SPOT = 2;
    /**
     * Only BUY is tested explicitly; any other value is coloured, labelled and priced as the sell
     * side.
     */
    public final static int BUY = 1;
    public final static int SELL = 2;

    /**
     * Passed to both order dialogs; it is set only in repurchase mode.
     */
    private RepurchaseCommodity mRepurchaseCommodity;
    /**
     * Cached commodity looked up by mCommodityID; while it is null, display() is never run and no
     * rows exist.
     */
    private CommodityQueryRepVO.M_CommodityInfo mCommodityInfo;

    private TitleBar mTitleBar;
    private TextView mTvCommodityName;
    private TextView mTvCommodityId;
    private TextView mTvListTraderId;
    private TextView mTvBuyOrSell;
    private TextView mTvDeliveryLateFee;
    /**
     * Which stub is used depends on trade type, so only one set of the button fields below is ever
     * non-null.
     */
    private ViewStub mVsBottom;
    private Button mBtnDelistMarketPrice;
    private Button mBtnDelistDesignatedPrice;
    private Button mBtnDelistAndDelivery;

    private ListView mLvCommodityInfo;
    private ListView mLvDeliveryLateFee;
    /**
     * display appends to these lists without clearing them, so calling it a second time would
     * duplicate every row.
     */
    private List<LDCommodityInfoAdapter.CommodityInfoItem> mCommodityInfoItemList = new ArrayList<>();
    private List<LDDeliveryLateFeeAdapter.DeliveryLateFeeItem> mDeliveryLateFeeItemList = new ArrayList<>();
    private LDCommodityInfoAdapter mCommodityInfoAdapter;
    private LDDeliveryLateFeeAdapter mDeliveryLateFeeAdapter;

    /**
     * Set by getAndDisplayInfo; it stays null when no commodity was cached, and updateQuantity and
     * update use that to skip work.
     */
    private LDCommodityInfoAdapter.CommodityInfoItem mRemainQuantityItem;//剩余数量Item的值被改变后更新ListView

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm6_activity_listdetail);

        // init must run first because display depends on the fields, views and adapters it sets
        // up.
        init();

        if (mTradeType == TRADE_TYPE_SPOT_CAN_REPURCHASE) {
            if (mCommodityInfo != null) {
                display();
            } else {
                Log.e(TAG, "内存中没有找到缓存数据");
            }
        } else {
            // Spot mode also needs mListInfo, because getAndDisplayInfo parses the remaining
            // quantity from it.
            if (mCommodityInfo != null && mListInfo != null) {
                display();
            } else {
                Log.e(TAG, "内存中没有找到缓存数据");
            }
        }
    }

    private void init() {
        //首先初始化数据
        mTraderId = MemoryData.getInstance().getUserID();
        mSessionId = MemoryData.getInstance().getSessionID();

        // A value of -1 means the extra is absent; with it, both trade-type branches in the
        // lifecycle methods are skipped.
        mTradeType = getIntent().getIntExtra("trade_type", -1);
        if (mTradeType == -1) {//启动类型异常
            return;
        }

        if (mTradeType == TRADE_TYPE_SPOT) {
            mListInfo = getIntent().getParcelableExtra("list_info");

            // Spot mode requires the "list_info" extra; it is dereferenced here without a check.
            mCommodityID = mListInfo.getCOI();
            // The side arrives as a string and is parsed to an int; a non-numeric value throws
            // NumberFormatException here.
            mBuyOrSell = Integer.valueOf(mListInfo.getBS());
            mListTraderId = mListInfo.getBI();

        } else if (mTradeType == TRADE_TYPE_SPOT_CAN_REPURCHASE) {
            mCommodityID = getIntent().getStringExtra("commodity_id");
            // A missing side extra defaults to SELL.
            mBuyOrSell = getIntent().getIntExtra("buy_or_sell", SELL);
            mListTraderId = getIntent().getStringExtra("list_trader_id");
            mRepurchaseCommodity = getIntent().getParcelableExtra("repurchase_commodity");
        }
        // The cast assumes the cache map holds M_CommodityInfo values; a missing map or key leaves
        // mCommodityInfo null.
        if (MemoryData.getInstance().getCommodityMap() != null && MemoryData.getInstance().
                getCommodityMap().get(mCommodityID) != null) {
            mCommodityInfo = (CommodityQueryRepVO.M_CommodityInfo) MemoryData.getInstance().getCommodityMap().get(mCommodityID);
        }

        mTitleBar = findViewById(R.id.titleBar);
        mTvCommodityName = findViewById(R.id.tv_commodity_name);
        mTvCommodityId = findViewById(R.id.tv_commodity_id);
        mTvListTraderId = findViewById(R.id.tv_list_trader_id);
        mTvBuyOrSell = findViewById(R.id.tv_buy_or_sell);
        mTvDeliveryLateFee = findViewById(R.id.tv_delivery_late_fee);

        mLvCommodityInfo = findViewById(R.id.lv_commodity_info);
        mLvDeliveryLateFee = findViewById(R.id.lv_delivery_late_fee);

        // Only the stub for the current mode is inflated, so the colouring code below checks the
        // trade type before touching any button.
        if (mTradeType == TRADE_TYPE_SPOT_CAN_REPURCHASE) {
            mVsBottom = findViewById(R.id.vs_spot_can_repurchase);
            View view = mVsBottom.inflate();
            mBtnDelistMarketPrice = view.findViewById(R.id.btn_delist_market_price);
            mBtnDelistDesignatedPrice = view.findViewById(R.id.btn_delist_designated_price);

            mBtnDelistMarketPrice.setOnClickListener(mOnclickOnClickListener);
            mBtnDelistDesignatedPrice.setOnClickListener(mOnclickOnClickListener);
        } else if (mTradeType == TRADE_TYPE_SPOT) {
            mVsBottom = findViewById(R.id.vs_spot);
            View view = mVsBottom.inflate();
            mBtnDelistAndDelivery = view.findViewById(R.id.btn_delist_and_delivery);

            mBtnDelistAndDelivery.setOnClickListener(mOnclickOnClickListener);
        }

        // The title bar's left button just closes the screen.
        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //初始化ListView
        mCommodityInfoAdapter = new LDCommodityInfoAdapter(getApplicationContext(), mCommodityInfoItemList);
        mLvCommodityInfo.setAdapter(mCommodityInfoAdapter);
        //买卖配色
        if (mBuyOrSell == BUY) {//买：红色
            mTvBuyOrSell.setTextColor(getResources().getColor(R.color.rm6_red));
            if (mTradeType == TRADE_TYPE_SPOT_CAN_REPURCHASE) {
                mBtnDelistDesignatedPrice.setBackgroundResource(R.color.rm6_red);
                mBtnDelistMarketPrice.setBackgroundResource(R.color.rm6_red);
                mBtnDelistMarketPrice.setText(getResources().getString(R.string.rm6_repurchase_s_open));
                mBtnDelistDesignatedPrice.setText(getResources().getString(R.string.rm6_repurchase_z_open));
            } else {
                mBtnDelistAndDelivery.setBackgroundResource(R.color.rm6_red);
            }
        } else {//卖：蓝色
            mTvBuyOrSell.setTextColor(getResources().getColor(R.color.rm6_blue));
            if (mTradeType == TRADE_TYPE_SPOT_CAN_REPURCHASE) {
                mBtnDelistDesignatedPrice.setBackgroundResource(R.color.rm6_blue);
                mBtnDelistMarketPrice.setBackgroundResource(R.color.rm6_blue);
                mBtnDelistMarketPrice.setText(getResources().getString(R.string.rm6_repurchase_s_close));
                mBtnDelistDesignatedPrice.setText(getResources().getString(R.string.rm6_repurchase_z_close));
            } else {
                mBtnDelistAndDelivery.setBackgroundResource(R.color.rm6_blue);
            }
        }

        //初始化滞纳金ListView
        mLvDeliveryLateFee.setVisibility(View.VISIBLE);
        mTvDeliveryLateFee.setVisibility(View.VISIBLE);
        mDeliveryLateFeeAdapter = new LDDeliveryLateFeeAdapter(getApplicationContext(), mDeliveryLateFeeItemList);
        mLvDeliveryLateFee.setAdapter(mDeliveryLateFeeAdapter);

        // Registration matches the mode: quotations for repurchase, the spot thread listener for
        // spot if that thread exists. onDestroy undoes exactly these registrations.
        if (mTradeType == TRADE_TYPE_SPOT_CAN_REPURCHASE) {
            MemoryData.getInstance().getQuotationObservable().addObserver(this);
        }
        if (mTradeType == TRADE_TYPE_SPOT && MemoryData.getInstance().getSpotQueryThread() != null) {
            MemoryData.getInstance().getSpotQueryThread().addOnSpotListGetListener(mOnSpotListGetListener);
        }

    }

    /**
     * Re-checks the commodity because all three fill methods dereference it.
     */
    private void display() {
        if (mCommodityInfo == null) {
            return;
        }
        getAndDisplayTopData();
        getAndDisplayInfo();
        getAndDisplayLateFee();
    }

    private void getAndDisplayTopData() {
        //商品名称
        mTvCommodityName.setText(mCommodityInfo.getCommodityName());
        //商品代码
        mTvCommodityId.setText(mCommodityInfo.getCommodityID());
        //申报交易商Id
        if (mListTraderId != null) {
            mTvListTraderId.setText(mListTraderId);
        }
        //卖：交货
        //买：收货
        if (mBuyOrSell == BUY) {
            mTvBuyOrSell.setText("收货（买）");
        } else {
            mTvBuyOrSell.setText("交货（卖）");
        }
    }

    private void getAndDisplayInfo() {

        //交易类型
        LDCommodityInfoAdapter.CommodityInfoItem item1 = new LDCommodityInfoAdapter.CommodityInfoItem();
        item1.setLabel("交易类型");
        if (mTradeType == TRADE_TYPE_SPOT_CAN_REPURCHASE) {
            item1.setValue("择期交易");
        } else {
            item1.setValue("现货即期");
        }
        mCommodityInfoItemList.add(item1);

        //产品单位
        LDCommodityInfoAdapter.CommodityInfoItem item2 = new LDCommodityInfoAdapter.CommodityInfoItem();
        //牌号
        LDCommodityInfoAdapter.CommodityInfoItem item3 = new LDCommodityInfoAdapter.CommodityInfoItem();
        item3.setLabel("牌号");
        mCommodityInfoItemList.add(item3);
        item3.setValue(mCommodityInfo.getBrand());

        //产商
        LDCommodityInfoAdapter.CommodityInfoItem item4 = new LDCommodityInfoAdapter.CommodityInfoItem();
        item4.setLabel("产商");
        item4.setValue(mCommodityInfo.getMF());
        mCommodityInfoItemList.add(item4);

        item2.setLabel("产品单位");
        item2.setValue(mCommodityInfo.getCommodityUnit());
        mCommodityInfoItemList.add(item2);

        //最后交易日
        LDCommodityInfoAdapter.CommodityInfoItem item6 = new LDCommodityInfoAdapter.CommodityInfoItem();
        if (mTradeType == TRADE_TYPE_SPOT_CAN_REPURCHASE && mBuyOrSell == BUY) {
            mCommodityInfo.getBuyDeilveryGrace();
        } else if (mTradeType == TRADE_TYPE_SPOT_CAN_REPURCHASE && mBuyOrSell == SELL) {
            mCommodityInfo.getSellDeilveryGrace();
        } else if (mTradeType == TRADE_TYPE_SPOT && mListInfo != null) {
            mListInfo.getSG();
        }
        item6.setLabel("最后交易日");
        item6.setValue(mCommodityInfo.getLastTradeDay());
        mCommodityInfoItemList.add(item6);

        //剩余数量
        long remainQuantity = 0l;
        if (mTradeType == TRADE_TYPE_SPOT_CAN_REPURCHASE) {
            for (BQuotationResponseVO.CommodityQuotation quotation : MemoryData.getInstance().getQuotationObservable().getCommodityQuotaionList()) {
                if (quotation.getCommodityID().equals(mCommodityID)) {
                    if (mBuyOrSell == BUY) {
                        remainQuantity = quotation.getBuyOrderRemainQuantity();
                    } else {
                        remainQuantity = quotation.getSellOrderRemainQuantity();
                    }
                }
            }
        } else {
            remainQuantity = Long.valueOf(mListInfo.getLQ());
        }
        LDCommodityInfoAdapter.CommodityInfoItem item7 = new LDCommodityInfoAdapter.CommodityInfoItem();
        item7.setLabel("剩余数量");
        item7.setValue(String.valueOf(remainQuantity));
        mCommodityInfoItemList.add(item7);
        // Kept so later updates can change the row in place and just notify the adapter.
        mRemainQuantityItem = item7;

        //质量标准
        LDCommodityInfoAdapter.CommodityInfoItem item8 = new LDCommodityInfoAdapter.CommodityInfoItem();
        item8.setLabel("质量标准");
        if (mCommodityInfo.getQualityStandard() == null || mCommodityInfo.getQualityStandard().equals("")) {
            item8.setValue("--");
        } else {
            item8.setValue(mCommodityInfo.getQualityStandard());
        }
        //如果没有阶梯值的情况，显示新增的两行
        if (mCommodityInfo.getYanQiList() == null || mCommodityInfo.getYanQiList().getMYanQiList() == null
                || mCommodityInfo.getYanQiList().getMYanQiList().size() == 0) {
            //交收滞纳金算法
            LDCommodityInfoAdapter.CommodityInfoItem item9 = new LDCommodityInfoAdapter.CommodityInfoItem();
            item9.setLabel("交收滞纳金算法");
            // Type 1 reads as by ratio and 2 as by quantity; any other value leaves the row's
            // value unset.
            if (mCommodityInfo.getDefaultDeferAmountType() == 1) {//按比例
                item9.setValue("按比例");
            } else if (mCommodityInfo.getDefaultDeferAmountType() == 2) {//按数量
                item9.setValue("按数量");
            }
            mCommodityInfoItemList.add(item9);

            //交收滞纳金系数
            LDCommodityInfoAdapter.CommodityInfoItem item10 = new LDCommodityInfoAdapter.CommodityInfoItem();
            item10.setLabel("交收滞纳金系数");
            // The coefficient is stringified directly, e.g. 0.05 becomes "0.05".
            item10.setValue(String.valueOf(mCommodityInfo.getDefaultYanValue()));

            mCommodityInfoItemList.add(item10);
        }

        mCommodityInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the ladder table as a header row plus one row per entry. For example, StepLow 1,
     * StepValue 5, type 1 and YanValue 0.02 gives "1至5天", "按比例", "0.02".
     */
    private void getAndDisplayLateFee() {
        List<CommodityQueryRepVO.M_YanQi> yanQiList = null;
        if (mCommodityInfo.getYanQiList() != null) {
            yanQiList = mCommodityInfo.getYanQiList().getMYanQiList();
        }
        if (yanQiList != null && yanQiList.size() != 0) {
            LDDeliveryLateFeeAdapter.DeliveryLateFeeItem titleItem = new LDDeliveryLateFeeAdapter.DeliveryLateFeeItem();
            titleItem.setLadder("阶梯值");
            titleItem.setCalculation("算法");
            titleItem.setRate("系数");
            mDeliveryLateFeeItemList.add(titleItem);
            for (CommodityQueryRepVO.M_YanQi deferFee : yanQiList) {
                LDDeliveryLateFeeAdapter.DeliveryLateFeeItem item = new LDDeliveryLateFeeAdapter.DeliveryLateFeeItem();
                item.setLadder(deferFee.getStepLow() + "至" + deferFee.getStepValue() + "天");
                if (deferFee.getDeferAmountType() == 1) {//按比例
                    item.setCalculation("按比例");
                } else if (deferFee.getDeferAmountType() == 2) {//按数量
                    item.setCalculation("按数量");
                }
                item.setRate(String.valueOf(deferFee.getYanValue()));
                mDeliveryLateFeeItemList.add(item);
            }
            mDeliveryLateFeeAdapter.notifyDataSetChanged();
        } else {
            // With no ladder, the caption and list are hidden together, so no empty table is
            // shown.
            mTvDeliveryLateFee.setVisibility(View.GONE);
            mLvDeliveryLateFee.setVisibility(View.GONE);
        }
    }

    /**
     * Compares first, so an unchanged quantity causes no redraw. The remaining-quantity row is created
     * by display(), so without it (no cached commodity) nothing is updated. It must be called on the
     * main thread because it notifies the adapter.
     */
    public void updateQuantity(String quantity) {
        if (mRemainQuantityItem == null) {
            return;
        }
        String oldVal = mRemainQuantityItem.getValue();
        // The existing value is assumed non-null; getAndDisplayInfo always sets it before storing
        // the row.
        if (oldVal.equals(quantity)) {
            return;
        }
        mRemainQuantityItem.setValue(quantity);
        mCommodityInfoAdapter.notifyDataSetChanged();
        return;
    }

    /**
     * One listener serves all three buttons and dispatches on view id; only buttons from the
     * inflated stub are ever attached.
     */
    private View.OnClickListener mOnclickOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.btn_delist_market_price) {//摘牌（市价）
                delistMarketPrice();
            } else if (viewId == R.id.btn_delist_designated_price) {//摘牌（指定价）
                delistDesignatedPrice();
            } else if (viewId == R.id.btn_delist_and_delivery) {//摘牌并交收
                delistAndDelivery();
            }
        }
    };

    private void delistMarketPrice() {
        showDelistMarketPriceDialog();
    }

    private void delistDesignatedPrice() {
        showDelistDesignatedPrice();
    }

    private void delistAndDelivery() {
        showListAndDeliverDialog(mListInfo);
    }

    /**
     * A new dialog is created on each click and given the repurchase commodity this screen was
     * launched with.
     */
    private void showDelistMarketPriceDialog() {
        mSOrderDialogFragment = new OrderSDialogFragment();
        mSOrderDialogFragment.show(getSupportFragmentManager(), mRepurchaseCommodity);
    }

    private void showDelistDesignatedPrice() {
        mZOrderDialogFragment = new OrderZDialogFragment();
        mZOrderDialogFragment.show(getSupportFragmentManager(), mRepurchaseCommodity);
    }

    /**
     * The ListInfo is packed into the fragment's arguments before show, and the instance is kept
     * so onStop can dismiss it.
     */
    private void showListAndDeliverDialog(SpotPendingListQueryRepVO.ListInfo listInfo) {
        mDDDialogFragment = new DelistAndDeliveryDialogFragment();
        if (!mDDDialogFragment.isAdded()) {
            Bundle bundle = mDDDialogFragment.getArgumentsBundle(listInfo);
            mDDDialogFragment.setArguments(bundle);
            mDDDialogFragment.show(getSupportFragmentManager(), DelistAndDeliveryDialogFragment.TAG);
        }
    }

    /**
     * Launches spot mode; the caller passes the trade type, which should be TRADE_TYPE_SPOT for
     * init to read "list_info".
     */
    public static Intent getIntentForSpot(Context context, int tradeType, SpotPendingListQueryRepVO.ListInfo listInfo) {
        Intent intent = new Intent(context, ListDetailActivity.class);
        intent.putExtra("trade_type", tradeType);
        intent.putExtra("list_info", listInfo);
        return intent;
    }

    /**
     * Launches repurchase mode. StartData's remainQuantity is not put into the intent; the screen
     * reads the quantity from quotations instead.
     */
    public static Intent getIntentForCanRepurchase(Context context, StartData startData, RepurchaseCommodity commodity) {
        Intent intent = new Intent(context, ListDetailActivity.class);
        intent.putExtra("trade_type", startData.getTradeType());
        intent.putExtra("commodity_id", startData.getCommodityId());
        intent.putExtra("buy_or_sell", startData.getBuyOrSell());
        intent.putExtra("list_trader_id", startData.getListTraderId());
        intent.putExtra("repurchase_commodity", commodity);
        return intent;
    }

    /**
     * The listener holds the activity through a weak reference, so a destroyed activity is skipped
     * rather than updated.
     */
    private SpotQueryThread.OnSpotListGetListener mOnSpotListGetListener = new SpotQueryThread.OnSpotListGetListenerWR<ListDetailActivity>(this) {
        @Override
        public void getSpotList(List<SpotPendingListQueryRepVO.ListInfo> lists) {
            final ListDetailActivity activity = this.weakReference.get();
            if (activity == null) {
                return;
            }
            SpotPendingListQueryRepVO.ListInfo listInfo = activity.getListInfo();
            for (SpotPendingListQueryRepVO.ListInfo li : lists) {
                // Matches on lister id, side and commodity. If nothing matches, mListInfo is
                // unchanged, and the repost of its old quantity is ignored by updateQuantity's
                // equality check.
                if (li.getBI().equals(listInfo.getBI()) && li.getBS().equals(listInfo.getBS())
                        && li.getCOI().equals(listInfo.getCOI())) {
                    mListInfo = li;
                }
            }
            // The adapter refresh in updateQuantity must happen on the main thread, so it is
            // posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.updateQuantity(getListInfo().getLQ());
                }
            });

        }
    };

    /**
     * Used by the spot listener to get the current entry, including the one it just replaced.
     */
    public SpotPendingListQueryRepVO.ListInfo getListInfo() {
        return mListInfo;
    }

    /**
     * Called by QuotationObservable. Unlike updateQuantity, it sets the value without comparing
     * first, so every matching quotation causes a redraw.
     */
    @Override
    public void update(Observable observable, Object o) {
        List<BQuotationResponseVO.CommodityQuotation> commodityQuotationList = ((QuotationObservable) observable).getCommodityQuotaionList();
        for (BQuotationResponseVO.CommodityQuotation quotation : commodityQuotationList) {
            // A null row means display never ran, so there is nothing to update.
            if (quotation.getCommodityID().equals(mCommodityID) && mRemainQuantityItem != null) {
                long val;
                if (mBuyOrSell == BUY) {
                    val = quotation.getBuyOrderRemainQuantity();
                } else {
                    val = quotation.getSellOrderRemainQuantity();
                }
                mRemainQuantityItem.setValue(String.valueOf(val));
                //必须让方法在主线程运行
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCommodityInfoAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Dialog instances from the last click; only the delist-and-delivery one is dismissed in
     * onStop.
     */
    private OrderSDialogFragment mSOrderDialogFragment;
    private OrderZDialogFragment mZOrderDialogFragment;
    private DelistAndDeliveryDialogFragment mDDDialogFragment;

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the data source for this mode so quantity updates continue while the screen is
        // visible; onPause stops them again.
        if (mTradeType == TRADE_TYPE_SPOT_CAN_REPURCHASE) {
            MemoryData.restoreThread();
        }
        if (mTradeType == TRADE_TYPE_SPOT && MemoryData.getInstance().getSpotQueryThread() != null) {
            MemoryData.getInstance().getSpotQueryThread().restore();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses polling for the current mode while the screen is not in the foreground.
        if (mTradeType == TRADE_TYPE_SPOT_CAN_REPURCHASE) {
            MemoryData.pauseThread();
        }
        if (mTradeType == TRADE_TYPE_SPOT && MemoryData.getInstance().getSpotQueryThread() != null) {
            MemoryData.getInstance().getSpotQueryThread().pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mDDDialogFragment != null) {
            // dismissAllowingStateLoss is used because a plain dismiss after the state is saved
            // throws IllegalStateException.
            mDDDialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registrations made in init, so the observable and the thread stop calling
        // back into this activity.
        if (mTradeType == TRADE_TYPE_SPOT_CAN_REPURCHASE) {
            MemoryData.getInstance().getQuotationObservable().deleteObserver(this);
        }
        if (mTradeType == TRADE_TYPE_SPOT && MemoryData.getInstance().getSpotQueryThread() != null) {
            MemoryData.getInstance().getSpotQueryThread().removeOnSpotListGetListener(mOnSpotListGetListener);
        }
    }

    /**
     * Plain holder of the repurchase launch parameters that getIntentForCanRepurchase copies into
     * the intent.
     */
    public static class StartData {
        private int tradeType;
        private String commodityId;
        private int buyOrSell;
        private String listTraderId;
        private long remainQuantity;

        public int getTradeType() {
            return tradeType;
        }

        public void setTradeType(int tradeType) {
            this.tradeType = tradeType;
        }

        public String getCommodityId() {
            return commodityId;
        }

        public void setCommodityId(String commodityId) {
            this.commodityId = commodityId;
        }

        public int getBuyOrSell() {
            return buyOrSell;
        }

        public void setBuyOrSell(int buyOrSell) {
            this.buyOrSell = buyOrSell;
        }

        public String getListTraderId() {
            return listTraderId;
        }

        public void setListTraderId(String listTraderId) {
            this.listTraderId = listTraderId;
        }

        public long getRemainQuantity() {
            return remainQuantity;
        }

        public void setRemainQuantity(long remainQuantity) {
            this.remainQuantity = remainQuantity;
        }
    }
}
