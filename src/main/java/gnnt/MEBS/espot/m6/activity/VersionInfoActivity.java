/*
 * Shows the app's name and installed version name on a static page. onCreate inflates the layout,
 * binds the text views and their listeners, then fills the views once from a string resource and
 * from PackageManager. The class queues no server request.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.gnntUtil.log.GnntLog;

public class VersionInfoActivity extends BaseActivity {
	public static final String TAG = "VersionInfoActivity";
	private TextView mTvAppName;
	private TextView mTvAppVersionInfo;
	private TextView mTvReleaseTime;
	private Toast mErrToast;
	private TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_info);
		initViews();
		initData();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		mTitleBar = (TitleBar) findViewById(R.id.titleBar);
		mTvAppName = (TextView) findViewById(R.id.tv_app_name);
		mTvAppVersionInfo = (TextView) findViewById(R.id.tv_app_versionInfo);
		mTvReleaseTime = (TextView) findViewById(R.id.tv_app_release_time);
		mErrToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mTitleBar.setOnLeftButtonClickListener(onLeftButtonClickListener);
		mTvAppName.setOnClickListener(onClickListener);
		mTvAppVersionInfo.setOnClickListener(onClickListener);
		mTvReleaseTime.setOnClickListener(onClickListener);

	}

	private void initData() {
		String appName = getString(R.string.app_name);
		String versionName = getVersionName();
		// An empty value leaves the layout's default text in place. Because getVersionName returns
		// "" when the lookup fails, a failed lookup also leaves the default text.
		if (!TextUtils.isEmpty(appName)) {
			mTvAppName.setText(appName);
		}
		if (!TextUtils.isEmpty(versionName)) {
			mTvAppVersionInfo.setText(versionName);
		}
	}

	private View.OnClickListener onLeftButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The title bar back button only finishes this activity.
			finish();
		}
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			}
		}
	};
	private String getVersionName() {
		try {
			PackageManager pm = getPackageManager();
			// Flag 0 requests the basic package info, and that already includes versionName.
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The error is logged, and the method falls through to return the empty string below.
			GnntLog.e(VersionInfoActivity.class.getSimpleName(), e.getMessage());
		}
		return "";
	}

	@Override
	public boolean isNeedUserLogin() {
		// Returns false, while the order screens in this package return true.
		return false;
	}

	@Override
	protected void onReceiveRep(RepVO repVO) {

	}
}
