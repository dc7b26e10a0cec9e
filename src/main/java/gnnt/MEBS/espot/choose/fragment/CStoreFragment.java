/*
 * Shows a searchable, paged list of stores (堆货) with pull-down refresh and pull-up load-more. Each
 * request goes through requestStoreData, which records in mIsRefresh whether the reply should
 * replace or extend the adapter's rows, then queues a ChooseCommunicateTask on CMemoryData.
 * onReceiveRep reads that flag when the StoreQueryRepVO reply arrives. The search keyword is
 * picked in CSearchStoreActivity and returned through onActivityResult. The keyword lives both in
 * mSearchText and in the search field, and the two are kept equal. The title bar's right button
 * switches between publishing and logging in as the login state changes. Tapping a row opens the
 * store's details, and the adapter's call button dials the store after confirmation.
 */
package gnnt.MEBS.espot.choose.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.activity.CEntrustPublishActivity;
import gnnt.MEBS.espot.choose.activity.CSearchStoreActivity;
import gnnt.MEBS.espot.choose.activity.CStoreDetailActivity;
import gnnt.MEBS.espot.choose.adapter.CStoreListAdapter;
import gnnt.MEBS.espot.choose.vo.request.StoreQueryReqVO;
import gnnt.MEBS.espot.choose.vo.response.StoreQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.fragment.BaseFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.vo.ERefreshType;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 推荐堆货
 */
public class CStoreFragment extends BaseFragment {

	public static final String TAG = "Store";

	/**
	 * 主界面View
	 */
	private View mStoreView;

	/**
	 * 标题栏布局
	 */
	private TitleBar mTitleBar;
	/**
	 * 空列表
	 */
	private FrameLayout mFlEmpty;
	/**
	 * 空列表提示
	 */
	private TextView mTvEmpty;
	/**
	 * 搜索布局
	 */
	private RelativeLayout mRelSearch;
	/**
	 * 搜索编辑框
	 */
	private TextView mTvStoreSearch;
	/**
	 * 列表
	 */
	private PullToRefreshListView mRefreshListView;
	/**
	 * 堆货列表适配器
	 */
	private CStoreListAdapter mCStoreListAdapter;
	/**
	 * 搜索框清空按钮
	 */
	private ImageView mIvClear;
	/**
	 * 搜索关键字
	 */
	private String mSearchText = "";
	/**
	 * 页面条目
	 */
	private static final int PAGE_COUNT = 10;
	/**
	 * 是否需要刷新
	 */
	private boolean mIsRefresh;

	/**
	 * 启动搜索堆货请求码
	 */
	private static final int STORE_QUERY_CODE = 2;

	/**
	 * Created once in initViews and reused for every message; each message is set with setText
	 * before show.
	 */
	private Toast mErrToast;

	/**
	 * 点击事件处理
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			// The current keyword is passed to the search screen. The result comes back in
			// onActivityResult under STORE_QUERY_CODE.
			if (id == R.id.rel_searchView) {
				// 搜索
				String key = mTvStoreSearch.getText().toString();
				Intent intent = CSearchStoreActivity.getSearchStoreIntent(
						mContext, key);
				startActivityForResult(intent, STORE_QUERY_CODE);
			} else if (id == gnnt.MEBS.reactm6.R.id.title_left_button) {
				// 返回按钮
				getActivity().finish();
			} else if (id == R.id.iv_store_clear) {
				// 清空按钮
				mTvStoreSearch.setText("");
				// Clearing resets both the field and mSearchText, then reloads the list without a
				// keyword.
				mSearchText = "";
				requestStoreData(mSearchText, true, true);
			}
		}
	};

	/**
	 * 编辑框输入内容改变
	 */
	private TextWatcher onEditTextChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon shows only while the field has text. INVISIBLE keeps its space in the
			// layout.
			if (TextUtils.isEmpty(s.toString())) {
				mIvClear.setVisibility(View.INVISIBLE);
			} else {
				mIvClear.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 立即登录占位符登录按钮监听器
	 */
	private View.OnClickListener onLeftButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * 列表下拉刷新和上拉加载监听器
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull gestures read the keyword from the field, which matches mSearchText because
			// every change updates both.
			String searchKey = mTvStoreSearch.getText().toString();
			requestStoreData(searchKey, true, false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String searchKey = mTvStoreSearch.getText().toString();
			requestStoreData(searchKey, false, false);
		}
	};

