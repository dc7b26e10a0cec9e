/*
 * Shows the margin application recorded for one contract and lets the user submit or cancel it.
 * onCreate reads the contract number from the extra that getInstance puts on the intent, and
 * initView wires the list, empty view and listeners, then fires the first query. Queries and
 * operations are built as request objects and queued as a CommunicateTask through MemoryData.
 * Replies arrive later in onReceiveRep, which dispatches by reply type. A query reply rebuilds
 * mDataList, which the adapter holds by reference; a successful operation sets RESULT_OK and
 * queries again so the list shows the new state.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.ViewMarginAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.MarginApplyOperateReqVO;
import gnnt.MEBS.espot.m6.vo.request.MarginApplyQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.MarginApplyOperateRepVO;
import gnnt.MEBS.espot.m6.vo.response.MarginApplyQueryRepVO;

import java.util.ArrayList;
import java.util.List;

public class ViewMarginActivity extends BaseActivity {

    public static final String TAG = "ViewMarginActivity";

    /**
     * Sent as the contract filter of every query; onCreate replaces it with the intent extra,
     * which is null if the extra is absent.
     */
    private String mContractNo = "";
    private TitleBar mTitleBar;
    private PullToRefreshListView mLvMarginInfo;
    private ViewMarginAdapter mAdapter;

    private FrameLayout mFlEmpty;
    private TextView mTvEmpty;

    /**
     * Holds at most one row, because a query reply carries a single result; the same list object
     * is given to the adapter, so clearing it also empties what the adapter shows.
     */
    private List<MarginApplyQueryRepVO.MarginQuery> mDataList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_margin);

        Intent intent = getIntent();
        if (intent != null) {
            mContractNo = intent.getStringExtra("contract");
        }

        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mLvMarginInfo = (PullToRefreshListView) findViewById(R.id.lv_margin);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) findViewById(R.id.fl_empty);

        // The frame is shown whenever the adapter has zero rows; its text and icon are set later
        // in dealMarginApplyQueryRepVO, depending on whether the reply was empty or an error.
        mLvMarginInfo.setEmptyView(mFlEmpty);

        mAdapter = new ViewMarginAdapter(mContext);
        mLvMarginInfo.setAdapter(mAdapter);
        // The adapter's submit and cancel callbacks come back into submitRequest through
        // mViewMarginOperate.
        mAdapter.setViewMarginOperate(mViewMarginOperate);

        mTitleBar.setOnLeftButtonClickListener(mOnClickListener);

        mLvMarginInfo.setOnRefreshListener(mOnRefreshListener2);

        // First load passes true, so the task keeps its default dialog type.
        requestApplyMargin(true);
    }

    //提交合约的撤消或去保证金
    private void submitRequest(int operation, String marginID) {
        User user = UserService.getInstance().getUser();
        // With no logged-in user nothing is sent and the tap has no visible effect; operation is 1
        // for submit and 2 for cancel, as mapped in mViewMarginOperate.
        if (user == null) return;
        MarginApplyOperateReqVO marginOperateReq = new MarginApplyOperateReqVO();
        marginOperateReq.setMarginID(marginID);
        marginOperateReq.setUserID(user.getUserId());
        marginOperateReq.setSessionID(user.getSessionId());
        marginOperateReq.setOperation(operation);

        // The task only queues the request; the result is not returned here but delivered to
        // onReceiveRep.
        CommunicateTask communicateTask = new CommunicateTask(this, marginOperateReq);
        MemoryData.getInstance().addTask(communicateTask);
    }

    //查询已申请的保证金
    public void requestApplyMargin(boolean isAlert) {
        MarginApplyQueryReqVO requestVO = new MarginApplyQueryReqVO();
        User user = UserService.getInstance().getUser();
        // The request object is built first, but without a user the method returns silently and no
        // refresh happens.
        if (user == null) return;
        requestVO.setUserID(user.getUserId());
        requestVO.setSessionID(user.getSessionId());
        requestVO.setContractNo(mContractNo);

        CommunicateTask communicateTask = new CommunicateTask(this, requestVO);
        // Only pull-to-refresh passes false and switches the task to dialog type 2; the first load
        // and the refresh after an operation pass true.
        if (!isAlert)
            communicateTask.setDialogType(2);
        MemoryData.getInstance().addTask(communicateTask);
    }


    //接收响应
    @Override
    protected void onReceiveRep(RepVO vo) {
        // Dispatch is by runtime class; any other reply type is ignored.
        if (vo == null) return;
        if (vo instanceof MarginApplyQueryRepVO) {
            dealMarginApplyQueryRepVO((MarginApplyQueryRepVO) vo);
        } else if (vo instanceof MarginApplyOperateRepVO) {
            dealMarginApplyOperateRepVO((MarginApplyOperateRepVO) vo);
        }
    }

    private void dealMarginApplyQueryRepVO(MarginApplyQueryRepVO vo) {
        // The refresh spinner is stopped before any branch, so it ends on success and on error
        // alike.
        mLvMarginInfo.onRefreshComplete();
        //无错误
        if (vo.getResult().getRetCode() >= 0) {
            //判断是否有查询结果
            MarginApplyQueryRepVO.MarginQueryResult result = vo.getResult();
            // A null or empty contract number in a successful reply means no application exists,
            // so the list is emptied and the empty view shows the no-data text.
            if (result.getContractNum() == null || TextUtils.isEmpty(result.getContractNum())) {
                //显示空数据
                mDataList.clear();
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                mTvEmpty.setCompoundDrawablePadding(50);
                mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                mTvEmpty.setText(R.string.list_empty_data);
            } else {
                //封装数据，显示
                mDataList.clear();

                // MarginQuery is an inner class and needs an outer instance, so a throwaway
                // MarginApplyQueryRepVO is created just to build the single row copied from the
                // result.
                MarginApplyQueryRepVO.MarginQuery marginQuery = new MarginApplyQueryRepVO().new MarginQuery();
                marginQuery.setContractNum(result.getContractNum());
                marginQuery.setMarginID(result.getMarginID());
                marginQuery.setApplyMoney(result.getApplyMoney());
                marginQuery.setApplyTime(result.getApplyTime());
                marginQuery.setSellBLong(result.getSellBelong());
                marginQuery.setState(result.getState());
                mDataList.add(marginQuery);
            }
        } else {
            // On error the rows from the last good reply are kept; the error text only appears
            // when there were none.
            showToast(vo.getResult().getRetMessage());

            if (mDataList.size() == 0) {
                //显示错误数据
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                mTvEmpty.setCompoundDrawablePadding(50);
                mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                mTvEmpty.setText(R.string.list_load_error);
            }
        }
        // Pushed on every query reply, so notifyDataSetChanged redraws the list even when its
        // contents did not change.
        mAdapter.setDataList(mDataList);
    }

    private void dealMarginApplyOperateRepVO(MarginApplyOperateRepVO vo) {
        // A non-negative retCode counts as success: the caller is told through RESULT_OK that
        // something changed, and the list is queried again; on failure only the server message is
        // shown.
        if (vo.getResult().getRetCode() >= 0) {
            showToast(vo.getResult().getRetMessage());
            setResult(RESULT_OK);
            requestApplyMargin(true);
        } else {
            showToast(vo.getResult().getRetMessage());
        }
    }

    /**
     * The "contract" key must match the one onCreate reads, otherwise mContractNo becomes null.
     */
    public static Intent getInstance(Context context, String contractNo) {
        Intent intent = new Intent(context, ViewMarginActivity.class);
        intent.putExtra("contract", contractNo);
        return intent;
    }

    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Pull-down re-queries quietly with isAlert false; pull-up does nothing.
            requestApplyMargin(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left_button: // 返回
                    finish();
                    break;
            }
        }
    };

    /**
     * Maps adapter actions to operation codes: submit sends 1, cancel sends 2.
     */
    private ViewMarginAdapter.ViewMarginOperate mViewMarginOperate = new ViewMarginAdapter.ViewMarginOperate() {

        @Override
        public void submit(String marginID) {
            submitRequest(1, marginID);
        }

        @Override
        public void cancel(String marginID) {
            submitRequest(2, marginID);
        }
    };

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }
}
