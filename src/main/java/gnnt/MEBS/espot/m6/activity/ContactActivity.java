/*
 * Shows the logged-in user's contacts in a pull-down-to-refresh list and hands the tapped contact
 * back to the screen that started it. On create it wires the views, then sends a contact query as
 * a CommunicateTask queued on MemoryData. The reply arrives in onReceiveRep, which passes a
 * QueryContactRepVO to dealQueryContactRepVO to replace mDataList and refresh the adapter, or to
 * set the empty-view text. A tap finishes with RESULT_OK and the contact as a Parcelable extra
 * under "contact"; the title bar's left button finishes with RESULT_CANCELED.
 */
package gnnt.MEBS.espot.m6.activity;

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
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.ContactAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.QueryContactReqVO;
import gnnt.MEBS.espot.m6.vo.response.QueryContactRepVO;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseActivity {
    public static final String TAG = "ContactActivity";

    private TitleBar mTitleBar;
    private PullToRefreshListView mRefreshListView;
    private FrameLayout mFlEmpty;
    private TextView mTvEmpty;

    private ContactAdapter mAdapter;
    private List<QueryContactRepVO.Contact> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        initView();
        // The first load passes true so the task keeps its default dialog; a pull refresh passes
        // false.
        initData(true);
    }


    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar_contact);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.ptr_contact);
        mFlEmpty = (FrameLayout) findViewById(R.id.fl_empty);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);

        // The list shows this frame whenever the adapter has no rows, so the icon and text that
        // dealQueryContactRepVO puts on mTvEmpty are what the user sees for an empty or failed
        // load.
        mRefreshListView.setEmptyView(mFlEmpty);
        // Only pulling from the top is enabled, so only onPullDownToRefresh is driven by the
        // gesture.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mAdapter = new ContactAdapter(mContext);
        mRefreshListView.setAdapter(mAdapter);

        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mRefreshListView.setOnRefreshListener(mOnRefreshListener);
        mRefreshListView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * 下拉刷新监听者
     */
    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            initData(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        }
    };

    /**
     * 列表item点击事件监听者
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The position is shifted down by one because the pull-to-refresh ListView counts a
            // header row ahead of the data; tapping the first contact gives i = 1 and reads
            // adapter item 0.
            QueryContactRepVO.Contact contact = (QueryContactRepVO.Contact) mAdapter.getItem(i -1);
            // With no contact at that index, the tap is ignored and the screen stays open.
            if(contact == null) return;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("contact", contact);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    };


    /**
     * 初始化数据，并添加任务
     */
    private void initData(boolean isShowDialog) {
        QueryContactReqVO reqVO = new QueryContactReqVO();
        User user = UserService.getInstance().getUser();
        // With no stored user, no request is built or queued.
        if (user == null) return;
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());

        CommunicateTask task = new CommunicateTask(this, reqVO);
        // Only silent pull refreshes change the dialog type; the first load keeps the task's
        // default.
        if (!isShowDialog) {
            task.setDialogType(2);
        }
        // The task runs from the shared MemoryData queue, and its reply comes back through
        // onReceiveRep.
        MemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO == null) return;

        if (repVO instanceof QueryContactRepVO) {
            dealQueryContactRepVO((QueryContactRepVO) repVO);
        }
    }

    /**
     * 处理查询联系人反馈
     */
    private void dealQueryContactRepVO(QueryContactRepVO repVO) {
        // The refresh indicator is stopped first, whatever the outcome of the reply.
        mRefreshListView.onRefreshComplete();

        // A non-negative return code counts as success; a negative one is shown as a toast.
        if (repVO.getResult().getRetCode() >= 0) {
            QueryContactRepVO.QueryContactList contactList = repVO.getResultList();
            // A null wrapper, a null list and an empty list are all treated the same way, as no
            // data.
            if (contactList != null && contactList.getContractResultList() != null && contactList.getContractResultList().size() > 0) {
                mDataList = contactList.getContractResultList();
            } else {
                // On an empty result, rows from any earlier load are dropped and the empty view
                // gets the search icon above the "no data" text.
                mDataList = new ArrayList<>();
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                mTvEmpty.setCompoundDrawablePadding(50);
                mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                mTvEmpty.setText(R.string.list_empty_data);
            }
        } else {
            showToast(repVO.getResult().getRetMessage());
            // On failure, rows already loaded are kept; only a list that is still empty switches
            // the empty view to the load-error text.
            if (mDataList.size() == 0) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                mTvEmpty.setCompoundDrawablePadding(50);
                mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                mTvEmpty.setText(getString(R.string.list_load_error));
            }
        }
        // Runs in every branch, so the adapter always ends up holding the current mDataList.
        mAdapter.setDataList(mDataList);
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }
}
