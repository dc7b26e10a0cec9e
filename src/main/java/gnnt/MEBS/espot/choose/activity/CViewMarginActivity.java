/*
 * Shows the margin application for one contract in a pull-to-refresh list and lets the user submit
 * or void it. The contract number arrives as the "contract" intent extra built by getInstance.
 * initView wires the adapter, back button and pull-down refresh, then sends the first query with a
 * loading dialog. Queries and submit/void operations are queued as ChooseCommunicateTask objects
 * on CMemoryData, and their responses return through onReceiveRep, which dispatches by response
 * type. A successful operation sets RESULT_OK and queries again, so the list is always rebuilt
 * from the server rather than edited in place.
 */
package gnnt.MEBS.espot.choose.activity;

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
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.adapter.CViewMarginAdapter;
import gnnt.MEBS.espot.choose.vo.request.MarginApplyOperateReqVO;
import gnnt.MEBS.espot.choose.vo.request.MarginApplyQueryReqVO;
import gnnt.MEBS.espot.choose.vo.response.MarginApplyOperateRepVO;
import gnnt.MEBS.espot.choose.vo.response.MarginApplyQueryRepVO;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.reactm6.R;

import java.util.ArrayList;
import java.util.List;

public class CViewMarginActivity extends BaseActivity {
	private TitleBar mTitleBar;
	private PullToRefreshListView mLvMarginInfo;
	private TextView mTvEmpty;
	private FrameLayout mFlEmpty;
	private CViewMarginAdapter mAdapter;
	/**
	 * Starts as "" but onCreate overwrites it with getStringExtra, which yields null when the
	 * extra is absent; that value is sent as-is in every query.
	 */
	private String mContractNo = "";
	
	
	//申请列表的数据
	private List<MarginApplyQueryRepVO.MarginQuery> mDataList = new ArrayList<>();
	
	/**
	 * Row buttons in the adapter call back here with the row's margin ID; operation code 1 means
	 * submit and 2 means void, as submitRequest documents.
	 */
	private CViewMarginAdapter.ViewMarginOperate mViewMarginOperate = new CViewMarginAdapter.ViewMarginOperate() {
		//提交或作废保证金的点击事件
		@Override
		public void submit(String marginID) {
			submitRequest(1, marginID);
		}
		
		@Override
		public void cancel(String marginID) {
			submitRequest(2, marginID);
		}
	};
	
