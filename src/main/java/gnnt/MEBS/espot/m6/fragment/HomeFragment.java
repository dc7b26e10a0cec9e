/*
 * Shows a paged, pull-to-refresh list of commodity entrusts, either for one of three tabs (all,
 * purchase, supply) or, when no tag is given, for a single store. Every reload goes through
 * onRequestOrRefresh, which builds a query from the search key, sift filters, sort order, pick
 * type and store ID held in fields, then queues a CommunicateTask. onReceiveRep replaces or
 * appends rows depending on the isRequestMore field that the request set. The search, sift and
 * publish screens return through onActivityResult, which updates those fields before reloading;
 * sort clicks, successful orders and refresh() reload directly.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.EntrustDetailActivity;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.SearchCommodityActivity;
import gnnt.MEBS.espot.m6.activity.SiftCommodityActivity;
import gnnt.MEBS.espot.m6.adapter.CommodityListAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.ERefreshType;
import gnnt.MEBS.espot.m6.vo.OrderInfo;
import gnnt.MEBS.espot.m6.vo.request.CommodityEntrustQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityEntrustQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：委托列表（首页/采购/销售三个标签，或一个仓库的委托），可搜索、筛选、排序、摘牌和发布委托
 */
public class HomeFragment extends BaseFragment {
    /**
     * onViewCreated maps these tags to mBuySell: Home 3, Purchase 1, Supply 2. Any other tag, or
     * none, means store mode.
     */
    public static final String TAG_HOME = "Home";
    public static final String TAG_PURCHASE = "Purchase";
    public static final String TAG_SUPPLY = "Supply";

    /**
     * Request codes for the three screens whose results onActivityResult handles. Only RESULT_OK
     * replies are acted on.
     */
    private static final int SIFT_REQUEST = 1;
    private static final int SEARCH_REQUEST = 2;
    private static final int PUBLIC_REQUEST = 3;
    /**
     * Page size: positive for a fresh first page, negated when loading the page after the last row.
     */
    private static final int QUERY_COUNT = 10;//每页查询条数

    public static final String EXTRA_TAG = "extraTag";

    /**
     * In store mode mTag is null and mStoreID is read from the arguments. In tab mode mStoreID
     * stays null and is still sent with every query.
     */
    private String mTag;
    private String mStoreID;
    private TextView mTvLeft;
    private ImageButton mImgBtnBack;
    private PullToRefreshListView mLvCommodity;
    private FrameLayout mFlEmpty;
    private TextView mTvEmpty;
    private CommodityListAdapter mAdapter;
    private TextView mTvSearch;
    private View mSearchLeftMargin;
    private ImageButton mImgBtnClearSearch;
    private TextView mTvDefaultSort;
    private TextView mTvQuantity;
    private TextView mTvPrice;
    private TextView mTvTime;
    private LinearLayout mLlSift;
    /**
     * Rows in display order. Rows with no remaining quantity are never added, and the last row is
     * the paging cursor.
     */
    private List<CommodityEntrustQueryRepVO.CommodityEntrustInfo> mDataList = new ArrayList<>();
    /**
     * Kept so that a new order, or logging out, can dismiss the dialog already shown.
     */
    private OrderDialogFragment mOrderDialogFragment;
    private Toast mErrorToast;

    //查询参数
    private String mBreedID = "";//品种ID
    /**
     * Both start as empty strings, but a sift result can set them to null.
     */
    private String mCommodityID = "";//商品ID
    /**
     * Both price bounds stay null until the sift screen returns.
     */
    private String mLowestPrice;//最低报价
    private String mHighestPrice;//最高报价
    /**
     * 提货类型: 0 现货, 1 预售, 3 全部 (the codes of SiftCommodityActivity); set by setPickType.
     */
    private short mPickType = 3;
    /**
     * Built by sort() as key plus direction, e.g. "price asc". It is null before the first sort
     * and "" for the default sort.
     */
    private String mSortord;//排序顺序
    private String mSearchKey = "";//搜索关键字
    /**
     * Holds text in the form "id:value;id:value;", which onRequestOrRefresh parses.
     */
    private String mProperties;//属性
    /**
     * No branch sets this in store mode, so it stays 0 there.
     */
    private short mBuySell;//1-求购,2-供应,3-全部
    /**
     * Flipped on each repeat click of the same sort column.
     */
    private boolean mIsAsc;//是否升序

    /**
     * Whether the last request asked for the next page (append) or the first one (replace).
     */
    private boolean isRequestMore = true;
    /**
     * Set by refresh() so the reply to that reload keeps the scroll position.
     */
    private boolean mIsPageShow;

