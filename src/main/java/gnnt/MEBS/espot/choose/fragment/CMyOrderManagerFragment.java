/*
 * Shows a "my orders" area whose content depends on whether a user is logged in, by placing one
 * child fragment in the container. On first view creation it adds the logged-in order fragment or
 * an unlogged placeholder. Login-status and user-change callbacks later replace every child with a
 * new one in a single transaction.
 */
package gnnt.MEBS.espot.choose.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.BaseFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.User;

import java.util.List;

public class CMyOrderManagerFragment extends BaseFragment {
    public static final String TAG = "CMyOrderManagerFragment";

    /**
     * Captured in onCreate so that all later swaps go through the child manager. The child
     * fragments then live inside this fragment's own container and lifecycle.
     */
    private FragmentManager mChildFragmentManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChildFragmentManager = getChildFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_container, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // After recreation the child manager has already restored the previous child into the
        // container. Adding another here would stack two fragments, so the method returns early.
        if (mChildFragmentManager.findFragmentById(R.id.container) != null) {
            return;
        }
        FragmentTransaction transaction = mChildFragmentManager.beginTransaction();

        if (UserService.getInstance().isLogin()) {
            transaction.add(R.id.container, new CMyOrderLoginFragment(), "CMyOrderLoginFragment");

        } else {
            // The unlogged placeholder is built through newInstance, with the page title passed as
            // its argument.
            transaction.add(R.id.container, CUnloginFragment.newInstance("我的订单"), "CUnloginFragment");
        }
        transaction.commit();
    }

    @Override
    protected void onReceiveRep(RepVO rep) {

    }

    @Override
    public void onUserLoginStatusChanged(boolean isLogin) {
        // Removal of every current child and the add of its replacement share one transaction. The
        // container therefore never commits in an empty state.
        FragmentTransaction transaction = mChildFragmentManager.beginTransaction();

        List<Fragment> fragments = mChildFragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // Entries in the list from getFragments() can be null, so they are skipped rather
                // than passed to remove.
                if (fragment == null) {
                    continue;
                }
                transaction.remove(fragment);
            }
        }
        if (isLogin) {
            transaction.add(R.id.container, new CMyOrderLoginFragment(), "CMyOrderLoginFragment");

        } else {
            transaction.add(R.id.container, new CUnloginFragment(), "CUnloginFragment");
        }
        // This callback can fire after the host has saved its state. In that case commit() would
        // throw IllegalStateException, so state loss is allowed instead.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onLoginUserChanged(User user) {
        FragmentTransaction transaction = mChildFragmentManager.beginTransaction();

        List<Fragment> fragments = mChildFragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment == null) {
                    continue;
                }
                transaction.remove(fragment);
            }
        }
        // The logged-in order fragment is always added here, whatever was shown before. A changed
        // user therefore gets a freshly created fragment instead of the previous user's one.
        transaction.add(R.id.container, new CMyOrderLoginFragment(), "CMyOrderLoginFragment");
        transaction.commitAllowingStateLoss();
    }
}
