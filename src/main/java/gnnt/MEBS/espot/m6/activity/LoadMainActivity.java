/*
 * Main screen shown without a login: a radio group switches between home, trade, news, notice and
 * user fragments shown in one container. Each tab reuses the fragment already added under its tag
 * and creates one otherwise; showFragment hides every fragment, then shows or adds the chosen one.
 * On every resume it compares the stored user with UserService's current user and tells each
 * BaseFragment whether the login state or the logged-in user changed. Back asks for confirmation;
 * exit then queues a logoff for a logged-in user, finishes the activity and destroys the shared
 * singletons.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.BaseFragment;
import gnnt.MEBS.espot.m6.fragment.LoadHomeFragment;
import gnnt.MEBS.espot.m6.fragment.LoadNewsFragment;
import gnnt.MEBS.espot.m6.fragment.LoadTradeFragment;
import gnnt.MEBS.espot.m6.fragment.UserManagerFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.StateUtil;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.LogoffReqVO;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.notice.NoticeManager;
import gnnt.MEBS.notice.bean.NoticeVO;

import java.util.List;

/**
 * 未登录时MainActivity
 */
public class LoadMainActivity extends BaseActivity {

    private FragmentManager mFragmentManager;

    /**
     * Created on the first back press and reused afterwards.
     */
    private Dialog mExitDialog;

    /**
     * Offers the login screen when the user turns out to be logged out; it is built once in
     * initView.
     */
    private Dialog mLoginFailureDialog;

    /**
     * Tag under which the notice fragment is added and later looked up.
     */
    private static final String TAG_NOTICE = "notice";

    /**
     * User seen at the last check, compared by reference with the current one in
     * checkUserLoginStatus; it starts as null.
     */
    private User mUser;

    /**
     * OnCheckedChangeListener
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup rg, int checkId) {

            Fragment fm = null;
            String tag = "";
            // Each tab first looks for its fragment by tag, so switching back keeps the existing
            // instance. An unknown id leaves the display unchanged.
            switch (checkId) {
                case R.id.rb_load_main_home:
                    tag = "LoadHomeFragment";
                    fm = mFragmentManager.findFragmentByTag(tag);
                    if (fm == null) fm = LoadHomeFragment.getInstance();
                    break;
                case R.id.rb_load_main_trade:
                    tag = "LoadTradeFragment";
                    fm = mFragmentManager.findFragmentByTag(tag);
                    if (fm == null) fm = LoadTradeFragment.getInstance();
                    break;
                case R.id.rb_load_main_news:
                    tag = "LoadNewsFragment";
                    fm = mFragmentManager.findFragmentByTag(tag);
                    if (fm == null) fm = LoadNewsFragment.getInstance();
                    break;
                case R.id.rb_load_main_notice:
                    tag = TAG_NOTICE;
                    fm = mFragmentManager.findFragmentByTag(tag);
                    // The notice fragment comes from the notice module, configured by getNoticeVO.
                    if (fm == null) fm = NoticeManager.getInstance().getNoticeView(getNoticeVO());
                    break;
                case R.id.rb_load_main_user:
                    tag = "UserManagerFragment";
                    fm = mFragmentManager.findFragmentByTag(tag);
                    if (fm == null) fm = UserManagerFragment.getInstance("main");
                    break;
                default:
                    return;
            }
            showFragment(fm, tag);
        }
    };

    /**
     * The notice module's settings: the app's notice server, detail page address and market.
     */
    private NoticeVO getNoticeVO() {
        NoticeVO vo = new NoticeVO();
        vo.setFrontMachineURL(Config.NOTICE_FRONT_URL);
        vo.setInformationURL(Config.NOTICE_DETAIL_URL);
        vo.setMarketId(Config.NOTICE_MARKET_ID);
        return vo;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        UserService.getInstance().initService(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_load);

        StateUtil.init(getApplicationContext());

        mFragmentManager = getSupportFragmentManager();

        initView();
    }

