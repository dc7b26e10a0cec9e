/*
 * Hosts a tabbed screen in which five buttons share one click listener that swaps fragments inside
 * R.id.main_fragment. Each click hides every fragment created so far and then either shows the
 * cached fragment for the clicked view id or, on the first click, creates it and adds it.
 * shownFragments caches one fragment per button id, so each tab is built once and reused
 * afterwards. onCreate must run before any click because it creates the cache, wires the
 * listeners, takes the FragmentManager and reads the session and trader values from the launching
 * Intent.
 */
package gnnt.MEBS.reactm6.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import gnnt.MEBS.gnntUtil.log.ELogLevel;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.fragment.TestFragment;
import gnnt.MEBS.reactm6.test.fragment.OrderTradeFragment;

import java.util.List;

public class MainActivity extends BaseActivity {
    private String comURL = "";


    private Button btnTrade;
    private Button btnMain;
    private Button mQuoBtn, mSSBtn, mNewsBtn;
    private SparseArray<Fragment> shownFragments = null;

    private FragmentManager fragmentManager;


    private String userID = "001000000000148";
    private long sessionID = 0;

    /**
     * All five buttons use this listener, and the clicked view's id selects the tab, so a new
     * button only needs a branch here and a setOnClickListener call.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            hideF(transaction);
            // A null lookup means this id has never been clicked, so the fragment must be created
            // and added rather than shown.
            Fragment fragment = shownFragments.get(v.getId());
            if (fragment == null) {
                //判断Fragment是否设置为null,如果为null,则重新创建
                if (v.getId() == R.id.btnTrade) {
                    fragment = new OrderTradeFragment();
                } else if (v.getId() == R.id.btnMain) {
                    fragment = TestFragment.newInstance("主页");
                } else if (v.getId() == R.id.btnQuotation) {
                    fragment = TestFragment.newInstance("行情");
                } else if (v.getId() == R.id.btnSelfSelect) {
                    fragment = TestFragment.newInstance("自选");
                } else if (v.getId() == R.id.btnNews) {
                    fragment = TestFragment.newInstance("公告");
                } else {
                    // An id that matches none of the branches still gets a placeholder fragment,
                    // so the transaction always has something to display.
                    fragment = TestFragment.newInstance("-----------");
                }
                if (fragment != null) {
                    // The fragment is cached before it is added, so later clicks on this id take
                    // the show branch instead of adding a second copy.
                    shownFragments.put(v.getId(), fragment);
                    transaction.add(R.id.main_fragment, fragment);
                }
            } else {
                //现在页面显示出来
                transaction.show(fragment);
            }
            // The hide calls and the show or add call are committed together, so exactly the
            // chosen fragment ends up visible.
            transaction.commit();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm6_activity_main);
        GnntLog.setLogLevel(ELogLevel.DEBUG);

        shownFragments = new SparseArray<>();
        // 绑定 Layout 里面的按钮
        btnTrade = (Button) findViewById(R.id.btnTrade);
        btnMain = (Button) findViewById(R.id.btnMain);
        mQuoBtn = (Button) findViewById(R.id.btnQuotation);
        mSSBtn = (Button) findViewById(R.id.btnSelfSelect);
        mNewsBtn = (Button) findViewById(R.id.btnNews);


        btnTrade.setOnClickListener(mOnClickListener);
        btnMain.setOnClickListener(mOnClickListener);
        mQuoBtn.setOnClickListener(mOnClickListener);
        mSSBtn.setOnClickListener(mOnClickListener);
        mNewsBtn.setOnClickListener(mOnClickListener);



        // 获取页面管理Manager,后续Fragment切换跳转都应该从Manager获取
        fragmentManager = getSupportFragmentManager();

        // 获取sessionID和交易员ID
        Intent intent = getIntent();
        // sessionID falls back to 0 when the extra is absent, while userID becomes null and
        // replaces its field default.
        sessionID = intent.getLongExtra("sessionID", 0L);
        userID = intent.getStringExtra("traderID");
    }


    /**
     * Every cached fragment is hidden, including the one about to be shown; the show that follows
     * in the same transaction makes it visible again.
     */
    private void hideF(FragmentTransaction transaction) {
        for (int i = 0; i < shownFragments.size(); i++) {
            transaction.hide(shownFragments.valueAt(i));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    /************************************** 页面跳转 **************************************/

    /**
     * 将结果分发给当前可见的Fragment
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only fragments that are currently visible receive the result, so hidden tabs do not
        // react to it. The list is null-checked before the loop.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment.isVisible()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
