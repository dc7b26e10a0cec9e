/*
 * Shows the logged-in user's unpaid orders in a pull-to-refresh list and lets the user pay any of
 * them. onCreate builds the views, and that immediately queues the first query. Each query or
 * payment is wrapped in a CommunicateTask and queued on MemoryData, and onReceiveRep routes each
 * reply by its response type. mDataList is the one list shared by refresh, payment and the query
 * handler: it is cleared before every re-query, and the handler appends the new rows and passes
 * the whole list to the adapter. A successful payment clears the list and queries again, so the
 * paid order leaves the list.
 */
package gnnt.MEBS.espot.m6.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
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
import gnnt.MEBS.espot.m6.adapter.UnpaidOrderAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.PayOrderReqVO;
import gnnt.MEBS.espot.m6.vo.request.UnPayQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.PayOrderRepVO;
import gnnt.MEBS.espot.m6.vo.response.UnPayQueryRepVO;

import java.util.ArrayList;

/**
 * 未付款列表
 */
public class UnpaidOrderActivity extends BaseActivity implements View.OnClickListener{
    private TitleBar mTitleBar;
    private TextView mTvTips;
    private TextView mTvEmpty;
    private FrameLayout mFlEmpty;
    private PullToRefreshListView mLvUnpaid;
    private UnpaidOrderAdapter mUnpaidAdapter;
    /**
     * Rows currently shown. Because each reply appends to this list, it is cleared before every
     * re-query so the new results replace the old rows instead of repeating them.
     */
    private ArrayList<UnPayQueryRepVO.UnPayQuery> mDataList = new ArrayList<UnPayQueryRepVO.UnPayQuery>();
    /**
     * Sent as the order filter on every query. It starts empty and nothing in this class changes
     * it.
     */
    private String mOrderID = "";
    /**
     * A single reusable toast: each message replaces the text of the same instance instead of
     * stacking new toasts.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unpaid_order);
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTvTips = (TextView) findViewById(R.id.tv_unpaid_tips);
        mLvUnpaid = (PullToRefreshListView) findViewById(R.id.lv_unpaid_order);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) findViewById(R.id.fl_empty);
        mTitleBar.setOnLeftButtonClickListener(this);
        mTvTips.setText(Html.fromHtml("<font color='#ffa854'>温馨提示: </font>" + getString(R.string.unpaid_order_tips)));
        mLvUnpaid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLvUnpaid.setOnRefreshListener(onRefreshListener);
        // The list shows this view only when the adapter has no rows. Its icon and text are chosen
        // later by receiveUnpaidOrderList, depending on whether the load failed or found nothing.
        mLvUnpaid.setEmptyView(mFlEmpty);
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        initData();
    }

    private void initData() {
        queryUnpaidOrder(mOrderID);
        mUnpaidAdapter = new UnpaidOrderAdapter(this);
        mLvUnpaid.setAdapter(mUnpaidAdapter);
        // Each row's pay action is routed here, so every payment goes through requestPayOrder with
        // that row's order ID.
        mUnpaidAdapter.setOnUnpaidClickedListener(new UnpaidOrderAdapter.OnUnpaidClickedListener() {
            @Override
            public void payOrder(String orderID) {
                requestPayOrder(orderID);
            }
        });
    }

    private PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // Clearing first means the coming reply rebuilds the list from scratch.
            mDataList.clear();
            queryUnpaidOrder(mOrderID);
        }
    };

    private void queryUnpaidOrder(String orderID) {
        User mUser = UserService.getInstance().getUser();
        // If no user is logged in, nothing is queued and no reply follows.
        if (mUser != null) {
            UnPayQueryReqVO unPayQueryReqVO = new UnPayQueryReqVO();
            unPayQueryReqVO.setUserID(mUser.getUserId());
            unPayQueryReqVO.setSessionID(mUser.getSessionId());
            unPayQueryReqVO.setOrderID(orderID);
            CommunicateTask task = new CommunicateTask(this, unPayQueryReqVO);
            MemoryData.getInstance().addTask(task);
        }
    }

    private void requestPayOrder(String orderID) {
        PayOrderReqVO payOrderReqVO = new PayOrderReqVO();
        User mUser = UserService.getInstance().getUser();
        if (mUser != null && orderID != null) {
            payOrderReqVO.setUserID(mUser.getUserId());
            payOrderReqVO.setSessionID(mUser.getSessionId());
            payOrderReqVO.setOrderID(orderID);
        }
        CommunicateTask task = new CommunicateTask(this, payOrderReqVO);
        MemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Response types other than these two are ignored.
        if (repVO instanceof UnPayQueryRepVO) {
            UnPayQueryRepVO unPayQueryRepVO = (UnPayQueryRepVO) repVO;
            receiveUnpaidOrderList(unPayQueryRepVO);
        }
        else if (repVO instanceof PayOrderRepVO) {
            PayOrderRepVO payOrderRepVO = (PayOrderRepVO) repVO;
            receivePayOrder(payOrderRepVO);
        }
    }

    private void receivePayOrder(PayOrderRepVO payOrderRepVO) {
        PayOrderRepVO.PayOrderResult result = payOrderRepVO.getResult();
        // A null result does nothing. A negative return code shows the server's message, and zero
        // or above counts as success.
        if (result == null || result.getRetCode() < 0) {
            if (result != null) {
                mToast.setText(result.getRetMessage());
                mToast.show();
            }
        }
        else {
            mToast.setText("支付成功");
            mToast.show();
            // Clearing and re-querying removes the paid order from the list.
            mDataList.clear();
            queryUnpaidOrder(mOrderID);
        }
    }

    private void receiveUnpaidOrderList(UnPayQueryRepVO unPayQueryRepVO) {
        // The refresh spinner is stopped first, whatever the outcome.
        mLvUnpaid.onRefreshComplete();
        UnPayQueryRepVO.UnPayQueryResult result = unPayQueryRepVO.getResult();
        if (result == null || result.getRetCode() < 0) {
            if (result != null) {
                mToast.setText(result.getRetMessage());
                mToast.show();
            }
            // A failed query keeps any rows already shown. The load-error text only appears when
            // there are none to show.
            if (mDataList.size() == 0) {
                //没有数据才显示
                Drawable leftDrawable = ContextCompat.getDrawable(mContext,R.drawable.ic_search_empty);
                leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicHeight(), leftDrawable.getIntrinsicWidth());
                mTvEmpty.setCompoundDrawablePadding(50);
                mTvEmpty.setCompoundDrawables(null, leftDrawable, null, null);
                mTvEmpty.setText(R.string.list_load_error);
            }
        }
        else {
            UnPayQueryRepVO.UnPayQueryResultList resultList = unPayQueryRepVO.getResultList();
            if (resultList != null) {
                // Non-empty results are appended to mDataList. An empty result leaves the list as
                // it is and sets the "no more data" text with the same icon.
                if (resultList.getUnPayResultList().size() > 0) {
                    mDataList.addAll(resultList.getUnPayResultList());
                }
                else {
                    Drawable leftDrawable = ContextCompat.getDrawable(mContext,R.drawable.ic_search_empty);
                    leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicHeight(), leftDrawable.getIntrinsicWidth());
                    mTvEmpty.setCompoundDrawablePadding(50);
                    mTvEmpty.setCompoundDrawables(null, leftDrawable, null, null);
                    mTvEmpty.setText(R.string.list_not_find_more_data);
                }
            }
        }
        // This runs after every query reply, whether it succeeded or failed, so the adapter always
        // holds the current mDataList.
        mUnpaidAdapter.setDataList(mDataList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back button of the title bar, registered in initView through
            // setOnLeftButtonClickListener(this).
            case R.id.title_left_button:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }
}
