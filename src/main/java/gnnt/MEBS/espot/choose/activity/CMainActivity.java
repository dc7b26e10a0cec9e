/*
 * Hosts the main tab screen: a RadioGroup switches among fragments in one container, adding each
 * on first use and hiding the others. It starts a quotation thread on CMemoryData when created and
 * stops it when destroyed. On every resume, and on login failure, it compares the UserService user
 * with the one it last saw and tells each BaseFragment that either login status or the logged-in
 * user changed. It shows a login prompt when the user is gone and a prompt was requested. It can
 * also post a status-bar notification that reopens this activity.
 */
package gnnt.MEBS.espot.choose.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.fragment.CHomeFragment;
import gnnt.MEBS.espot.choose.fragment.CMyOrderManagerFragment;
import gnnt.MEBS.espot.choose.fragment.CStoreFragment;
import gnnt.MEBS.espot.choose.fragment.CUserManagerFragment;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.fragment.BaseFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.MessageInfo;
import gnnt.MEBS.espot.m6.vo.User;

import java.util.List;
import java.util.UUID;

/**
 * 主界面 UI
 */
public class CMainActivity extends BaseActivity {
    private Dialog mLoginFailureDialog;    //登陆失败提示对话框
    private FragmentManager mFragmentManager;
    /**
     * The user last seen, compared by reference. It starts null, so a first resume with a
     * logged-in user counts as a change of login status.
     */
    private User mUser;    //当前用户对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_main);
        mFragmentManager = getSupportFragmentManager();

        this.initView();
        // Paired with stopQuotationThread in onDestroy.
        CMemoryData.getInstance().startQuotationThread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume passes false, so coming back to the screen never pops the login prompt; only
        // onLoginFailure asks for it.
        checkUserLoginStatus(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CMemoryData.getInstance().stopQuotationThread();
    }

    //登录失败回调方法
    @Override
    public void onLoginFailure(long requestCode, String errorMessage) {
        checkUserLoginStatus(true);
    }


    @Override
    protected void onReceiveRep(RepVO paramRepVO) {

    }

    @Override
    public boolean isNeedUserLogin() {
        // Returns false, so this screen is usable without logging in.
        return false;
    }

