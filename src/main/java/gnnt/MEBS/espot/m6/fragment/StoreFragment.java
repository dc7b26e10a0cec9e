/*
 * Shows a paged list of physical stores with pull-to-refresh, filtered by a search text that comes
 * back from a separate search screen. Every load goes through requestStoreData, which builds a
 * query request and queues a CommunicateTask. The reply arrives in onReceiveRep, which either
 * replaces or appends rows, depending on the mIsRefresh flag set by the latest request. Loads
 * start on view creation, from the clear icon, from pull gestures, from a changed search result
 * and from outside refresh events. The title bar's right button switches between login and publish
 * as the login state changes.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.SearchStoreActivity;
import gnnt.MEBS.espot.m6.activity.StoreDetailActivity;
import gnnt.MEBS.espot.m6.adapter.StoreListAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.ERefreshType;
import gnnt.MEBS.espot.m6.vo.request.StoreQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.StoreQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 实体店铺Fragment
 */
public class StoreFragment extends BaseFragment {

    /*******************************
     *          属性、变量声明，请在此区域下编写
     *******************************/
    /**
     * 实体店铺查询
     */
    private static final int STORE_QUERY_CODE = 2;
    /**
     * 每页查询条数
     */
    private static final int PAGE_COUNT = 10;
    public static final String TAG = "Store";
    private View mStoreView;
    private StoreListAdapter mStoreListAdapter;
    /**
     * Written by every requestStoreData call and read only when a reply arrives, so reply handling
     * follows whichever request was sent last.
     */
    private boolean mIsRefresh;
    private PullToRefreshListView mRefreshListView;
    private RelativeLayout mRelSearch;
    private TextView mTvStoreSearch;
    private ImageView mIvClear;
    /**
     * Committed search text; it starts empty, so the first load is unfiltered. Pull gestures read
     * the text view instead, and the clear icon and onActivityResult keep the two equal.
     */
    private String mSearchText = "";
    /**
     * A single Toast is reused for every message, so a new message replaces the shown text instead
     * of queuing another toast.
     */
    private Toast mErrToast;
    private TitleBar mTitleBar;
    private TextView mTvEmpty;
    private FrameLayout mFlEmpty;

