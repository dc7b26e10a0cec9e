package gnnt.MEBS.espot.m6.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.gnntUtil.log.GnntLog;

public class AboutUsActivity extends BaseActivity {

    public static final String TAG = AboutUsActivity.class.getSimpleName();
    private TitleBar mTitleBar;
    private TextView mTvPhone;
    private TextView mTvMail;
    private TableRow mTrMail;
    private View mLineMail;
    private TextView mTvWebsite;
    private TextView mTvCopyRight;
    private TextView mTvAppProtocol;
    private TextView mTvFilings;
    private Toast mErrToast;

    /**
     * Chooses the page by the id of the tapped view. tv_app_protocol opens the privacy page and
     * tv_user_protocol opens the user agreement. Each page is opened with an ACTION_VIEW intent,
     * and startActivity throws ActivityNotFoundException if no installed app can handle the link.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_app_protocol) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.PRIVATE_URL));
                startActivity(intent);
            } else if (id == R.id.tv_user_protocol) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.PROTOCOL_URL)));
            }else if(id == R.id.tv_filings){
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.FILINGS_URL)));
            }
        }
    };

    private View.OnClickListener onLeftButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        initView();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvMail = (TextView) findViewById(R.id.tv_mail);
        mTrMail = (TableRow) findViewById(R.id.tr_mail);
        mLineMail = findViewById(R.id.line_mail);
        mTvWebsite = (TextView) findViewById(R.id.tv_website);
        mTvCopyRight = (TextView) findViewById(R.id.tv_copyright);
        mTvAppProtocol = (TextView) findViewById(R.id.tv_app_protocol);
        mTvFilings = (TextView) findViewById(R.id.tv_filings);

        mErrToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        mTitleBar.setOnLeftButtonClickListener(onLeftButtonClickListener);
        mTvAppProtocol.setOnClickListener(onClickListener);
        // The user agreement view is not kept in a field; the shared listener is attached to it
        // directly.
        findViewById(R.id.tv_user_protocol).setOnClickListener(onClickListener);
        mTvFilings.setOnClickListener(onClickListener);
    }

    private void initData() {
        //客服热线，公司网址，客服邮箱从资源读取，公司版权信息写死
        String custom_phone = getString(R.string.app_custom_phone);
        String web_site = getString(R.string.app_website_url);
        String mail = getString(R.string.app_mail_str);
        String copyRight = "©Example Corp.All Rights Reserved. 版权所有";

        // When a resource string is empty, the layout's default text is left in place.
        if (!TextUtils.isEmpty(custom_phone)) {
            mTvPhone.setText(custom_phone);
        }
        if (!TextUtils.isEmpty(web_site)) {
            mTvWebsite.setText(web_site);
        }

        // The mail row and its divider are shown only when a mail address is configured; otherwise
        // they keep the visibility set in the layout.
        if (!TextUtils.isEmpty(mail)) {
            mTrMail.setVisibility(View.VISIBLE);
            mLineMail.setVisibility(View.VISIBLE);
            mTvMail.setText(mail);
        }

        if (!TextUtils.isEmpty(copyRight)) {
            mTvCopyRight.setVisibility(View.VISIBLE);
            mTvCopyRight.setText(copyRight);
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    private String getVersionName() {
        // Stays empty when the package lookup throws NameNotFoundException; the error is logged
        // and "" is returned.
        String versionName = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GnntLog.e(AboutUsActivity.class.getSimpleName(), e.getMessage());
        }
        return versionName;
    }
}
