/*
 * Shows a pull-to-refresh list of commodity entrusts, fetched from the server ten rows at a time,
 * with search, column sorting, filtering and order or bargain dialogs on each row. onViewCreated
 * wires the views, derives mBuySell from the tag and sends the first query. onRequestOrRefresh
 * turns the query fields into a CommodityEntrustQueryReqVO and queues a ChooseCommunicateTask in
 * CMemoryData. onReceiveRep either replaces or extends mDataList, depending on the isRequestMore
 * flag that the latest request set. The search, filter and publish pages report back through
 * onActivityResult, which updates the query fields and queries again from the first page.
 */
package gnnt.MEBS.espot.choose.fragment;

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
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.activity.CEntrustDetailActivity;
import gnnt.MEBS.espot.choose.activity.CEntrustPublishActivity;
import gnnt.MEBS.espot.choose.activity.CSearchCommodityActivity;
import gnnt.MEBS.espot.choose.activity.CSiftCommodityActivity;
import gnnt.MEBS.espot.choose.adapter.CCommodityListAdapter;
import gnnt.MEBS.espot.choose.vo.OrderInfo;
import gnnt.MEBS.espot.choose.vo.request.CommodityEntrustQueryReqVO;
import gnnt.MEBS.espot.choose.vo.response.CommodityEntrustQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.fragment.BaseFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.vo.ERefreshType;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */

public class CHomeFragment extends BaseFragment {
    /**
     * Tag values given to getInstance(String) pick mBuySell in onViewCreated: Home gives 3,
     * Purchase gives 1 and Supply gives 2. Any other tag, or no tag, is treated as a store page
     * with a back button.
     */
    public static final String TAG_HOME = "Home";
    public static final String TAG_PURCHASE = "Purchase";
    public static final String TAG_SUPPLY = "Supply";

    /**
     * Request codes that onActivityResult uses to tell the filter, search and publish pages apart.
     */
    private static final int SIFT_REQUEST = 1;
    private static final int SEARCH_REQUEST = 2;
    private static final int PUBLIC_REQUEST = 3;
    /**
     * Page size. A fresh query sends +10 and a load-more query sends -10; the sign is the only way
     * queryCount tells the two apart.
     */
    private static final int QUERY_COUNT = 10;//每页查询条数

    public static final String EXTRA_TAG = "extraTag";

    /**
     * mTag and mStoreID are set in onCreate. mStoreID is read only when the arguments carry no
     * tag, so a store page leaves mTag null.
     */
    private String mTag;
    private String mStoreID;
    private TextView mTvLeft;
    private ImageButton mImgBtnBack;
    private PullToRefreshListView mLvCommodity;
    private FrameLayout mFlEmpty;
    private TextView mTvEmpty;
    private CCommodityListAdapter mAdapter;
    private TextView mTvSearch;
    private View mSearchLeftMargin;
    private ImageButton mImgBtnClearSearch;
    private LinearLayout mLlPriceSort;
    private LinearLayout mLlSumSort;
    private LinearLayout mLlTimeSort;
    private TextView mTvDefaultSort;
    private TextView mTvQuantity;
    private TextView mTvPrice;
    private TextView mTvTime;
    private LinearLayout mLlSift;
    /**
     * Rows gathered across pages. A fresh query's response clears it and a load-more response
     * appends to it. Its last element is the cursor for the next load-more request.
     */
    private List<CommodityEntrustQueryRepVO.CommodityEntrustInfo> mDataList = new ArrayList<>();
    private COrderDialogFragment mOrderDialogFragment;
    private CBargainDialogFragment mBargainDialogFragment;
    private Toast mErrorToast;