    /*******************************
     *          事件、消息响应，请在此区域下编写
     *******************************/
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // Clearing resets both the visible text and the committed text, then reloads the
                // whole unfiltered list with the dialog shown.
                case R.id.iv_store_clear:
                    //重置搜索框
                    mTvStoreSearch.setText("");
                    mSearchText = "";
                    //发起查询
                    requestStoreData(mSearchText, true, true);
                    break;
                // The title bar's left button is wired to this same listener in initViews, so it
                // closes the hosting activity.
                case R.id.title_left_button:
                    getActivity().finish();
                    break;
                // Opens the search screen prefilled with the current text; its answer comes back
                // to onActivityResult under STORE_QUERY_CODE.
                case R.id.rel_searchView:
                    //搜索查询
                    String query = mTvStoreSearch.getText().toString();
                    Intent searchStore = SearchStoreActivity.getSearchStoreIntent(mContext, query);
                    startActivityForResult(searchStore, STORE_QUERY_CODE);
                    break;
            }
        }
    };
    /**
     * 实体店铺搜索输入文本变化监听
     */
    private TextWatcher onEditTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // INVISIBLE rather than GONE, so the clear icon keeps its layout space and the search
            // row does not shift while typing.
            if (TextUtils.isEmpty(s.toString())) {
                mIvClear.setVisibility(View.INVISIBLE);
            } else {
                mIvClear.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Despite its name, this is installed as the title bar's right-button listener while logged
     * out, where it opens the login screen.
     */
    private View.OnClickListener onLeftButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        }
    };
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            String query = mTvStoreSearch.getText().toString();
            requestStoreData(query, true, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            String query = mTvStoreSearch.getText().toString();
            requestStoreData(query, false, false);
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // List positions include one leading row of the refreshable list ahead of the
            // adapter's items, so tapping the first store gives position 1 and reads adapter item
            // 0.
            StoreQueryRepVO.Store store = (StoreQueryRepVO.Store) mStoreListAdapter.getItem(position - 1);
            Intent detailIntent = StoreDetailActivity.getStoreDetail(mContext, store.getStoreNum(), store.getStoreName());
            startActivity(detailIntent);
        }
    };
    /**
     * 呼叫事件响应
     */
    private StoreListAdapter.OnCallClickListener onCallClickListener = new StoreListAdapter.OnCallClickListener() {
        @Override
        public void onCallClick(final String telephone) {
            // Dialing happens only on confirm, and ACTION_DIAL only opens the dialer with the
            // number filled in. It does not place the call; the cancel button just dismisses.
            DialogTool.createConfirmDialog(mContext,
                    getString(R.string.confirmDialogTitle),
                    getString(R.string.store_call, telephone),
                    getString(R.string.ensure), getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    }, -1).show();
        }
    };
    /**
     * 发布数据点击监听
     */
    private View.OnClickListener onPublishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, EntrustPublishActivity.class);
            intent.putExtra("startFrom", 3);
            startActivity(intent);
        }
    };

    /*******************************
     *          方法、函数，请在此区域下编写
     *******************************/

    /**
     * @desc: Fragment第一次加载
     *
     * @param inflater 对view进行实例化
     * @param container 子view的parent
     * @param savedInstanceState 传递的参数
     * @return 子view实例
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is stored in mStoreView before initViews runs, because initViews looks up every
        // child through it.
        mStoreView = inflater.inflate(R.layout.fragment_store, null);
        initViews();
        return mStoreView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs once the views exist: unfiltered, replacing the list, with the
        // dialog shown.
        requestStoreData(mSearchText, true, true);
    }

    /**
     * @desc: 初始化View
     */
    private void initViews() {
        mTitleBar = (TitleBar) mStoreView.findViewById(R.id.titleBar_store);
        mTvEmpty = (TextView) mStoreView.findViewById(R.id.tv_empty);
        mRelSearch = (RelativeLayout) mStoreView.findViewById(R.id.rel_searchView);
        mTvStoreSearch = (TextView) mStoreView.findViewById(R.id.tv_storeSearch);
        mRefreshListView = (PullToRefreshListView) mStoreView.findViewById(R.id.ptr_store);
        mIvClear = (ImageView) mStoreView.findViewById(R.id.iv_store_clear);
        mFlEmpty = (FrameLayout) mStoreView.findViewById(R.id.fl_empty);

        // BOTH enables pull-down and pull-up, which onRefreshListener maps to a reload and a
        // load-more.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setClickable(true);
        // mFlEmpty shows whenever the adapter has no rows; onReceiveRep sets its icon and text to
        // tell "no data" apart from "load error".
        mRefreshListView.setEmptyView(mFlEmpty);
        mStoreListAdapter = new StoreListAdapter(mContext);
        mRefreshListView.setAdapter(mStoreListAdapter);
        mTitleBar.setOnLeftButtonClickListener(onClickListener);
        mRefreshListView.setOnRefreshListener(onRefreshListener);
        mRefreshListView.setOnItemClickListener(onItemClickListener);
        mRelSearch.setOnClickListener(onClickListener);
        mStoreListAdapter.setOnCallClickListener(onCallClickListener);
        mIvClear.setOnClickListener(onClickListener);
        mTvStoreSearch.addTextChangedListener(onEditTextChangeListener);
        mErrToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        // Applies the current login state to the right button once the title bar has been found.
        onUserLoginStatusChanged(UserService.getInstance().isLogin());
    }

    @Override
    protected void onReceiveRep(RepVO vo) {
        if (vo instanceof StoreQueryRepVO) {
            // The pull indicator is stopped before the result is examined, so it ends on success
            // and on failure alike.
            mRefreshListView.onRefreshComplete();
            StoreQueryRepVO storeRep = (StoreQueryRepVO) vo;
            StoreQueryRepVO.Result result = storeRep.getResult();
            StoreQueryRepVO.StoreList list = storeRep.getStoreList();
            Drawable emptyDrawable;
            // Clearing happens before the return code is checked, so a reload that fails also
            // empties the list and then shows the load-error empty view.
            if (mIsRefresh) {
                mStoreListAdapter.clearDataList();
            }
            // Return code 0 is the success path; any other code shows the server's message from
            // the result.
            if (result.getRetCode() == 0) {
                // A page with no stores shows "no more data". The empty-state icon and text are
                // set only when the adapter holds nothing, so a load-more that returns nothing
                // keeps the rows already shown.
                if (list != null && list.getLists() != null && list.getLists().size() > 0) {
                    mStoreListAdapter.addDataList(list.getLists());
                } else {
                    mErrToast.setText(getString(R.string.list_not_find_more_data));
                    mErrToast.show();
                    if (mStoreListAdapter.getCount() == 0) {
                        emptyDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                        emptyDrawable.setBounds(0, 0, emptyDrawable.getIntrinsicHeight(), emptyDrawable.getIntrinsicWidth());
                        mTvEmpty.setCompoundDrawablePadding(50);
                        mTvEmpty.setCompoundDrawables(null, emptyDrawable, null, null);
                        mTvEmpty.setText(getString(R.string.list_empty_data));
                    }
                }

            } else {
                String errMsg = ((StoreQueryRepVO) vo).getResult().getRetMessage();
                mErrToast.setText(errMsg);
                mErrToast.show();
                // After a failed load-more the existing rows stay, and only the toast reports the
                // error.
                if (mStoreListAdapter.getCount() == 0) {
                    emptyDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                    emptyDrawable.setBounds(0, 0, emptyDrawable.getIntrinsicHeight(), emptyDrawable.getIntrinsicWidth());
                    mTvEmpty.setCompoundDrawablePadding(50);
                    mTvEmpty.setCompoundDrawables(null, emptyDrawable, null, null);
                    mTvEmpty.setText(getString(R.string.list_load_error));
                }
            }
        }
    }

    /**
     * Queues one store query of PAGE_COUNT (10) rows for the given text. isRefresh true replaces
     * the list from the first page and false appends after the last row. isShow true uses dialog
     * type 0, false uses type 2. The task is created with this fragment as its owner, and the
     * reply is handled in onReceiveRep, which checks its type.
     */
    private void requestStoreData(String query, boolean isRefresh, boolean isShow) {
        StoreQueryReqVO reqVO = new StoreQueryReqVO();
        reqVO.setStoreQuery(query);
        reqVO.setPageCount(PAGE_COUNT);
        // Stored on the fragment because the reply arrives later and must know whether to clear
        // the list first.
        mIsRefresh = isRefresh;
        if (!isRefresh && mStoreListAdapter.getCount() > 0) {
            // Load-more continues after the last shown store: that store's number and update time
            // go out as the paging cursor; with no store listed, no cursor is sent.
            StoreQueryRepVO.Store store = (StoreQueryRepVO.Store) mStoreListAdapter.getItem(mStoreListAdapter.getCount() - 1);
            reqVO.setStoreNum(store.getStoreNum());
            reqVO.setUpdateTime(store.getUpdateTime());
        }
        CommunicateTask task = new CommunicateTask(this, reqVO);
        if (!isShow) {
            task.setDialogType(2);
        } else {
            task.setDialogType(0);
        }
        // Sending is left to MemoryData's task queue; this method returns without waiting for the
        // reply.
        MemoryData.getInstance().addTask(task);
    }

    @Override
    public void refresh(ERefreshType refreshType) {
        super.refresh(refreshType);
        // REFRESH, SHOW and DATA_CHANGE each reload with the committed search text and the dialog;
        // other refresh types only reach the base class.
        if (refreshType == ERefreshType.REFRESH || refreshType == ERefreshType.SHOW || refreshType == ERefreshType.DATA_CHANGE) {
            requestStoreData(mSearchText, true, true);
        }
    }

    @Override
    public void onUserLoginStatusChanged(boolean isLogin) {
        if (isLogin) {
            // A logged-in user without publish permission gets the button hidden, though its text
            // and listener are still set.
            if (!UserService.getInstance().getUser().getUserInfo().isCanPublishEntrust()) {
                mTitleBar.getRightButton().setVisibility(View.GONE);
            }
            mTitleBar.setRightButtonText(getString(R.string.home_post_info));
            mTitleBar.setOnRightButtonClickListener(onPublishClickListener);
        } else {
            // Made visible again on logout, since an earlier login may have hidden it.
            mTitleBar.getRightButton().setVisibility(View.VISIBLE);
            mTitleBar.setRightButtonText(getString(R.string.login_title));
            mTitleBar.setOnRightButtonClickListener(onLeftButtonClickListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the search screen is handled; a cancelled search leaves the
        // list and text unchanged.
        if (requestCode == STORE_QUERY_CODE && resultCode == getActivity().RESULT_OK) {
            // Jumps to the top so the new results start in view before the reply arrives.
            mRefreshListView.getRefreshableView().setSelection(0);
            String query = data.getStringExtra("searchKey");
            // TextUtils.equals tolerates nulls. If the returned key matches the committed one, say
            // "abc" again, nothing reloads; only a changed key updates the text and reloads.
            if (!TextUtils.equals(query, mSearchText)) {
                mSearchText = query;
                mTvStoreSearch.setText(query);
                requestStoreData(mSearchText, true, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
