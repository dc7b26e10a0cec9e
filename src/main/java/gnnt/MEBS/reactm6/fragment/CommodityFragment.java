/*
 * Shows the details of one commodity chosen from a spinner. Choosing an item stores its code
 * through SharedPreferenceUtils and sends a CommunicateTask query. The registered listener then
 * turns the reply into label text and rows of delay-fee items. initData restores the last stored
 * code, or the first list entry, and selects it in the spinner, which is how the first query
 * normally starts. On return code -202 the reply handler falls back to cached commodity info in
 * MemoryData. On other failures it re-queries with the first commodity, unless that code is
 * already the stored one.
 */
package gnnt.MEBS.reactm6.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import gnnt.MEBS.AutoLayout.utils.AutoUtils;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.ERefreshDataType;
import gnnt.MEBS.reactm6.VO.SpinnerItem;
import gnnt.MEBS.reactm6.VO.request.CommodityQueryReqVO;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO;
import gnnt.MEBS.reactm6.task.CommunicateTask;
import gnnt.MEBS.reactm6.util.DoubleTrim0;
import gnnt.MEBS.reactm6.util.SharedPreferenceUtils;
import gnnt.MEBS.reactm6.util.SpinnerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品查询
 */
public class CommodityFragment extends BaseFragment {

	public static final int REQUEST = 1;// 请求商品信息

	private Button mBtnBack;
	private ImageButton mBtnSearch;
	private Spinner mSpiComSearch;// 商品列表下拉选择
	private TextView mTvTitle,mTvCommodityName, mTvCommodityID, mTvCommodityState, mTvTradeUnit,
			mTvOrderMinQuality, mTvHoldMaxQuality, mTvPoundageArithmetic,
			mTvPoundageCoe, mTvPoundageGetType, mTvMarginArithmetic,
			mTvMarginCoe;// 商品信息
	private TextView mTvYanQTitle;
	private PullToRefreshScrollView mSvRefresh;
	private ListView mListView;// 商品信息

	/**
	 * Current commodity code, used by requestData, refresh and the cached-info fallback. It is set
	 * in initData, by spinner selection and by the retry path in the reply listener.
	 */
	private String mStrCommodityID;// 交易码
	// 记录上一次选择的商品编号
	private SharedPreferenceUtils mSpUtils;

	/**
	 * Indexed directly by status, so it is 0-based; mAlgorithms and mFeeCollects are indexed by
	 * their type codes minus 1.
	 */
	private String[] mCommodityStatue;// 商品状态
	private String[] mAlgorithms;// 算法
	private String[] mFeeCollects;// 手续费收取

	/**
	 * Rows behind mAdapter. updateUI rebuilds this list on each reply: one row per delay step plus
	 * one final default row, so it is never empty after updateUI runs with non-null info.
	 */
	private List<DelayPriceItem> mDataList = new ArrayList<DelayPriceItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewRoot = inflater.inflate(R.layout.rm6_fragment_commodity,
				container, false);
		mCommodityStatue = this.getResources().getStringArray(
				R.array.rm6_commodityStatue);
		mAlgorithms = this.getResources().getStringArray(R.array.rm6_algorithm);
		mFeeCollects = this.getResources()
				.getStringArray(R.array.rm6_feeCollect);

		mSpUtils = new SharedPreferenceUtils(getActivity());
		initViews(viewRoot);

		// Replies to tasks created in requestData are handled by onReceiveRepVOListener,
		// registered here on creation.
		setOnReceiveRepVOListener(onReceiveRepVOListener);

