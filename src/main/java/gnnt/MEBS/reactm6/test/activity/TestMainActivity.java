/*
 * Hosts the tab screens of a test harness: a RadioGroup drives which single fragment is visible
 * inside R.id.fl_container. Checking a radio button looks up that tab's fragment by tag, creates
 * and adds it only when absent, then showFragment hides every fragment and shows the chosen one.
 * The launch intent's extras are kept in onCreate and handed only to the trade tab's
 * ManagerFragment. Activity results are forwarded by hand to the visible fragments, and
 * getResources resets the configuration on every call.
 */
package gnnt.MEBS.reactm6.test.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.test.fragment.HomeFragment;
import gnnt.MEBS.reactm6.test.fragment.ManagerFragment;
import gnnt.MEBS.reactm6.test.fragment.MyCommodityFragment;
import gnnt.MEBS.reactm6.test.fragment.NewsFragment;
import gnnt.MEBS.reactm6.test.fragment.QuotationFragment;

import java.util.List;

public class TestMainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Extras from the launching intent, given as arguments to ManagerFragment only, which passes
     * them on to OrderTradeFragment.
     */
    private Bundle mBundle;
    private FragmentManager mFragmentManager;
    private RadioGroup mRgMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm6_activity_test_main);
        mBundle = getIntent().getExtras();
        mFragmentManager = getSupportFragmentManager();
        mRgMenu = (RadioGroup) findViewById(R.id.rg_menu);
        // The listener must be set before the button below is checked, so that the initial check
        // runs onCheckedChanged and builds the first visible tab.
        mRgMenu.setOnCheckedChangeListener(this);
        // Selects the fourth child of the group as the starting tab; the layout must have at least
        // four children or getChildAt returns null.
        RadioButton rdButton = (RadioButton) mRgMenu.getChildAt(3);
        rdButton.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every branch follows the same pattern: find by tag, create and add only if missing, then
        // show, so re-selecting a tab or restoring the activity keeps a single instance per tab.
        if (checkedId == R.id.rdBtn_home) {
            HomeFragment homeFragment = (HomeFragment) mFragmentManager.findFragmentByTag(HomeFragment.TAG);
            if (homeFragment == null) {
                Log.v("test", "create home fragment");
                homeFragment = new HomeFragment();
                // The add is committed asynchronously; the show transaction committed right after
                // it is queued behind it, so the fragment exists when it is shown.
                mFragmentManager.beginTransaction().add(R.id.fl_container, homeFragment, HomeFragment.TAG).commit();
            }
            showFragment(homeFragment);
        } else if (checkedId == R.id.rdBtn_quotation) {
            QuotationFragment quotationFragment = (QuotationFragment) mFragmentManager.findFragmentByTag(QuotationFragment.TAG);
            if (quotationFragment == null) {
                Log.v("test", "create quotation fragment");
                quotationFragment = new QuotationFragment();
                mFragmentManager.beginTransaction().add(R.id.fl_container, quotationFragment, QuotationFragment.TAG).commit();
            }
            showFragment(quotationFragment);
        } else if (checkedId == R.id.rdBtn_my_commodity) {
            MyCommodityFragment myCommodityFragment = (MyCommodityFragment) mFragmentManager.findFragmentByTag(MyCommodityFragment.TAG);
            if (myCommodityFragment == null) {
                Log.v("test", "create myCommodity fragment");
                myCommodityFragment = new MyCommodityFragment();
                mFragmentManager.beginTransaction().add(R.id.fl_container, myCommodityFragment, MyCommodityFragment.TAG).commit();
            }
            showFragment(myCommodityFragment);
        } else if (checkedId == R.id.rdBtn_trade) {
            ManagerFragment tradeMainFragment = (ManagerFragment) mFragmentManager.findFragmentByTag(ManagerFragment.TAG);
            if (tradeMainFragment == null) {
                Log.v("test", "create trade main fragment");
                tradeMainFragment = new ManagerFragment();
                // Only this tab receives the activity extras; they carry the session and URL
                // values read in OrderTradeFragment.onCreate.
                tradeMainFragment.setArguments(mBundle);
                mFragmentManager.beginTransaction().add(R.id.fl_container, tradeMainFragment, ManagerFragment.TAG).commit();
            }
            showFragment(tradeMainFragment);
        } else if (checkedId == R.id.rdBtn_news) {
            NewsFragment newsFragment = (NewsFragment) mFragmentManager.findFragmentByTag(NewsFragment.TAG);
            if (newsFragment == null) {
                Log.v("test", "create news fragment");
                newsFragment = new NewsFragment();
                mFragmentManager.beginTransaction().add(R.id.fl_container, newsFragment, NewsFragment.TAG).commit();
            }
            showFragment(newsFragment);
        }
    }

    /**
     * 切换页面
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // When the manager reports no fragment list, the transaction opened above is dropped
        // uncommitted and nothing is shown.
        if (null == mFragmentManager.getFragments()) {
            return;
        }
        // Hiding every fragment, including the target, is fine because show in the same
        // transaction is applied after the hides.
        for (Fragment f : mFragmentManager.getFragments()) {
            ft.hide(f);
        }
        ft.show(fragment);
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls exit() on the MemoryData singleton when this activity is destroyed.
        MemoryData.getInstance().exit();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to fragments that are currently visible, so hidden tabs never see them;
        // ManagerFragment then passes them on to its own children.
        List<Fragment> fragments = mFragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.isVisible())
                fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Resources getResources() {
        // Each call resets the configuration to defaults, for example fontScale back to 1, so text
        // sizes do not follow the system font setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
