/*
 * Loads a paged list of security-payment (保证金) flow records for one sub-tab and shows them in a
 * pull-to-refresh list. The tag passed to getInstance picks the flow type sent with each query.
 * onRefreshOrRequest builds the request and queues it as a task on CMemoryData. The reply comes
 * back in onReceiveRep, which merges the rows into mDataList and pushes the list to the adapter.
 * mIsClear and mCurrentPage are set when a request is sent and read when its reply arrives, so
 * they tie each reply to the kind of request that produced it. On a first page, the four payment
 * totals go to an optional OnListRefreshListener.
 */
package gnnt.MEBS.espot.choose.fragment;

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
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.activity.CSecurityPaymentsActivity;
import gnnt.MEBS.espot.choose.adapter.CSecurityPaymentsListAdapter;
import gnnt.MEBS.espot.choose.vo.request.SubscriptionQueryReqVO;
import gnnt.MEBS.espot.choose.vo.response.SubscriptionQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.BaseFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.List;

public class CSecurityPaymentsFragment extends BaseFragment {

	/**
	 * Read from the "tag" argument in onCreate and matched against the TAG_* constants in
	 * onViewCreated; it must be set before the view is created.
	 */
	private String mTag;

	private static final int PAGE_SIZE = 10;

	/**
	 * 子标签--全部流水
	 */
	public static final String TAG_ALL_FLOW = "all_flow";

	/**
	 * 子标签--保证金出入流水
	 */
	public static final String TAG_FUND_FLOW = "found_flow";

	/**
	 * 子标签--补保金流水
	 */
	public static final String TAG_COMPENSATE_FLOW = "compensate_flow";

	/**
	 * 显示保证金流水列表
	 */
	private PullToRefreshListView mLvSubscriptionInfo;

	private CSecurityPaymentsListAdapter mAdapter;

	/**
	 * 用于记录数据最后更新事件
	 */
	private long mPreDataUpdateTime;

	/**
	 * 空列表
	 */
	private FrameLayout mFlEmpty;

	/**
	 * 空列表提示
	 */
	private TextView mTvEmpty;

	/**
	 * 订单信息数据列表
	 */
	private List<SubscriptionQueryRepVO.SubscriptionInfo> mDataList = new ArrayList<>();

	private Toast mErrorToast;

	/**
	 * Reset to 1 on every refresh and raised by one after each non-empty reply. Only the value 1
	 * matters: it marks the reply whose totals are passed to the listener.
	 */
	private int mCurrentPage = 1;

	/**
	 * 流水类别
	 */
	private short mFlowType;

	/**
	 * 结果集是否需要清空
	 */
	private boolean mIsClear;