    //初始化视图控件
    private void initView() {
        //Tab 切换
        RadioGroup mainTabRadioGroup = (RadioGroup) findViewById(R.id.rg_main_tab);
        mainTabRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        RadioButton mainTab = (RadioButton) mainTabRadioGroup.findViewById(R.id.rb_main_home);

        //登录失败提示对话框
        mLoginFailureDialog = new AlertDialog.Builder(mContext).
                setTitle(getString(R.string.confirmDialogTitle)).
                setMessage(R.string.main_login_failure).
                setPositiveButton(getString(R.string.login_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                }).
                setNegativeButton(getString(R.string.cancel), null).create();
        // Dialog.create(), which appeared in API 21, builds the dialog's views without showing it,
        // hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mLoginFailureDialog.create();
        }
        // The listener is attached before this call, so checking the home tab fires it and shows
        // the home fragment on startup.
        mainTab.setChecked(true);
    }

    //检查用户登录状态
    public void checkUserLoginStatus(boolean isShowDialog) {
        if (isFinishing())
            return;
        User user = UserService.getInstance().getUser();
        // The same object means nothing changed and fragments are not notified.
        if (mUser != user) {
            int type;
            // Going from null to a user, or from a user to null, is type 1, a login-status change.
            // Going from one user object to another is type 0, a change of user.
            if (mUser == null || user == null)
                type = 1;
            else
                type = 0;
            boolean isLogin = false;
            if (user != null)
                isLogin = true;

            // getFragments may return null or contain null entries, hence both checks.
            List<Fragment> fragmentList = mFragmentManager.getFragments();
            if (fragmentList != null) {
                for (Fragment fragment : fragmentList) {
                    if (null != fragment && (fragment instanceof BaseFragment)) {
                        BaseFragment baseFragment = (BaseFragment) fragment;
                        if (type != 0) {
                            baseFragment.onUserLoginStatusChanged(isLogin);
                        } else
                            baseFragment.onLoginUserChanged(user);
                    }
                }
            }
            // The new user is stored before the dialog decision, so a repeat call with the same
            // user does nothing.
            mUser = user;
            // The prompt appears only when the user is now null and the caller asked for it; a
            // user reappearing dismisses any prompt still open.
            if (user == null) {
                if (isShowDialog && !mLoginFailureDialog.isShowing())
                    mLoginFailureDialog.show();
            } else if (mLoginFailureDialog.isShowing())
                mLoginFailureDialog.dismiss();
        }
    }

    //显示 Framgent
    public void showFragment(@NonNull Fragment fragment, @NonNull String mTag) {
        // Every fragment in the manager is hidden, then the requested one is shown if already
        // added, or else added under mTag. The tab listener later finds it by that same tag.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        List<Fragment> mFragments = mFragmentManager.getFragments();
        if (mFragments != null) {
            for (Fragment fragment1 : mFragments)
                transaction.hide(fragment1);
        }
        if (mFragments != null && mFragments.contains(fragment))
            transaction.show(fragment);
        else
            transaction.add(R.id.main_container, fragment, mTag);
        transaction.commit();
    }

    //发送消息队列，在抬头状态栏显示
    public void sendMessage(MessageInfo info) {
        // At least one content line is required, and only the first line is displayed.
        if (info == null || info.getContentList() == null || info.getContentList().isEmpty()) {
            return;
        }
        // The hash of a random UUID serves as both the PendingIntent request code and the
        // notification id, so each message gets its own notification instead of replacing the
        // previous one.
        int random = UUID.randomUUID().toString().hashCode();             //生成一个唯一标识
        Bitmap bitmap;                                                    //位图对象
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        //点击 Notification 通知到 CMainActivity
        Intent intent = new Intent(this, CMainActivity.class);
        // With SINGLE_TOP, tapping the notification while this activity is already on top reuses
        // it instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(mContext, random, intent, 0);
        bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_logo);
        Notification notification = builder.setTicker(info.getTitle()).setContentTitle(info.getTitle()).
                setContentText(info.getContentList().get(0)).setSmallIcon(R.mipmap.ic_logo).
                setLargeIcon(bitmap).setWhen(System.currentTimeMillis()).setContentIntent(pi).
                setAutoCancel(true).build();
        notificationManager.notify(random, notification);
    }
    /**
     * 启动 CMainActivity
     */
    public static void getInstance(Context context) {
        // Despite its name, this starts the activity and returns nothing.
        Intent intent = new Intent(context, CMainActivity.class);
        context.startActivity(intent);
    }
    /**
     * Each tab looks up its fragment by tag and creates one only when none exists, so a fragment
     * keeps its state across tab switches. The home, purchase and supply tabs all use
     * CHomeFragment, each with a different argument and tag.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_main_home: {
                    CHomeFragment homeFragment = (CHomeFragment) mFragmentManager.findFragmentByTag("Home");
                    if (homeFragment == null)
                        homeFragment = CHomeFragment.getInstance("Home");
                    showFragment(homeFragment, "Home");
                    break;
                }
                case R.id.rb_main_store: {
                    Fragment storeFragment = mFragmentManager.findFragmentByTag("Store");
                    if (storeFragment == null)
                        storeFragment = new CStoreFragment();
                    showFragment(storeFragment, "Store");
                    break;
                }
                case R.id.rb_my_order: {
                    Fragment orderFragment = mFragmentManager.findFragmentByTag("CMyOrderManagerFragment");
                    if (orderFragment == null)
                        orderFragment = new CMyOrderManagerFragment();
                    showFragment(orderFragment, "CMyOrderManagerFragment");
                    break;
                }
                case R.id.rb_main_user: {
                    Fragment managerFragment = mFragmentManager.findFragmentByTag("CUserManagerFragment");
                    if (managerFragment == null)
                        managerFragment = CUserManagerFragment.getInstance("espot");
                    showFragment(managerFragment, "CUserManagerFragment");
                    break;
                }
                case R.id.rb_main_purchase: {
                    Fragment purchaseFragment = mFragmentManager.findFragmentByTag("Purchase");
                    if (purchaseFragment == null)
                        purchaseFragment = CHomeFragment.getInstance("Purchase");
                    showFragment(purchaseFragment, "Purchase");
                    break;
                }
                case R.id.rb_main_supply: {
                    Fragment supplyFragment = mFragmentManager.findFragmentByTag("Supply");
                    if (supplyFragment == null)
                        supplyFragment = CHomeFragment.getInstance("Supply");
                    showFragment(supplyFragment, "Supply");
                    break;
                }
            }
        }
    };
}
