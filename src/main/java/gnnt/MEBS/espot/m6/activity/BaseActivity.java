/*
 * Base class for the app's screens. It restores the storage path, detects a restart after the
 * process was killed, and registers with UserService for login-state callbacks. Server replies
 * come in through postRepVOToUI: login-verification failures go to UserService, and everything
 * else is passed to the subclass's onReceiveRep on the UI thread. Touches outside a focused
 * EditText hide the soft keyboard. Subclasses supply isNeedUserLogin and onReceiveRep.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.espot.choose.activity.CMainActivity;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.Path;

import java.lang.reflect.Method;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements IPostRepVOToUI {
    private final static String TAG = "BaseActivity";
    protected Context mContext;
    protected boolean mDestroyed;
    private Toast mToast;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty storage directory means Path has not been initialised in this process, so it is
        // set up again from this context.
        if (TextUtils.isEmpty(Path.getExternalStorageDirectory())){//保证Path不为空
            Path.init(this);
        }
        mDestroyed = false;
        mContext = this;
        // The welcome screen stops here, so it skips both the running check and the listener
        // registration.
        if (this instanceof WelcomeActivity) {
            return;
        }
        // If MemoryData is not running, the process was restarted by the system rather than
        // launched normally. The three main screens first remove fragments the system restored,
        // LoadMainActivity also relaunches the welcome screen, and the activity finishes. finish()
        // does not return early, so registration below still happens and is undone in onDestroy.
        if (!MemoryData.getInstance().isRunning()) {//判断程序是否在运行
            GnntLog.e(TAG, "系统崩溃，重启程序");
            if (this instanceof MainActivity || this instanceof CMainActivity || this instanceof LoadMainActivity) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments != null) {
                    //进程被杀后，Fragment自动重现，先移除
                    for (Fragment f : fragments) {
                        if (f == null) {
                            continue;
                        }
                        ft.remove(f);
                    }
                    ft.commit();
                }
            }
            if (this instanceof LoadMainActivity) {
                Intent intent = new Intent(this, WelcomeActivity.class);
                startActivity(intent);
            }
            finish();
        }
        UserService.getInstance().registerStateChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        UserService.getInstance().unRegisterStateChangedListener(this);
    }

    @Override
    public void postRepVOToUI(final RepVO repVO) {
        try {
            // Reflection expects a getResult method declared on the concrete reply class, and a
            // result class declaring getRetMessage and a getRetCode that returns a Long. Any
            // missing method or failed cast is only logged, and the reply is still delivered.
            Method getResult = repVO.getClass().getDeclaredMethod("getResult");
            Object result = getResult.invoke(repVO);
            Class resultClass = result.getClass();
            Method getRetMessage = resultClass.getDeclaredMethod("getRetMessage");
            Method getRetCode = resultClass.getDeclaredMethod("getRetCode");
            final String message = (String) getRetMessage.invoke(result);
            long code = (Long) getRetCode.invoke(result);
            // A code listed in LOGIN_VERIFY_FAIL is handled as a login failure, and the reply is
            // not passed to the subclass.
            if (Config.LOGIN_VERIFY_FAIL.contains(code)) {
                UserService.getInstance().loginFailure(code, message);
                return;
            }
        } catch (Exception e) {
            GnntLog.e(TAG, e.getMessage());
        }
        // Delivery is posted to the UI thread and is dropped if the screen is finishing or already
        // destroyed when it runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !mDestroyed) {
                    onReceiveRep(repVO);
                }
            }
        });
    }

    public void onLoginFailure(long retCode, String errorMsg) {
        // Only screens that require a logged-in user close themselves when login fails.
        if (isNeedUserLogin()) {
            finish();
        }
    }

    /**
     * 页面是否需要用户登录
     *
     * @return true需要用户登录
     */
    public abstract boolean isNeedUserLogin();

    /**
     * @param repVO 各个页面接收的请求回应
     */
    protected abstract void onReceiveRep(RepVO repVO);

    /**
     * 交易日期发生变化时调用
     */
    public void onTradeDayChanged() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press that reaches the activity, rather than one consumed by a child view, can
        // hide the keyboard. The method returns true for every event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view != null && isShouldHideInput(view, event)) {
                InputMethodManager imlm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imlm != null) {
                    IBinder token = view.getWindowToken();
                    if (token != null)
                        imlm.hideSoftInputFromWindow(token, 0);

                }
            }
        }
        return true;
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window bounds. For example, an EditText at left 20, top 100, width 200 and height 50 keeps
     * the keyboard for a touch at (50, 120) and hides it for (50, 200). Points on the edges count
     * as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean isActivityDestroyed() {
        return mDestroyed;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 隐藏输入法
     */
    protected void hideInputMethod() {
        try {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getActivity().getCurrentFocus();
            if (view != null && view.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(view
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String message) {
        // One Toast is reused, so a new message replaces the text being shown instead of queueing
        // behind it.
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

}
