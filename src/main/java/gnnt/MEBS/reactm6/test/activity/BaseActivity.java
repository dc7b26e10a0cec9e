package gnnt.MEBS.reactm6.test.activity;

import android.support.v4.app.FragmentActivity;

import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;

/**
 * Base of the test launcher's screens: each receives the replies of its tasks through postRepVOToUI.
 */
public abstract class BaseActivity extends FragmentActivity implements IPostRepVOToUI {
}
