package gnnt.MEBS.espot.m6.activity;

import android.os.Bundle;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.LoadServerFragment;

/**
 * 交易服务界面: hosts LoadServerFragment, whose entries open the service web pages and whose title
 * bar's left button closes this screen.
 */
public class ServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, LoadServerFragment.getInstance(), LoadServerFragment.TAG).commit();
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }
}