	/**
	 * Optional; when it is null, the payment totals from a first-page reply are simply not passed
	 * on.
	 */
	private OnListRefreshListener onListRefreshListener;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fragment built without getInstance has no arguments, so mTag stays null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mTag = bundle.getString("tag");
		}
	}

	/**
	 * 根据不同标签获取对应的保证金流水界面
	 */
	public static CSecurityPaymentsFragment getInstance(String tag) {
		Bundle args = new Bundle();
		args.putString("tag", tag);
		CSecurityPaymentsFragment instance = new CSecurityPaymentsFragment();
		instance.setArguments(args);
		return instance;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.c_fragment_security_payments,
				container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// TAG_ALL_FLOW matches neither branch, so mFlowType keeps its default of 0 for the "all"
		// tab.
		if (mTag.equals(TAG_FUND_FLOW)) {
			mFlowType = 1;
		} else if (mTag.equals(TAG_COMPENSATE_FLOW)) {
			mFlowType = 2;
		}
		mLvSubscriptionInfo = (PullToRefreshListView) view
				.findViewById(R.id.lv_security_payments);
		mAdapter = new CSecurityPaymentsListAdapter(mContext);
		mLvSubscriptionInfo.setAdapter(mAdapter);

		mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		mFlEmpty = (FrameLayout) view.findViewById(R.id.fl_empty);
		// The list shows the mFlEmpty frame whenever the adapter is empty; onReceiveRep fills
		// mTvEmpty inside that frame with an icon and a message.
		mLvSubscriptionInfo.setEmptyView(mFlEmpty);

		mLvSubscriptionInfo.setMode(PullToRefreshBase.Mode.BOTH);
		mLvSubscriptionInfo.setOnRefreshListener(onRefreshListener);

		mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);

		// The first load is a refresh, with the dialog shown.
		onRefreshOrRequest(true, true);
	}

	public void onRefreshOrRequest(boolean isRefresh, boolean isShowDialog) {
		mTvEmpty.setText("");

		User user = UserService.getInstance().getUser();
		if (user != null) {
			SubscriptionQueryReqVO vo = new SubscriptionQueryReqVO();
			vo.setUserID(user.getUserId());
			vo.setSessionID(user.getSessionId());
			// A refresh starts over from page 1 and clears the list on reply. Load-more keeps the
			// rows and sends the flow number of the last row as the cursor. If the list is empty,
			// no cursor is sent, which asks for the first page.
			if (isRefresh) {
				mIsClear = true;
				mCurrentPage = 1;
			} else {
				mIsClear = false;
				if (mDataList.size() > 0)
					vo.setLastFlowID(mDataList.get(mDataList.size() - 1)
							.getFlowNo());
			}
			vo.setPageSize(PAGE_SIZE);
			vo.setFlowType(mFlowType);
			ChooseCommunicateTask task = new ChooseCommunicateTask(this, vo);
			// Pull gestures pass false, so the task gets dialog type 2 instead of its default; the
			// first load and re-shows keep the default.
			if (!isShowDialog) {
				task.setDialogType(2);
			}
			CMemoryData.getInstance().addTask(task);
		} else {
			// With no logged-in user, no request is sent. Confirming the dialog closes the host
			// activity.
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

	@Override
	protected void onReceiveRep(RepVO vo) {
		// The refresh animation is stopped before any checks, so even an ignored or failed reply
		// ends the pull gesture.
		mLvSubscriptionInfo.onRefreshComplete();
		if (vo == null || !(vo instanceof SubscriptionQueryRepVO)) {
			return;
		}
		// This clear runs before the result code is checked. A failed refresh therefore also
		// empties the list, and mTvEmpty then shows the load-error placeholder.
		if (mIsClear) {
			mDataList.clear();
		}
		SubscriptionQueryRepVO subscriptionQueryRepVO = (SubscriptionQueryRepVO) vo;
		SubscriptionQueryRepVO.SubscriptionQueryResult result = subscriptionQueryRepVO
				.getResult();
		if (result != null && result.getRetCode() == 0) {
			// mCurrentPage is 1 only for a refresh reply, so totals are reported once per refresh
			// and not on load-more pages.
			if (mCurrentPage == 1) {
				//回调资金信息
				if (onListRefreshListener != null)
					onListRefreshListener.onRefresh(
							result.getLowestSecurityPayment(),
							result.getCurrSecurityPayment(),
							result.getOutSecurityPayment(),
							result.getInSecurityPayment());
			}
			SubscriptionQueryRepVO.SubscriptionQueryResultList resultList = subscriptionQueryRepVO
					.getResultList();
			if (resultList != null && resultList.getSubscriptionInfoList() != null && resultList.getSubscriptionInfoList().size() > 0) {
				// Rows whose flow number is already listed replace the old row; new rows are
				// appended.
				mDataList = getMergeSubscriptionInfoList(resultList.getSubscriptionInfoList());
				// Only a non-empty reply advances the page and stamps mPreDataUpdateTime, so
				// onHiddenChanged compares against the last refresh that actually returned data.
				++mCurrentPage;
				if (mIsClear) {
					mPreDataUpdateTime = System.currentTimeMillis();
				}
			} else {
				// An empty page shows "no more data". The empty-list placeholder is added only
				// when nothing is listed at all.
				mErrorToast.setText(R.string.list_not_find_more_data);
				mErrorToast.show();
				if (mDataList.size() == 0) {
					Drawable drawable = ContextCompat.getDrawable(mContext,
							R.drawable.ic_search_empty);
					drawable.setBounds(0, 0, drawable.getIntrinsicHeight(),
							drawable.getIntrinsicWidth());
					mTvEmpty.setCompoundDrawablePadding(50);
					mTvEmpty.setCompoundDrawables(null, drawable, null, null);
					mTvEmpty.setText(R.string.list_empty_data);
				}
			}
		} else {
			// A failed reply with a result shows its server message; with a null result, no toast
			// is shown.
			if (subscriptionQueryRepVO.getResult() != null) {
				mErrorToast
						.setText(subscriptionQueryRepVO.getResult()
								.getRetMessage());
				mErrorToast.show();
			}
			if (mDataList.size() == 0) {
				Drawable drawable = ContextCompat.getDrawable(mContext,
						R.drawable.ic_search_empty);
				drawable.setBounds(0, 0, drawable.getIntrinsicHeight(),
						drawable.getIntrinsicWidth());
				mTvEmpty.setCompoundDrawablePadding(50);
				mTvEmpty.setCompoundDrawables(null, drawable, null, null);
				mTvEmpty.setText(R.string.list_load_error);
			}
		}
		mAdapter.setDataList(mDataList);
		if (mIsClear) {
			// After a refresh, the list scrolls back to the first row so the new first page is in
			// view.
			mLvSubscriptionInfo.getRefreshableView().setSelection(0);
		}
	}

	/**
	 * 添加新获取到的订单数据
	 */
	private synchronized List<SubscriptionQueryRepVO.SubscriptionInfo> getMergeSubscriptionInfoList(
			List<SubscriptionQueryRepVO.SubscriptionInfo> subscriptionInfoList) {

		// A nested scan compares each incoming row against every listed row by flow number. For
		// example, listed [A, B] plus incoming [B', C] gives [A, B', C]. The method changes
		// mDataList in place and returns that same list.
		for (int i = 0; i < subscriptionInfoList.size(); i++) {
			boolean flag = false;
			for (int j = 0; j < mDataList.size(); j++) {
				if (subscriptionInfoList.get(i).getFlowNo()
						.equals(mDataList.get(j).getFlowNo())) {
					flag = true;
					mDataList.set(j, subscriptionInfoList.get(i));
					break;
				}
			}
			if (!flag) {
				mDataList.add(subscriptionInfoList.get(i));
			}
		}
		return mDataList;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (!hidden) {
			// When the tab is shown again, it reloads if nothing is listed and the fragment is
			// resumed. It also reloads if the activity's last subscription change is newer than
			// this tab's last refresh.
			if (mDataList.size() == 0 && isResumed()) {
				onRefreshOrRequest(true, true);
			} else if (mPreDataUpdateTime < CSecurityPaymentsActivity
					.getPreChangeSubscriptionTime()) {
				onRefreshOrRequest(true, true);
			}
		}
	}

	public void setOnListRefreshListener(OnListRefreshListener onListRefreshListener) {
		this.onListRefreshListener = onListRefreshListener;
	}

	/**
	 * The four amounts come in this order: lowest, current, out and in security payment, as read
	 * from the result in onReceiveRep.
	 */
	public interface OnListRefreshListener {
		void onRefresh(double lowestSecurityPayment, double currSecurityPayment,
					   double freezingCapital, double frozenFunds);
	}

}
