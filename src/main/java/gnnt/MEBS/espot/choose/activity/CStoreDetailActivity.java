/*
 * Hosts a CHomeFragment limited to a single store, built from the "storeID" and "storeName" extras
 * that getStoreDetail puts into the start intent. The screen sends no request of its own and can
 * be opened without a login.
 */
package gnnt.MEBS.espot.choose.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.fragment.CHomeFragment;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;

/**
 * 店铺详情：CHomeFragment 只显示一个店铺的委托，店铺编号和名称来自启动的 intent
 */
public class CStoreDetailActivity extends BaseActivity {
    public final static String TAG = "CStoreDetail";

    /**
     * 本页面不发请求
     */
    @Override
    protected void onReceiveRep(RepVO rep) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_store_detail);

        Intent intent = getIntent();
        // The fragment is added only on first creation. After a recreation, the fragment manager
        // restores the existing one, so adding it again would stack a second copy in the same
        // container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_detail_store, CHomeFragment.getInstance(intent.getStringExtra("storeID"), intent.getStringExtra("storeName")), null)
                    .commit();
        }
    }

    /**
     * Builds the start intent. The extra keys must match the ones onCreate reads back.
     */
    public static Intent getStoreDetail(Context context, String storeID, String storeName) {
        Intent intent = new Intent(context, CStoreDetailActivity.class);
        intent.putExtra("storeID", storeID);
        intent.putExtra("storeName", storeName);
        return intent;
    }

    @Override
    public boolean isNeedUserLogin() {
        // A store's orders can be browsed without a logged-in user.
        return false;
    }
}
