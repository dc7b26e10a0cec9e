/*
 * onViewCreated turns the tag into mCurrOrHis and mBargainType, wires the list and adapter
 * callbacks, and sends the first query. onRefreshOrRequest builds a BargainQueryReqVO and queues
 * it through MemoryData as the single tracked mCurTask. onReceiveRep answers three reply kinds:
 * list queries are merged and shown, while agree/refuse and cancel replies show a dialog that can
 * trigger a reload. MemoryData's list and update time, plus the change time in
 * BargainManageActivity, are shared between instances. The parent pushes filters through
 * setBargainState and setDate, and onHiddenChanged decides whether a tab reloads when shown.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import gnnt.MEBS.espot.m6.activity.BargainManageActivity;
import gnnt.MEBS.espot.m6.adapter.BargainManageListAdapter;
import gnnt.MEBS.espot.m6.vo.request.AgreeOrDisagreeBargainReqVO;
import gnnt.MEBS.espot.m6.vo.request.BargainCancelReqVO;
import gnnt.MEBS.espot.m6.vo.request.BargainQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.AgreeOrDisagreeBargainRepVO;
import gnnt.MEBS.espot.m6.vo.response.BargainCancelRepVO;
import gnnt.MEBS.espot.m6.vo.response.BargainQueryRepVO;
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
 * Shows the bargain list for one of six tabs chosen by the "tag" argument: current or history,
 * crossed with started, received or both. Current tabs filter one shared list kept in MemoryData;
 * history tabs page through server results for a date range.
 */
public class BargainManageFragment extends BaseFragment {

    /**
     * Values for the "tag" argument. onViewCreated maps each to mCurrOrHis (0 current, 1 history)
     * and mBargainType; an unmatched tag leaves both at 0.
     */
    public static final String TAG_CURR_ALL = "current_all_bargain";
    public static final String TAG_CURR_START = "current_start_bargain";
    public static final String TAG_CURR_RECEIVE = "current_receive_bargain";
    public static final String TAG_HIS_ALL = "history_all_bargain";
    public static final String TAG_HIS_START = "history_start_bargain";
    public static final String TAG_HIS_RECEIVE = "history_receive_bargain";

    /**
     * Rows requested per history page; current queries send no page size.
     */
    private static final int PAGE_SIZE = 10;
    private String mTag;
    private BargainManageListAdapter mAdapter;
    /**
     * The list query in flight, or null. A new query cancels it first, and a query reply clears
     * it; agree, refuse and cancel tasks are never stored here.
     */
    private CancelableCommunicateTask mCurTask;
    /**
     * A single toast reused for all messages, so each new message updates the same toast object.
     */
    private Toast mErrorToast;

    private PullToRefreshListView mLvBargainInfo;
    private TextView mTvEmpty;
    private FrameLayout mFlEmpty;

    /**
     * Rows handed to the adapter. History tabs accumulate pages here, while current tabs rebuild
     * it from MemoryData's shared list on every reply.
     */
    private List<BargainQueryRepVO.BargainInfo> mDataList = new ArrayList<>();
    /**
     * 0 for current tabs, 1 for history tabs; set once in onViewCreated and read everywhere else
     * to choose behaviour.
     */
    private short mCurrOrHis;
    /**
     * History queries send it as the server-side filter. Current queries always ask for type 3 and
     * use this value only to filter locally.
     */
    private short mBargainType;
    /**
     * State filter in force. For current tabs, a negative value matches every state; for history
     * it is sent as is. It stays 0 until mState is copied in.
     */
    private short mCurBargainState;
    /**
     * Latest state pushed by the parent. It is held here while the fragment is hidden and copied
     * into mCurBargainState when it becomes visible.
     */
    private short mState;

    /**
     * Current queries never send these dates.
     */
    private String mStartDate;
    private String mEndDate;

