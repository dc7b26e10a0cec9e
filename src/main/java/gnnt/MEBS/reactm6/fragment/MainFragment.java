/*
 * Hosts the trading screen's title bar and a radio group of five tabs, each showing one child
 * fragment (repurchase, spot, position, withdraw, query) in R.id.fragment_content. onCreateView
 * picks the starting tab from the "r_displayPage" argument and checks its radio button, which
 * fires mCheckChangeListener. That listener creates the tab's fragment on first use under a
 * class-name tag and calls hideFragments, which records the fragment in MemoryData as the current
 * one and makes it the only fragment shown. refresh reaches the tab through that record, and
 * initData reaches it through visibility. The show-mode button acts only on the repurchase
 * fragment and is visible only while that tab is selected.
 */
package gnnt.MEBS.reactm6.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.reactm6.E_M6ReactFunctionKey;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.ERefreshDataType;
import gnnt.MEBS.reactm6.util.SharedPreferenceUtils;

import java.util.List;

public class MainFragment extends BaseFragment {
	public static final String TAG = "MainFragment";
	private TextView mTvTitle;
	private TextView mTvTraderID;
	private Button mBtnBack;
	private ImageButton mBtnShowMode;
	private double mLastSellPrice;
	/**
	 * Radio button id of the tab to open first, derived from the display page in onCreateView.
	 */
	private int mPageID;

	/**
	 * Packs the page to open under the "r_displayPage" key that onCreateView reads back; because
	 * it travels in the arguments, it survives fragment recreation.
	 */
	public static MainFragment newInstance(E_M6ReactFunctionKey displayPage) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("r_displayPage", displayPage);
		MainFragment fragment = new MainFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * 布局
	 */
	private LinearLayout mLlGuide;

