/*
 * Shows one entrust list, current-day or history, filtered to all, buy or sell orders, as chosen
 * by the tag argument that getInstance stores. Current-day queries always fetch every side since
 * the last update time kept in MemoryData. They merge the returned rows into MemoryData's shared
 * list, then filter that list locally by side and entrust state into mDataList. History queries
 * wait until setDate supplies both dates, then page ten rows at a time with server-side filters
 * and append each page. The host activity drives setEntrustState and setDate, onHiddenChanged
 * decides when a shown fragment must reload, and replies to both onRefreshOrRequest and
 * cancelEntrust arrive in onReceiveRep.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.activity.EntrustDetailActivity;
import gnnt.MEBS.espot.m6.activity.EntrustManageActivity;
import gnnt.MEBS.espot.m6.adapter.EntrustManageListAdapter;
import gnnt.MEBS.espot.m6.vo.request.EntrustQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.OrderCancelReqVO;
import gnnt.MEBS.espot.m6.vo.response.EntrustQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.OrderCancelRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CancelableCommunicateTask;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describe:委托管理 当日委托/历史委托 的“全部委托/买入委托/卖出委托” 界面
 * <p>
 */

public class EntrustManageFragment extends BaseFragment {

    /**
     * In onViewCreated each tag fixes mCurrOrHis (0 for current day, 1 for history) and mBuySell
     * (1 buy, 2 sell, 3 all).
     */
    public static final String TAG_CURR_ALl = "current_all";
    public static final String TAG_CURR_BUY = "current_buy";
    public static final String TAG_CURR_SELL = "current_sell";
    public static final String TAG_HIS_ALL = "history_all";
    public static final String TAG_HIS_BUY = "history_buy";
    public static final String TAG_HIS_SELL = "history_sell";

    /**
     * Request code for the detail screen; onActivityResult reloads only for this code combined
     * with RESULT_OK.
     */
    private static final int REQUEST = 0;

    private PullToRefreshListView mLvEntrustInfo;
    private EntrustManageListAdapter mAdapter;
    /**
     * For history lists, this holds every page loaded so far. For current-day lists, it is rebuilt
     * on each response from the shared cache in MemoryData.
     */
    private List<EntrustQueryRepVO.EntrustInfo> mDataList = new ArrayList<>();
    private Toast mErrorToast;
    private TextView mTvEmpty;
    private FrameLayout mFlEmpty;

    /**
     * History page number sent with the next query. It is reset to 1 on a refresh and advanced
     * only when a page returns rows.
     */
    private int mCurrentPage = 1;
    /**
     * Whether the next query reply empties mDataList first. Only history load-more requests set it
     * to false; for current-day lists it stays true, so each reply rebuilds the filtered list from
     * scratch.
     */
    private boolean mIsClear = true;

    /**
     * Read from the arguments in onCreate. onViewCreated calls equals on it, so the fragment has
     * to be built through getInstance.
     */
    private String mTag;

    /**
     * This is compared with EntrustManageActivity's change time when the fragment is shown again,
     * to decide whether to re-filter.
     */
    private long mPreDataUpdateTime;

