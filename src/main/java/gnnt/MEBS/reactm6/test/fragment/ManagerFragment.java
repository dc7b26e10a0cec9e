/*
 * Acts as the trade tab's container: its inflated layout provides R.id.sub_container, where
 * OrderTradeFragment is placed through the child fragment manager together with this fragment's
 * arguments. Activity results arriving from the host activity are forwarded to whichever child
 * fragments are visible.
 */
package gnnt.MEBS.reactm6.test.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gnnt.MEBS.reactm6.R;

import java.util.List;

/**
 * 交易触发界面
 */
public class ManagerFragment extends Fragment {

    public static final String TAG = ManagerFragment.class.getSimpleName();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rm6_fragment_manager_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child manager ties OrderTradeFragment to this fragment's lifecycle. The tag lookup
        // stops a second copy being added when the view is recreated or state is restored.
        FragmentManager mFragmentManager = getChildFragmentManager();
        OrderTradeFragment orderTradeFragment = (OrderTradeFragment) mFragmentManager.findFragmentByTag(OrderTradeFragment.TAG);
        if (orderTradeFragment == null) {
            orderTradeFragment = new OrderTradeFragment();
            // Passes on the activity extras received from TestMainActivity; OrderTradeFragment
            // reads its keys from them in onCreate.
            orderTradeFragment.setArguments(getArguments());
            mFragmentManager.beginTransaction().add(R.id.sub_container, orderTradeFragment, OrderTradeFragment.TAG).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // With no child fragments the manager can report null, so forwarding stops here.
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment.isVisible())
                fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
