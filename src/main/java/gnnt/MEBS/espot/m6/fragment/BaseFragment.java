package gnnt.MEBS.espot.m6.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.vo.ERefreshType;
import gnnt.MEBS.espot.m6.vo.User;

import java.util.HashMap;

/**
 * Base for the espot and choose fragments. Replies reach onReceiveRep on the UI thread, the host
 * activities pass login changes on, and a fragment shown again is refreshed through refresh.
 */
public abstract class BaseFragment extends Fragment implements IPostRepVOToUI {
    protected Context mContext;
    private Toast mToast;
    private long mHiddenTime;
    private long mPreRefreshTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void postRepVOToUI(final RepVO repVO) {
        // Called on a worker thread. A reply that arrives after the fragment has left its
        // activity is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && !isRemoving()) {
                        onReceiveRep(repVO);
                    }
                }
            });
        }
    }

    /**
     * @param repVO 各个页面接收的请求回应
     */
    protected abstract void onReceiveRep(RepVO repVO);

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mHiddenTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - mHiddenTime > 20000) {
            // After more than 20 s hidden everything is shown afresh.
            executeRefresh(ERefreshType.SHOW);
        } else {
            // Otherwise only data that either mode stamped as changed since the last refresh.
            refreshChanged(MemoryData.getInstance().getPreDataChangeTimeMap());
            refreshChanged(CMemoryData.getInstance().getPreDataChangeTimeMap());
        }
    }

    private void refreshChanged(HashMap<ERefreshType, Long> changeTimeMap) {
        for (ERefreshType type : changeTimeMap.keySet()) {
            if (changeTimeMap.get(type) > mPreRefreshTime) {
                executeRefresh(type);
            }
        }
    }

    private void executeRefresh(ERefreshType type) {
        refresh(type);
        mPreRefreshTime = System.currentTimeMillis();
    }

    /**
     * 刷新数据，由本类在页面重新显示时调用
     */
    public void refresh(ERefreshType type) {
    }

    /**
     * 用户登录或登出
     */
    public void onUserLoginStatusChanged(boolean isLogin) {
    }

    /**
     * 登录用户切换为另一个用户
     */
    public void onLoginUserChanged(User user) {
    }

    /**
     * One Toast is reused, so a new message replaces the shown text instead of queueing behind it.
     */
    public void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * 隐藏输入法
     */
    protected void hideInputMethod() {
        View view = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
