/*
 * Tests the portal LoadMainActivity and its home, trade and news tabs by tapping views and reading
 * what results. shown finds the visible tab fragment, and tap clicks a view and then idles the
 * main looper. started reads the next activity the screen launched, and loginAsked answers the
 * log-in dialog. rows and pullUp drive the home list's paging; rows expects one header row ahead
 * of the data. The tests cover switching tabs, the exit prompt that logs off a server session,
 * paging of the home trade list, the home and trade shortcuts, and the news page.
 */
package gnnt.MEBS.espot.m6;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import gnnt.MEBS.espot.choose.activity.CMainActivity;
import gnnt.MEBS.espot.m6.activity.LoadMainActivity;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.ReactM6InterfaceActivity;
import gnnt.MEBS.espot.m6.activity.ServiceActivity;
import gnnt.MEBS.espot.m6.fragment.LoadHomeFragment;
import gnnt.MEBS.espot.m6.fragment.LoadNewsFragment;
import gnnt.MEBS.espot.m6.fragment.LoadTradeFragment;
import gnnt.MEBS.espot.m6.fragment.UserManagerFragment;
import gnnt.MEBS.espot.m6.fragment.UserUnloginFragment;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.notice.ui.NoticeFragment;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The portal LoadMainActivity, its home, trade and news tabs. */
public class PortalTest extends AppTest {

    /**
     * Returns the first visible fragment in the manager's order, or null when none is visible.
     */
    static Fragment shown(LoadMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs posted work such as fragment transactions, so the tab's fragment or started
        // activity can be seen right after the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the screen started last, by class, with its "tag" extra if any. */
    static String started(Activity from) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call reads the
        // next launched activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        String tag = intent.getStringExtra("tag");
        // Example: MainActivity started with tag "0" gives the class name, then a space, then "0";
        // an intent without the extra gives the bare class name.
        return intent.getComponent().getClassName() + (tag == null ? "" : " " + tag);
    }

