/*
 * Shows the user's pick-up application records in a pull-to-refresh list that pages through the
 * server ten rows at a time. queryPickApplyResult sends the query for mCurrentPage as a
 * ChooseCommunicateTask queued on CMemoryData. receivePickApplyResult appends the returned rows to
 * mDataList, which the adapter then displays. Pulling down restarts from page one with an empty
 * list, and pulling up asks for the next page. A failed or empty page steps the counter back, so
 * the same page is asked for again next time.
 */
package gnnt.MEBS.espot.choose.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.adapter.CPickApplyAdapter;
import gnnt.MEBS.espot.choose.vo.request.PickApplyQueryReqVO;
import gnnt.MEBS.espot.choose.vo.response.PickApplyQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;

import java.util.ArrayList;

/**
 * 配提货申请结果Activity
 */

public class CPickApplyResultActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitleBar;
    private PullToRefreshListView mLvPickApply;
    private FrameLayout mFlEmpty;
    private TextView mTvEmpty;
    /**
     * One Toast is reused through setText, so repeated errors replace the shown message instead of
     * queuing new toasts.
     */
    private Toast mToast;

    /**配提货申请查询适配器*/
    private CPickApplyAdapter mListAdapter;

    /**
     * 1-based number of the last page requested. The refresh listener keeps it in step with
     * mDataList, and it is rolled back when a later page brings nothing.
     */
    private int mCurrentPage = 1;
    private final int PAGE_SIZE = 10;

    private ArrayList<PickApplyQueryRepVO.PickApplyInfo> mDataList = new ArrayList<>();

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_pick_apply_result);
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar)findViewById(R.id.titleBar);
        mLvPickApply = (PullToRefreshListView)findViewById(R.id.lv_pick_apply_result);
        mTvEmpty = (TextView)findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout)findViewById(R.id.fl_empty);
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mListAdapter = new CPickApplyAdapter(mContext);

        mTitleBar.setOnLeftButtonClickListener(this);
        // BOTH enables pull-down (reload) and pull-up (next page). The empty view appears while
        // the adapter has no rows.
        mLvPickApply.setMode(PullToRefreshBase.Mode.BOTH);
        mLvPickApply.setOnRefreshListener(onRefreshListener);
        mLvPickApply.setEmptyView(mFlEmpty);
        initData();
    }

    private void initData() {
        mLvPickApply.setAdapter(mListAdapter);
        queryPickApplyResult();
    }

    private void queryPickApplyResult() {
        User user = UserService.getInstance().getUser();
        PickApplyQueryReqVO reqVO = new PickApplyQueryReqVO();
        // Paging and session fields are filled only when a user is logged in; the task is queued
        // either way.
        if (user != null) {
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setPageNum(String.valueOf(mCurrentPage));
            reqVO.setCount(String.valueOf(PAGE_SIZE));
        }
        ChooseCommunicateTask task = new ChooseCommunicateTask(this, reqVO);
        CMemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof PickApplyQueryRepVO) {
            receivePickApplyResult((PickApplyQueryRepVO) repVO);
        }
    }

    private void receivePickApplyResult(PickApplyQueryRepVO repVO) {
        // The refresh spinner is ended first, whatever the outcome, so the list can be pulled
        // again.
        mLvPickApply.onRefreshComplete();
        PickApplyQueryRepVO.PickApplyResult result = repVO.getResult();
        // A non-negative return code counts as success. If the result list object itself is
        // missing, nothing is appended, but the adapter is still refreshed below.
        if (result != null && result.getRetCode() >= 0) {
            PickApplyQueryRepVO.PickApplyResultList resultList = repVO.getResultList();
            if (resultList != null) {
                if (resultList.getPickApplyResultList().size() > 0) {
                    mDataList.addAll(resultList.getPickApplyResultList());
                } else {
                    //列表没数据
                    Drawable nodata = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                    nodata.setBounds(0, 0, nodata.getIntrinsicHeight(), nodata.getIntrinsicWidth());// 设置边界
                    mTvEmpty.setCompoundDrawablePadding(50);
                    mTvEmpty.setCompoundDrawables(null, nodata, null, null);
                    mTvEmpty.setText(R.string.list_empty_data);
                    // Example: on page 3 a pull-up asks for page 4. If it comes back empty, the
                    // counter returns to 3, so the next pull-up asks for page 4 again. Page 1 is
                    // never decremented.
                    if (mCurrentPage != 1) {
                        mCurrentPage--;
                    }
                }
            }
        } else {
            //返回错误信息
            if (mCurrentPage != 1) {
                // The same roll-back applies on error, so a failed page is requested again rather
                // than skipped.
                mCurrentPage--;
            }
            if (result != null) {
                mToast.setText(result.getRetMessage());
                mToast.show();
            }
            // The load-error text replaces the empty view only when no rows are shown. With rows
            // already listed, the toast alone reports the error.
            if (mDataList.size() == 0) {
                //列表请求错误
                Drawable nodata = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                nodata.setBounds(0, 0, nodata.getIntrinsicHeight(), nodata.getIntrinsicWidth());// 设置边界
                mTvEmpty.setCompoundDrawablePadding(50);
                mTvEmpty.setCompoundDrawables(null, nodata, null, null);
                mTvEmpty.setText(R.string.list_load_error);
            }
        }

        // The whole accumulated list is handed over after every reply, failures included, so the
        // display matches mDataList.
        mListAdapter.setDataList(mDataList);
    }

    private PullToRefreshBase.OnRefreshListener2 onRefreshListener =
            new PullToRefreshBase.OnRefreshListener2() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    // Clearing before the request means the reply for page 1 is appended to an
                    // empty list rather than after old rows.
                    mDataList.clear();
                    mCurrentPage = 1;
                    queryPickApplyResult();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    mCurrentPage++;
                    queryPickApplyResult();
                }
            };

    @Override
    public void onClick(View v) {
        if (v.getId() == gnnt.MEBS.reactm6.R.id.title_left_button) {
            //左按钮
            onBackPressed();
        }
    }
}
