/*
 * Shows a trading home screen with an image banner, four shortcut tabs and a paged list of trade
 * records that the user can pull down to reload or pull up to extend. Each request is a
 * TradeQueryReqVO wrapped in a CommunicateTask and queued on MemoryData. The reply returns through
 * onReceiveRep and is handled by dealTradeQueryRepVO. Request and reply share two fields: mPageNo,
 * which advances only when a reply brings rows, and mIsRefresh, which decides whether the adapter
 * is cleared before the new page is merged. The banner's auto-play starts in onResume and stops in
 * onStop.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.ReactM6InterfaceActivity;
import gnnt.MEBS.espot.m6.activity.ServiceActivity;
import gnnt.MEBS.espot.m6.adapter.LetterAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.GlideImageLoader;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.TradeQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.TradeQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.Collections;
import java.util.List;

/**
 * Describe: 交易首页 首页
 */
public class LoadHomeFragment extends BaseFragment {

    /**
     * Simple class name, usable as a tag for this fragment.
     */
    public static final String TAG = LoadHomeFragment.class.getSimpleName();

    /**
     * Set as the list's empty view in onViewCreated, so it is shown whenever the adapter holds no
     * rows.
     */
    private FrameLayout mFlEmpty;       // 显示加载为空的view
    /**
     * Its text and top icon are set by the reply handler to either the empty-data or the
     * load-error state, and only when the list is empty.
     */
    private TextView mTvEmpty;       // 显示加载为空的view

    private PullToRefreshListView mRefreshLayout;
    private Banner mBanner;                         // 广告栏
    private TextView mTvSpot;                       // 现货
    private TextView mTvPre;                        // 预售
    private TextView mTvChoose;                     // 自选
    private TextView mTvService;                    // 服务

    /**
     * Copied from the result of each reply whose retCode is zero or more.
     */
    private String mUpdateTime;     // 更新时间

    /**
     * Next page to request. It starts at 1, is reset to 1 on pull-down, and is incremented only
     * when a reply contains at least one row, so a pull-up that finds nothing asks for the same
     * page again next time.
     */
    private int mPageNo = 1;        // 页数
    /**
     * Written by requestTradeData before sending and read when the reply arrives; true means the
     * adapter is cleared before the rows are set.
     */
    private boolean mIsRefresh = true;         // 判断当前状态，是否是刷新的数据
    /**
     * Page size, sent as a string with every request.
     */
    public static final String PAGE_COUNT = "10";  // 每次加载的条数

