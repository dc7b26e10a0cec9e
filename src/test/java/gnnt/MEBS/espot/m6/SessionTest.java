/*
 * Tests UserService's session upkeep against StandInServer's state. espotLoggedIn opens the spot
 * market from the portal, logs in, then pauses and resumes the market so it picks up the login.
 * One test waits for server messages to become notifications and checks they are marked read on
 * the server. It then opens a notification's list screen. The other drops every server session and
 * interrupts the session-check thread. It waits for the login prompt and logs in again from it.
 */
package gnnt.MEBS.espot.m6;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import gnnt.MEBS.espot.m6.activity.LoadMainActivity;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.NotifyActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Session upkeep: UserService's messages and session check. */
public class SessionTest extends AppTest {

    /** The espot market opened from the portal, then logged in. */
    static ActivityController<MainActivity> espotLoggedIn() throws Exception {
        LoadMainActivity portal = Login.start().get();
        // getInstance with the spot tag starts the market from the portal, and the started intent
        // then builds the activity.
        MainActivity.getInstance(portal, MainActivity.TAG_SPOT);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(portal).getNextStartedActivity()).setup();
        Login.login();
        // Pause and resume act as coming back from the login screen.
        return main.pause().resume();
    }

    @Test
    public void serverMessagesBecomeNotificationsThatOpenTheirList() throws Exception {
        MainActivity main = espotLoggedIn().get();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("two notifications", () -> shadowOf(nm).getAllNotifications().size() == 2);
        JsonObject trader = StandInServer.trader(StandInServer.state());
        // Three messages were fetched and all moved to messages_read, but they arrive as two
        // notifications; the deal notice holds two of them.
        assertEquals(0, trader.getAsJsonArray("messages").size());
        assertEquals(3, trader.getAsJsonArray("messages_read").size());

        List<Notification> all = shadowOf(nm).getAllNotifications();
        // The notifications come in no fixed order, so the deal notice is picked by its title.
        Notification deals = all.get(0).extras.getString(Notification.EXTRA_TITLE).equals("成交通知") ? all.get(0) : all.get(1);
        assertEquals("您的委托已成交，请及时查看合同。", deals.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        NotifyActivity list = Robolectric.buildActivity(NotifyActivity.class,
                shadowOf(deals.contentIntent).getSavedIntent()).setup().get();
        assertTrue(AccountTest.shows(list.findViewById(R.id.titleBar), "成交通知"));
        ListView rows = (ListView) list.findViewById(R.id.t_lv_m6_message_notify);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("您的第二笔委托已成交。", rows.getAdapter().getItem(1));
    }

    @Test
    public void sessionTheServerDroppedLeadsBackToLogin() throws Exception {
        ActivityController<MainActivity> controller = espotLoggedIn();
        MainActivity main = controller.get();
        StandInServer.state().sessions.clear();
        // the check every 30 s comes due
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Interrupting the session-check thread cuts its wait short, so it checks now with the
            // cleared sessions.
            if (t.getClass().getSimpleName().equals("CheckUserLoginThread")) {
                t.interrupt();
            }
        }
        String prompt = main.getString(R.string.main_login_failure);
        waitFor("the login prompt", () -> AccountTest.dialog(prompt) != null);
        // UserService is already logged out before the prompt is answered.
        assertFalse(UserService.getInstance().isLogin());

        AccountTest.press(prompt, DialogInterface.BUTTON_POSITIVE);
        Login.as(next(main, LoginActivity.class));
        assertEquals(0, AccountTest.checkUser(UserService.getInstance().getUser()));
        // Resuming after the new login must leave no login prompt showing.
        controller.pause().resume();
        assertNull(AccountTest.dialog(prompt));
    }
}