		return viewRoot;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void initData() {
		super.initData();
		// 使用上一次使用的商品编号，没有则使用列表中的第一个商品
		mStrCommodityID = mSpUtils.getLastCommodityCode();
		// Falls back to the first spinner key only when nothing was stored and the list is
		// non-empty; otherwise the value may stay empty.
		if (TextUtils.isEmpty(mStrCommodityID)
				&& !SpinnerUtil.getCommodityItemList(false).isEmpty()) {
			mStrCommodityID = SpinnerUtil.getCommodityItemList(false).get(0)
					.getKey();
		}
		List<SpinnerItem> list = null;

		list = SpinnerUtil.getCommodityItemList(false);

		// Selects the index whose key matches the stored code. For keys A, B, C with B stored, the
		// spinner moves to index 1; if the stored code is not in the list, index 0 is selected
		// instead.
		if (list != null&&list.size()!=0) {
			boolean flag = false;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getKey().equals(mStrCommodityID)) {
					flag = true;
					mSpiComSearch.setSelection(i, true);
					break;
				}
			}
			if (!flag) {
				mSpiComSearch.setSelection(0, true);
			}
		}
	}

	private void initViews(View view) {

		mTvYanQTitle = (TextView) view.findViewById(R.id.tv_yanqTitle);

		String strTitle = this.getString(R.string.rm6_titleCommodityQuery);
		mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		mTvTitle.setText(strTitle);
		// 返回按钮
		mBtnBack = (Button) view.findViewById(R.id.btn_back);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPFragmentManager.getBackStackEntryCount() > 0) {
					mPFragmentManager.popBackStack();
				}
			}
		});

		/**
		 * ！！！此段代码为隐藏下拉界面弹起的软键盘
		 */
		mSpiComSearch = (Spinner) view.findViewById(R.id.spi_commodityselect);
		// Returns false so the spinner still handles the touch and opens its dropdown; the
		// listener only hides the soft keyboard first.
		mSpiComSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View view = getActivity().getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
				return false;
			}
		});
		ArrayAdapter<SpinnerItem> comSearchAdapter = new ArrayAdapter<SpinnerItem>(
				this.getActivity(), R.layout.rm6_item_commodity_spinner,
				SpinnerUtil.getCommodityItemList(false));
		comSearchAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpiComSearch.setAdapter(comSearchAdapter);
		mSpiComSearch
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// An empty key skips both the query and the saving of the code, so the
						// previously stored code stays in place.
						mStrCommodityID = ((SpinnerItem) mSpiComSearch
								.getSelectedItem()).getKey();
						if (TextUtils.isEmpty(mStrCommodityID)) {
							return;
						}
						// 商品信息查询
						requestData(mStrCommodityID, 0);
						// 更新当前选择的商品代码
						mSpUtils.setLastCommodityCode(mStrCommodityID);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		mBtnSearch = (ImageButton) view.findViewById(R.id.btn_search);
		mBtnSearch.setVisibility(View.GONE);

		// 商品信息
		mTvCommodityName = (TextView) view
				.findViewById(R.id.tv_commodityname);
		mTvCommodityID = (TextView) view.findViewById(R.id.tv_commodityid);
		mTvCommodityState = (TextView) view
				.findViewById(R.id.tv_commoditystate);
		mTvTradeUnit = (TextView) view.findViewById(R.id.tv_tradeunit);
		mTvOrderMinQuality = (TextView) view
				.findViewById(R.id.tv_order_minquality);
		mTvHoldMaxQuality = (TextView) view
				.findViewById(R.id.tv_hold_maxquality);
		mTvPoundageArithmetic = (TextView) view
				.findViewById(R.id.tv_poundage_arithmetic);
		mTvPoundageCoe = (TextView) view.findViewById(R.id.tv_poundagecoe);
		mTvPoundageGetType = (TextView) view
				.findViewById(R.id.tv_poundageget_type);
		mTvMarginArithmetic = (TextView) view
				.findViewById(R.id.tv_margin_arithmetic);
		mTvMarginCoe = (TextView) view.findViewById(R.id.tv_margincoe);

		mListView = (ListView) view.findViewById(R.id.lv_commoditydata);
		mListView.setAdapter(mAdapter);

		mSvRefresh = (PullToRefreshScrollView) view
				.findViewById(R.id.sv_refresh);
		// Pull gestures are turned off, so new data comes only from spinner selection and
		// refresh().
		mSvRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	/**
	 * 更新界面
	 */
	private void updateUI(CommodityQueryRepVO.M_CommodityInfo commodityInfo) {
		// A null argument, for example a -202 reply with no cached entry, leaves the previous
		// display unchanged.
		if (commodityInfo == null) {
			return;
		}
		// 默认获取焦点
		mTvCommodityName.requestFocus();
		// 商品名称
		mTvCommodityName.setText(commodityInfo.getCommodityName());
		// The listener is set again on each update. The full name is toasted only when the last
		// laid-out line is ellipsized; before the first layout pass getLayout() is null and
		// nothing happens.
		mTvCommodityName.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				TextView tv = (TextView) v;
				// 如果内容显示不全，弹出Toast提示完整内容
				Layout layout = tv.getLayout();
				if (layout != null) {
					int lines = layout.getLineCount();
					if (lines > 0) {
						int ellipsisCount = layout.getEllipsisCount(lines - 1);
						if (ellipsisCount > 0) {
							Toast toast = Toast.makeText(getActivity(), tv
									.getText().toString(), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				}
			}
		});

		// 商品编号
		mTvCommodityID.setText(commodityInfo.getCommodityID());
		// 商品状态
		if (commodityInfo.getStatus() >= 0
				&& commodityInfo.getStatus() < mCommodityStatue.length) {
			// For example, with three status strings, status 2 shows the third string, while 3 or
			// a negative value shows "--".
			mTvCommodityState
					.setText(mCommodityStatue[commodityInfo.getStatus()]);
		} else {
			mTvCommodityState.setText("--");
		}
		// 交易单位
		mTvTradeUnit.setText(StrConvertTool.fmtDouble2(commodityInfo
				.getCtrtSize()) + commodityInfo.getCommodityUnit());
		// 委托量范围
		mTvOrderMinQuality.setText(String.valueOf(commodityInfo.getPMinOrder())
				+ "-" + String.valueOf(commodityInfo.getPMaxOrder()));
		// 最大持仓量
		mTvHoldMaxQuality.setText(String.valueOf(commodityInfo.getMaxHolding()));
		// 手续费收取
		if (commodityInfo.getFeeCharge() >= 1
				&& commodityInfo.getFeeCharge() <= mFeeCollects.length) {
			// Fee-charge codes are 1-based: code 1 maps to mFeeCollects[0], and 0 or anything past
			// the array length shows "--".
			mTvPoundageGetType.setText(mFeeCollects[commodityInfo.getFeeCharge() - 1]);
		} else {
			mTvPoundageGetType.setText("--");
		}
		// 手续费算法
		if (commodityInfo.getCommType() >= 1
				&& commodityInfo.getCommType() <= mAlgorithms.length) {
			// The commission type uses the same 1-based lookup into mAlgorithms as the margin type
			// below.
			mTvPoundageArithmetic.setText(mAlgorithms[commodityInfo.getCommType() - 1]);
		} else {
			mTvPoundageArithmetic.setText("--");
		}
		// 保证金算法
		if (commodityInfo.getMarginType() >= 1 && commodityInfo.getMarginType() <= mAlgorithms.length) {
			// The margin type shares the mAlgorithms array with the commission type.
			mTvMarginArithmetic
					.setText(mAlgorithms[commodityInfo.getMarginType() - 1]);
		} else {
			mTvMarginArithmetic.setText("--");
		}

		mTvPoundageCoe.setText(DoubleTrim0.trim0(
				commodityInfo.getFeeCoefficient(), true, false));
		mTvMarginCoe.setText(DoubleTrim0.trim0(commodityInfo.getMarginValue(),
				true, false));

		// 清空延期费数据
		mDataList.clear();
		// After the loop this holds the step value of the last delay entry, which becomes the
		// upper bound shown in the final row.
		long maxStep = 0;
		// Each delay entry becomes a row whose label joins stepLow and stepValue with two string
		// resources. The row's algorithm name uses deferAmountType as a 1-based index, like
		// commType.
		for (int i = 0; i < commodityInfo.getYanQiList().getMYanQiList().size(); i++) {
			CommodityQueryRepVO.M_YanQi yanqiItem = commodityInfo.getYanQiList().getMYanQiList().get(i);

			// The delay-table title is made visible only when at least one entry exists.
			mTvYanQTitle.setVisibility(View.VISIBLE);

			DelayPriceItem dpItem = new DelayPriceItem(yanqiItem.getStepLow()
					+ getActivity().getString(R.string.rm6_commodityQueryTo)
					+ yanqiItem.getStepValue()
					+ getActivity().getString(R.string.rm6_commodityQueryTian),DoubleTrim0.trim0(
					yanqiItem.getYanValue(), true, false), mAlgorithms[yanqiItem.getDeferAmountType() - 1]);

			mDataList.add(dpItem);

			if (i == commodityInfo.getYanQiList().getMYanQiList().size() - 1) {
				maxStep = yanqiItem.getStepValue();
			}
		}
		// With no step entries, a single row keyed "--" shows the default fee. Otherwise a closing
		// row is labeled by formatting rm6_tqfjt_max with maxStep; for steps ending at 30, the
		// value 30 is passed to the format.
		if (mDataList.size() == 0) {

			DelayPriceItem dpItem = new DelayPriceItem("--",
					DoubleTrim0.trim0(commodityInfo.getDefaultYanValue(), true, false),
					mAlgorithms[commodityInfo.getDefaultDeferAmountType() - 1]);

			mDataList.add(dpItem);
		} else {
			DelayPriceItem dpItem = new DelayPriceItem(
					String.format(
							getActivity().getString(R.string.rm6_tqfjt_max),
							maxStep),
					DoubleTrim0.trim0(commodityInfo.getDefaultYanValue(), true, false),
					mAlgorithms[commodityInfo.getDefaultDeferAmountType() - 1]);

			mDataList.add(dpItem);
		}
		// Makes the ListView re-read mDataList through mAdapter.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 请求商品信息
	 */
	private void requestData(String strCommodityID, int dialogType) {
		// The request carries the user and session IDs from MemoryData. The reply comes back
		// through onReceiveRepVOListener, not as a return value.
		CommodityQueryReqVO reqVO = new CommodityQueryReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getSessionID());
		reqVO.setCommodityID(strCommodityID);
		CommunicateTask task = new CommunicateTask(this, reqVO);
		task.setDialogType(dialogType);
		// Every shown caller passes dialogType 0.
		MemoryData.addTask(task);
	}

	/*
	 * 通讯结果回调函数
	 */
	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO repVo) {
			// Called first on every reply, before any checks on the response.
			mSvRefresh.onRefreshComplete();

			if (repVo != null) {
				// 商品查询
				if (repVo instanceof CommodityQueryRepVO) {
					CommodityQueryRepVO repVO = (CommodityQueryRepVO) repVo;
					if (repVO.getResult() != null) {
						// The success path needs a non-negative return code and a non-empty
						// commodity list, and only the first commodity is shown. A null first
						// element falls back to the cached entry for mStrCommodityID.
						if (repVO.getResult().getRetCode() >= 0
								&& repVO.getResultList().getCommodityList()
										.size() > 0) {
							CommodityQueryRepVO.M_CommodityInfo commodityInfo = repVO
									.getResultList().getCommodityList().get(0);
							if (commodityInfo == null) {
								commodityInfo = MemoryData.getInstance()
										.getCommodityMap().get(mStrCommodityID);
							}
							updateUI(commodityInfo);
						}else if (repVO.getResult() != null && repVO.getResult()
								.getRetCode()==-202) {

							// 返回码为-202时，使用内存中的商品信息更新界面
							CommodityQueryRepVO.M_CommodityInfo commodityInfo = MemoryData.getInstance()
							.getCommodityMap().get(mStrCommodityID);
							// The cached map may have no entry for this code, in which case
							// updateUI returns without changes.
							updateUI(commodityInfo);
						} else {// 未查询到商品情况，使用列表中第一个商品重新查询
							// This branch is reached for other failures, including a non-negative
							// code with an empty commodity list. It retries with the first
							// commodity. The early return stops repeated retries: if X was stored
							// and fails, A (first) is stored and requested; if A then fails too, A
							// equals the stored code and no further request is sent.
							List<SpinnerItem> list = SpinnerUtil
									.getCommodityItemList(false);
							if (list != null && list.size() > 0) {
								mStrCommodityID = list.get(0).getKey();
								if (!TextUtils.isEmpty(mStrCommodityID)
										&& mStrCommodityID
												.equals(mSpUtils
														.getLastCommodityCode())) {
									return;
								}
								// 更新当前选择的商品代码
								mSpUtils.setLastCommodityCode(mStrCommodityID);
								requestData(mStrCommodityID, 0);
							}
						}
					} else {
						// A reply with no result object shows a confirm dialog with a title and a
						// positive button but an empty message.
						DialogTool.createConfirmDialog(getActivity(),
								getActivity().getString(
										R.string.rm6_confirmDialogTitle),
								"",
								getActivity().getString(
										R.string.rm6_confirmDialogPostiveButton),
								"", null, null, -1).show();
					}
				}
			}
		}

	};

	@Override
	public void refresh(ERefreshDataType refreshType) {
	
		// Re-queries the current code before the base refresh runs, so the display is reloaded
		// through the same reply path.
		requestData(mStrCommodityID,0);
		super.refresh(refreshType);
		
	}

	/**
	 * 适配器
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates only when there is no recycled view, so AutoUtils.autoSize scales each new
			// row view once.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.rm6_item_commodity, parent, false);
				AutoUtils.autoSize(convertView);
			}
			if (position >= mDataList.size()) {
				return null;
			}

			DelayPriceItem item = mDataList.get(position);
			if (null == item) {
				return null;
			}

			// Fills the three columns of the row from one DelayPriceItem: range label, fee value
			// and algorithm name.
			TextView tvKey = (TextView) convertView.findViewById(R.id.tv_yqkey);
			tvKey.setText(item.getKey());
			TextView tvValue = (TextView) convertView
					.findViewById(R.id.tv_yqvalue);
			TextView tvALG = (TextView) convertView.findViewById(R.id.tv_yqfALG);

			tvValue.setText(item.getValue());
			tvALG.setText(item.getALG());
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are simply positions, since rows have no stable identity across rebuilds.
			return position;
		}

	};
	
	/**
	 * One row of the delay-fee table: a step-range label, a trimmed fee value and an algorithm
	 * name taken from mAlgorithms.
	 */
	private class DelayPriceItem {
	 	/**
	 	 * The empty-string defaults are always replaced, because the only constructor assigns all
	 	 * three fields.
	 	 */
	 	private String key = "", value = "", alg;

		public DelayPriceItem(String Key, String Value, String ALG) {
			key = Key;
			value = Value;
			alg = ALG;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}

		public String getALG() {
			return alg;
		}
	}
}
