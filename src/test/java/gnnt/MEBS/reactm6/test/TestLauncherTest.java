package gnnt.MEBS.reactm6.test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import gnnt.MEBS.espot.m6.AppTest;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.test.activity.TestLoginActivity;
import gnnt.MEBS.reactm6.test.activity.TestMainActivity;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Program B: the react module's test launcher, from its login screen. */
public class TestLauncherTest extends AppTest {

    /** T1: framework login (activating the new device), then trade login to the main screen. */
    @Test
    public void logsInToTheMainScreen() throws Exception {
        final TestLoginActivity screen = Robolectric.buildActivity(TestLoginActivity.class).setup().get();
        LauncherLogin.frameLogin(screen);
        LauncherLogin.tradeLogin(screen, LauncherLogin.TRADER, LauncherLogin.TRADER_PASSWORD);
        waitFor("trade login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        Intent main = next(screen, TestMainActivity.class).getIntent();
        assertEquals("2", main.getStringExtra("MARKETID"));
        assertEquals(LauncherLogin.TRADER, StandInServer.state().sessions.get(String.valueOf(main.getLongExtra("SESSIONID", 0))));
    }

    /**
     * Framework login: a wrong password is refused; a new device is activated only with the code
     * sent; logout ends the session; the activated device then logs in without a code.
     */
    @Test
    public void frameworkLoginActivatesTheDeviceOnce() throws Exception {
        final TestLoginActivity screen = Robolectric.buildActivity(TestLoginActivity.class).setup().get();
        LauncherLogin.submit(screen, LauncherLogin.USER, "000000");
        waitForDialog("用户名或密码错误");
        LauncherLogin.submit(screen, LauncherLogin.USER, LauncherLogin.PASSWORD);
        waitFor("activation form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LauncherLogin.shown(screen, R.id.btn_activate);
            }
        });
        ((EditText) screen.findViewById(R.id.edt_code)).setText("wrong");
        screen.findViewById(R.id.btn_activate).performClick();
        waitForDialog("验证码错误").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) screen.findViewById(R.id.edt_code)).getText().toString());
        LauncherLogin.activate(screen);
        waitFor("trade login form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LauncherLogin.shown(screen, R.id.ll_trade_login);
            }
        });
        screen.findViewById(R.id.btn_logout).performClick();
        waitFor("logout", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return launcher().getAsJsonObject("sessions").size() == 0;
            }
        });
        assertTrue(screen.isFinishing());

        final TestLoginActivity again = Robolectric.buildActivity(TestLoginActivity.class).setup().get();
        LauncherLogin.submit(again, LauncherLogin.USER, LauncherLogin.PASSWORD);
        waitFor("trade login form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LauncherLogin.shown(again, R.id.ll_trade_login);
            }
        });
        assertEquals(1, launcher().getAsJsonArray("devices").size());
    }

    /** Trade login with a wrong password: the server's message shows and the screen stays. */
    @Test
    public void tradeLoginRefusesAWrongPassword() throws Exception {
        TestLoginActivity screen = Robolectric.buildActivity(TestLoginActivity.class).setup().get();
        LauncherLogin.frameLogin(screen);
        LauncherLogin.tradeLogin(screen, LauncherLogin.TRADER, "654321");
        waitForDialog("交易账号或密码错误");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private static JsonObject launcher() {
        return StandInServer.state().data.getAsJsonObject("launcher");
    }

    /** Waits until an alert dialog with the message shows; returns it. */
    private static AlertDialog waitForDialog(final String message) throws Exception {
        waitFor("dialog " + message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