    public static HomeFragment getInstance(String tag) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TAG, tag);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One store's entrusts (no tag: a back button instead of the login/publish text).
     */
    public static HomeFragment getInstance(String storeID, String storeName) {
        // Uses literal keys, and onCreate reads "storeID" only when the tag is empty.
        Bundle args = new Bundle();
        args.putString("storeID", storeID);
        args.putString("storeName", storeName);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param pickType MainActivity's tag: "0" 现货, "1" 预售
     */
    public void setPickType(String pickType) {
        // Only stores the value. The next onRequestOrRefresh call sends it.
        mPickType = StrConvertTool.strToShort(pickType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A non-empty tag takes precedence, so a store ID is never read in tab mode.
        if (args != null) {
            mTag = args.getString(EXTRA_TAG);
            if (TextUtils.isEmpty(mTag)) {
                mStoreID = args.getString("storeID");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mTvLeft = (TextView) view.findViewById(R.id.tv_left);
        mImgBtnBack = (ImageButton) view.findViewById(R.id.imgBtn_back);
        mLvCommodity = (PullToRefreshListView) view.findViewById(R.id.lv_commodity);
        mTvSearch = (TextView) view.findViewById(R.id.tv_search);
        mSearchLeftMargin = view.findViewById(R.id.search_left_margin);
        mImgBtnClearSearch = (ImageButton) view.findViewById(R.id.imgBtn_clear_search);
        mTvDefaultSort = (TextView) view.findViewById(R.id.tv_default_sort);
        mTvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
        mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mLlSift = (LinearLayout) view.findViewById(R.id.ll_sift);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) view.findViewById(R.id.fl_empty);

        // BOTH enables pull-down, which reloads the first page, and pull-up, which loads the next
        // page.
        mLvCommodity.setMode(PullToRefreshBase.Mode.BOTH);
        mLvCommodity.setEmptyView(mFlEmpty);
        mAdapter = new CommodityListAdapter(mContext);
        mLvCommodity.setAdapter(mAdapter);
        mLvCommodity.setOnRefreshListener(onRefreshListener);
        mAdapter.setOnItemClickListener(onItemClickListener);
        mAdapter.setOnOrderListener(onOrderListener);
        mTvSearch.setOnClickListener(onClickListener);
        mImgBtnClearSearch.setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_price_sort).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_sum_sort).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_time_sort).setOnClickListener(onClickListener);
        mTvDefaultSort.setOnClickListener(onClickListener);
        mLlSift.setOnClickListener(onSiftClickListener);
        // The back button is made visible only in the store-mode branch below.
        mImgBtnBack.setOnClickListener(onBackClickListener);

        // home 3, purchase 1, supply 2; no tag is store mode
        if (TAG_HOME.equals(mTag)) {
            mBuySell = 3;
        } else if (TAG_PURCHASE.equals(mTag)) {
            mBuySell = 1;
        } else if (TAG_SUPPLY.equals(mTag)) {
            mBuySell = 2;
        } else {
            mTvLeft.setVisibility(View.INVISIBLE);
            mImgBtnBack.setVisibility(View.VISIBLE);
        }
        // This must run after mAdapter is created, because it calls notifyDataSetChanged. It sets
        // the left text for the current login state.
        onUserLoginStatusChanged(UserService.getInstance().isLogin());

        // A single toast is reused through setText, so a new message replaces the one on screen.
        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        // The first load replaces the list and leaves the task's dialog type unset.
        onRequestOrRefresh(false, true);
    }

    /**
     * Builds one query from the current filter fields. isRequestMore picks the next page (negative
     * count plus cursor) or the first page (positive count). needShowDialog false sets dialog type
     * 2, as the pull gestures do. The mode is saved in the field so onReceiveRep knows whether to
     * clear.
     */
    private void onRequestOrRefresh(boolean isRequestMore, boolean needShowDialog) {
        mTvEmpty.setText("");
        int queryCount;
        CommodityEntrustQueryReqVO reqVO = new CommodityEntrustQueryReqVO();
        if (isRequestMore) {
            queryCount = -QUERY_COUNT;
            // the last row anchors the next page
            if (mDataList.size() > 0) {
                CommodityEntrustQueryRepVO.CommodityEntrustInfo dataVO = mDataList.get(mDataList.size() - 1);
                CommodityEntrustQueryReqVO.LastEntrustInfo lastEntrustInfo = reqVO.new LastEntrustInfo();
                lastEntrustInfo.N = dataVO.getEntrustNo();
                lastEntrustInfo.TI = dataVO.getEffectiveTime();
                lastEntrustInfo.PRI = String.valueOf(dataVO.getPrice());
                // This is the remaining quantity, e.g. quantity 50 and traded 20 gives "30".
                lastEntrustInfo.QY = String.valueOf(dataVO.getQuantity() - dataVO.getTradeQuantity());
                lastEntrustInfo.TP = String.valueOf(dataVO.getDeliveryType());
                reqVO.setEntrustInfo(new Gson().toJson(lastEntrustInfo));
            }
            this.isRequestMore = true;
        } else {
            queryCount = QUERY_COUNT;
            this.isRequestMore = false;
        }
        reqVO.setBreedID(mBreedID);
        reqVO.setCommodityID(mCommodityID);
        reqVO.setHighestPrice(mHighestPrice);
        reqVO.setLowestPrice(mLowestPrice);
        reqVO.setPickType(mPickType);
        reqVO.setSortord(mSortord);
        reqVO.setSearchKey(mSearchKey);
        reqVO.setQueryCount(queryCount);
        reqVO.setBuySell(mBuySell);
        reqVO.setStoreID(mStoreID);
        //属性: "id:value;id:value;"
        if (!TextUtils.isEmpty(mProperties)) {
            List<CommodityEntrustQueryReqVO.CommodityProperty> commodityPropertyList = new ArrayList<>();
            String[] propertyArr = mProperties.split(";");
            for (int i = 0; i < propertyArr.length; i++) {
                String[] property = propertyArr[i].split(":");
                if (property.length > 1 && !TextUtils.isEmpty(property[1])) {
                    commodityPropertyList.add(reqVO.new CommodityProperty(property[0], property[1]));
                }
            }
            // If every entry was skipped, Gson sends an empty JSON array.
            reqVO.setCommodityEntrustQueryList(new Gson().toJson(commodityPropertyList));
        }
        CommunicateTask task = new CommunicateTask(this, reqVO);
        if (!needShowDialog) {
            task.setDialogType(2);
        }
        MemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Stops the pull indicator for any reply type, before the type check.
        mLvCommodity.onRefreshComplete();
        if (repVO instanceof CommodityEntrustQueryRepVO) {
            // A first-page reply clears the list even if the request failed, so a failed refresh
            // ends with the load-error empty view. A next-page reply keeps the existing rows.
            if (!isRequestMore) {
                mDataList.clear();
            }
            CommodityEntrustQueryRepVO rep = (CommodityEntrustQueryRepVO) repVO;
            CommodityEntrustQueryRepVO.CommodityEntrustQueryResult result = rep.getResult();
            if (null != result && result.getRetCode() == 0) {
                CommodityEntrustQueryRepVO.CommodityEntrustQueryResultList resultList = rep.getResultList();
                if (null != resultList && resultList.getCommodityEntrustInfoList() != null && resultList.getCommodityEntrustInfoList().size() > 0) {
                    //过滤数量为0的
                    for (CommodityEntrustQueryRepVO.CommodityEntrustInfo data : resultList.getCommodityEntrustInfoList()) {
                        // E.g. quantity 100 with 100 traded leaves 0, so the row is dropped. A
                        // page where every row is filled adds nothing and shows no toast.
                        if (data.getQuantity() - data.getTradeQuantity() != 0) {
                            mDataList.add(data);
                        }
                    }
                } else {
                    // No rows came back: show a "no more data" toast, and show the empty view only
                    // if nothing is listed.
                    mErrorToast.setText(R.string.list_not_find_more_data);
                    mErrorToast.show();
                    if (0 == mDataList.size()) {
                        showEmpty(R.string.list_empty_data);
                    }
                }
            } else {
                if (null != result) {
                    mErrorToast.setText(result.getRetMessage());
                    mErrorToast.show();
                }
                if (0 == mDataList.size()) {
                    showEmpty(R.string.list_load_error);
                }
            }
            // The list is handed over even after a failure, so earlier rows stay visible on a
            // next-page error.
            mAdapter.setDataList(mDataList);
            // Only a fresh first page that did not come from refresh() scrolls back to the top.
            // The flag is reset on each query reply, so it covers just one reply.
            if (!isRequestMore && !mIsPageShow) {
                mLvCommodity.getRefreshableView().setSelection(0);
            }
            mIsPageShow = false;
        }
    }

    /**
     * Shared by the no-data and load-error cases. It puts the search icon above the text with 50px
     * padding.
     */
    private void showEmpty(int textId) {
        Drawable empty = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
        empty.setBounds(0, 0, empty.getIntrinsicHeight(), empty.getIntrinsicWidth());
        mTvEmpty.setCompoundDrawablePadding(50);
        mTvEmpty.setCompoundDrawables(null, empty, null, null);
        mTvEmpty.setText(textId);
    }

    @Override
    public void onUserLoginStatusChanged(boolean isLogin) {
        if (isLogin) {
            if (mTag != null) {
                mTvLeft.setText(R.string.home_post_info);
                mTvLeft.setOnClickListener(onPostInfoClickListener);
                //判断权限
                if (!UserService.getInstance().getUser().getUserInfo().isCanPublishEntrust()) {
                    mTvLeft.setVisibility(View.GONE);
                    mSearchLeftMargin.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mTag != null) {
                // Made visible again because a previous login without publish rights may have
                // hidden it.
                mTvLeft.setVisibility(View.VISIBLE);
                mSearchLeftMargin.setVisibility(View.GONE);
                mTvLeft.setText(R.string.login_title);
                mTvLeft.setOnClickListener(onLoginClickListener);
            }
            if (mOrderDialogFragment != null && mOrderDialogFragment.isVisible()) {
                mOrderDialogFragment.dismiss();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 下拉刷新,上拉加载
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down reloads the first page with dialog type 2.
            onRequestOrRefresh(false, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up asks for rows after the last shown row.
            onRequestOrRefresh(true, false);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //搜索
                case R.id.tv_search:
                    Intent i = new Intent(getActivity(), SearchCommodityActivity.class);
                    // Sends the current key as CUR_KEY. The reply comes back under "KEY".
                    i.putExtra("CUR_KEY", mSearchKey);
                    startActivityForResult(i, SEARCH_REQUEST);
                    break;
                //清空搜索
                case R.id.imgBtn_clear_search:
                    // Clearing resets the key and its label, hides the button and reloads the
                    // first page.
                    mSearchKey = "";
                    mTvSearch.setText(mSearchKey);
                    mImgBtnClearSearch.setVisibility(View.GONE);
                    onRequestOrRefresh(false, true);
                    break;
                case R.id.ll_price_sort:
                    sort(mTvPrice, "price");
                    break;
                case R.id.ll_sum_sort:
                    sort(mTvQuantity, "qty");
                    break;
                case R.id.ll_time_sort:
                    sort(mTvTime, "time");
                    break;
                case R.id.tv_default_sort:
                    // The default sort passes an empty key, so mSortord becomes "".
                    sort(mTvDefaultSort, "");
                    break;
            }
        }
    };

    private View.OnClickListener onLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(mContext, LoginActivity.class));
        }
    };

    /**
     * 发布委托
     */
    private View.OnClickListener onPostInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The result is handled under PUBLIC_REQUEST in onActivityResult.
            startActivityForResult(EntrustPublishActivity.getStartIntent(mContext,
                    EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH, null), PUBLIC_REQUEST);
        }
    };

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    /**
     * 筛选
     */
    private View.OnClickListener onSiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the current filters under the same keys that onActivityResult reads back.
            Intent i = new Intent(mContext, SiftCommodityActivity.class);
            i.putExtra("BREEDID", mBreedID);
            i.putExtra("COMMODITYID", mCommodityID);
            i.putExtra("LOWESTPRICE", mLowestPrice);
            i.putExtra("HIGHESTPRICE", mHighestPrice);
            i.putExtra("PICKTYPE", mPickType);
            i.putExtra("PROPERTIES", mProperties);
            startActivityForResult(i, SIFT_REQUEST);
        }
    };

    /**
     * A newly chosen column sorts ascending; clicking it again flips the order. The default sort
     * has no arrow and sends an empty order.
     */
    private void sort(TextView tvSort, String key) {
        StringBuilder sb = new StringBuilder(key);
        // No right-hand arrow means this column is not the active sort. Example: the first click
        // on price greys all columns, reddens price, shows an up arrow and sends "price asc". A
        // second click finds the arrow, flips mIsAsc to false, shows a down arrow and sends "price
        // desc". The default sort never gets an arrow, so every click on it resets and sends "".
        if (tvSort.getCompoundDrawables()[2] == null) {
            mTvQuantity.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTvPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTvTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTvDefaultSort.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            mTvQuantity.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            mTvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            mTvTime.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            tvSort.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
            if (!TextUtils.isEmpty(key)) {
                tvSort.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.arrow_up), null);
                sb.append(" asc");
                mIsAsc = true;
            }
        } else {
            mIsAsc = !mIsAsc;
            tvSort.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mContext, mIsAsc ? R.drawable.arrow_up : R.drawable.arrow_down), null);
            sb.append(mIsAsc ? " asc" : " desc");
        }
        mSortord = sb.toString();
        // Any sort change reloads the first page with the dialog.
        onRequestOrRefresh(false, true);
    }

    private CommodityListAdapter.OnItemClickListener onItemClickListener = new CommodityListAdapter.OnItemClickListener() {
        @Override
        public void onClick(String billId, String dealerID) {
            // Opens the detail screen in mode 0 for this bill.
            startActivity(EntrustDetailActivity.getStartIntent(mContext, 0, billId, null));
        }
    };

    private CommodityListAdapter.OnOrderListener onOrderListener = new CommodityListAdapter.OnOrderListener() {
        @Override
        public void onOrder(OrderInfo orderInfo) {
            // Without a login no order is placed. A cancelable dialog offers the login screen
            // instead.
            if (!UserService.getInstance().isLogin()) {
                Dialog confirmDialog = DialogTool.createConfirmDialog(
                        mContext, getString(R.string.confirm_dialog_login_hint_title),
                        getString(R.string.confirm_dialog_login_hint),
                        getString(R.string.ensure), getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                startActivity(new Intent(mContext, LoginActivity.class));
                            }
                        }, null, -1);
                confirmDialog.setCancelable(true);
                confirmDialog.show();
                return;
            }
            // Any earlier order dialog is closed first, so only one is shown.
            if (mOrderDialogFragment != null) {
                mOrderDialogFragment.dismiss();
            }
            mOrderDialogFragment = new OrderDialogFragment();
            mOrderDialogFragment.setOnOrderSuccessListener(new OrderDialogFragment.OnOrderSuccessListener() {
                @Override
                public void onSuccess() {
                    // A successful order reloads the first page so remaining quantities update.
                    onRequestOrRefresh(false, true);
                }
            });
            mOrderDialogFragment.setArguments(orderInfo);
            mOrderDialogFragment.show(getChildFragmentManager(), OrderDialogFragment.TAG);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK, such as a cancelled screen, change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == SIFT_REQUEST) {//筛选页面返回结果
            mBreedID = data.getStringExtra("BREEDID");
            mCommodityID = data.getStringExtra("COMMODITYID");
            mLowestPrice = data.getStringExtra("LOWESTPRICE");
            mHighestPrice = data.getStringExtra("HIGHESTPRICE");
            // Falls back to 3 (all) when the extra is missing.
            mPickType = data.getShortExtra("PICKTYPE", (short) 3);
            mProperties = data.getStringExtra("PROPERTIES");
            // The sift button turns red when a breed, either price bound or a property is set. The
            // commodity ID and pick type do not count.
            boolean isSift = !(TextUtils.isEmpty(mBreedID) && TextUtils.isEmpty(mLowestPrice)
                    && TextUtils.isEmpty(mHighestPrice) && TextUtils.isEmpty(mProperties));
            ((TextView) mLlSift.getChildAt(0)).setTextColor(ContextCompat.getColor(mContext, isSift ? R.color.text_red : R.color.text_gray));
            ((ImageView) mLlSift.getChildAt(1)).setImageResource(isSift ? R.drawable.ic_sift_red : R.drawable.ic_sift);
            // The request is queued before the adapter is cleared, and its reply sets the list
            // again.
            onRequestOrRefresh(false, true);
            mAdapter.clearDataList();
        } else if (requestCode == SEARCH_REQUEST) {//搜索页面返回结果
            String key = data.getStringExtra("KEY");
            // The key is only applied when it differs, so returning the same key causes no reload.
            if (!mSearchKey.equals(key)) {//如果没有改变以前的搜索条件，不重新加载
                mSearchKey = key;
                mTvSearch.setText(mSearchKey);
                onRequestOrRefresh(false, true);
                mAdapter.clearDataList();
            }
            // The clear button's visibility is updated on every OK return from search.
            mImgBtnClearSearch.setVisibility(TextUtils.isEmpty(mSearchKey) ? View.GONE : View.VISIBLE);
        } else if (requestCode == PUBLIC_REQUEST) {//发布页面返回结果
            onRequestOrRefresh(false, true);
            // Besides reloading, this stamps the current time under DATA_CHANGE in the shared
            // change-time map.
            MemoryData.getInstance().getPreDataChangeTimeMap().put(ERefreshType.DATA_CHANGE, System.currentTimeMillis());
        }
    }

    @Override
    public void refresh(ERefreshType type) {
        super.refresh(type);
        if (type == ERefreshType.REFRESH || type == ERefreshType.SHOW || type == ERefreshType.DATA_CHANGE) {
            onRequestOrRefresh(false, true);
            mIsPageShow = true;
        }
    }
}