    /**
     * Next history page to request. It resets to 1 on a clearing request and increments only when
     * a reply carries at least one row.
     */
    private int mCurrentPage = 1;
    /**
     * Remembers whether the pending history query was a refresh, so its reply knows to empty
     * mDataList first. Only the history branch writes it, so for current tabs it stays true and
     * every reply rebuilds the list.
     */
    private boolean mIsClear = true;
    /**
     * Time this fragment last rebuilt its current list. onHiddenChanged compares it with the time
     * stored through BargainManageActivity.setPreDataChangeTime after any merge into MemoryData.
     */
    private long mPreDataUpdateTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Precondition for onViewCreated, which calls equals on mTag; getInstance always supplies
        // this argument.
        if (args != null) mTag = args.getString("tag");
    }

    /**
     * The tag travels in the arguments Bundle, which Android keeps when it recreates the fragment.
     */
    public static BargainManageFragment getInstance(String tag) {
        Bundle args = new Bundle();
        args.putString("tag", tag);
        BargainManageFragment fragment = new BargainManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bargain_manage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLvBargainInfo = (PullToRefreshListView) view.findViewById(R.id.lv_bargain_info);
        // bargain type: 1 = started, 2 = received, 3 = both
        if (mTag.equals(TAG_CURR_ALL)) {
            mCurrOrHis = 0;
            mBargainType = 3;
        } else if (mTag.equals(TAG_CURR_START)) {
            mCurrOrHis = 0;
            mBargainType = 1;
        } else if (mTag.equals(TAG_CURR_RECEIVE)) {
            mCurrOrHis = 0;
            mBargainType = 2;
        } else if (mTag.equals(TAG_HIS_ALL)) {
            mCurrOrHis = 1;
            mBargainType = 3;
            // Only history tabs switch to Mode.BOTH, so pulling from the end can reach
            // onPullUpToRefresh and load the next page.
            mLvBargainInfo.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (mTag.equals(TAG_HIS_START)) {
            mCurrOrHis = 1;
            mBargainType = 1;
            mLvBargainInfo.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (mTag.equals(TAG_HIS_RECEIVE)) {
            mCurrOrHis = 1;
            mBargainType = 2;
            mLvBargainInfo.setMode(PullToRefreshBase.Mode.BOTH);
        }
        mLvBargainInfo.setOnRefreshListener(onRefreshListener);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) view.findViewById(R.id.fl_empty);
        mLvBargainInfo.setEmptyView(mFlEmpty);
        // The adapter receives mCurrOrHis, so the tag must be resolved above before the adapter is
        // built.
        mAdapter = new BargainManageListAdapter(mContext, mCurrOrHis);
        mAdapter.setOnCancelListener(onCancelListener);
        mAdapter.setOnAgreeListener(onAgreeListener);
        mAdapter.setOnRefuseListener(onRefuseListener);
        mLvBargainInfo.setAdapter(mAdapter);
        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        // The first load clears the list and shows the progress dialog.
        onRefreshOrRequest(true, true);
    }

    /**
     * Pull down reloads from the start and pull up asks for the next page. Both pass showPrg
     * false, and the pull indicator is ended by onRefreshComplete in onReceiveRep.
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
     * A confirmation comes before cancelBargain. The negative button has no listener, so declining
     * sends nothing.
     */
    private BargainManageListAdapter.OnCancelListener onCancelListener = new BargainManageListAdapter.OnCancelListener() {

        @Override
        public void onCancel(final String bargainNo) {
            DialogTool.createConfirmDialog(mContext,
                    getString(R.string.confirmDialogTitle),
                    getString(R.string.bargain_manage_confirm_cancel_bargain),
                    getString(R.string.ensure),
                    getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelBargain(bargainNo);
                        }
                    }, null, -1).show();
        }
    };

    /**
     * Agreeing is done inside AgreeBargainDialogFragment; this fragment only reloads its list,
     * with progress, when that dialog reports success.
     */
    private BargainManageListAdapter.OnAgreeListener onAgreeListener = new BargainManageListAdapter.OnAgreeListener() {

        @Override
        public void onAgree(String bargainNo, String commName) {
            AgreeBargainDialogFragment fragment = AgreeBargainDialogFragment.getInstance(bargainNo, commName);
            fragment.setOnSucceedListener(new AgreeBargainDialogFragment.OnSucceedListener() {

                @Override
                public void onSucceed() {
                    onRefreshOrRequest(true, true);
                }
            });
            fragment.show(getChildFragmentManager(), "AgreeBargainDialogFragment");
        }
    };

    /**
     * Asks for a refusal reason, starting from empty text, and passes the entered text and the
     * bargain number to refuseBargain.
     */
    private BargainManageListAdapter.OnRefuseListener onRefuseListener = new BargainManageListAdapter.OnRefuseListener() {

        @Override
        public void onRefuse(final String bargainNo) {
            InputDialogFragment fragment = new InputDialogFragment();
            fragment.setTitle(getString(R.string.bargain_manage_refuse_reason));
            fragment.setText("");
            fragment.setOnEnsureListener(new InputDialogFragment.OnEnsureListener() {

                @Override
                public void onEnsure(String textInput) {
                    refuseBargain(bargainNo, textInput);
                }
            });
            fragment.show(getChildFragmentManager(), "InputDialogFragment");
        }
    };

    /**
     * 拒绝议价：bargain_operate with "D" and the reason; the reply reloads the list.
     */
    private void refuseBargain(String bargainNo, String reason) {
        User user = UserService.getInstance().getUser();
        // With no logged-in user, the refusal is dropped without a message, whereas cancelBargain
        // shows a dialog that closes the screen.
        if (user != null) {
            AgreeOrDisagreeBargainReqVO reqVO = new AgreeOrDisagreeBargainReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setBargainNo(bargainNo);
            reqVO.setBargainOperate("D");
            reqVO.setDisagreeMessage(reason);
            // This is a plain task, not mCurTask, so a later list query does not cancel it; its
            // reply reaches the AgreeOrDisagreeBargainRepVO branch.
            CommunicateTask task = new CommunicateTask(BargainManageFragment.this, reqVO);
            task.setDialogType(1);
            MemoryData.getInstance().addTask(task);
        }
    }

    /**
     * clear picks refresh or next page, which matters only for history. Example: after a first
     * history reply with 10 rows, mCurrentPage is 2; a pull up sends page 2 with the 10th row's
     * bargain number as the last number, and keeps the rows already shown.
     */
    private void onRefreshOrRequest(boolean clear, boolean showPrg) {
        // Clears the empty-view message while the request runs, so an old "empty" or "error" text
        // does not linger.
        mTvEmpty.setText("");
        // History queries go without dates until setDate supplies them.

        User user = UserService.getInstance().getUser();
        if (user != null) {
            BargainQueryReqVO reqVO = new BargainQueryReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setCurrentOrHistroy(mCurrOrHis);
            // Current queries send MemoryData's stored update time and always ask for type 3. The
            // shared list receives every kind of change, and this tab filters locally in
            // onReceiveRep.
            if (mCurrOrHis == 0) {
                reqVO.setUpdateTime(MemoryData.getInstance().getBargainUpdateTime());
                reqVO.setBargainType((short) 3);
            } else if (mCurrOrHis == 1) {

                // A refresh restarts at page 1. A load-more keeps mCurrentPage and also sends the
                // last shown bargain number, when there is one.
                if (clear) {
                    mIsClear = true;
                    mCurrentPage = 1;
                } else {
                    mIsClear = false;
                    if (mDataList.size() > 0)
                        reqVO.setLastBargainNO(mDataList.get(mDataList.size() - 1).getBargainNo());
                }

                reqVO.setPageSize(PAGE_SIZE);
                reqVO.setPageNumber(mCurrentPage);

                reqVO.setBargainType(mBargainType);
                reqVO.setBargainState(mCurBargainState);
                reqVO.setStartDate(mStartDate);
                reqVO.setEndDate(mEndDate);
            }
            // At most one list query is tracked per fragment: the previous one is cancelled before
            // the new task takes its place.
            if (mCurTask != null) mCurTask.cancel();
            mCurTask = new CancelableCommunicateTask(BargainManageFragment.this, reqVO);
            if (!showPrg) mCurTask.setDialogType(2);
            MemoryData.getInstance().addTask(mCurTask);
        } else {
            // Without a user the list cannot load, and confirming this dialog finishes the host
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
        if (repVO != null) {
            if (repVO instanceof BargainQueryRepVO) {
                // The query has answered, so there is nothing left to cancel, and the pull
                // indicator stops whatever the outcome.
                mCurTask = null;
                mLvBargainInfo.onRefreshComplete();
                // Refreshes drop the old rows; load-more replies keep them so the new page can be
                // merged in.
                if (mIsClear) mDataList.clear();
                List<BargainQueryRepVO.BargainInfo> memoryList = null;
                if (mCurrOrHis == 0)
                    memoryList = MemoryData.getInstance().getBargainInfoList();

                BargainQueryRepVO curRepVO = (BargainQueryRepVO) repVO;
                BargainQueryRepVO.BargainQueryResult result = curRepVO.getResult();
                // Only a return code of exactly 0 counts as success here, while the agree and
                // cancel branches accept any code of 0 or more.
                if (result != null && result.getRetCode() == 0) {
                    BargainQueryRepVO.BargainQueryResultList resultList = curRepVO.getResultList();
                    if (resultList != null && resultList.getBargainInfoList() != null && resultList.getBargainInfoList().size() > 0) {
                        ArrayList<BargainQueryRepVO.BargainInfo> curList = resultList.getBargainInfoList();

                        if (mCurrOrHis == 0) {
                            // New current data goes into the shared MemoryData list. Its update
                            // time is stored for the next query, and the static change time is
                            // stamped so other instances reload when shown.
                            mergeBargainInfoList(curList, memoryList);
                            MemoryData.getInstance().setBargainUpdateTime(result.getUpdateTime());
                            BargainManageActivity.setPreDataChangeTime(System.currentTimeMillis());
                        } else {
                            mergeBargainInfoList(curList, mDataList);
                            // The page counter advances only when rows arrived, so an empty reply
                            // leaves the same page to be asked for on the next pull.
                            mCurrentPage++;
                        }
                    } else if (mCurrOrHis == 1) {
                        // An empty history page only shows this toast; current tabs report
                        // emptiness further down, after filtering.
                        mErrorToast.setText(R.string.list_not_find_more_data);
                        mErrorToast.show();
                    }

                    if (mCurrOrHis == 0) {
                        // Rebuilds the visible rows from the whole shared list. A row is kept when
                        // the tab type is 3 or equals the row's type, and the state filter is
                        // negative or equals the row's state. Example: type 1 with state -1 keeps
                        // every started bargain; type 2 with state 0 keeps only received ones in
                        // state 0.
                        for (int i = 0; i < memoryList.size(); i++)
                            if ((mBargainType == 3
                                    || mBargainType == memoryList.get(i).getBargainType())
                                    && (mCurBargainState < 0
                                    || mCurBargainState == memoryList.get(i).getBargainState()))
                                mDataList.add(memoryList.get(i));

                        // Marks this copy as fresh for the comparison in onHiddenChanged.
                        mPreDataUpdateTime = System.currentTimeMillis();
                    }

                    // The empty state appears only when no row is shown at all. Current tabs add a
                    // toast here because the no-more-data toast above is history-only.
                    if (mDataList.size() == 0) {
                        if (mCurrOrHis == 0) {
                            mErrorToast.setText(R.string.list_not_find_more_data);
                            mErrorToast.show();
                        }
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                        drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                        mTvEmpty.setCompoundDrawablePadding(50);
                        mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                        mTvEmpty.setText(R.string.list_empty_data);
                    }
                } else {
                    // On failure, a refresh has already emptied the list above, while a load-more
                    // keeps its earlier rows; the load-error text appears only when nothing is
                    // left.
                    if (result != null) {
                        mErrorToast.setText(result.getRetMessage());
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
                // The adapter gets the same list object after every query reply, whether it
                // succeeded or failed.
                mAdapter.setDataList(mDataList);
            } else if (repVO instanceof AgreeOrDisagreeBargainRepVO) {
                // The server's message is always shown. The list reloads only when the user
                // confirms and the code is 0 or more.
                final AgreeOrDisagreeBargainRepVO.AgreeOrDisagreeBargainResult result = ((AgreeOrDisagreeBargainRepVO) repVO).getResult();
                DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                        result != null ? result.getRetMessage() : "", getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (result != null && result.getRetCode() >= 0) {
                                    onRefreshOrRequest(true, true);
                                }
                            }
                        }, -1).show();
            } else if (repVO instanceof BargainCancelRepVO) {
                // On success, a fixed message is shown and the list reloads when the user
                // confirms. On failure, the server's message is shown with no reload.
                BargainCancelRepVO curRepVO = (BargainCancelRepVO) repVO;
                BargainCancelRepVO.BargainCancelResult result = curRepVO.getResult();
                if (result != null && result.getRetCode() >= 0) {
                    DialogTool.createMessageDialog(mContext,
                            getString(R.string.confirmDialogTitle),
                            getString(R.string.bargain_manage_cancel_bargain_success),
                            getString(R.string.ensure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onRefreshOrRequest(true, true);
                                }
                            }, -1).show();
                } else {
                    DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                            result != null ? result.getRetMessage() : "",
                            getString(R.string.ensure),
                            null, -1).show();
                }
            }
        }
    }

    /**
     * 合并前后两次的列表数据,修改latestList的值
     */
    private synchronized void mergeBargainInfoList(List<BargainQueryRepVO.BargainInfo> curList, List<BargainQueryRepVO.BargainInfo> latestList) {
        // Each incoming row replaces the row with the same bargain number, or is appended; then
        // the whole list is sorted. Example: latest [A,B] with incoming [B',C] gives [A,B',C]
        // before sorting. Two incoming rows with the same number end as the later one.
        for (int i = 0; i < curList.size(); i++) {
            boolean hasAdd = false; //当前列表中是否已经存在要添加的商品
            for (int j = 0; j < latestList.size(); j++)
                if (curList.get(i).getBargainNo().equals(latestList.get(j).getBargainNo())) {
                    latestList.set(j, curList.get(i));  //当前列表若已经存在要添加的商品信息，则需要更新
                    hasAdd = true;
                    break;
                }
            if (!hasAdd) latestList.add(curList.get(i));    //当前列表中没有该商品，则需要添加
        }
        // BargainInfo's natural order decides the display order, for both the shared current list
        // and the paged history list.
        Collections.sort(latestList);
    }

    private void cancelBargain(String bargainNo) {
        User user = UserService.getInstance().getUser();
        if (user != null) {
            BargainCancelReqVO reqVO = new BargainCancelReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setBargainNo(bargainNo);
            // This task is not stored in mCurTask and keeps the task's default dialog type; its
            // reply goes to the BargainCancelRepVO branch.
            CommunicateTask task = new CommunicateTask(BargainManageFragment.this, reqVO);
            MemoryData.getInstance().addTask(task);
        } else {
            DialogTool.createMessageDialog(mContext,
                    getString(R.string.confirmDialogTitle),
                    getString(R.string.main_login_failure),
                    getString(R.string.ensure),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }, -1).show();
        }
    }

    /**
     * Called by the parent when the state filter changes. A hidden fragment only stores the value
     * for onHiddenChanged. A visible one applies it at once, but reloads only if resumed;
     * otherwise the new filter takes effect on the next reply.
     */
    public void setBargainState(short curState) {
        mState = curState;
        if (!isHidden()) {
            mCurBargainState = mState;
            if (isResumed()) onRefreshOrRequest(true, true);
        }
    }

    /**
     * Dates are stored on every tab, but only a visible history tab reloads here. A hidden history
     * tab picks them up when shown, since onHiddenChanged always reloads history tabs.
     */
    public void setDate(String startDate, String endDate) {
        this.mStartDate = startDate;
        this.mEndDate = endDate;
        if (mCurrOrHis == 0) return;
        if (!isHidden()) onRefreshOrRequest(true, true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mCurrOrHis == 1) {
                mCurBargainState = mState;
                onRefreshOrRequest(true, true);
            } else {
                if (mCurBargainState != mState) {
                    mCurBargainState = mState;
                    onRefreshOrRequest(true, true);
                } else if (mDataList.size() == 0 && isResumed())
                    onRefreshOrRequest(true, true);
                else if (mCurrOrHis == 0 && mPreDataUpdateTime < BargainManageActivity.getPreDataChangeTime())
                    onRefreshOrRequest(true, true);
            }
        }
    }
}
