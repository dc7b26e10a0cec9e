/*
 * Shows a pull-to-refresh list of fund flow records in current mode (tag "current") or history
 * mode (tag "history"), filtered by a contract number from the search bar and by a business number
 * pushed in from a bottom tab. Every load goes through onRefreshOrRequest, which builds a
 * FundFlowQueryReqVO, records in mIsClear whether the reply should replace or extend the list, and
 * queues a communicate task. onReceiveRep reads mIsClear, merges the returned rows into mDataList
 * and hands the list to the adapter. Current mode pages by the oldest flow number already loaded;
 * history mode pages by a counter that advances only on a non-empty reply.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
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
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.FundsFlowListAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CancelableChooseCommunicateTask;
import gnnt.MEBS.espot.m6.task.CancelableCommunicateTask;
import gnnt.MEBS.espot.m6.view.SearchView;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.FundFlowQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.FundFlowQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.List;

public class FundsFlowFragment extends BaseFragment {
    /**
     * Rows asked for per request: the record count in current mode and the page size in history
     * mode.
     */
    private static final int PAGE_SIZE = 10;
    public static final String TRADE_CHOOSE = "choose";
    public static final String TAG_CURRENT = "current";  // 当期
    public static final String TAG_HISTORY = "history";  // 历史
    private String mTag;    // 由tag可判断是当期还是历史
    private boolean mIsChoose; // 是否是选择资金账号

    private PullToRefreshListView mLvFoundsFlow;
    private FundsFlowListAdapter mAdapter;
    private List<FundFlowQueryRepVO.FundFlowInfo> mDataList = new ArrayList<>();
    /**
     * Only history mode uses it. A refresh resets it to 1, and it advances only after a reply with
     * at least one row, so an empty or failed page is asked for again on the next pull-up.
     */
    private int mCurrentPage = 1;     // 历史位置请求的开始页数，默认为第一页，每次请求完数据+1;
    private FrameLayout mFlEmpty;
    /**
     * Set in onRefreshOrRequest when a request goes out and read in onReceiveRep when a reply
     * comes in, so a second request sent before the first reply overwrites the choice for both
     * replies.
     */
    private boolean mIsClear;               // 是否清除数据，根据类型和是否重刷判断
    private Toast mErrorToast;
    private int mBusinessNo;    // 用来记录底部tab当前所选中的重要值
    /**
     * mBusinessNo can change while the fragment is hidden, but requests always use this value. It
     * catches up in setBusinessNo or onHiddenChanged, and each catch-up triggers a reset refresh.
     */
    private int mCurBusinessNo; // 用来记录当前在执行页面所使用的值
    private String mContractNo = ""; // 输入的合同号，最初是无合同号
    private TextView mTvEmpty;
    /**
     * Set from mTag in onViewCreated; a tag other than the two constants leaves it at 0, so the
     * fragment then behaves as current mode.
     */
    private short mCurrOrHis;   // 0：当期 1：历史

    private SearchView mSearchView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance writes these keys; the literal "choose" key it uses equals TRADE_CHOOSE.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTag = bundle.getString("tag");
            mIsChoose = bundle.getBoolean(TRADE_CHOOSE, false);
        }
    }

    /**
     * Puts the mode tag and the choose flag into the arguments, where onCreate reads them back,
     * also after the fragment is recreated.
     */
    public static FundsFlowFragment getInstance(String tag, boolean isChoose) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putBoolean("choose", isChoose);
        FundsFlowFragment fragment = new FundsFlowFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_funds_flow, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mTag.equals(TAG_CURRENT)){
            mCurrOrHis = 0;
        }else if (mTag.equals(TAG_HISTORY)){
            mCurrOrHis = 1;
        }

        mLvFoundsFlow = (PullToRefreshListView) view.findViewById(R.id.lv_founds_flow);
        mAdapter = new FundsFlowListAdapter(mContext);
        mLvFoundsFlow.setAdapter(mAdapter);

        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) view.findViewById(R.id.fl_empty);
        // The list shows this frame whenever the adapter has no rows; mTvEmpty inside it gets text
        // and an image only after a reply leaves the list empty.
        mLvFoundsFlow.setEmptyView(mFlEmpty);
        // BOTH enables pull-down (refresh) and pull-up (load more), which onRefreshListener
        // handles below.
        mLvFoundsFlow.setMode(PullToRefreshBase.Mode.BOTH);
        mLvFoundsFlow.setOnRefreshListener(onRefreshListener);

        mSearchView = (SearchView) view.findViewById(R.id.searchView);
        mSearchView.setOnSearchListener(onSearchListener);
        mSearchView.setOnTextClearListener(onTextClearListener);

        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);

        // The first load shows the dialog and does not reset, because there are no rows to drop
        // yet.
        onRefreshOrRequest(true, true, false);
    }

    /**
     * Pull-down refreshes with reset: current mode refetches from cursor 0 and history mode from
     * page 1, and both drop the old rows. Pull-up continues after the loaded rows without
     * clearing. Neither passes isShowDialog, so both set the task's dialog type to 2.
     */
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            onRefreshOrRequest(true, false, true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            onRefreshOrRequest(false, false, false);
        }
    };

    private SearchView.OnSearchListener onSearchListener = new SearchView.OnSearchListener() {
        @Override
        public void onSearch(String searchText) {
            hideInputMethod();
            // Searching the same contract number again does nothing; a different one restarts the
            // list with a dialog and drops the old rows.
            if (!TextUtils.equals(searchText, mContractNo)) {
                mContractNo = searchText;
                onRefreshOrRequest(true, true, true);
            }
        }
    };
    private SearchView.OnTextClearListener onTextClearListener = new SearchView.OnTextClearListener() {
        @Override
        public void onTextClear() {
            // Clearing the text reloads only when a contract filter was actually in effect.
            if (!"".equals(mContractNo)) {
                mContractNo = "";
                onRefreshOrRequest(true, true, true);
            }

        }
    };

    /**
     * isRefresh chooses between restarting (current: cursor 0; history: page 1) and continuing
     * after the loaded rows. isReset matters only for a current-mode refresh, where it decides
     * whether old rows are dropped when the reply arrives. isShowDialog false sets dialog type 2
     * on the task. With no user logged in, nothing is sent.
     */
    private void onRefreshOrRequest(boolean isRefresh, boolean isShowDialog, boolean isReset) {
        mTvEmpty.setText("");
        hideInputMethod();
        User user = UserService.getInstance().getUser();
        if (user != null) {
            FundFlowQueryReqVO reqVO = new FundFlowQueryReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setCurrentOrHistroy(mCurrOrHis);  // 0：当期 1：历史
            // 0 asks for the newest rows; a current-mode pull-up replaces it with the smallest
            // loaded flow number.
            int lastFlowNo = 0;

            if (mCurrOrHis == 0) { // 当期
                if (isRefresh) {
                    // A refresh without reset keeps the shown rows and merges the fetched ones by
                    // flow number, so rows already on screen are updated in place rather than
                    // duplicated.
                    if (isReset) {
                        mIsClear = true;
                    } else {
                        mIsClear = false;
                    }
                } else {
                    mIsClear = false;
                    if (mDataList.size() > 0) {
                        // The cursor is the smallest flow number loaded, which is the oldest row
                        // whatever order the merge left mDataList in.
                        lastFlowNo = mDataList.get(0).getFlowNo();
                        // With loaded flow numbers 105, 103 and 108, the loop leaves 103, which is
                        // sent as the cursor.
                        for (FundFlowQueryRepVO.FundFlowInfo info : mDataList) {
                            if (info.getFlowNo() < lastFlowNo) {
                                lastFlowNo = info.getFlowNo();
                            }
                        }
                    }
                }
                reqVO.setRecordCount(PAGE_SIZE);
                reqVO.setLastFlowNo(lastFlowNo);
            } else {//历史
                if (isRefresh) {
                    mIsClear = true;
                    // History always restarts at page 1 on refresh, and the old rows are discarded
                    // when the reply arrives.
                    mCurrentPage = 1;
                } else {
                    mIsClear = false;
                }
                reqVO.setPageSize(PAGE_SIZE);
                reqVO.setPageNumber(mCurrentPage);
            }
            reqVO.setBusinessNo(mCurBusinessNo);   // 业务编号
            reqVO.setContractNo(mContractNo);   // 合同编号

            // Both branches send the same request; mIsChoose only decides which task class carries
            // it.
            if (mIsChoose) {
                CancelableChooseCommunicateTask task = new CancelableChooseCommunicateTask(this, reqVO);
                if (!isShowDialog) {
                    task.setDialogType(2);
                }
                MemoryData.getInstance().addTask(task);
            } else {
                CancelableCommunicateTask task = new CancelableCommunicateTask(this, reqVO);
                if (!isShowDialog) {
                    task.setDialogType(2);
                }
                MemoryData.getInstance().addTask(task);
            }
        } else {
            // No query is possible without a session; confirming this dialog finishes the host
            // activity.
            DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                    getString(R.string.main_login_failure), getString(R.string.ensure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }, -1).show();
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Replies of any other type are ignored here, so onRefreshComplete is not called for them.
        if (repVO != null && repVO instanceof FundFlowQueryRepVO) {
            mLvFoundsFlow.onRefreshComplete();
            // Clearing happens before the result code is checked, so a failed reset refresh still
            // empties the list and shows the error placeholder.
            if (mIsClear) {
                mDataList.clear();
            }
            FundFlowQueryRepVO fundFlowQueryRepVO = (FundFlowQueryRepVO) repVO;
            FundFlowQueryRepVO.FundFlowQueryResult result = fundFlowQueryRepVO.getResult();
            // A retCode of 0 counts as success; a non-zero code or a missing result goes to the
            // error branch.
            if (result != null && result.getRetCode() == 0) {
                FundFlowQueryRepVO.FundFlowQueryResultList resultList = fundFlowQueryRepVO.getResultList();
                if (resultList != null && resultList.getFundFlowInfoList() != null && resultList.getFundFlowInfoList().size() > 0) {
                    ArrayList<FundFlowQueryRepVO.FundFlowInfo> queryRepVOList = resultList.getFundFlowInfoList();
                    if (mCurrOrHis == 0) {
                        mergeFundFlowInfoList(queryRepVOList);
                    } else {
                        mergeFundFlowInfoList(queryRepVOList);
                        // Only history mode advances the page, and only here after a non-empty
                        // reply: a successful page 1 makes the next pull-up ask for page 2.
                        mCurrentPage++;
                    }
                } else {
                    // An empty successful reply shows a toast every time, but the placeholder
                    // image and text appear only when no rows are loaded at all.
                    mErrorToast.setText(R.string.list_not_find_more_data);
                    mErrorToast.show();
                    if (mDataList.size() == 0) {
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                        drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                        mTvEmpty.setCompoundDrawablePadding(50);
                        mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                        mTvEmpty.setText(R.string.list_empty_data);
                    }
                }
            } else {
                // The server message is shown only when a result object exists; without one, only
                // the placeholder appears.
                if (fundFlowQueryRepVO.getResult() != null) {
                    mErrorToast.setText(fundFlowQueryRepVO.getResult().getRetMessage());
                    mErrorToast.show();
                }
                if (mDataList.size() == 0) {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                    drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                    mTvEmpty.setCompoundDrawablePadding(50);
                    mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                    mTvEmpty.setText(R.string.list_load_error);
                }
            }
            // Runs for every handled reply, failures included, so the adapter is always given the
            // current mDataList.
            mAdapter.setDataList(mDataList);
        }
    }

    /**
     * An incoming row whose flow number is already loaded replaces that row at its position; any
     * other incoming row is appended. With loaded rows 3 and 5 and incoming rows 5 and 7, the list
     * becomes 3, the new 5, then 7. Each incoming row scans the whole list.
     */
    private synchronized void mergeFundFlowInfoList(List<FundFlowQueryRepVO.FundFlowInfo> fundsFlowInfoRepList) {
        for (int i = 0; i < fundsFlowInfoRepList.size(); i++) {
            boolean contain = false;         // 记录是否找到此Item
            for (int j = 0; j < mDataList.size(); j++) {
                if (fundsFlowInfoRepList.get(i).getFlowNo() == mDataList.get(j).getFlowNo()) {
                    mDataList.set(j, fundsFlowInfoRepList.get(i));
                    contain = true;
                    break;
                }
            }
            if (!contain) {
                mDataList.add(fundsFlowInfoRepList.get(i));
            }
        }
    }

    /**
     * When the fragment is visible, the value is adopted at once and the list reloads with reset
     * if the fragment is resumed. When it is hidden, only mBusinessNo is stored, and
     * onHiddenChanged applies it when the fragment is shown.
     */
    public void setBusinessNo(int businessNo) {
        mBusinessNo = businessNo;
        if (!isHidden()) {  // 如果当前页面显示，则按照条件进行刷新
            mCurBusinessNo = mBusinessNo;
            if (isResumed()) {
                onRefreshOrRequest(true, true, true);
            }
        }
    }

    /*页面显示隐藏状态切换执行事件*/
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the fragment after a business number change reloads with reset; otherwise a
            // still-empty list is loaded once more without reset.
            if (mCurBusinessNo != mBusinessNo) { // 如果选项卡的业务编号有改变则刷新数据
                mCurBusinessNo = mBusinessNo;
                onRefreshOrRequest(true, true, true);
            } else if (mDataList.size() == 0 && isResumed()) {
                onRefreshOrRequest(true, true, false);
            }
        }
    }

}
