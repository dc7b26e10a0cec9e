/*
 * Loads pick-up application results page by page into a pull-to-refresh list. Each request asks
 * for page mCurrentPage of PAGE_SIZE rows through a CommunicateTask queued on MemoryData. The
 * reply comes back through onReceiveRep, which appends the rows to mDataList and gives the whole
 * list to the adapter. Pull-down clears the list and restarts at page 1, and pull-up moves to the
 * next page. An empty or failed page moves the counter back, and the empty view shows an icon with
 * either "no data" or "load error" text.
 */
package gnnt.MEBS.espot.m6.activity;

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
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.PickApplyAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.PickApplyQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.PickApplyQueryRepVO;

import java.util.ArrayList;

/**
 * 提货申请结果列表页
 */
public class PickApplyResultActivity extends BaseActivity implements View.OnClickListener {
    // view
    private TitleBar mTitleBar;
    private PullToRefreshListView mLvPickApply;
    private TextView mTvEmpty;
    private FrameLayout mFlEmpty;

    // data
    private int mCurrentPage = 1;
    /**
     * Rows requested per page, sent as a string in the request.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Holds the rows of every page loaded so far. Only a pull-down clears it.
     */
    private ArrayList<PickApplyQueryRepVO.PickApplyInfo> mDataList = new ArrayList<>();
    private PickApplyAdapter mListAdapter;
    /**
     * A single toast is reused, so repeated errors replace its text instead of stacking new
     * toasts.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_apply_result);
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mLvPickApply = (PullToRefreshListView) findViewById(R.id.lv_pick_apply_result);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) findViewById(R.id.fl_empty);

        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mListAdapter = new PickApplyAdapter(mContext);
        mTitleBar.setOnLeftButtonClickListener(this);
        // BOTH enables pull-down refresh and pull-up loading on the same list.
        mLvPickApply.setMode(PullToRefreshBase.Mode.BOTH);    //pull up and pull down
        mLvPickApply.setOnRefreshListener(onRefreshListener); //pull-refresh listener
        mLvPickApply.setEmptyView(mFlEmpty);                          //empty view
        initData();
    }

    private void initData() {
        mLvPickApply.setAdapter(mListAdapter);
        queryPickApplyResult();
    }

    // request pick apply results
    private void queryPickApplyResult() {
        User user = UserService.getInstance().getUser();
        PickApplyQueryReqVO reqVO = new PickApplyQueryReqVO();
        if (user != null) {
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setPageNum(String.valueOf(mCurrentPage));
            reqVO.setCount(String.valueOf(PAGE_SIZE));
        }

        CommunicateTask task = new CommunicateTask(this, reqVO);
        // The task is only queued here. Its response reaches receivePickApplyResult through
        // onReceiveRep.
        MemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO vo) {
        if (vo instanceof PickApplyQueryRepVO) {
            PickApplyQueryRepVO repVO = (PickApplyQueryRepVO) vo;
            receivePickApplyResult(repVO);
        }
    }

    // receive response
    private void receivePickApplyResult(PickApplyQueryRepVO repVO) {
        // The refresh spinner is stopped first, whatever the outcome.
        mLvPickApply.onRefreshComplete();
        PickApplyQueryRepVO.PickApplyResult result = repVO.getResult();
        // A result code of zero or more counts as success. A missing result or a negative code
        // takes the failure branch.
        if (result != null && result.getRetCode() >= 0L) {
            PickApplyQueryRepVO.PickApplyResultList resultList = repVO.getResultList();
            if (resultList != null) {
                if (resultList.getPickApplyResultList().size() > 0) {
                    mDataList.addAll(resultList.getPickApplyResultList());
                } else {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    mTvEmpty.setCompoundDrawablePadding(50);
                    mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                    mTvEmpty.setText(R.string.list_empty_data);

                    // For example, a pull-up from page 3 asks for page 4. If page 4 comes back
                    // empty, the counter returns to 3, so the next pull-up asks for page 4 again.
                    if (mCurrentPage != 1) {      // 无数据，加载的页数-1
                        mCurrentPage--;
                    }
                }
            }
        } else {             // request failed
            // A failed page rolls the counter back so the next pull-up asks for it again.
            if (mCurrentPage != 1) {
                mCurrentPage--;
            }
            if (result != null) {
                mToast.setText(result.getRetMessage());
                mToast.show();
            }

            // The error icon and text replace the empty view only when nothing has loaded yet.
            // Otherwise the rows already loaded stay on screen.
            if (mDataList.size() == 0) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                mTvEmpty.setCompoundDrawablePadding(50);
                mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                mTvEmpty.setText(R.string.list_load_error);
            }
        }

        // The adapter always receives the full accumulated list, even after a failure.
        mListAdapter.setDataList(mDataList);
    }

    /*
    pull-refresh listener
     */
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        // top refresh
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The old rows are cleared before the reload, so page 1 is not appended to stale data.
            mDataList.clear();
            mCurrentPage = 1;
            queryPickApplyResult();
        }

        // bottom load
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // The page number goes up before the request is sent. receivePickApplyResult rolls it
            // back if that page comes back empty or fails.
            mCurrentPage++;
            queryPickApplyResult();
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }
}
