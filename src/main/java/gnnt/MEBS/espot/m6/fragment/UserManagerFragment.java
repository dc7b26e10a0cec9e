/*
 * A container fragment that holds exactly one child page in R.id.container, chosen by the login
 * state and by the tag passed to getInstance. When a user is logged in, the tag "espot" selects
 * UserEspotFragment, and any other value, including null, selects UserCenterFragment. When no one
 * is logged in, UserUnloginFragment is used. On login status or user changes, every current child
 * is removed and a new page is added in a single transaction.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.User;

import java.util.List;

public class UserManagerFragment extends BaseFragment {
    public static final String TAG = "UserManagerFragment";
    public static final String EXTRA_TAG = "extra_tag";
    private FragmentManager mChildFragmentManager;
    /**
     * Read once in onCreate from the arguments. It stays null when no arguments were set.
     */
    private String mExtraTag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The child manager is cached here, so every later transaction runs against the same
        // manager.
        mChildFragmentManager = getChildFragmentManager();

        Bundle arguments = getArguments();
        if (arguments != null) {
            mExtraTag = arguments.getString(EXTRA_TAG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_container, container, false);
        return view;
    }

    @Override
    protected void onReceiveRep(RepVO vo) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // On recreation the child fragment manager restores its saved children itself, so adding
        // another page here would stack a duplicate in the container.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction transaction = mChildFragmentManager.beginTransaction();
        if(UserService.getInstance().isLogin()){
            if (TextUtils.equals(mExtraTag, "espot")) {
                transaction.add(R.id.container, new UserEspotFragment(), UserEspotFragment.TAG);
            } else {
                transaction.add(R.id.container, new UserCenterFragment(), UserCenterFragment.TAG);
            }
        } else {
            transaction.add(R.id.container, new UserUnloginFragment(), "UserUnloginFragment");
        }
        transaction.commit();
    }

    @Override
    public void onUserLoginStatusChanged(boolean isLogin) {
        FragmentTransaction transaction = mChildFragmentManager.beginTransaction();
        // The returned list may hold null slots, which are skipped. Each non-null child is removed
        // in the same transaction that adds the replacement, so the container ends up with one
        // page.
        List<Fragment> fragments = mChildFragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment == null) {
                    continue;
                }
                transaction.remove(fragment);
            }
        }

        if (isLogin) {
            if (TextUtils.equals(mExtraTag, "espot")) {
                transaction.add(R.id.container, new UserEspotFragment(), UserEspotFragment.TAG);
            } else {
                transaction.add(R.id.container, new UserCenterFragment(), UserCenterFragment.TAG);
            }
        } else {
            transaction.add(R.id.container, new UserUnloginFragment(), "UserUnloginFragment");
        }
        // State loss is allowed, so the swap can still commit when the event arrives after the
        // host saved its state.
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

        // The page is chosen by mExtraTag, as in onViewCreated.
        if (TextUtils.equals(mExtraTag, "espot")) {
            transaction.add(R.id.container, new UserEspotFragment(), UserEspotFragment.TAG);
        } else {
            transaction.add(R.id.container, new UserCenterFragment(), UserCenterFragment.TAG);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The tag goes into the arguments Bundle, not a field, so it is still there when the system
     * recreates the fragment and onCreate reads it back.
     */
    public static UserManagerFragment getInstance(String tag) {
        UserManagerFragment fragment = new UserManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TAG, tag);
        fragment.setArguments(bundle);
        return fragment;
    }

}