	/**
	 * 列表点击监听器
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position counts the pull-to-refresh header row, so subtracting one gives the
			// adapter index of the tapped store.
			StoreQueryRepVO.Store store = (StoreQueryRepVO.Store) mCStoreListAdapter
					.getItem(position - 1);
			Intent intent = CStoreDetailActivity.getStoreDetail(mContext,
					store.getStoreNum(), store.getStoreName());
			startActivity(intent);
		}
	};

	/**
	 * 堆货电话拨打监听
	 */
	private CStoreListAdapter.OnCallClickListener onCallClickListener = new CStoreListAdapter.OnCallClickListener() {
		@Override
		public void onCallClick(final String telephoneStr) {
			DialogTool
					.createConfirmDialog(
							mContext,
							getString(R.string.confirmDialogTitle),
							getString(R.string.store_call, telephoneStr),
							getString(R.string.ensure),
							getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// A dial intent only fills in the number; the user still
									// places the call. NEW_TASK lets the start succeed even if
									// mContext is not an Activity.
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:"
															+ telephoneStr));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(intent);
								}
							},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}, -1).show();
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// initViews runs here, before onViewCreated, so the adapter and title bar exist before the
		// first request and before the login-state update.
		mStoreView = inflater.inflate(R.layout.c_fragment_store, null);
		initViews();
		return mStoreView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first load is a refresh with the saved keyword, empty at first, and the dialog
		// shown.
		requestStoreData(mSearchText, true, true);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mTitleBar = (TitleBar) mStoreView.findViewById(R.id.titleBar_store);
		mTvEmpty = (TextView) mStoreView.findViewById(R.id.tv_empty);
		mRelSearch = (RelativeLayout) mStoreView
				.findViewById(R.id.rel_searchView);
		mTvStoreSearch = (TextView) mStoreView
				.findViewById(R.id.tv_storeSearch);
		mRefreshListView = (PullToRefreshListView) mStoreView
				.findViewById(R.id.ptr_store);
		mIvClear = (ImageView) mStoreView.findViewById(R.id.iv_store_clear);
		mFlEmpty = (FrameLayout) mStoreView.findViewById(R.id.fl_empty);

		// BOTH enables pull-down (refresh) and pull-up (load-more), which are handled by
		// onRefreshListener.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setClickable(true);
		mRefreshListView.setEmptyView(mFlEmpty);
		mCStoreListAdapter = new CStoreListAdapter(mContext);
		mRefreshListView.setAdapter(mCStoreListAdapter);

		// 给标题栏添加监听
		mTitleBar.setOnLeftButtonClickListener(onClickListener);
		mRefreshListView.setOnRefreshListener(onRefreshListener);
		mRefreshListView.setOnItemClickListener(onItemClickListener);
		mRelSearch.setOnClickListener(onClickListener);
		mCStoreListAdapter.setOnCallClickListener(onCallClickListener);
		mIvClear.setOnClickListener(onClickListener);
		mTvStoreSearch.addTextChangedListener(onEditTextChangeListener);

		mErrToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);

		// Sets the right title button to match the login state at the time the view is built.
		onUserLoginStatusChanged(UserService.getInstance().isLogin());
	}

	@Override
	protected void onReceiveRep(RepVO vo) {
		// Replies of any other type are ignored entirely, including stopping the refresh
		// animation.
		if (vo instanceof StoreQueryRepVO) {
			// 停止刷新动画
			mRefreshListView.onRefreshComplete();
			StoreQueryRepVO repVO = (StoreQueryRepVO) vo;
			StoreQueryRepVO.Result result = repVO.getResult();
			StoreQueryRepVO.StoreList storeList = repVO.getStoreList();
			// Rows are cleared before the result code is checked, so a failed refresh also empties
			// the list and leads to the load-error placeholder.
			if (mIsRefresh) {
				// 如果是刷新的话清空所有数据
				mCStoreListAdapter.clearDataList();
			}
			if (result.getRetCode() == 0) {

				// Only a non-empty list is appended; an empty or missing list falls through to the
				// "no more data" message.
				if (storeList != null && storeList.getLists() != null
						&& storeList.getLists().size() > 0) {
					// 获取到数据
					mCStoreListAdapter.addDataList(storeList.getLists());
				} else {
					// 没有数据
					mErrToast.setText(getString(R.string.list_not_find_more_data));
					mErrToast.show();
					// The placeholder icon and text go into mTvEmpty only when the adapter has no
					// rows.
					if (mCStoreListAdapter.getCount() == 0) {
						Drawable drawable = ContextCompat.getDrawable(mContext,
								R.drawable.ic_search_empty);
						drawable.setBounds(0, 0,
								drawable.getIntrinsicHeight(),
								drawable.getIntrinsicWidth());
						mTvEmpty.setCompoundDrawablePadding(50);
						mTvEmpty.setCompoundDrawables(null, drawable, null,
								null);
						mTvEmpty.setText(getString(R.string.list_empty_data));
					}
				}
			} else {
				// 报错提示
				String retMessage = repVO.getResult().getRetMessage();
				// The server's message is shown as is on any non-zero return code.
				mErrToast.setText(retMessage);
				mErrToast.show();

				if (mCStoreListAdapter.getCount() == 0) {
					Drawable drawable = ContextCompat.getDrawable(mContext,
							R.drawable.ic_search_empty);
					drawable.setBounds(0, 0, drawable.getIntrinsicHeight(),
							drawable.getIntrinsicWidth());
					mTvEmpty.setCompoundDrawablePadding(50);
					mTvEmpty.setCompoundDrawables(null, drawable, null, null);
					mTvEmpty.setText(getString(R.string.list_load_error));
				}
			}
		}
	}

	/**
	 * 请求堆货数据
	 */
	private void requestStoreData(String searchText, boolean isRefresh,
			boolean isShowDialog) {
		StoreQueryReqVO vo = new StoreQueryReqVO();
		vo.setStoreQuery(searchText);
		vo.setPageCount(PAGE_COUNT);
		// The flag is kept until the reply arrives. A second request sent before the first reply
		// overwrites it, so both replies are handled by the newer value.
		mIsRefresh = isRefresh;
		// Load-more sends the last row's store number and update time as a cursor. With an empty
		// list, none is sent, and the request behaves like a first page.
		if (!isRefresh && mCStoreListAdapter.getCount() > 0) {
			StoreQueryRepVO.Store store = (StoreQueryRepVO.Store) mCStoreListAdapter
					.getItem(mCStoreListAdapter.getCount() - 1);
			vo.setStoreNum(store.getStoreNum());
			vo.setUpdateTime(store.getUpdateTime());
		}
		ChooseCommunicateTask task = new ChooseCommunicateTask(this, vo);
		// Pull gestures use dialog type 2; the first load, search, clear and refresh() calls use
		// 0.
		if (!isShowDialog) {
			task.setDialogType(2);
		} else {
			task.setDialogType(0);
		}
		CMemoryData.getInstance().addTask(task);
	}

	@Override
	public void refresh(ERefreshType type) {
		super.refresh(type);
		// Only REFRESH, SHOW and DATA_CHANGE reload, always from the first page with mSearchText;
		// other types only reach super.refresh.
		if (type == ERefreshType.REFRESH || type == ERefreshType.SHOW
				|| type == ERefreshType.DATA_CHANGE) {
			requestStoreData(mSearchText, true, true);
		}
	}

	@Override
	public void onUserLoginStatusChanged(boolean isLogin) {
		if (isLogin) {
			// A logged-in user who cannot publish has the button hidden. If the user can publish,
			// its visibility is left as it was, which is visible after any logged-out pass.
			if (!UserService.getInstance().getUser().getUserInfo().isCanPublishEntrust()) {
				mTitleBar.getRightButton().setVisibility(View.GONE);
			}
			mTitleBar.setRightButtonText(getString(R.string.home_post_info));
			mTitleBar.setOnRightButtonClickListener(onPublishClickListener);
		} else {
			// When logged out, the button is always made visible again and opens LoginActivity.
			mTitleBar.getRightButton().setVisibility(View.VISIBLE);
			mTitleBar.setRightButtonText(getString(R.string.login_title));
			mTitleBar.setOnRightButtonClickListener(onLeftButtonClickListener);
		}
	}

	/**
	 * 发布按钮监听事件
	 */
	private View.OnClickListener onPublishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(mContext, CEntrustPublishActivity.class);
			intent.putExtra("startFrom", 3);
			startActivity(intent);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result scrolls to the top. A reload happens only when the returned keyword
		// differs from the current one. TextUtils.equals treats two nulls as equal.
		if (requestCode == STORE_QUERY_CODE && resultCode == Activity.RESULT_OK) {
			mRefreshListView.getRefreshableView().setSelection(0);
			String key = data.getStringExtra("searchKey");
			if (!TextUtils.equals(key, mSearchText)) {
				mSearchText = key;
				mTvStoreSearch.setText(key);
				requestStoreData(mSearchText, true, true);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
