/*
 * Shows a progress dialog, places a MainFragment in its child container, and loads MemoryData on a
 * background thread before telling the fragments to fill in their data. It ties MemoryData's
 * worker thread to its own lifecycle: onResume restores it, onPause pauses it, and onDestroy
 * destroys the shared data. It also routes activity results to visible children and handles the
 * back key by popping the child back stack first, then the parent one.
 */
package gnnt.MEBS.reactm6.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import gnnt.MEBS.Widget.ProgressDialog;
import gnnt.MEBS.reactm6.E_M6ReactFunctionKey;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.util.SpinnerUtil;

import java.util.List;

/**
 * 主碎片
 */
public class ManagerFragment extends BaseFragment {
	public static final String TAG = "ManagerFragment";
	/**
	 * Page to open first, read from the arguments in onCreate and handed on to MainFragment.
	 */
	private E_M6ReactFunctionKey mDisplayPage;
	private ProgressDialog mProDialog;

	public static ManagerFragment newInstance(E_M6ReactFunctionKey displayPage) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("r_displayPage", displayPage);
		ManagerFragment fragment = new ManagerFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// MemoryData gets the activity, and the loading dialog is shown before the view exists; it
		// is dismissed once background initialization finishes or the fragment is destroyed.
		MemoryData.getInstance().setAct(getActivity());
		mProDialog = new ProgressDialog(getActivity());
		mProDialog.setContentView(new ProgressBar(getActivity()));
		mProDialog.setCancelable(true);
		mProDialog.show();
		Bundle bundle = getArguments();
		if (bundle != null) {
			mDisplayPage = (E_M6ReactFunctionKey) bundle.getSerializable("r_displayPage");

		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		/**
		 * 布局装载
		 */
		View view = inflater.inflate(R.layout.rm6_fragment_manager, container, false);

		// MainFragment is looked up by tag and added to the child manager only when missing, so a
		// restored instance is reused instead of duplicated.
		MainFragment mMainFragment = (MainFragment) getChildFragmentManager().findFragmentByTag(
				"MainFragment");

		if (mMainFragment == null) {
			mMainFragment = MainFragment.newInstance(mDisplayPage);
			getChildFragmentManager().beginTransaction()
					.add(R.id.sub_container, mMainFragment, "MainFragment").commit();
		}
		SpinnerUtil.init(getActivity());
		start();
		return view;
	}

	private void start() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Data setup and then MemoryData's thread start run in this order off the UI
					// thread; the result is applied back on the UI thread.
					MemoryData.getInstance().initData();
					MemoryData.getInstance().initThread();
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// The UI step is skipped when the fragment is detached or being
							// removed; otherwise every fragment listed by mCFragmentManager gets
							// initData, the init-finished flag is set, and the dialog closes.
							if (!isDetached() && !isRemoving()) {
								List<Fragment> listFragments = mCFragmentManager.getFragments();
								if (listFragments != null) {
									for (int i = 0; i < listFragments.size(); i++) {
										BaseFragment fragment = (BaseFragment) listFragments.get(i);
										if (fragment != null) {
											fragment.initData();
										}
									}
								}
								MemoryData.getInstance().setInitIsFinish(true);
								if (mProDialog != null && mProDialog.isShowing()) {
									mProDialog.dismiss();
								}
							}
						}
					});
				} catch (Exception e) {
					// An exception here skips the UI step, so the dialog stays until it is
					// cancelled or the fragment is destroyed.
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	/**
	 * 当它所属的fragment的startActivityForResult被调用时，它的调用者onActivityResult被调用.调用它所拥有的可见
	 * Fragment的onActivityResult方法.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only visible child fragments receive the result.
		List<Fragment> listFragments = getChildFragmentManager().getFragments();
		if (listFragments != null) {
			for (Fragment fragment : listFragments) {
				if (fragment.isVisible()) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		MemoryData.getInstance().restoreThread();
		// The root view takes focus so its key listener receives the back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key release: a back press pops the child back stack first, then
				// this fragment's own manager stack, and returns false when both are empty so the
				// key goes on to default handling.
				if (event.getAction() != KeyEvent.ACTION_UP) {
					return false;
				}
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (getChildFragmentManager().getBackStackEntryCount() > 0) {
						getChildFragmentManager().popBackStack();
						return true;
					} else {
						if (getFragmentManager().getBackStackEntryCount() > 0) {
							getFragmentManager().popBackStack();
							return true;
						}
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onPause() {
		// Pauses MemoryData's thread while the fragment is not in the foreground; onResume
		// restores it.
		super.onPause();
		/**
		 * 暂停线程
		 */
		MemoryData.getInstance().pauseThread();
	}

	@Override
	public void onDestroy() {
		if (mProDialog != null && mProDialog.isShowing()) {
			mProDialog.dismiss();
		}
		// Releases the shared MemoryData state after closing any dialog still showing.
		MemoryData.getInstance().destroy();
		super.onDestroy();
	}
}