    //查询参数
    private String mBreedID = "";//品种ID
    private String mCommodityID = "";//商品ID
    private String mLowestPrice;//最低报价
    private String mHighestPrice;//最高报价
    private short mTradeMode;//交易模式
    /**
     * 3 means no delivery filter. onRequestOrRefresh sends only values up to 1, and
     * onActivityResult treats 3 as the unfiltered default.
     */
    private short mDeliveryType = 3;//交货方式
    /**
     * Either "key asc", "key desc" or an empty string for the default order, as built by sort().
     */
    private String mSortord;//排序顺序
    private String mSearchKey = "";//搜索关键字
    private String mProperties;//属性
    /**
     * The home tab sets 3. A store page leaves the field at 0.
     */
    private short mBuySell;//1-求购,2-供应
    private boolean mIsAsc;//是否升序

    /**
     * Records which kind of request was sent last, so onReceiveRep knows whether to clear the
     * list. The first request in onViewCreated overwrites the initial true with false.
     */
    private boolean isRequestMore = true;
    /**
     * Set by refresh() so that the next response keeps the current scroll position. onReceiveRep
     * clears it after each query response.
     */
    private boolean mIsPageShow;

    /**
     * Builds a tab page. Only EXTRA_TAG is stored, so onCreate never reads a store ID for it.
     */
    public static CHomeFragment getInstance(String tag){
        Bundle args = new Bundle();
        args.putString(EXTRA_TAG,tag);
        CHomeFragment fragment = new CHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a store page. No EXTRA_TAG is stored, so onCreate falls back to storeID and mTag
     * stays null. storeName is put in the arguments but is not read anywhere in this class.
     */
    public static CHomeFragment getInstance(String storeID,String storeName){
        Bundle args = new Bundle();
        args.putString("storeID",storeID);
        args.putString("storeName",storeName);
        CHomeFragment fragment = new CHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both mTag and mStoreID stay null and the page behaves like a store
        // page with no store filter.
        Bundle args = getArguments();
        if (args!=null){
            mTag = args.getString(EXTRA_TAG);
            if(TextUtils.isEmpty(mTag)){
                mStoreID = args.getString("storeID");
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c_fragment_home, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        mTvLeft = (TextView) view.findViewById(R.id.tv_left);
        mImgBtnBack = (ImageButton) view.findViewById(R.id.imgBtn_back);
        mLvCommodity = (PullToRefreshListView) view.findViewById(R.id.lv_commodity);
        mTvSearch = (TextView) view.findViewById(R.id.tv_search);
        mSearchLeftMargin = view.findViewById(R.id.search_left_margin);
        mImgBtnClearSearch = (ImageButton) view.findViewById(R.id.imgBtn_clear_search);
        mLlPriceSort = (LinearLayout) view.findViewById(R.id.ll_price_sort);
        mLlSumSort = (LinearLayout) view.findViewById(R.id.ll_sum_sort);
        mLlTimeSort = (LinearLayout) view.findViewById(R.id.ll_time_sort);
        mTvDefaultSort = (TextView) view.findViewById(R.id.tv_default_sort);
        mTvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
        mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mLlSift = (LinearLayout) view.findViewById(R.id.ll_sift);

        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) view.findViewById(R.id.fl_empty);
        // BOTH enables pull-down refresh and pull-up load-more. onRefreshListener maps these to
        // fresh and more queries.
        mLvCommodity.setMode(PullToRefreshBase.Mode.BOTH);
        mLvCommodity.setEmptyView(mFlEmpty);
        mAdapter = new CCommodityListAdapter(mContext);
        mLvCommodity.setAdapter(mAdapter);
        mLvCommodity.setOnRefreshListener(onRefreshListener);
        mAdapter.setOnItemClickListener(onItemClickListener);
        mAdapter.setOnOrderListener(onOrderListener);
        mAdapter.setOnBargainListener(onBargainListener);
        mTvSearch.setOnClickListener(onClickListener);
        mImgBtnClearSearch.setOnClickListener(onClickListener);
        mLlPriceSort.setOnClickListener(onClickListener);
        mLlSumSort.setOnClickListener(onClickListener);
        mLlTimeSort.setOnClickListener(onClickListener);
        mTvDefaultSort.setOnClickListener(onClickListener);
        mLlSift.setOnClickListener(onSiftClickListener);
        mImgBtnBack.setOnClickListener(onBackClickListener);

        // The mBuySell value chosen here goes into every query this fragment sends.
        if(TAG_HOME.equals(mTag)){
            mBuySell=3;
        }else if(TAG_PURCHASE.equals(mTag)){
            mBuySell=1;
        }else if(TAG_SUPPLY.equals(mTag)){
            mBuySell=2;
        }else{
            // Store pages hide the left text slot and show a back button instead.
            mTvLeft.setVisibility(View.INVISIBLE);
            mImgBtnBack.setVisibility(View.VISIBLE);
        }
        // Runs after mAdapter is created, because onUserLoginStatusChanged calls
        // notifyDataSetChanged on it.
        onUserLoginStatusChanged(UserService.getInstance().isLogin());

        // A single Toast is reused, so repeated messages replace its text instead of queuing
        // several toasts. It must exist before the first response reaches onReceiveRep.
        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        onRequestOrRefresh(false, true);
    }

    /**
     * Builds and queues one query from the current filter, sort and search fields. isRequestMore
     * selects a first-page or a next-page request. needShowDialog false, which the pull gestures
     * pass, sets dialog type 2 on the task.
     */
    private void onRequestOrRefresh(boolean isRequestMore, boolean needShowDialog) {
        // Clears any earlier empty or error message while the new request is pending.
        mTvEmpty.setText("");
        int queryCount;
        String entrustInfo;
        CommodityEntrustQueryReqVO chooseTradePlateReqVO = new CommodityEntrustQueryReqVO();
        if (isRequestMore){
            queryCount = -QUERY_COUNT;
            // If the list is empty, a load-more request carries no cursor and differs from a fresh
            // one only by the negative count.
            if (mDataList.size() > 0) {
                CommodityEntrustQueryRepVO.CommodityEntrustInfo dataVO = mDataList.get(mDataList.size() - 1);
                CommodityEntrustQueryReqVO.LastEntrustInfo lastEntrustInfo = chooseTradePlateReqVO.new LastEntrustInfo();
                lastEntrustInfo.N = dataVO.getEntrustNo();
                lastEntrustInfo.TI = dataVO.getEffectiveTime();
                lastEntrustInfo.PRI = String.valueOf(dataVO.getPrice());
                // Remaining quantity is quantity minus traded quantity; for example, 50 - 20 gives
                // "30". onReceiveRep uses the same difference to drop exhausted rows.
                lastEntrustInfo.QY = String.valueOf(dataVO.getQuantity()-dataVO.getTradeQuantity());
                lastEntrustInfo.TP = String.valueOf(dataVO.getDeliveryType());
                Gson gson = new Gson();
                entrustInfo = gson.toJson(lastEntrustInfo);
                chooseTradePlateReqVO.setEntrustInfo(entrustInfo);
            }
            // Stored on the field, shadowed by the parameter here, so the response handler knows
            // to append instead of replace.
            this.isRequestMore = true;
        } else {
            queryCount = QUERY_COUNT;
            this.isRequestMore = false;
        }
        chooseTradePlateReqVO.setBreedID(mBreedID);
        chooseTradePlateReqVO.setCommodityID(mCommodityID);
        chooseTradePlateReqVO.setHighestPrice(mHighestPrice);
        chooseTradePlateReqVO.setLowestPrice(mLowestPrice);
        chooseTradePlateReqVO.setTradeMode(mTradeMode);
        // Values above 1, including the default 3, leave delivery type unset in the request.
        if (mDeliveryType<=1){
            chooseTradePlateReqVO.setDeliveryType(mDeliveryType);
        }
        chooseTradePlateReqVO.setSortord(mSortord);
        chooseTradePlateReqVO.setSearchKey(mSearchKey);
        chooseTradePlateReqVO.setQueryCount(queryCount);
        chooseTradePlateReqVO.setBuySell(mBuySell);
        chooseTradePlateReqVO.setStoreID(mStoreID);
        //属性
        if (!TextUtils.isEmpty(mProperties)) {
            List<CommodityEntrustQueryReqVO.CommodityProperty> commodityPropertyList = new ArrayList<>();
            String[] propertyArr = mProperties.split(";");
            for (int i = 0; i < propertyArr.length; i++) {
                String[] property = propertyArr[i].split(":");
                String name = property[1];
                if (!TextUtils.isEmpty(name)) {
                    CommodityEntrustQueryReqVO.CommodityProperty commodityProperty = chooseTradePlateReqVO.new CommodityProperty(property[0], name);
                    commodityPropertyList.add(commodityProperty);
                }
            }
            Gson gson = new Gson();
            String commodityPropertys = gson.toJson(commodityPropertyList);
            chooseTradePlateReqVO.setCommodityEntrustQueryList(commodityPropertys);
        }
        // The task is given this fragment. The CommodityEntrustQueryRepVO reply is handled in
        // onReceiveRep.
        ChooseCommunicateTask chooseCommunicateTask = new ChooseCommunicateTask(this, chooseTradePlateReqVO);
        // Pull gestures pass false here. Button, filter, search and refresh paths pass true and
        // keep the task's default dialog type.
        if (!needShowDialog) {
            chooseCommunicateTask.setDialogType(2);
        }
        CMemoryData.getInstance().addTask(chooseCommunicateTask);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        mLvCommodity.onRefreshComplete();
        if (null != repVO && repVO instanceof CommodityEntrustQueryRepVO) {
            // A fresh query empties the list before its result code is checked. A failed refresh
            // therefore leaves an empty list and shows the error state.
            if (!isRequestMore) {
                mDataList.clear();
            }
            CommodityEntrustQueryRepVO chooseTradePlateRepVO = (CommodityEntrustQueryRepVO) repVO;
            CommodityEntrustQueryRepVO.CommodityEntrustQueryResult result = chooseTradePlateRepVO.getResult();
            if (null != result && result.getRetCode() == 0) {
                CommodityEntrustQueryRepVO.CommodityEntrustQueryResultList resultList = chooseTradePlateRepVO.getResultList();
                if (null != resultList && resultList.getCommodityEntrustInfoList() != null && resultList.getCommodityEntrustInfoList().size() > 0) {
                    List<CommodityEntrustQueryRepVO.CommodityEntrustInfo> dataList = resultList.getCommodityEntrustInfoList();
                    //过滤数量为0的
                    for (int i = 0; i < dataList.size(); i++) {
                        CommodityEntrustQueryRepVO.CommodityEntrustInfo data = dataList.get(i);
                        if (data.getQuantity() - data.getTradeQuantity() == 0) {
                            dataList.remove(i);
                            i--;
                        }
                    }
                    mDataList.addAll(dataList);
                } else {
                    // An empty page shows a no-more-data toast. Only when nothing has been loaded
                    // at all does the empty icon and text appear.
                    mErrorToast.setText(R.string.list_not_find_more_data);
                    mErrorToast.show();
                    if (0 == mDataList.size()) {
                        Drawable empty = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                        empty.setBounds(0, 0, empty.getIntrinsicHeight(), empty.getIntrinsicWidth());
                        mTvEmpty.setCompoundDrawablePadding(50);
                        mTvEmpty.setCompoundDrawables(null, empty, null, null);
                        mTvEmpty.setText(R.string.list_empty_data);
                    }
                }
            } else {
                // A null result or a non-zero retCode counts as failure. The server message is
                // toasted only when a result exists. The error state is shown only if no rows
                // remain.
                if (null != result) {
                    mErrorToast.setText(result.getRetMessage());
                    mErrorToast.show();
                }
                if (0 == mDataList.size()) {
                    Drawable error = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                    error.setBounds(0, 0, error.getIntrinsicHeight(), error.getIntrinsicWidth());
                    mTvEmpty.setCompoundDrawablePadding(50);
                    mTvEmpty.setCompoundDrawables(null, error, null, null);
                    mTvEmpty.setText(R.string.list_load_error);
                }
            }
            // The adapter is handed the whole accumulated list each time, not only the new page.
            mAdapter.setDataList(mDataList);
            // A fresh query normally scrolls to the top. A query started by refresh() keeps the
            // scroll position, and the flag is then reset.
            if (!isRequestMore && !mIsPageShow) {
                mLvCommodity.getRefreshableView().setSelection(0);
            }
            mIsPageShow = false;
        }
    }

    @Override
    public void onUserLoginStatusChanged(boolean isLogin) {
        if (isLogin) {
            if (mTag != null) {
                mTvLeft.setText(R.string.home_post_info);
                mTvLeft.setOnClickListener(onPostInfoClickListener);
                //判断权限
                if(!UserService.getInstance().getUser().getUserInfo().isCanPublishEntrust()){
                    mTvLeft.setVisibility(View.GONE);
                    mSearchLeftMargin.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mTag != null) {
                mTvLeft.setVisibility(View.VISIBLE);
                mSearchLeftMargin.setVisibility(View.GONE);
                mTvLeft.setText(R.string.login_title);
                mTvLeft.setOnClickListener(onLoginClickListener);
            }
            if(mOrderDialogFragment!=null && mOrderDialogFragment.isVisible()){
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
            // Pull down reloads from the first page without the request dialog.
            onRequestOrRefresh(false, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull up asks for the next page after the last loaded row, without the request
            // dialog.
            onRequestOrRefresh(true, false);
        }
    };

    /**
     * 点击事件监听器
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each sort column passes its server key: "price", "qty" or "time". The default-sort
            // label passes an empty key.
            switch (v.getId()) {
                //搜索
                case R.id.tv_search:
                    Intent i = new Intent(getActivity(), CSearchCommodityActivity.class);
                    // The current key is passed so the search page can start from it. The new key
                    // returns under "KEY" with SEARCH_REQUEST.
                    i.putExtra("CUR_KEY", mSearchKey);
                    startActivityForResult(i, SEARCH_REQUEST);
                    break;
                //清空搜索
                case R.id.imgBtn_clear_search:
                    // Clearing the search hides the clear icon and reloads from the first page.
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
                    sort(mTvDefaultSort, "");
                    break;
            }
        }
    };
    /**
     * 登录点击事件
     */
    private View.OnClickListener onLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shown on tab pages while logged out. The return from login is not handled by
            // onActivityResult.
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        }
    };

    /**
     * 发布委托点击事件
     */
    private View.OnClickListener onPostInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, CEntrustPublishActivity.class);
            intent.putExtra("startFrom", 3);
            // The result returns as PUBLIC_REQUEST, and RESULT_OK reloads the list.
            startActivityForResult(intent, PUBLIC_REQUEST);
        }
    };
    /**
     * 返回点击事件
     */
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only store pages show this button, so only they close the hosting activity from
            // here.
            getActivity().finish();
        }
    };

    /**
     * 筛选点击事件
     */
    private View.OnClickListener onSiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(mContext, CSiftCommodityActivity.class);
            //把数据传给筛选页
            i.putExtra("BREEDID", mBreedID);
            i.putExtra("COMMODITYID", mCommodityID);
            i.putExtra("LOWESTPRICE", mLowestPrice);
            i.putExtra("HIGHESTPRICE", mHighestPrice);
            i.putExtra("TRADEMODE", mTradeMode);
            i.putExtra("DELIVERYTYPE", mDeliveryType);
            i.putExtra("PROPERTIES", mProperties);
            startActivityForResult(i, SIFT_REQUEST);
        }
    };

    /**
     * The right-hand compound drawable marks the active column; null means the column is not
     * active. Tapping an inactive column greys all labels, reds this one, adds an up arrow and
     * sorts ascending, for example "price asc". Tapping the active column flips it to "price desc"
     * and back. The default label never gets an arrow, so each tap on it resets the columns and
     * sends an empty mSortord. Every branch reloads from the first page.
     */
    private void sort(TextView tvSort, String key) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        // mIsAsc is shared by all columns. It is valid because switching to a new column always
        // restarts at ascending.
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
                Drawable drawableUp = ContextCompat.getDrawable(mContext, R.drawable.arrow_up);
                tvSort.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableUp, null);
                sb.append(" asc");
                mIsAsc = true;
            }
            mSortord = sb.toString();
            onRequestOrRefresh(false, true);
        } else {
            if (mIsAsc) {
                Drawable drawableDown = ContextCompat.getDrawable(mContext, R.drawable.arrow_down);
                tvSort.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableDown, null);
                sb.append(" desc");
                mSortord = sb.toString();
                mIsAsc = false;
            } else {
                Drawable drawableUp = ContextCompat.getDrawable(mContext, R.drawable.arrow_up);
                tvSort.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableUp, null);
                sb.append(" asc");
                mSortord = sb.toString();
                mIsAsc = true;
            }
            onRequestOrRefresh(false, true);
        }
    }

    private CCommodityListAdapter.OnItemClickListener onItemClickListener = new CCommodityListAdapter.OnItemClickListener() {
        @Override
        public void onClick(String billId, String commodityId) {
            // Opens the entrust detail page for the tapped row, using the bill and commodity IDs
            // the adapter passes.
            Intent intent = CEntrustDetailActivity.getStartIntent(mContext,0,billId,null,commodityId);
            startActivity(intent);
        }
    };

    private CCommodityListAdapter.OnOrderListener onOrderListener = new CCommodityListAdapter.OnOrderListener() {
        @Override
        public void onOrder(OrderInfo orderInfo) {
            // A logged-out user gets a confirm dialog whose positive button opens the login page.
            // No order dialog is opened for them.
            if (!UserService.getInstance().isLogin()) {
                Dialog confirmDialog = DialogTool.createConfirmDialog(
                        mContext, getString(R.string.confirm_dialog_login_hint_title)
                        , getString(R.string.confirm_dialog_login_hint),
                        getString(R.string.ensure), getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                            }
                        }, null, -1);
                confirmDialog.setCancelable(true);
                confirmDialog.show();
                return;
            }
            // Only one order dialog exists at a time. A new one replaces the previous one, and a
            // successful order reloads the list from the first page.
            if (mOrderDialogFragment != null) {
                mOrderDialogFragment.dismiss();
            }
            mOrderDialogFragment = new COrderDialogFragment();
            mOrderDialogFragment.setOnOrderSuccessListener(new COrderDialogFragment.OnOrderSuccessListener() {
                @Override
                public void onSuccess() {
                    onRequestOrRefresh(false,true);
                }
            });
            mOrderDialogFragment.setArguments(orderInfo);
            mOrderDialogFragment.show(getChildFragmentManager(), "COrderDialogFragment");
        }
    };

    private CCommodityListAdapter.OnBargainListener onBargainListener = new CCommodityListAdapter.OnBargainListener() {
        @Override
        public void onBargain(OrderInfo orderInfo) {
            // Same login gate as ordering. A logged-out user only gets the login prompt.
            if (!UserService.getInstance().isLogin()) {
                Dialog confirmDialog = DialogTool.createConfirmDialog(
                        mContext, getString(R.string.confirm_dialog_login_hint_title)
                        , getString(R.string.confirm_dialog_login_hint),
                        getString(R.string.ensure), getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                            }
                        }, null, -1);
                confirmDialog.setCancelable(true);
                confirmDialog.show();
                return;
            }
            // Only one bargain dialog exists at a time. A successful bargain reloads the list from
            // the first page.
            if (mBargainDialogFragment != null) {
                mBargainDialogFragment.dismiss();
            }
            mBargainDialogFragment = new CBargainDialogFragment();
            mBargainDialogFragment.setOnOrderSuccessListener(new CBargainDialogFragment.OnOrderSuccessListener() {
                @Override
                public void onSuccess() {
                    onRequestOrRefresh(false,true);
                }
            });
            mBargainDialogFragment.setArguments(orderInfo);
            mBargainDialogFragment.show(getChildFragmentManager(), "COrderDialogFragment");
        }
    };

    /**
     * buySell 1 is checked against the sell-order right and 2 against the buy-order right. A right
     * of "0" shows a message dialog and returns false. Any other buySell returns true.
     */
    private boolean checkOrderRight(int buySell){
        User user = UserService.getInstance().getUser();
        if(buySell==1 && "0".equals(user.getUserInfo().getSellOrderRight())){
            //权限判断
            DialogTool.createMessageDialog(mContext,getString(R.string.confirmDialogTitle)
                    ,getString(R.string.home_no_sell_authority),getString(R.string.ensure),null,-1).show();
            return false;
        }
        if (buySell==2 && "0".equals(user.getUserInfo().getBuyOrderRight())){
            //权限判断
            DialogTool.createMessageDialog(mContext,getString(R.string.confirmDialogTitle)
                    ,getString(R.string.home_no_buy_authority),getString(R.string.ensure),null,-1).show();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every filter field is replaced from the result. The filter label turns grey with the
        // plain icon only when there is no breed, no price bounds, trade mode at or below 0 and
        // delivery type 3; otherwise it turns red. Commodity ID and properties do not affect the
        // label colour.
        if (requestCode == SIFT_REQUEST) {//筛选页面返回结果
            if (resultCode == Activity.RESULT_OK) {
                mBreedID = data.getStringExtra("BREEDID");
                mCommodityID = data.getStringExtra("COMMODITYID");
                mLowestPrice = data.getStringExtra("LOWESTPRICE");
                mHighestPrice = data.getStringExtra("HIGHESTPRICE");
                mTradeMode = data.getShortExtra("TRADEMODE", (short) 0);
                mDeliveryType = data.getShortExtra("DELIVERYTYPE", (short) 3);
                mProperties = data.getStringExtra("PROPERTIES");
                if (TextUtils.isEmpty(mBreedID) && TextUtils.isEmpty(mLowestPrice) && TextUtils.isEmpty(mHighestPrice) && mTradeMode <= 0 && mDeliveryType == 3) {
                    ((TextView) mLlSift.getChildAt(0)).setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
                    ((ImageView) mLlSift.getChildAt(1)).setImageResource(R.drawable.ic_sift);
                } else {
                    ((TextView) mLlSift.getChildAt(0)).setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
                    ((ImageView) mLlSift.getChildAt(1)).setImageResource(R.drawable.ic_sift_red);
                }
                onRequestOrRefresh(false, true);
                // The adapter is emptied at once so old rows do not show. mDataList itself is
                // cleared only when the fresh response arrives.
                mAdapter.clearDataList();
            }
        } else if (requestCode == SEARCH_REQUEST) {//搜索页面返回结果
            if (resultCode == Activity.RESULT_OK) {
                String key = data.getStringExtra("KEY");
                // An unchanged key causes no reload, but the clear icon's visibility below is
                // still brought in line with the key.
                if (!mSearchKey.equals(key)) {//如果没有改变以前的搜索条件，不重新加载
                    mSearchKey = key;
                    mTvSearch.setText(mSearchKey);
                    onRequestOrRefresh(false, true);
                    mAdapter.clearDataList();
                }
                //设置清空搜索图标显示
                if(TextUtils.isEmpty(mSearchKey)) {
                    mImgBtnClearSearch.setVisibility(View.GONE);
                }else{
                    mImgBtnClearSearch.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == PUBLIC_REQUEST) {//发布页面返回结果
            if (resultCode == Activity.RESULT_OK) {
                onRequestOrRefresh(false,true);
                // Stamps the current time under DATA_CHANGE in the map held by CMemoryData after a
                // successful publish.
                CMemoryData.getInstance().getPreDataChangeTimeMap().put(ERefreshType.DATA_CHANGE, System.currentTimeMillis());
            }
        }
    }

    @Override
    public void refresh(ERefreshType type) {
        super.refresh(type);
        if(type == ERefreshType.REFRESH || type == ERefreshType.SHOW || type == ERefreshType.DATA_CHANGE){
            onRequestOrRefresh(false,true);
            mIsPageShow = true;
        }
    }
}