    /**
     * Set by setDate; a history query is skipped while either date is empty.
     */
    private String mStartDate;
    private String mEndDate;
    private short mCurrOrHis;
    private short mBuySell;
    /**
     * mCurEntrustState is the state filter in use and mState is the latest one the activity asked
     * for. They differ while the fragment is hidden, until onHiddenChanged copies mState over. In
     * the current-day filter a negative state matches every state.
     */
    private short mCurEntrustState;
    private short mState;
    /**
     * The pending query task. It is cancelled when a newer query starts and cleared when a query
     * reply arrives.
     */
    private CancelableCommunicateTask mCurTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTag = bundle.getString("tag");
        }
    }

    /**
     * Stores the tag under the key that onCreate reads back.
     */
    public static EntrustManageFragment getInstance(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        EntrustManageFragment fragment = new EntrustManageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_entrust_manage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLvEntrustInfo = (PullToRefreshListView) view.findViewById(R.id.lv_entrust_info);

        // 判断应请求的数据及显示
        if (mTag.equals(TAG_CURR_ALl)) {
            mCurrOrHis = 0;
            mBuySell = 3;
        } else if (mTag.equals(TAG_CURR_BUY)) {
            mCurrOrHis = 0;
            mBuySell = 1;
        } else if (mTag.equals(TAG_CURR_SELL)) {
            mCurrOrHis = 0;
            mBuySell = 2;
        } else if (mTag.equals(TAG_HIS_ALL)) {
            mCurrOrHis = 1;
            mBuySell = 3;
            // Only history lists are switched to allow pull-up, which loads the next page;
            // current-day lists keep the list's default mode.
            mLvEntrustInfo.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (mTag.equals(TAG_HIS_BUY)) {
            mCurrOrHis = 1;
            mBuySell = 1;
            mLvEntrustInfo.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (mTag.equals(TAG_HIS_SELL)) {
            mCurrOrHis = 1;
            mBuySell = 2;
            mLvEntrustInfo.setMode(PullToRefreshBase.Mode.BOTH);
        }

        mLvEntrustInfo.setOnRefreshListener(onRefreshListener);
        mAdapter = new EntrustManageListAdapter(mContext);
        mAdapter.setOnItemClickListener(onItemClickListener);
        mAdapter.setOnCancelListener(onCancelListener);
        mLvEntrustInfo.setAdapter(mAdapter);

        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) view.findViewById(R.id.fl_empty);
        mLvEntrustInfo.setEmptyView(mFlEmpty);
        // One toast is reused for every message, and each new text replaces the previous one.
        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);

        // This runs after mTvEmpty and the adapter exist, because the request and reply paths
        // write to them. For a history list without dates, this first call only ends the refresh
        // and returns.
        onRefreshOrRequest(true, true);
    }

    /**
     * Pull-down reloads from the first page and pull-up asks for the next history page; both pass
     * isSilent false, so the task gets dialog type 2.
     */
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            onRefreshOrRequest(true, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            onRefreshOrRequest(false, false);
        }
    };

    /**
     * Builds and queues an entrust query. resetPage only matters for history: true restarts at
     * page 1 and clears the list on reply, false asks for page mCurrentPage after the last loaded
     * entrust number.
     */
    private void onRefreshOrRequest(boolean resetPage, boolean isSilent) {
        mTvEmpty.setText("");
        // 历史委托需选择日期，未选择则退出
        if (mCurrOrHis == 1 && (TextUtils.isEmpty(mStartDate) || TextUtils.isEmpty(mEndDate)))  {
            // Ends any pull gesture in progress before leaving without a request.
            mLvEntrustInfo.onRefreshComplete();
            return;
        }
        User user = UserService.getInstance().getUser();
        if (user != null) {
            EntrustQueryReqVO reqVO = new EntrustQueryReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setCurrentOrHistroy(mCurrOrHis);
            if (mCurrOrHis == 0) {
                // Sends MemoryData's last update time. The reply's rows are merged into the shared
                // list rather than replacing it.
                reqVO.setUpdateTime(MemoryData.getInstance().getEntrustUpdateTime());
                reqVO.setBuySell((short) 3); // 当日委托只查全部，筛选在本地
            } else if (mCurrOrHis == 1) {
                if (resetPage) {
                    mIsClear = true;
                    mCurrentPage = 1;
                } else {
                    mIsClear = false;
                    // Example: after page 1 returns 10 rows, mCurrentPage is 2, so the request
                    // carries page 2 plus the entrust number of the tenth row.
                    if (mDataList.size() > 0) {
                        reqVO.setLastEntrustNO(mDataList.get(mDataList.size() - 1).getEntrustNo());
                    }
                }
                reqVO.setPageSize(10);
                reqVO.setPageNumber(mCurrentPage);
                reqVO.setBuySell(mBuySell);
                reqVO.setEntrustState(mCurEntrustState);
                reqVO.setStartDate(mStartDate);
                reqVO.setEndDate(mEndDate);
            }
            // Only one query task is kept; a pending one is cancelled before the new one is
            // queued.
            if (mCurTask != null) {
                mCurTask.cancel();
            }
            mCurTask = new CancelableCommunicateTask(this, reqVO);
            if (!isSilent) {
                mCurTask.setDialogType(2);
            }
            MemoryData.getInstance().addTask(mCurTask);
        } else {
            // Without a logged-in user nothing is requested, and confirming the dialog closes the
            // host activity.
            DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), getString(R.string.main_login_failure),
                    getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }, -1).show();
        }
    }

    @Override
    protected void onReceiveRep(RepVO data) {
        if (data != null) {
            if (data instanceof EntrustQueryRepVO) {
                // The query has finished, so no task is left to cancel.
                mCurTask = null;
                mLvEntrustInfo.onRefreshComplete();
                if (mIsClear) {
                    mDataList.clear();
                }

                // For current-day lists the shared MemoryData list is fetched here, then merged
                // into in place and filtered below.
                List<EntrustQueryRepVO.EntrustInfo> entrustInfoList = null;
                if (mCurrOrHis == 0) {
                    entrustInfoList = MemoryData.getInstance().getEntrustInfoList();
                }
                EntrustQueryRepVO rep = (EntrustQueryRepVO) data;

                EntrustQueryRepVO.EntrustQueryResult result = rep.getResult();
                // Return code 0 means success for a query; any other code, or a missing result,
                // goes to the error branch.
                if (result != null && result.getRetCode() == 0) {
                    EntrustQueryRepVO.EntrustQueryResultList resultList = rep.getResultList();
                    if (resultList != null && resultList.getEntrustInfoList() != null
                            && resultList.getEntrustInfoList().size() > 0) { // 判断是否有返回数据
                        ArrayList<EntrustQueryRepVO.EntrustInfo> newDataList = resultList.getEntrustInfoList();
                        if (mCurrOrHis == 0) {
                            mergeBargainInfoList(newDataList, entrustInfoList);
                            // Stores the new update time and stamps EntrustManageActivity, so
                            // sibling current-day fragments can see in onHiddenChanged that the
                            // cache changed after their last filter.
                            MemoryData.getInstance().setEntrustUpdateTime(result.getUpdateTime());
                            EntrustManageActivity.setPreDataChangeTime(System.currentTimeMillis());
                        } else {
                            mergeBargainInfoList(newDataList, mDataList);
                            // The page advances only when rows came back, so after an empty page
                            // the same page number is sent next time.
                            mCurrentPage++;
                        }
                    } else if (mCurrOrHis == 1) {
                        mErrorToast.setText(R.string.list_not_find_more_data);
                        mErrorToast.show();
                    }

                    // 判断显示数据
                    if (mCurrOrHis == 0) {
                        // 当日委托，根据tag，即需要显示的内容，更新数据列表
                        for (int i = 0; i < entrustInfoList.size(); i++) {
                            // 需要显示的内容：全部 买入 卖出，全部，并且 显示的状态：全部 具体状态，显示这次查询条件的数据
                            if ((mBuySell == 3 || mBuySell == entrustInfoList.get(i).getBuySell())
                                    && (mCurEntrustState < 0 || mCurEntrustState == entrustInfoList.get(i).getEntrustState())) {
                                // Example: with mBuySell 1 and mCurEntrustState -1, a cached row
                                // with buySell 2 is skipped, and a row with buySell 1 is added
                                // whatever its state.
                                mDataList.add(entrustInfoList.get(i));
                            }
                        }
                        // Records when this fragment last filtered, for the comparison in
                        // onHiddenChanged.
                        mPreDataUpdateTime = System.currentTimeMillis();
                    }

                    // 表格信息为空时，显示空数据提示
                    if (mDataList.size() == 0) {
                        // History lists already toasted above when the page came back empty, so
                        // only current-day lists toast here.
                        if (mCurrOrHis == 0) {
                            mErrorToast.setText(R.string.list_not_find_more_data);
                            mErrorToast.show();
                        }
                        Drawable emptyDraw = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                        // setCompoundDrawables draws nothing unless the drawable's bounds are set
                        // first.
                        emptyDraw.setBounds(0, 0, emptyDraw.getIntrinsicHeight(), emptyDraw.getIntrinsicWidth());
                        mTvEmpty.setCompoundDrawablePadding(50);
                        mTvEmpty.setCompoundDrawables(null, emptyDraw, null, null);
                        mTvEmpty.setText(R.string.list_empty_data);
                    }

                } else {
                    // A missing result shows no toast, only the load-error empty view when the
                    // list is empty.
                    if (result != null) {
                        mErrorToast.setText(result.getRetMessage());
                        mErrorToast.show();
                    }
                    // 请求失败，表格信息为空时显示加载失败提示
                    if (mDataList.size() == 0) {
                        Drawable emptyDraw = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                        emptyDraw.setBounds(0, 0, emptyDraw.getIntrinsicHeight(), emptyDraw.getIntrinsicWidth());
                        mTvEmpty.setCompoundDrawablePadding(50);
                        mTvEmpty.setCompoundDrawables(null, emptyDraw, null, null);
                        mTvEmpty.setText(R.string.list_load_error);
                    }
                }

                // The adapter is handed the same mDataList instance on both success and failure.
                mAdapter.setDataList(mDataList);
            } else if (data instanceof OrderCancelRepVO) {
                OrderCancelRepVO rep = (OrderCancelRepVO) data;
                OrderCancelRepVO.OrderCancelResult result = rep.getResult();
                // For a cancel, any return code of 0 or more counts as success, unlike the query
                // check for exactly 0.
                if (result != null && result.getRetCode() >= 0) {
                    DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                            getString(R.string.entrust_manage_cancel_entrust_success),
                            getString(R.string.ensure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // After the user confirms, the list is fetched again from the
                                    // first page.
                                    onRefreshOrRequest(true, true);
                                }
                            }, -1).show();
                } else {
                    DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                            result != null ? result.getRetMessage() : getString(R.string.list_load_error),
                            getString(R.string.ensure), null, -1).show();
                }
            }
        }
    }

    /**
     * Updates existData in place. A new row whose entrust number matches an existing row replaces
     * it at the same index, other new rows are appended, and then the whole list is sorted by
     * EntrustInfo's natural order. Example: existing A, B plus new B', C give A, B', C before
     * sorting. Each new row scans the whole list, so cost grows with both sizes.
     */
    private synchronized void mergeBargainInfoList(List<EntrustQueryRepVO.EntrustInfo> newData, List<EntrustQueryRepVO.EntrustInfo> existData) {
        for (int i = 0; i < newData.size(); i++) {
            boolean hasExist = false;
            for (int j = 0; j < existData.size(); j++) {
                if (newData.get(i).getEntrustNo().equals(existData.get(j).getEntrustNo())) {
                    // 相同的委托编号，数据更新
                    existData.set(j, newData.get(i));
                    hasExist = true;
                    break;
                }
            }
            if (!hasExist) {
                // 委托编号无一致，则添加新数据
                existData.add(newData.get(i));
            }
        }
        Collections.sort(existData);
    }

    private EntrustManageListAdapter.OnItemClickListener onItemClickListener = new EntrustManageListAdapter.OnItemClickListener() {
        @Override
        public void onClick(String entrustNo) {
            // Opens the detail screen with REQUEST and passes mCurrOrHis as a string; a RESULT_OK
            // return triggers a reload in onActivityResult.
            startActivityForResult(EntrustDetailActivity.getStartIntent(mContext, 1, entrustNo,
                    String.valueOf(mCurrOrHis)), REQUEST);
        }
    };

    /*撤销*/
    private EntrustManageListAdapter.OnCancelListener onCancelListener = new EntrustManageListAdapter.OnCancelListener() {
        @Override
        public void onCancel(final String entrustNo) {
            // The cancel request is sent only after the user confirms, and its reply comes back
            // through onReceiveRep.
            DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                    getString(R.string.entrust_manage_confirm_cancel_entrust),
                    getString(R.string.ensure), getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelEntrust(entrustNo);
                        }
                    }, null, -1).show();
        }
    };

    /**
     * Uses a plain task rather than mCurTask, so it neither replaces nor cancels a pending query.
     */
    private void cancelEntrust(String orderID) {
        User user = UserService.getInstance().getUser();
        if (user != null) {
            OrderCancelReqVO reqVO = new OrderCancelReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setOrderID(orderID);
            CommunicateTask task = new CommunicateTask(this, reqVO);
            MemoryData.getInstance().addTask(task);
        } else {
            DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), getString(R.string.main_login_failure),
                    getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }, -1).show();
        }
    }

    // activity处理当日委托的查询条件
    public void setEntrustState(short state) {
        // mState is always kept; a hidden fragment applies it in onHiddenChanged when shown again.
        this.mState = state;
        if (!isHidden()) {
            mCurEntrustState = this.mState;
            // Reloads only while resumed. The adapter is cleared first, so rows matching the old
            // filter are not shown while the request runs.
            if (isResumed()) {
                mAdapter.clearDataList();
                onRefreshOrRequest(true, true);
            }
        }
    }

    // activity处理历史委托的查询条件
    public void setDate(String startDate, String endDate) {
        // Dates are stored even for current-day lists and for hidden fragments; a hidden history
        // list picks them up when it is shown again.
        mStartDate = startDate;
        mEndDate = endDate;
        // 当日委托不按日期查询
        if (mCurrOrHis == 0) {
            return;
        }
        if (!isHidden()) {
            onRefreshOrRequest(true, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST && resultCode == Activity.RESULT_OK) {
            onRefreshOrRequest(true, true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 历史委托，显示时按当前状态刷新
            if (mCurrOrHis == 1) {
                // History lists always reload when shown, using the latest state and dates.
                mCurEntrustState = mState;
                onRefreshOrRequest(true, true);
                return;
            }

            // Current-day lists reload only in three cases, checked in order: the state filter
            // changed, the list is empty while resumed, or EntrustManageActivity's change time is
            // newer than this fragment's last filter. Otherwise the existing rows stay.
            if (mCurEntrustState != mState) {
                // 当日委托更新状态，刷新
                mCurEntrustState = mState;
                mAdapter.clearDataList();
                onRefreshOrRequest(true, true);
            } else if (mDataList.size() == 0 && isResumed()) {
                // 当日委托，fragment显示时或切换显示时，缓存无数据，刷新
                onRefreshOrRequest(true, true);
            } else if (mCurrOrHis == 0 && mPreDataUpdateTime < EntrustManageActivity.getPreDataChangeTime()) {
                // 当日委托，切换显示时，数据在上次更新后有变化，刷新
                onRefreshOrRequest(true, true);
            }
        }
    }
}
