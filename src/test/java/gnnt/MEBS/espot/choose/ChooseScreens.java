package gnnt.MEBS.espot.choose;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import gnnt.MEBS.espot.choose.activity.CMainActivity;
import gnnt.MEBS.espot.m6.AppTest;
import gnnt.MEBS.espot.m6.Login;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.LoadMainActivity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Ways through the choose screens for the choose tests. */
final class ChooseScreens {

    private ChooseScreens() {
    }

    /**
     * From the launcher: terms, start-up, the portal, (log in,) the trade tab's choose entry.
     * Returns the controller of the choose main screen (the tests resume it after a login).
     */
    static ActivityController<CMainActivity> openChoose(boolean logIn) throws Exception {
        LoadMainActivity portal = Login.start().get();
        if (logIn) {
            Login.login();
        }
        portal.findViewById(R.id.rb_load_main_trade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        portal.findViewById(R.id.tv_load_main_check).performClick();
        return Robolectric.buildActivity(CMainActivity.class, shadowOf(portal).getNextStartedActivity()).setup();
    }

    /** Logs in on the login screen the choose main screen opened, then returns to it. */
    static void logInFrom(ActivityController<CMainActivity> main) throws Exception {
        main.pause().stop();
        Login.as(AppTest.next(main.get(), gnnt.MEBS.espot.m6.activity.LoginActivity.class));
        main.restart().start().resume();
    }

    /** The shown view with this id (hidden tabs keep theirs), or null. */
    @SuppressWarnings("unchecked")
    static <T extends View> T shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T v = shown(g.getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static <T extends View> T shown(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return shown(a.getWindow().getDecorView(), id);
    }

    /** The inner list of the shown pull-to-refresh list with this id. */
    static ListView list(Activity a, int id) {
        PullToRefreshListView p = shown(a, id);
        return p == null ? null : p.getRefreshableView();
    }

    /** The texts of one view of each row (by id), after the header row. */
    static String rows(ListView lv, int id) {
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = lv.getAdapter();
        for (int i = lv.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            sb.append(((TextView) adapter.getView(i, null, lv).findViewById(id)).getText()).append(';');
        }
        return sb.toString();
    }

    /** Taps the row of the shown list whose view (id) reads text. */
    static void tapRow(Activity a, int listId, int id, String text) {
        ListView lv = list(a, listId);
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            if (text.equals(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString())) {
                lv.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Waits until the shown list with this id has a row whose view (id) reads text; returns the row. */
    static View waitForRow(final Activity a, final int listId, final int id, final String text) throws Exception {
        final View[] found = new View[1];
        AppTest.waitFor("a row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView lv = list(a, listId);
                if (lv == null) {
                    return false;
                }
                for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
                    View row = lv.getAdapter().getView(i, null, lv);
                    if (text.equals(((TextView) row.findViewById(id)).getText().toString())) {
                        found[0] = row;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Waits until the contract's row on the shown list has the button (id) in the given visibility. */
    static View waitForButton(final Activity a, final String contractNo, final int button, final int visibility) throws Exception {
        final View[] row = new View[1];
        AppTest.waitFor(contractNo + " with its buttons", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                row[0] = waitForRow(a, R.id.lv_contract_info, R.id.tv_contract_no, contractNo);
                return row[0].findViewById(button).getVisibility() == visibility;
            }
        });
        return row[0];
    }

    /** The view (id) on the shown dialog that has it (a dialog fragment's content). */
    @SuppressWarnings("unchecked")
    static <T extends View> T onDialog(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? d.findViewById(id) : null;
            if (v != null) {
                return (T) v;
            }
        }
        return null;
    }

    /** Waits for a shown alert dialog (a newer one than the given), and returns it. */
    static AlertDialog waitForDialog(final Dialog after) throws Exception {
        AppTest.waitFor("a dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d != after && d.isShowing();
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog d) {
        TextView tv = d.findViewById(android.R.id.message);
        assertNotNull(tv);
        return tv.getText().toString();
    }

    static void press(AlertDialog d, int which) {
        d.getButton(which == 0 ? DialogInterface.BUTTON_POSITIVE : which).performClick();
    }

    /** Waits until the text view (by id) on the activity reads text. */
    static void waitForText(final Activity a, final int id, final String text) throws Exception {
        AppTest.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView tv = shown(a, id);
                tv = tv != null ? tv : (TextView) a.findViewById(id);
                return tv != null && text.equals(tv.getText().toString());
            }
        });
    }
}
