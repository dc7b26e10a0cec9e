package gnnt.MEBS.reactm6.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the module's own activities: a support FragmentActivity, so they can show the module's
 * dialog fragments.
 */
public class BaseActivity extends FragmentActivity {
}