	/**
	 * Only pull-down is handled: it queries again with showLoading false, so the task gets dialog
	 * type 2. Pull-up does nothing.
	 */
	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			requestApplyMargin(false);
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			
		}
	};
	
	/**
	 * 点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_left_button) {
				finish();
			}
		}
	};
	
	public static final String TAG = "CViewMarginActivity";
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(gnnt.MEBS.espot.m6.R.layout.c_activity_view_margin);
		
		Intent intent = getIntent();
		if (intent != null) {
			mContractNo = intent.getStringExtra("contract");
		}
		
		initView();
	}
	
	/**
	 * 初始化控件与数据
	 */
	private void initView() {
		
		mTitleBar = (TitleBar) findViewById(gnnt.MEBS.espot.m6.R.id.titleBar);
		
		mLvMarginInfo = (PullToRefreshListView) findViewById(gnnt.MEBS.espot.m6.R.id.lv_margin);
		mTvEmpty = (TextView) findViewById(gnnt.MEBS.espot.m6.R.id.tv_empty);
		mFlEmpty = (FrameLayout) findViewById(gnnt.MEBS.espot.m6.R.id.fl_empty);
		
		// The empty view is the frame holding mTvEmpty. dealMarginApplyQueryRepVO sets that view's
		// icon and text to tell "no data" apart from "load error".
		mLvMarginInfo.setEmptyView(mFlEmpty);
		
		mAdapter = new CViewMarginAdapter(mContext);
		mLvMarginInfo.setAdapter(mAdapter);
		mAdapter.setViewMarginOperate(mViewMarginOperate);

		mTitleBar.setOnLeftButtonClickListener(mOnClickListener);
		
		mLvMarginInfo.setOnRefreshListener(mOnRefreshListener2);
		
		//进入界面的时候显示加载对话框
		requestApplyMargin(true);
	}
	
	/**
	 * 提交或者作废保证金
	 *
	 * @param operate 1 提交, 2 作废
	 * @param marginID 保证金ID
	 */
	private void submitRequest(int operate, String marginID) {
		// Without a logged-in user the method returns silently, and nothing is sent or shown.
		User user = UserService.getInstance().getUser();
		if (user == null) {
			return;
		}
		
		MarginApplyOperateReqVO reqVO = new MarginApplyOperateReqVO();
		reqVO.setMarginID(marginID);
		reqVO.setUserID(user.getUserId());
		reqVO.setSessionID(user.getSessionId());
		reqVO.setOperation(operate);
		
		ChooseCommunicateTask task = new ChooseCommunicateTask(this, reqVO);
		// The request is only queued here; its outcome reaches onReceiveRep as a
		// MarginApplyOperateRepVO.
		CMemoryData.getInstance().addTask(task);
	}
	
	/**
	 * 请求保证金申请列表
	 *
	 * @param showLoading 是否立马显示加载框
	 */
	public void requestApplyMargin(boolean showLoading) {
		MarginApplyQueryReqVO reqVO = new MarginApplyQueryReqVO();
		User user = UserService.getInstance().getUser();
		if (user == null) {
			return;
		}
		
		reqVO.setUserID(user.getUserId());
		reqVO.setSessionID(user.getSessionId());
		reqVO.setContractNo(mContractNo);
		
		ChooseCommunicateTask task = new ChooseCommunicateTask(this, reqVO);
		// Passing true keeps the task's own dialog setting, which is used on entry and after an
		// operation; passing false sets dialog type 2 for pull-down refresh.
		if (!showLoading) {
			task.setDialogType(2);
		}
		CMemoryData.getInstance().addTask(task);
		
	}
	
	@Override
	protected void onReceiveRep(RepVO repVO) {
		// Null responses and any other response type are ignored.
		if (repVO != null) {
			if (repVO instanceof MarginApplyQueryRepVO) {
				dealMarginApplyQueryRepVO((MarginApplyQueryRepVO) repVO);
			} else if (repVO instanceof MarginApplyOperateRepVO) {
				dealMarginApplyOperateRepVO((MarginApplyOperateRepVO) repVO);
			}
		}
		
	}
	
	/**
	 * 处理保证金申请查询结果
	 *
	 * @param repVO
	 */
	private void dealMarginApplyQueryRepVO(MarginApplyQueryRepVO repVO) {
		// This runs for every query response, success or failure, so the pull-down header stops
		// refreshing in both cases.
		mLvMarginInfo.onRefreshComplete();
		// A retCode of zero or more counts as success; a negative code shows the server's message
		// instead.
		if (repVO.getResult().getRetCode() >= 0) {
			
			MarginApplyQueryRepVO.MarginQueryResult result = repVO.getResult();
			
			// The result carries one application as flat fields rather than a list, so the list
			// holds at most one row. A non-empty contract number marks that an application exists.
			if (result.getContractNum() != null && !TextUtils.isEmpty(result.getContractNum())) {
				mDataList.clear();
				
				// MarginQuery is an inner class, so a new outer MarginApplyQueryRepVO instance is
				// needed just to construct it.
				MarginApplyQueryRepVO.MarginQuery query = new MarginApplyQueryRepVO().new MarginQuery();
				query.setContractNum(result.getContractNum());
				query.setMarginID(result.getMarginID());
				query.setApplyMoney(result.getApplyMoney());
				query.setApplyTime(result.getApplyTime());
				query.setSellBLong(result.getSellBelong());
				query.setState(result.getState());
				
				mDataList.add(query);
				
			} else {
				// Clearing the list lets the empty view show, and its text is switched to the
				// "empty data" message, replacing any earlier error text.
				mDataList.clear();
				Drawable drawable = ContextCompat.getDrawable(mContext, gnnt.MEBS.espot.m6.R.drawable.ic_search_empty);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				mTvEmpty.setCompoundDrawablePadding(50);
				mTvEmpty.setCompoundDrawables(null, drawable, null, null);
				mTvEmpty.setText(gnnt.MEBS.espot.m6.R.string.list_empty_data);
			}
			
		} else {
			showToast(repVO.getResult().getRetMessage());
			// On failure, earlier rows stay on screen; the error icon and text apply only when
			// nothing was loaded before, for example when the first load fails.
			if (mDataList.size() == 0) {
				Drawable drawable = ContextCompat.getDrawable(mContext, gnnt.MEBS.espot.m6.R.drawable.ic_search_empty);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				mTvEmpty.setCompoundDrawablePadding(50);
				mTvEmpty.setCompoundDrawables(null, drawable, null, null);
				mTvEmpty.setText(gnnt.MEBS.espot.m6.R.string.list_load_error);
			}
		}
		// Runs on both success and failure, so the adapter always reflects a clear or a new row.
		mAdapter.setDataList(mDataList);
	}
	
	/**
	 * 处理操作是否成功,重新请求数据
	 *
	 * @param repVO
	 */
	private void dealMarginApplyOperateRepVO(MarginApplyOperateRepVO repVO) {
		if (repVO.getResult().getRetCode() >= 0) {
			showToast(repVO.getResult().getRetMessage());
			// RESULT_OK tells the calling screen that the margin changed, and the list then
			// reloads with the loading dialog. A failed operation leaves the list as it was.
			setResult(RESULT_OK);
			requestApplyMargin(true);
		} else {
			showToast(repVO.getResult().getRetMessage());
		}
	}
	
	/**
	 * 获取启动该Activity的Intent
	 *
	 * @param context
	 * @param mContractNo 合同号
	 * @return
	 */
	public static Intent getInstance(Context context, String mContractNo) {
		// The extra key "contract" must match the key onCreate reads.
		Intent intent = new Intent(context, CViewMarginActivity.class);
		intent.putExtra("contract", mContractNo);
		return intent;
	}
	
	@Override
	public boolean isNeedUserLogin() {
		return true;
	}
}
