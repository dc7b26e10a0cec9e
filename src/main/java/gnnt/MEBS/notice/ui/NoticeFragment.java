/*
 * Lists market notices. Cached rows from the local notice database fill mDataList, which is also
 * the adapter's backing list, and the first server reply then replaces them. Each query runs on
 * its own thread and posts its reply to the UI thread, where handleResultData merges it into the
 * list according to upOrDown. That field is set to 0 by the first load, 1 by pull-to-refresh and 2
 * by load-more. When the fragment is destroyed, replies still in flight are dropped and the
 * current list is written back to the database on a background thread.
 */
package gnnt.MEBS.notice.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.notice.MemoryData;
import gnnt.MEBS.notice.R;
import gnnt.MEBS.notice.bean.request.NoticeRequestVO;
import gnnt.MEBS.notice.bean.response.NoticeResponseVO;
import gnnt.MEBS.notice.db.NoticeDBManager;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    Toolbar mToolbar;
    TextView mToolbarTitle;
    RecyclerView mRvNotice;
    NoticeAdapter mAdapter;
    SwipeRefreshLayout mSwipeLayout;
    private ProgressDialog mProgressDialog;
    /**
     * Records the kind of the last query sent: 0 for the initial load, 1 for pull-to-refresh, 2
     * for load-more. handleResultData reads it to choose how the reply is merged.
     */
    public int upOrDown = 0;
    /**
     * Set in onDestroy. Query threads check it before posting to the UI, so a reply arriving after
     * destruction touches no views.
     */
    private boolean isPop = false;
    private NoticeDBManager mNoticeDBManager;
    /**
     * Shared with NoticeAdapter as its data, so changes made here show up after a notify call.
     */
    List<NoticeResponseVO.NoticeInfo> mDataList = new ArrayList<>();
    /**
     * Page size sent with refresh and load-more queries. A reply shorter than this turns load-more
     * off.
     */
    private final static int REQUEST_COUNT = 10;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before the save starts, so query replies arriving afterwards are dropped instead of
        // changing the list.
        isPop = true;
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Saves the whole list, including rows that came from the cache, off the UI
                // thread.
                mNoticeDBManager.addAllNotice(mDataList);
            }
        }.start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because findNewsFromDb and the query replies both use
        // it.
        mNoticeDBManager = NoticeDBManager.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        initView(view);
        initListener();
        initData();
        // Cached rows are read after the adapter is bound and before the first server query, whose
        // reply clears them.
        findNewsFromDb();
        onLazyInitView();
        return view;
    }

    public int getLayoutRes() {
        return R.layout.nt_fragment_notice;
    }

    public void initView(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        mRvNotice = (RecyclerView) view.findViewById(R.id.rv_notice);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        mRvNotice.addOnScrollListener(mOnScrollListener);
    }

    public void initListener() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.nt_refresh));
    }

    public void initData() {
        String title = MemoryData.getInstance().getTitle();
        if (TextUtils.isEmpty(title))
            title = "公告";
        setToolbar(mToolbar, title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the host activity when it is NoticeMainActivity. Otherwise it pops a
                // fragment back stack, using the child manager when there is no parent fragment.
                if (getActivity() instanceof NoticeMainActivity) {
                    getActivity().finish();
                } else {
                    if (getParentFragment() == null)
                        getChildFragmentManager().popBackStack();
                    else
                        getFragmentManager().popBackStack();
                }
            }
        });
        mRvNotice.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new NoticeAdapter(R.layout.nt_item_notice);
        mAdapter.bindToRecyclerView(mRvNotice);
        mAdapter.setOnLoadMoreListener(this, mRvNotice);
        mRvNotice.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NoticeResponseVO.NoticeInfo noticeInfo = (NoticeResponseVO.NoticeInfo) adapter.getItem(position);
                // The detail address is the shared information base URL plus the notice's own
                // path. The notice title is passed as both the share title and the share
                // description.
                Intent intent = NoticeDetailActivity.getIntent(getActivity(), MemoryData.getInstance().getInformationUrl() + noticeInfo.getUrl(),
                        noticeInfo.getTitle(), noticeInfo.getTitle(), MemoryData.getInstance().getShareImage());
                startActivity(intent);
            }
        });
    }


    /**
     * Only the title text is set, on the title view looked up inside the given toolbar.
     */
    public void setToolbar(@NonNull Toolbar toolbar, String mTitle, View.OnClickListener listener) {
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(mTitle);
    }

    private void findNewsFromDb() {
        // Asks the database for the latest 20 rows. A null result leaves the list unchanged.
        List<NoticeResponseVO.NoticeInfo> temp = mNoticeDBManager.queryLatestNotice(20);
        if (temp != null) {
            mDataList.addAll(temp);
        }
    }

    public void onLazyInitView() {
        // The first load shows a blocking progress dialog and sends notice id 0 with count 0.
        // Refresh and load-more instead send a count of 10 or -10.
        upOrDown = 0;
        mProgressDialog = ProgressDialog.show(getActivity(), null, "通讯中，请稍后..");
        noticeQuery(0, 0);
    }

    private void noticeQuery(final long noticeID, final int count) {
        final NoticeRequestVO requestVO = new NoticeRequestVO();
        requestVO.setCount(count);
        requestVO.setMarketID(MemoryData.getInstance().getMarketId());
        requestVO.setNoticeID(noticeID);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HTTPCommunicate communicate = new HTTPCommunicate(MemoryData.getInstance().getFrontUrl());
                final NoticeResponseVO responseVO = (NoticeResponseVO) communicate.getResponseVO(requestVO);
                // The reply is dropped when the fragment has left its activity or was destroyed,
                // since the UI code below needs both.
                if (getActivity() == null || isPop)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every reply, successful or not, stops the refresh spinner, ends the
                        // load-more footer and closes any open progress dialog.
                        mSwipeLayout.setRefreshing(false);
                        mAdapter.loadMoreComplete();
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // A return code of zero or more counts as success. Only then is
                        // deleteModelNotice posted to run after this callback on the UI thread's
                        // queue.
                        if (responseVO.getResult().getRetCode() >= 0) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mNoticeDBManager.deleteModelNotice();
                                }
                            });
                            if (responseVO.getResultList() != null)
                                handleResultData(responseVO.getResultList().getNoticeInfoList());
                            else {
                                // A successful reply with no result list shows the empty view only
                                // when nothing is listed yet.
                                if (mDataList.size() == 0) {
                                    mAdapter.setEnableLoadMore(false);
                                    mAdapter.setEmptyView(R.layout.nt_layout_empty);
                                }
                            }
                        } else {
                            if (mDataList.size() == 0) {
                                mAdapter.setEnableLoadMore(false);
                                mAdapter.setEmptyView(R.layout.nt_layout_empty);
                            }
                            // On failure, load-more is turned off even when rows are still shown.
                            mAdapter.setEnableLoadMore(false);
                        }
                    }
                });
            }
        }).

                start();
    }

    private void handleResultData(ArrayList<NoticeResponseVO.NoticeInfo> list) {
        // The first reply holds the newest notices afresh: it replaces the cached rows shown until then.
        if (upOrDown == 0) mDataList.clear();
        // Example: a first reply with 10 notices clears the list, takes the empty-list branch
        // below and turns load-more on. With 7 notices, load-more is turned off because 7 < 10.
        if (list != null && list.size() != 0) {
            if (mDataList.size() == 0) {
                mDataList.addAll(list);
                mAdapter.notifyDataSetChanged();
                if (list.size() < REQUEST_COUNT)
                    mAdapter.setEnableLoadMore(false);
                else
                    mAdapter.setEnableLoadMore(true);
                return;
            }
            // Refresh results go in front, while load-more results go at the end.
            if (upOrDown == 0 || upOrDown == 2) {
                mDataList.addAll(list);
            } else {
                mDataList.addAll(0, list);
            }
            // Load-more stays on only when the reply filled a whole page.
            if (list.size() < REQUEST_COUNT)
                mAdapter.setEnableLoadMore(false);
            else
                mAdapter.setEnableLoadMore(true);
            mAdapter.notifyDataSetChanged();
        } else {
            // An empty reply to a load-more turns load-more off. After any other empty reply,
            // load-more is turned on only when more than 10 rows are shown, so at exactly 10 its
            // state is left as it was.
            if (mDataList.size() == 0) {
                mAdapter.setEmptyView(R.layout.nt_layout_empty);
                mAdapter.setEnableLoadMore(false);
            } else {
                if (upOrDown == 2)
                    mAdapter.setEnableLoadMore(false);
                else if (mDataList.size() > REQUEST_COUNT)
                    mAdapter.setEnableLoadMore(true);
            }
        }
    }

    public class NoticeAdapter extends BaseQuickAdapter<NoticeResponseVO.NoticeInfo, BaseViewHolder> {

        public NoticeAdapter(@LayoutRes int layoutResId) {
            super(layoutResId, mDataList);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoticeResponseVO.NoticeInfo item) {
            helper.setText(R.id.tv_notice_title, item.getTitle())
                    .setText(R.id.tv_notice_source, item.getMarketName())
                    .setText(R.id.tv_notice_date, item.getTime());
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while the refresh runs. handleResultData switches it back on
        // when the reply fills a page.
        upOrDown = 1;
        mAdapter.setEnableLoadMore(false);
        if (mDataList.size() != 0) {
            // Sends the top notice's id with count 10. On an empty list it sends id 0 instead.
            noticeQuery(mDataList.get(0).getNoticeID(), REQUEST_COUNT);
        } else
            noticeQuery(0, REQUEST_COUNT);
    }

    @Override
    public void onLoadMoreRequested() {
        // Acts only when at least one full page is shown, for example at 10 items or more.
        if (mDataList.size() >= REQUEST_COUNT) {
            // Shows a progress dialog and disables pull-to-refresh while the query is started.
            // Pull-to-refresh is enabled again as soon as the thread starts, not when the reply
            // arrives.
            upOrDown = 2;
            mProgressDialog = ProgressDialog.show(getActivity(), null, "通讯中，请稍后..");
            mSwipeLayout.setEnabled(false);
            if (mAdapter.getData().size() < REQUEST_COUNT) {
                mProgressDialog.dismiss();
                mAdapter.loadMoreEnd(true);
            } else {
                // Sends the last shown notice's id with count -10, the opposite sign of the count
                // used by refresh.
                noticeQuery(mDataList.get(mDataList.size() - 1).getNoticeID(), -REQUEST_COUNT);
                mSwipeLayout.setEnabled(true);
            }
        }
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Takes the top edge of the first visible child. An empty or missing list counts as 0.
            int topRowVerticalPosition =
                    (recyclerView == null || recyclerView.getChildCount() == 0) ?
                            0 : recyclerView.getChildAt(0).getTop();
            // When the first visible row is partly scrolled above the top, any running refresh
            // spinner is stopped and pull-to-refresh is disabled, so a downward drag scrolls the
            // list instead of refreshing.
            if (topRowVerticalPosition < 0) {
                mSwipeLayout.setRefreshing(false);
            }
            mSwipeLayout.setEnabled(topRowVerticalPosition >= 0);
        }
    };
}
