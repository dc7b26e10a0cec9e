package gnnt.MEBS.notice.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import gnnt.MEBS.notice.R;

/**
 * Activity mode of the notice module, started by NoticeManager.gotoNotice: it shows the notice
 * list with the settings NoticeManager.init stored.
 */
public class NoticeMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nt_activity_notice_main);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_notice, new NoticeFragment()).commit();
        }
    }
}
