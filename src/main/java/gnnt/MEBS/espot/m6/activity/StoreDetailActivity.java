/*
 * Shows a HomeFragment for one store, built from the storeID and storeName extras that
 * getStoreDetail puts into the launching intent.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.HomeFragment;

public class StoreDetailActivity extends BaseActivity {
    public final static String TAG = "StoreDetail";

    @Override
    protected void onReceiveRep(RepVO rep) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);

        Intent intent = getIntent();
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would give a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_detail_store, HomeFragment.getInstance(intent.getStringExtra("storeID"),intent.getStringExtra("storeName")), null)
                    .commit();
        }
    }

    /**
     * Builds the launch intent with the extra keys that onCreate reads.
     */
    public static Intent getStoreDetail(Context context, String storeID, String storeName) {
        Intent intent = new Intent(context, StoreDetailActivity.class);
        intent.putExtra("storeID", storeID);
        intent.putExtra("storeName", storeName);
        return intent;
    }

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }
}
