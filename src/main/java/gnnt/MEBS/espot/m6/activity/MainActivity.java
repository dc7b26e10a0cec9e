/*
 * Hosts the main tab screen: a radio-group tab bar swaps fragments in one container, and each
 * fragment is reused by its tag. The activity caches the logged-in user. On each resume or login
 * failure it compares that cache with the user held by UserService and tells every BaseFragment
 * about a login, a logout or an account switch. It shows a login prompt when a failure leaves no
 * user. The pick tag from the launching intent decides whether the purchase tab shows, and it is
 * passed to every HomeFragment tab. The activity can also post a system notification that opens
 * NotifyActivity with a message.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.BaseFragment;
import gnnt.MEBS.espot.m6.fragment.HomeFragment;
import gnnt.MEBS.espot.m6.fragment.StoreFragment;
import gnnt.MEBS.espot.m6.fragment.UserManagerFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.MessageInfo;
import gnnt.MEBS.espot.m6.vo.User;

import java.util.List;
import java.util.UUID;

public class MainActivity extends BaseActivity {

    /**
     * Pick tag for the default mode; with this value the purchase tab stays visible.
     */
    public static final String TAG_SPOT = "0";

    /**
     * Pick tag that hides the purchase tab in initView.
     */
    public static final String TAG_PRE = "1";

    private FragmentManager mFragmentManager;

    private String mPickTag = TAG_SPOT;

    /**
     * Last user passed on to the fragments; it is compared by reference in checkUserLoginStatus,
     * so a different User instance counts as a change.
     */
    private User mUser;

    /**
     * Built once in initView and reused, so repeated failures never stack dialogs.
     */
    private Dialog mLoginFailureDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFragmentManager = getSupportFragmentManager();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes false so that returning to the screen updates the fragments without the login
        // prompt.
        checkUserLoginStatus(false);
    }

    @Override
    public void onLoginFailure(long errorCode, String errorMessage) {
        // Only this failure path asks for the dialog, and it still shows only if the cached user
        // differs from the now-null current user.
        checkUserLoginStatus(true);
    }

    private void initView() {
        Intent intent = getIntent();
        // Replaces the TAG_SPOT default; without a "tag" extra the tag becomes null, which keeps
        // the purchase tab and hands null to setPickType.
        mPickTag = intent.getStringExtra("tag");
        RadioGroup rgTabGroup = (RadioGroup) findViewById(R.id.rg_main_tab);
        // The listener must be set before rbHome.setChecked below, since that check is what shows
        // the first fragment.
        rgTabGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        RadioButton rbHome = (RadioButton) rgTabGroup.findViewById(R.id.rb_main_home);

        mLoginFailureDialog = new AlertDialog.Builder(mContext).setTitle(getString(R.string.confirmDialogTitle))
                .setMessage(R.string.main_login_failure)
                .setPositiveButton(getString(R.string.login_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).create();
        // Dialog.create() exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mLoginFailureDialog.create();
        }

        if (TAG_PRE.equals(mPickTag)) {
            rgTabGroup.findViewById(R.id.rb_main_purchase).setVisibility(View.GONE);
        }
        // Fires onCheckedChangeListener, which adds and shows the home fragment.
        rbHome.setChecked(true);
    }

    public void checkUserLoginStatus(boolean needShowDialog) {
        // A finishing activity must not show a dialog or touch its fragments.
        if (isFinishing()) return;
        User currentUser = UserService.getInstance().getUser();
        // Nothing happens unless the reference changed; for example, when no user was cached and a
        // failure still leaves none, no dialog appears.
        if (mUser != currentUser) {
            // True when one side is null (a login or a logout), false when both are set but differ
            // (an account switch). Example: mUser null and currentUser set give isNotifyLogin true
            // and isLogin true, so fragments get onUserLoginStatusChanged(true); mUser A and
            // currentUser B give onLoginUserChanged(B).
            boolean isNotifyLogin = !(mUser != null && currentUser != null);
            boolean isLogin = !(currentUser == null);
            List<Fragment> fragmentList = mFragmentManager.getFragments();
            if (fragmentList != null) {
                for (Fragment fragment : fragmentList) {
                    if (fragment != null && fragment instanceof BaseFragment) {
                        BaseFragment baseFragment = (BaseFragment) fragment;
                        if (isNotifyLogin) {
                            baseFragment.onUserLoginStatusChanged(isLogin);
                        } else {
                            baseFragment.onLoginUserChanged(currentUser);
                        }
                    }
                }
            }
            // Cached only after the fragments are told, so the next call compares against what
            // they last saw.
            mUser = currentUser;

            // The dialog shows only when a failure leaves no user, and it is dismissed as soon as
            // a user appears again.
            if (currentUser == null) {
                if (needShowDialog && !mLoginFailureDialog.isShowing()) {
                    mLoginFailureDialog.show();
                }
            } else {
                if (mLoginFailureDialog.isShowing()) {
                    mLoginFailureDialog.dismiss();
                }
            }
        }
    }

    /**
     * Each branch reuses a fragment already added under its tag and builds one only when none
     * exists. Home, purchase and supply are all HomeFragment, told apart by the tag given to
     * getInstance, and each gets the current pick tag every time it is selected.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_main_home://首页（行情）
                    HomeFragment homeFragment = (HomeFragment) mFragmentManager.findFragmentByTag("Home");
                    if (homeFragment == null) {
                        homeFragment = HomeFragment.getInstance("Home");
                    }
                    homeFragment.setPickType(mPickTag);
                    showFragment(homeFragment, "Home");
                    break;
                case R.id.rb_main_purchase://采购
                    HomeFragment purchaseFragment = (HomeFragment) mFragmentManager.findFragmentByTag("Purchase");
                    if (purchaseFragment == null) {
                        purchaseFragment = HomeFragment.getInstance("Purchase");
                    }
                    purchaseFragment.setPickType(mPickTag);
                    showFragment(purchaseFragment, "Purchase");
                    break;
                case R.id.rb_main_supply://销售
                    HomeFragment supplyFragment = (HomeFragment) mFragmentManager.findFragmentByTag("Supply");
                    if (supplyFragment == null) {
                        supplyFragment = HomeFragment.getInstance("Supply");
                    }
                    supplyFragment.setPickType(mPickTag);
                    showFragment(supplyFragment, "Supply");
                    break;
                case R.id.rb_main_store://库存
                    Fragment storeFragment = mFragmentManager.findFragmentByTag("Store");
                    if (storeFragment == null) {
                        storeFragment = new StoreFragment();
                    }
                    showFragment(storeFragment, "Store");
                    break;
                case R.id.rb_main_user://用户
                    Fragment userFragment = mFragmentManager.findFragmentByTag("UserManagerFragment");
                    if (userFragment == null) {
                        // The user tab is stored under the tag "UserManagerFragment", not the
                        // "espot" value passed here, so lookups must use that tag.
                        userFragment = UserManagerFragment.getInstance("espot");
                    }
                    showFragment(userFragment, "UserManagerFragment");
                    break;
            }
        }
    };

    /**
     * Hides every fragment the manager holds, then shows the target if it is already added or adds
     * it under the tag the tab listener searches for, so each tab keeps its state between
     * switches. commit() only schedules the transaction, so the change applies on a later
     * main-thread pass.
     */
    public void showFragment(@NonNull Fragment targetFragment, @NonNull String tag) {

        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        List<Fragment> fragments = mFragmentManager.getFragments();
        // getFragments() may return null before any fragment is added; in that case the target is
        // simply added.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                transaction.hide(fragment);
            }
        }

        if (fragments != null && fragments.contains(targetFragment)) {
            transaction.show(targetFragment);
        } else {
            transaction.add(R.id.main_container, targetFragment, tag);
        }

        transaction.commit();
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    @Override
    public boolean isNeedUserLogin() {
        // Reports that this screen does not require a logged-in user.
        return false;
    }

    public void sendMessage(MessageInfo message) {
        // Messages with no content lines post nothing, since the notification text is the first
        // line.
        if (message == null || message.getContentList() == null || message.getContentList().isEmpty()) return;

        // A random id serves as both the notification id and the PendingIntent request code, so
        // each message gets its own notification and its own PendingIntent. With a shared request
        // code and flags 0, Android would hand back the earlier PendingIntent, still holding the
        // old message extra.
        int id = UUID.randomUUID().toString().hashCode();

        // 第一步：获取并初始化通知管理器
        NotificationManager mn = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // 第二步：初始化一个通知栏中显示的Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        // 第三步：启动另外一个窗口
        Intent intent = NotifyActivity.getStartIntent(this, message);
        // 第四步：获取PendingIntent
        PendingIntent pIntent = PendingIntent.getActivity(mContext, id, intent, 0);
        // Tapping the notification opens NotifyActivity with the full message, and auto-cancel
        // removes the notification on that tap.
        String title = message.getTitle();

        // 第五步：发送通知到通知栏
        mn.notify(id, builder.setTicker(title).setContentTitle(title).setContentText(message.getContentList().get(0))
                .setSmallIcon(R.mipmap.ic_logo).setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_logo))
                .setWhen(System.currentTimeMillis()).setContentIntent(pIntent).setAutoCancel(true).build());
    }

    /**
     * Starts MainActivity with the given pick tag in the "tag" extra that initView reads; it
     * returns nothing.
     */
    public static void getInstance(Context context, String tag) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }
}