	/**
	 * 切换按钮RadioGroup
	 */
	private RadioGroup mRgMain;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rm6_fragment_main, null);

		// Repurchase is the default tab when no arguments were set.
		E_M6ReactFunctionKey displayPage = E_M6ReactFunctionKey.Trade_Repurchase;
		Bundle bundle = getArguments();
		if (bundle != null) {
			displayPage = (E_M6ReactFunctionKey) bundle.getSerializable("r_displayPage");
		}

		initMainTitle(view);
		mRgMain = (RadioGroup) view.findViewById(R.id.rg_main);
		// The listener is attached before any button is checked, so the setChecked call below
		// triggers it and loads the first tab.
		mRgMain.setOnCheckedChangeListener(mCheckChangeListener);

		// Maps each function key to its tab's radio button id; for example, Trade_Spot gives
		// R.id.rbtn_spot.
		if (displayPage == E_M6ReactFunctionKey.Trade_Repurchase) {
			mPageID = R.id.rbtn_repurchase;
		} else if (displayPage == E_M6ReactFunctionKey.Trade_Spot) {
			mPageID = R.id.rbtn_spot;
		} else if (displayPage == E_M6ReactFunctionKey.Trade_OrderZClose) {
			mPageID = R.id.rbtn_position;
		} else if (displayPage == E_M6ReactFunctionKey.Trade_WithDrawOrder) {
			mPageID = R.id.rbtn_withdraw;
		} else if (displayPage == E_M6ReactFunctionKey.Trade_Query) {
			mPageID = R.id.rbtn_query;
		}
		((RadioButton) view.findViewById(mPageID)).setChecked(true);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void initData() {
		super.initData();
		// Forwards only to the first visible child, so just the tab on screen reloads its data;
		// null entries are skipped.
		List<Fragment> listFragments = mCFragmentManager.getFragments();
		if (listFragments != null) {
			for (Fragment fragment : listFragments) {
				if (fragment != null && fragment.isVisible()) {
					BaseFragment baseFragment = (BaseFragment) fragment;
					baseFragment.initData();
					break;
				}
			}
		}
	}

	private void initMainTitle(View view) {
		mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		mTvTraderID = (TextView) view.findViewById(R.id.tv_traderid);
		mTvTraderID.setVisibility(View.VISIBLE);
		mTvTitle.setText(MemoryData.getInstance().getMarketName());
		mTvTraderID.setText(MemoryData.getInstance().getUserID());
		mBtnBack = (Button) view.findViewById(R.id.btn_back);
		mBtnShowMode = (ImageButton) view.findViewById(R.id.btn_showMode);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the parent fragment's manager, so one press pops one entry of the stack
				// holding this screen's host, and finishes the activity when that stack is empty.
				FragmentManager fm = getParentFragment().getFragmentManager();

				int backCount = fm.getBackStackEntryCount();
				if (backCount > 0) {
					fm.popBackStack();
				} else {
					getActivity().finish();
				}
			}
		});
		// The stored show mode picks the icon: 0 shows the simple icon, 1 the detail icon, and any
		// other value leaves the layout's image.
		int showMode = new SharedPreferenceUtils(getActivity()).getShowMode();
		if (showMode == 0) {
			mBtnShowMode.setImageResource(R.drawable.rm6_show_mode_simple);
		} else if (showMode == 1) {
			mBtnShowMode.setImageResource(R.drawable.rm6_show_mode_detail);
		}
		mBtnShowMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle acts only on the repurchase fragment; if it was never created nothing
				// happens, otherwise the icon follows the mode the fragment reports after
				// changing.
				RepurchaseFragment fragment = (RepurchaseFragment) mCFragmentManager.findFragmentByTag("RepurchaseFragment");
				if (fragment == null) {
					return;
				}
				fragment.changeShowMode();
				if (fragment.getShowMode() == 0) {
					mBtnShowMode.setImageResource(R.drawable.rm6_show_mode_simple);
				} else if (fragment.getShowMode() == 1) {
					mBtnShowMode.setImageResource(R.drawable.rm6_show_mode_detail);
				}
			}
		});
	}

	/**
	 * 主界面切换按钮事件
	 */
	private RadioGroup.OnCheckedChangeListener mCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@SuppressLint("NewApi")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Hides the show-mode button first so that only the repurchase branch turns it back
			// on.
			FragmentTransaction transaction = mCFragmentManager.beginTransaction();
			mBtnShowMode.setVisibility(View.GONE);
			if (checkedId == R.id.rbtn_repurchase) { // 委托
				RepurchaseFragment fragment = (RepurchaseFragment) mCFragmentManager
						.findFragmentByTag("RepurchaseFragment");
				// A tab fragment is created and added only the first time, and its tag is how
				// later selections find it again; this transaction is committed only in that case.
				if (fragment == null) {
					fragment = new RepurchaseFragment();
					transaction.add(R.id.fragment_content, fragment, "RepurchaseFragment");
					transaction.commit();
				}
				hideFragments(fragment);
				mBtnShowMode.setVisibility(View.VISIBLE);
			} else if (checkedId == R.id.rbtn_spot) { // 即期
				SpotFragment fragment = (SpotFragment) mCFragmentManager.findFragmentByTag("SpotFragment");
				if (fragment == null) {
					fragment = new SpotFragment();
					transaction.add(R.id.fragment_content, fragment, "SpotFragment");
					transaction.commit();
				}
				hideFragments(fragment);
			} else if (checkedId == R.id.rbtn_position) { // 持仓
				OrderZCloseFragment fragment = (OrderZCloseFragment) mCFragmentManager
						.findFragmentByTag("OrderZCloseFragment");
				if (fragment == null) {
					fragment = new OrderZCloseFragment();
					transaction.add(R.id.fragment_content, fragment, "OrderZCloseFragment");
					transaction.commit();
				}
				hideFragments(fragment);
			} else if (checkedId == R.id.rbtn_withdraw) { // 撤单
				WithDrawOrderFragment fragment = (WithDrawOrderFragment) mCFragmentManager
						.findFragmentByTag("WithDrawOrderFragment");
				if (fragment == null) {
					fragment = new WithDrawOrderFragment();
					transaction.add(R.id.fragment_content, fragment, "WithDrawOrderFragment");
					transaction.commit();
				}
				hideFragments(fragment);
			} else if (checkedId == R.id.rbtn_query) { // 查询
				QueryMainFragment fragment = (QueryMainFragment) mCFragmentManager
						.findFragmentByTag("QueryMainFragment");
				if (fragment == null) {
					fragment = new QueryMainFragment();
					transaction.add(R.id.fragment_content, fragment, "QueryMainFragment");
					transaction.commit();
				}
				hideFragments(fragment);
			}
		}

	};

	/**
	 * 隐藏除参数fragment以外的所有主界面fragment
	 * 
	 * @param fragment
	 */
	private void hideFragments(BaseFragment fragment) {
		// Recorded first so that refresh can forward data changes to the selected tab, even when
		// the manager lists no fragments.
		MemoryData.getInstance().setCurFragment(fragment);
		FragmentTransaction transaction = mCFragmentManager.beginTransaction();
		List<Fragment> listFragments = mCFragmentManager.getFragments();
		if (listFragments != null) {
			// Hides every listed fragment, including the target, then shows the target in the same
			// transaction, so it ends up the only visible one; if the list is null, nothing is
			// hidden or shown.
			for (int i = 0; i < listFragments.size(); i++) {
				if (listFragments.get(i) != null) {
					BaseFragment f = (BaseFragment) listFragments.get(i);

					transaction.hide(f);
					GnntLog.d(TAG, "hide fragment " + f.toString());
				}
			}
			transaction.show(fragment);
			transaction.commit();
		}
	}

	public void clear() {

	}

	/**
	 * Re-runs initData on the repurchase fragment if it exists; refresh calls this when MemoryData
	 * flags that commodity data needs reloading.
	 */
	public void processNewDay() {
		RepurchaseFragment fragment = (RepurchaseFragment) mCFragmentManager
				.findFragmentByTag("RepurchaseFragment");
		if (fragment != null) {
			fragment.initData();
		}
	}

	@Override
	public void refresh(ERefreshDataType r) {
		// Only commodity or trade-data changes are handled: they go to the current tab, then a
		// pending reload flag triggers processNewDay once and is cleared.
		if (r == ERefreshDataType.COMMODITY_CHANGE || r == ERefreshDataType.TRADE_DATA_CHANGE) {
			if (MemoryData.getInstance().getCurFragment() != null) {
				MemoryData.getInstance().getCurFragment().executeRefresh(r);
			}
			if (MemoryData.getInstance().isNeedRereshCom()) {
				processNewDay();
				MemoryData.getInstance().setIsNeedRereshCom(false);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Removes every observer from the shared quotation observable when this screen is
		// destroyed.
		if (MemoryData.getInstance().getQuotationObservable() != null) {
			MemoryData.getInstance().getQuotationObservable().deleteObservers();
		}
		super.onDestroy();
	}

}