    /** Answers the "please log in" dialog with OK and returns what it opened. */
    static String loginAsked(Activity from) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还未登录,请先登录", String.valueOf(shadowOf(dialog).getMessage()));
        // OK on the dialog starts the login screen, which started then reads.
        StartupTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
        return started(from);
    }

    @Test
    public void tabsOpenAndBackAsksToExitAndLogsOff() throws Exception {
        LoadMainActivity main = StartupTest.portal().get();
        assertTrue(shown(main) instanceof LoadHomeFragment);
        // tabs and pages pair up by index, so tapping tabs[i] must show pages[i]. The loop ends
        // back on the home tab.
        int[] tabs = {R.id.rb_load_main_trade, R.id.rb_load_main_news, R.id.rb_load_main_notice,
                R.id.rb_load_main_user, R.id.rb_load_main_home};
        Class<?>[] pages = {LoadTradeFragment.class, LoadNewsFragment.class, NoticeFragment.class,
                UserManagerFragment.class, LoadHomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tap(main, tabs[i]);
            assertEquals(pages[i], shown(main).getClass());
        }
        // the user tab, logged out, shows its logged-out page
        Fragment user = main.getSupportFragmentManager().findFragmentByTag("UserManagerFragment");
        // Logged out, the user tab's first child fragment is its logged-out page.
        assertTrue(user.getChildFragmentManager().getFragments().get(0) instanceof UserUnloginFragment);

        // logged in, back asks first; OK logs off and closes
        final String session = Login.login().getSessionId();
        // Logging in adds the new session id to the server's session map, which the logoff later
        // removes.
        assertTrue(StandInServer.state().sessions.containsKey(session));
        // With a user logged in, back shows the exit prompt instead of closing.
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.exitMessage), String.valueOf(shadowOf(dialog).getMessage()));
        StartupTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        // Logoff reaches the server after the screen has finished, so the test waits for the
        // session to disappear.
        waitFor("logoff", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !StandInServer.state().sessions.containsKey(session);
            }
        });
    }

    @Test
    public void homeShowsTheServersTradesPagesOnAndOpensItsShortcuts() throws Exception {
        final LoadMainActivity main = StartupTest.portal().get();
        PullToRefreshListView refresh = (PullToRefreshListView) main.findViewById(R.id.srl_home);
        final ListView list = refresh.getRefreshableView();
        // rows(list, 10) waits for 10 data rows, which is 11 adapter items because of the header
        // row.
        waitFor("the trade list", rows(list, 10));
        // Child 0 is the header row, so child 1 is the newest trade.
        View first = list.getChildAt(1);
        assertEquals("聚乙烯薄膜料", ((TextView) first.findViewById(R.id.tv_material)).getText().toString());
        assertEquals("2024-06-02 14:17:00", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("扬子石化/7042", ((TextView) first.findViewById(R.id.tv_producer)).getText().toString());
        assertEquals("天津东疆库", ((TextView) first.findViewById(R.id.tv_warehouse)).getText().toString());
        // The banner's first child is its ViewPager, which holds three pages.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());

        // pulled up at the end: page 2 (the 2 oldest trades); then nothing more
        pullUp(refresh, list);
        waitFor("page 2", rows(list, 12));
        pullUp(refresh, list);
        waitFor("no more data", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.getString(R.string.list_not_find_more_data).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // 13 adapter items minus the header leave 12 data rows, so the no-more-data pull added
        // nothing.
        assertEquals(12, list.getAdapter().getCount() - 1);

        tap(main, R.id.tv_load_main_spot);
        // The spot and pre-sale shortcuts open the same MainActivity and differ only by tag, 0 or
        // 1.
        assertEquals(MainActivity.class.getName() + " 0", started(main));
        tap(main, R.id.tv_load_main_pre);
        assertEquals(MainActivity.class.getName() + " 1", started(main));
        tap(main, R.id.tv_load_main_service);
        assertEquals(ServiceActivity.class.getName(), started(main));
        tap(main, R.id.tv_load_main_choose);
        // The choose shortcut needs a login, so a logged-out user gets the log-in dialog instead.
        assertEquals(LoginActivity.class.getName(), loginAsked(main));
    }

    @Test
    public void tradeTabOpensTheThreeMarkets() throws Exception {
        LoadMainActivity main = StartupTest.portal().get();
        tap(main, R.id.rb_load_main_trade);
        Fragment trade = shown(main);
        View page = trade.getView();
        // The lookups go through the trade fragment's own view, because the home tab uses the same
        // view ids.
        page.findViewById(R.id.tv_load_main_spot).performClick();
        assertEquals(MainActivity.class.getName() + " 0", started(main));
        page.findViewById(R.id.tv_load_main_pre).performClick();
        assertEquals(MainActivity.class.getName() + " 1", started(main));
        page.findViewById(R.id.tv_load_main_check).performClick();
        // The check market opens CMainActivity without a tag.
        assertEquals(CMainActivity.class.getName(), started(main));
        // the react market asks a logged-out user to log in, and opens for a user with its rights
        page.findViewById(R.id.tv_load_main_choose).performClick();
        // Idling lets the log-in dialog appear before loginAsked reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), loginAsked(main));
        User user = Login.login();
        // The second tap only opens the react market because this user's info has its rights.
        assertTrue(user.getUserInfo().isHaveReactM6());
        page.findViewById(R.id.tv_load_main_choose).performClick();
        assertEquals(ReactM6InterfaceActivity.class.getName(), started(main));
    }

    @Test
    public void newsTabShowsItsWebPage() throws Exception {
        LoadMainActivity main = StartupTest.portal().get();
        tap(main, R.id.rb_load_main_news);
        WebView web = (WebView) shown(main).getView().findViewById(R.id.webview);
        assertEquals("http://www.spotmarket.example/news/", shadowOf(web).getLastLoadedUrl());
        // The news page needs JavaScript enabled.
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    static Callable<Boolean> rows(final ListView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // one header row before the data rows
                return list.getAdapter() != null && list.getAdapter().getCount() - 1 == count;
            }
        };
    }

    /** Scrolls the list to its end and drags up, as a user pulls to load more. */
    static void pullUp(PullToRefreshListView refresh, ListView list) {
        // Selecting the last item puts the list at its end, where pulling up loads more rather
        // than scrolling.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The drag starts at 80% of the height in the middle of the width, moves up 40 px every 10
        // ms ten times, and lifts 400 px higher at 120 ms.
        float x = refresh.getWidth() / 2f;
        float y = refresh.getHeight() * 0.8f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }
}
