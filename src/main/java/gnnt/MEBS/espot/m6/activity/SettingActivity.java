/*
 * Wires the settings screen: onCreate inflates the layout and attaches one shared click listener
 * to the title bar's left button and both setting rows, and that listener dispatches on the
 * clicked view's id.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;

/**
 * 设置界面: opens about us and version info. It needs no login.
 */
public class SettingActivity extends BaseActivity {

    /**
     * One listener serves all three views; a click from any other id falls through and does
     * nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.title_left_button) {
                finish();
            } else if (id == R.id.tv_setting_about_us) {
                startActivity(new Intent(mContext, AboutUsActivity.class));
            } else if (id == R.id.tv_setting_version_info) {
                startActivity(new Intent(mContext, VersionInfoActivity.class));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // These ids must exist in activity_setting, or findViewById returns null and attaching a
        // listener throws.
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(onClickListener);
        findViewById(R.id.tv_setting_about_us).setOnClickListener(onClickListener);
        findViewById(R.id.tv_setting_version_info).setOnClickListener(onClickListener);
    }

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }

    /**
     * Replies are ignored, since nothing in this screen starts a request.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {

    }
}
