/*
 * Hosts either the user center or the not-logged-in screen in the R.id.container child slot,
 * choosing by the UserService login state. onViewCreated makes the first choice. After that,
 * onUserLoginStatusChanged and onLoginUserChanged remove every child fragment and add a fresh one
 * in a single transaction. mChildFragmentManager is fetched in onCreate, so it is ready before any
 * of these run.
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

public class CUserManagerFragment extends BaseFragment {
    public static final String TAG = "CUserManagerFragment";
    private FragmentManager mChildFragmentManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_container, container, false);
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChildFragmentManager = getChildFragmentManager();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // After recreation the child manager restores the previous child, so adding another here
        // would stack two fragments in the container.
        if (mChildFragmentManager.findFragmentById(R.id.container) != null) {
            return;
        }
        FragmentTransaction transaction = mChildFragmentManager.beginTransaction();
        if (UserService.getInstance().isLogin()) {
            transaction.add(R.id.container, new CUserEspotFragment(), CUserEspotFragment.TAG);
        } else {
            transaction.add(R.id.container, new CUnloginFragment(), CUnloginFragment.TAG);
        }
        transaction.commit();
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    @Override
    public void onUserLoginStatusChanged(boolean isLogin) {
        // Removal and addition share one transaction, so the container is never committed empty in
        // between.
        FragmentTransaction transaction = mChildFragmentManager.beginTransaction();
        List<Fragment> fragments = mChildFragmentManager.getFragments();
        // Both the list and each entry are null-checked before removal.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment == null) {
                    continue;
                }
                transaction.remove(fragment);
            }
        }

        if (isLogin) {
            transaction.add(R.id.container, new CUserEspotFragment(), CUserEspotFragment.TAG);
        } else {
            transaction.add(R.id.container, new CUnloginFragment(), CUnloginFragment.TAG);
        }
        // commit would throw IllegalStateException if this fragment's state were already saved.
        // This variant still applies the swap, but the swap may be missing from the saved state.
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

        // A user change always shows the user center, without checking the login state.
        transaction.add(R.id.container, new CUserEspotFragment(), CUserEspotFragment.TAG);
        transaction.commitAllowingStateLoss();
    }

    public static CUserManagerFragment getInstance(String function) {
        return new CUserManagerFragment();
    }
}
