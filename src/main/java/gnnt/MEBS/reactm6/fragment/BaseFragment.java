/*
 * Base fragment that waits until shared app data is ready before loading, and decides when to
 * refresh after being hidden. Network replies go to a handler created in onCreate, to which
 * subclasses attach a listener. Subclasses override initData and refresh. executeRefresh stamps
 * the refresh time that both the hidden-change logic and the refresh button compare against.
 */
package gnnt.MEBS.reactm6.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.VO.ERefreshDataType;

import java.util.HashMap;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseFragment extends Fragment implements IPostRepVOToUI {
    public String tag = this.getClass().getSimpleName();
    protected Context mContext;
    protected FragmentManager mPFragmentManager;
    protected FragmentManager mCFragmentManager;
    private long mHiddenTime;
    /**
     * Created in onCreate, so posting a reply or setting the listener before then throws a
     * NullPointerException.
     */
    private PostRepVOToUIHandler postRepVOToUIHandler;
    protected void setOnReceiveRepVOListener(OnReceiveRepVOListener onReceiveRepVOListener) {
        postRepVOToUIHandler.setOnReceiveRepVOListener(onReceiveRepVOListener);
    }

    @Override
    public void postRepVOToUI(RepVO repVO) {
        postRepVOToUIHandler.postRepVOToUI(repVO);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mPFragmentManager = getFragmentManager();
        mCFragmentManager = getChildFragmentManager();
        postRepVOToUIHandler = new PostRepVOToUIHandler();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial load happens only on a fresh creation and only once shared data is
        // initialized; otherwise onHiddenChanged catches up later.
        if (savedInstanceState == null) {
            if (MemoryData.getInstance().initIsFinish()) {
                initData();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Remembered so the time spent hidden can be measured when the fragment is shown
            // again.
            mHiddenTime = System.currentTimeMillis();
            GnntLog.d(tag, "mHiddenTime="+ mHiddenTime);
        } else {
            // Being hidden for more than 20 seconds forces a full SHOW refresh. For example, 25 s
            // hidden gives 25000 > 20000.
            if (System.currentTimeMillis() - mHiddenTime > 20000) {
                GnntLog.d(tag, "刷新数据");
                executeRefresh(ERefreshDataType.SHOW);
            } else {
                // Otherwise, only data types whose recorded change time is later than this
                // fragment's last refresh are refreshed, and several types can each trigger their
                // own refresh.
                HashMap<ERefreshDataType, Long> preDataChangeTimeMap = MemoryData.getInstance().getPreDataChangeTimeMap();
                long preRefreshTime = mPreRefreshTime;
                for (ERefreshDataType key : preDataChangeTimeMap.keySet()) {
                    Long changeTime = preDataChangeTimeMap.get(key);
                    if (preRefreshTime < changeTime) {
                        GnntLog.d(tag, "刷新数据");
                        executeRefresh(key);
                    }
                }
            }
            // 隐藏键盘
            View localView = getActivity().getWindow().peekDecorView();
            if (null != localView) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
            }
            // 尚未初始化数据时补充初始化
            if (!mIsInitFinish) {
                if (MemoryData.getInstance().initIsFinish()) {
                    initData();
                }
            }
        }
    }

    public void clickRefreshBtn() {
        // Throttles the refresh button to one refresh per 5 seconds. The first click always
        // passes, because the last refresh time starts at 0.
        if (System.currentTimeMillis() - mPreRefreshTime > 5000) {
            GnntLog.d(tag, "刷新数据");
            executeRefresh(ERefreshDataType.REFRESHBTN);
        }
    }
    private long mPreRefreshTime;
    public void executeRefresh(ERefreshDataType dataType) {
        refresh(dataType);
        // Stamped after refresh returns, so both throttles measure from the end of the last
        // refresh.
        mPreRefreshTime = System.currentTimeMillis();
    }

    private boolean mIsInitFinish;
    /**
     * Subclasses overriding this must call super, or the flag stays false and onHiddenChanged
     * keeps calling initData.
     */
    public void initData() {
        mIsInitFinish = true;
    }

    /**
     * Empty by default; subclasses reload the data for the given type here.
     */
    public void refresh(ERefreshDataType dataType) {

    }

    public boolean onBackPressed() {
        return true;
    }
}
