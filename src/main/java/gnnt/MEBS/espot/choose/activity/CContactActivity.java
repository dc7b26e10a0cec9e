/*
 * Lets a logged-in user pick a contact and hands it back to the calling activity as a result.
 * initData queues a ChooseCommunicateTask on CMemoryData with the user's ID and session. The reply
 * comes back through onReceiveRep, and dealQueryContactRepVO fills the adapter from it. A
 * pull-down sends the request again, a tap on a row returns that contact, and the title bar's left
 * button cancels.
 */
package gnnt.MEBS.espot.choose.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.adapter.CContactAdapter;
import gnnt.MEBS.espot.choose.vo.request.QueryContactReqVO;
import gnnt.MEBS.espot.choose.vo.response.QueryContactRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;

import java.util.ArrayList;
import java.util.List;

public class CContactActivity extends BaseActivity {
    public static final String TAG = "CContactActivity";
    private TitleBar mTitleBar;
    private PullToRefreshListView mRefreshListView;
    private FrameLayout mFlEmpty;
    private TextView mTvEmpty;
    /**
     * The last list shown; it is kept after a failed refresh so earlier results stay visible.
     */
    private List<QueryContactRepVO.Contact> mDataList = new ArrayList<>();
    private CContactAdapter mAdapter;

    /**
     * Only pull-down is enabled (PULL_FROM_START), so the pull-up callback is left empty.
     */
    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            initData(false);
        }

        @Override public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions count the list's pull-to-refresh header, so one is subtracted to index the
            // adapter.
            QueryContactRepVO.Contact contact = (QueryContactRepVO.Contact) mAdapter.getItem(position - 1);
            if (contact == null) return;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The caller reads the chosen contact from the "contact" extra when the result is
            // RESULT_OK.
            bundle.putParcelable("contact", contact);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override public boolean isNeedUserLogin() {
        return true;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_contact);
        initView();
        initData(true);
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar_contact);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.ptr_contact);
        mFlEmpty = (FrameLayout) findViewById(R.id.fl_empty);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);

        mRefreshListView.setEmptyView(mFlEmpty);
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mAdapter = new CContactAdapter(mContext);
        mRefreshListView.setAdapter(mAdapter);

        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mRefreshListView.setOnRefreshListener(mOnRefreshListener);
        mRefreshListView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * showRequestProgress is false for a pull-down, which switches the task to dialog type 2
     * instead of its default. Without a logged-in user no request is sent.
     */
    private void initData(boolean showRequestProgress) {
        QueryContactReqVO reqVO = new QueryContactReqVO();
        User user = UserService.getInstance().getUser();
        if (user == null) return;
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        ChooseCommunicateTask task = new ChooseCommunicateTask(this, reqVO);
        if (!showRequestProgress) {
            task.setDialogType(2);
        }
        CMemoryData.getInstance().addTask(task);
    }

    @Override protected void onReceiveRep(RepVO vo) {
        if (vo != null && vo instanceof QueryContactRepVO) {
            dealQueryContactRepVO((QueryContactRepVO) vo);
        }
    }

    private void dealQueryContactRepVO(QueryContactRepVO repVO) {
        // The refresh indicator is stopped first so that it ends on both success and failure.
        mRefreshListView.onRefreshComplete();
        // A return code of zero or more means success. A non-empty list replaces the data, while a
        // missing or empty one clears it and shows the empty-data view.
        if (repVO.getResult().getRetCode() >= 0) {
            QueryContactRepVO.QueryContactList repVOResultList = repVO.getResultList();
            if (repVOResultList != null && repVOResultList.getContractResultList() != null && repVOResultList.getContractResultList().size() > 0) {
                mDataList = repVOResultList.getContractResultList();
            } else {
                mDataList = new ArrayList<>();
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                mTvEmpty.setCompoundDrawablePadding(50);
                mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                mTvEmpty.setText(R.string.list_empty_data);
            }
        } else {
            // On failure the message is shown and the old data is kept; the error view appears
            // only when nothing has been loaded yet.
            showToast(repVO.getResult().getRetMessage());
            if (mDataList.size() == 0) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                mTvEmpty.setCompoundDrawablePadding(50);
                mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                mTvEmpty.setText(getString(R.string.list_load_error));
            }
        }
        // Runs on every branch, so the adapter always shows the current mDataList.
        mAdapter.setDataList(mDataList);
    }
}