    private void initView() {
        RadioGroup rg_main = (RadioGroup) findViewById(R.id.rg_load_main_tab);
        RadioButton rb_home = (RadioButton) rg_main.findViewById(R.id.rb_load_main_home);
        rg_main.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // The positive button opens LoginActivity; cancel only closes the dialog.
        mLoginFailureDialog = new AlertDialog.Builder(mContext)
                .setTitle(getString(R.string.confirmDialogTitle))
                .setMessage(R.string.main_login_failure)
                .setPositiveButton(getString(R.string.login_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .create();
        // Dialog.create() is public only from API 21, so only there are the dialog's views built
        // ahead of its first show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mLoginFailureDialog.create();
        }
        // Checking home after the listener is registered fires onCheckedChanged, which adds the
        // home fragment as the first screen.
        rb_home.setChecked(true);
    }

    private void showFragment(@NonNull Fragment fm, @NonNull String tag) {
        // All added fragments are hidden in the same transaction, so only the chosen one is
        // visible after commit. A fragment not yet added goes into the container under its tag,
        // which is what later findFragmentByTag calls find.
        FragmentTransaction ft = mFragmentManager.beginTransaction();

        List<Fragment> flist = mFragmentManager.getFragments();
        for (Fragment f : flist) ft.hide(f);

        if (flist.contains(fm)) ft.show(fm);
        else ft.add(R.id.container, fm, tag);

        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing false updates the fragments without showing the login dialog when the user is
        // missing.
        checkUserLoginStatus(false);
    }

    public void checkUserLoginStatus(boolean isShowDialog) {

        if (isFinishing()) return;

        User user = UserService.getInstance().getUser();

        // Compares by reference, so nothing happens while the same user object (or null) is still
        // current. Example: null to a user gives onUserLoginStatusChanged(true), and a user to
        // null gives onUserLoginStatusChanged(false). One user to another gives onLoginUserChanged
        // with the new user.
        if (mUser != user) {
            // login state changed when either the old or the new user is absent
            boolean isChanged = mUser == null || user == null;
            boolean isLogin = user != null;

            List<Fragment> fms = mFragmentManager.getFragments();
            if (fms != null) {
                for (Fragment fm : fms) {
                    if (fm != null && fm instanceof BaseFragment) {
                        BaseFragment baseFm = (BaseFragment) fm;
                        if (isChanged) baseFm.onUserLoginStatusChanged(isLogin);
                        else baseFm.onLoginUserChanged(user);
                    }
                }
            }

            // The new user is stored first so the next call compares against it. The dialog
            // appears only when asked for and the user is now missing, and it is closed once a
            // user is present.
            mUser = user;
            if (mUser == null) {
                if (isShowDialog && !mLoginFailureDialog.isShowing()) {
                    mLoginFailureDialog.show();
                }
            } else if (mLoginFailureDialog.isShowing()) {
                mLoginFailureDialog.dismiss();
            }
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        // This screen works without a logged-in user.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action, so the activity closes only through the dialog's
        // confirm button.
        if (mExitDialog == null) {
            mExitDialog = DialogTool.createConfirmDialog(mContext, mContext.getString(R.string.confirmDialogTitle),
                    getString(R.string.exitMessage),
                    getString(R.string.ensure), getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exit();
                        }
                    }, null, -1);
            mExitDialog.setCancelable(true);
        }
        mExitDialog.show();
    }

    private void exit() {
        User user = UserService.getInstance().getUser();
        if (user != null) {
            LogoffReqVO reqvo = new LogoffReqVO();
            reqvo.setSessionID(user.getSessionId());
            reqvo.setUserID(user.getUserId());
            CommunicateTask commTask = new CommunicateTask(this, reqvo);
            commTask.setDialogType(2);
            MemoryData.getInstance().addTask(commTask);
        }
        // The logoff reply is not waited for: the activity finishes, and the image loader, user
        // service and both memory-data singletons are destroyed straight after.
        finish();

        GnntImageLoader.destroy();
        UserService.getInstance().destroy();
        MemoryData.destroyInstance();
        CMemoryData.destroyInstance();
    }

    @Override
    protected void onReceiveRep(RepVO repvo) {
    }
}