    private LetterAdapter mAdapter;                 // adapter

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container is not used to resolve the root's layout
        // params.
        return inflater.inflate(R.layout.fragment_home_load, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The adapter, empty view and refresh listener are all set before loadData runs, because
        // the reply path touches mRefreshLayout, mAdapter and mTvEmpty.
        mBanner = (Banner) view.findViewById(R.id.banner);
        mTvSpot = (TextView) view.findViewById(R.id.tv_load_main_spot);
        mTvPre = (TextView) view.findViewById(R.id.tv_load_main_pre);
        mTvService = (TextView) view.findViewById(R.id.tv_load_main_service);
        mTvChoose = (TextView) view.findViewById(R.id.tv_load_main_choose);
        mRefreshLayout = (PullToRefreshListView) view.findViewById(R.id.srl_home);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) view.findViewById(R.id.fl_empty);
        mTvSpot.setOnClickListener(mOnClickListener);
        mTvPre.setOnClickListener(mOnClickListener);
        mTvService.setOnClickListener(mOnClickListener);
        mTvChoose.setOnClickListener(mOnClickListener);
        mAdapter = new LetterAdapter(mContext);
        // 初始化下拉刷新的设置
        mRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        // With the empty view attached, the list shows mFlEmpty for as long as the adapter is
        // empty, including before the first reply.
        mRefreshLayout.setEmptyView(mFlEmpty);
        mRefreshLayout.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(mOnRefreshListener2);
        mBanner.setBannerStyle(1);
        mBanner.setOnBannerListener(mOnBannerListener);
        // The first load requests page mPageNo, which is 1 for a new fragment.
        loadData();
    }

    // 下拉刷新的支持
    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Pull-down restarts from page 1 and marks the request as a refresh, so the reply
            // replaces the list instead of extending it.
            mPageNo = 1;
            requestTradeData(true, true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Pull-up keeps mPageNo, which the last non-empty reply already advanced, and appends
            // the returned rows.
            requestTradeData(true, false);
        }
    };

    /**
     * 加载banner数据
     */
    private void loadBannerData() {
        // Uses whatever image list MemoryData holds at the time of the call; later changes to that
        // list are not picked up until this runs again.
        mBanner.setImages(MemoryData.getInstance().getImageInfoList())
                .setImageLoader(new GlideImageLoader())
                .start();
    }

    /**
     * Sends the first page request and fills the banner; the banner does not wait for the trade
     * reply.
     */
    private void loadData() {
        // 请求数据
        requestTradeData(true, true);
        // 加载banner图
        loadBannerData();
    }

    /**
     * 请求数据
     * @param dialogFlag 为false时将dialog类型设置为2
     * @param isFresh 是否为刷新
     */
    private void requestTradeData(boolean dialogFlag, boolean isFresh) {
        // Builds the page query, stores isFresh for the reply handler, and queues the task; the
        // result arrives later through onReceiveRep because the task is given this fragment.
        TradeQueryReqVO vo = new TradeQueryReqVO();
        vo.setPageCount(PAGE_COUNT);
        mIsRefresh = isFresh;
        vo.setPageNo(mPageNo);
        CommunicateTask task = new CommunicateTask(this, vo);
        if (!dialogFlag) {
            // Every call in this class passes true, so the task keeps its default dialog type.
            task.setDialogType(2);
        }
        MemoryData.getInstance().addTask(task);
    }

    /**
     * Banner clicks are received and ignored.
     */
    private OnBannerListener mOnBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on view id. The choose tab goes through the login and permission check,
            // the pre and spot tabs open MainActivity with "1" and "0", and the service tab starts
            // ServiceActivity; any other id does nothing.
            switch (v.getId()) {
                case R.id.tv_load_main_choose:
                    jumpReactM6();
                    break;
                case R.id.tv_load_main_pre:
                    MainActivity.getInstance(mContext, "1");
                    break;
                case R.id.tv_load_main_service:
                    Intent intent = new Intent(mContext, ServiceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_load_main_spot:
                    MainActivity.getInstance(mContext, "0");
                    break;
            }
        }
    };

    /**
     * 跳转到ReactM6界面
     */
    private void jumpReactM6() {
        // A null user means no one is logged in and leads to the login prompt. A logged-in user's
        // getUserInfo is read without a null check, and its permission flag decides between
        // opening the ReactM6 screen and showing a toast.
        User user = UserService.getInstance().getUser();
        if (null != user) {
            if (user.getUserInfo().isHaveReactM6()) {
                Intent intent = ReactM6InterfaceActivity.getIntence(mContext);
                startActivity(intent);
            } else {
                showToast("无该系统权限");
            }
        } else {
            // The positive button only starts LoginActivity and leaves the dialog to the dialog's
            // own handling; the negative button just dismisses.
            DialogInterface.OnClickListener posiListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            };
            DialogInterface.OnClickListener cancListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle), "您还未登录,请先登录",
                    getString(R.string.ensure), getString(R.string.cancel),
                    posiListener, cancListener, -1).show();
        }
    }

    @Override
    protected void onReceiveRep(RepVO vo) {
        // Only TradeQueryRepVO replies are handled; a null reply or any other type is ignored.
        if (vo != null) {
            if (vo instanceof TradeQueryRepVO) {
                TradeQueryRepVO tradeQueryRepVO = (TradeQueryRepVO) vo;
                dealTradeQueryRepVO(tradeQueryRepVO);
            }
        }
    }

    /**
     * 获取交易数据
     * @param tradeQueryRepVO 请求返回参数
     */
    private void dealTradeQueryRepVO(TradeQueryRepVO tradeQueryRepVO) {
        // 结束刷新
        mRefreshLayout.onRefreshComplete();
        // onRefreshComplete runs before the branch, so the pull indicator stops whether the reply
        // succeeds or fails; a retCode of zero or more counts as success.
        if (tradeQueryRepVO.getResult().getRetCode() >= 0) {
            mUpdateTime = tradeQueryRepVO.getResult().getUpdateTime();
            // Clearing happens only on a successful reply, so a failed refresh keeps the old rows
            // on screen.
            if (mIsRefresh) {        // 刷新的时候将数据清空，然后加载
                mAdapter.clearDataList();
            }
            // Rows present: the page number advances and the rows are merged. For example, a
            // refresh at page 1 that returns 10 rows clears the adapter, sets those rows and
            // leaves mPageNo at 2 for the next pull-up.
            if (null != tradeQueryRepVO.getResultList() && null != tradeQueryRepVO.getResultList().getTradeQueryResultList() && tradeQueryRepVO.getResultList().getTradeQueryResultList().size() > 0) {      // 数据加载成功
                mPageNo++;
                // Goes through removeRepeate, so rows whose tradeNo is already listed are dropped
                // and the result is sorted.
                mAdapter.setDataList(removeRepeate(tradeQueryRepVO.getResultList().getTradeQueryResultList(), mAdapter.getDataList()));
            } else {      // 没有查询到数据
                showToast(getString(R.string.list_not_find_more_data));
                // The empty-state icon and text are set only when nothing is listed; a pull-up
                // that finds no more rows only shows the toast.
                if (mAdapter.getCount() == 0) {
                    Drawable topDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                    topDrawable.setBounds(0, 0, topDrawable.getIntrinsicHeight(), topDrawable.getIntrinsicWidth());
                    mTvEmpty.setCompoundDrawablePadding(50);
                    mTvEmpty.setCompoundDrawables(null, topDrawable, null, null);
                    mTvEmpty.setText(getString(R.string.list_empty_data));
                }
            }
        } else {     // 交易中心返回错误信息
            // The server's message is shown as a toast; the empty view switches to the load-error
            // text only if the list has no rows.
            showToast(tradeQueryRepVO.getResult().getRetMessage());
            if (mAdapter.getCount() == 0) {
                Drawable topDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                topDrawable.setBounds(0, 0, topDrawable.getIntrinsicHeight(), topDrawable.getIntrinsicWidth());
                mTvEmpty.setCompoundDrawablePadding(50);
                mTvEmpty.setCompoundDrawables(null, topDrawable, null, null);
                mTvEmpty.setText(getString(R.string.list_load_error));
            }
        }
    }

    /**
     * 移除重复的数据
     * @param newList 新的数据
     * @param oldList 旧的数据
     * Extends 比较必须实现Comparable接口
     * @return 返回重组后的数据
     */
    private List<TradeQueryRepVO.TradeQuery> removeRepeate(List<TradeQueryRepVO.TradeQuery> newList, List<TradeQueryRepVO.TradeQuery> oldList) {
        // A null or empty newList returns oldList unchanged, and a null or empty oldList returns
        // newList unsorted. Otherwise entries whose tradeNo equals an old one are removed from
        // newList in place, the rest are appended to oldList, and oldList is sorted by
        // TradeQuery's natural order and returned. For example, old [A, B] and new [B, C] give [A,
        // B, C]. Both input lists are modified.
        if (null == newList || newList.size() == 0) {
            return oldList;
        }
        if (null == oldList || oldList.size() == 0) {
            return newList;
        }
        for (TradeQueryRepVO.TradeQuery oldModel : oldList) {
            for (int i = 0; i < newList.size(); i++) {
                TradeQueryRepVO.TradeQuery newModel =  newList.get(i);
                if (oldModel.getTradeNo().equals(newModel.getTradeNo())) {
                    newList.remove(i);
                }
            }
        }
        oldList.addAll(newList);
        // 返回的数据也要按照原来的规则去排序
        Collections.sort(oldList);
        return oldList;
    }

    /**
     * Creates the fragment with an empty arguments Bundle.
     */
    public static LoadHomeFragment getInstance() {
        LoadHomeFragment fragment = new LoadHomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-play resumes each time the fragment comes back to the foreground, paired with
        // stopAutoPlay in onStop.
        mBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBanner.stopAutoPlay();
    }
}
