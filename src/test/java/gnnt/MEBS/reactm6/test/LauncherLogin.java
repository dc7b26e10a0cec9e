package gnnt.MEBS.reactm6.test;

import android.view.View;
import android.widget.EditText;

import java.util.concurrent.Callable;

import gnnt.MEBS.espot.m6.AppTest;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.test.activity.TestLoginActivity;
import gnnt.MEBS.reactm6.test.activity.TestMainActivity;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the react module's test launcher as a user does, with the stand-in server's accounts: the
 * framework user (the seed's "launcher" users) and the trader (the seed's "trader").
 * <ul>
 * <li>{@code login(screen)}: both logins; returns the TestMainActivity opened.</li>
 * <li>{@code frameLogin(screen)}: framework login; on a device not activated yet it asks for the
 * code, reads it off the server's state (the stand-in's SMS) and activates; returns once the trade
 * login form shows.</li>
 * <li>{@code submit / tradeLogin}: only fill and tap.</li>
 * </ul>
 */
public final class LauncherLogin {
    public static final String USER = "frame01";
    public static final String PASSWORD = "111111";
    public static final String TRADER = "trader01";
    public static final String TRADER_PASSWORD = "123456";

    private LauncherLogin() {
    }

    /** Framework and trade login with the seeded accounts; returns the main screen it opens. */
    public static TestMainActivity login(final TestLoginActivity screen) throws Exception {
        frameLogin(screen);
        tradeLogin(screen, TRADER, TRADER_PASSWORD);
        AppTest.waitFor("trade login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        return AppTest.next(screen, TestMainActivity.class);
    }

    public static void frameLogin(final TestLoginActivity screen) throws Exception {
        submit(screen, USER, PASSWORD);
        AppTest.waitFor("framework logon", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(screen, R.id.btn_activate) || shown(screen, R.id.ll_trade_login);
            }
        });
        if (shown(screen, R.id.btn_activate)) {
            activate(screen);
        }
        AppTest.waitFor("pins check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(screen, R.id.ll_trade_login);
            }
        });
    }

    /** Asks for the activation code, waits for it (the server's SMS) and enters it. */
    public static void activate(TestLoginActivity screen) throws Exception {
        screen.findViewById(R.id.btn_get_code).performClick();
        AppTest.waitFor("activation code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandInServer.state().data.getAsJsonObject("launcher").getAsJsonObject("codes").has(USER);
            }
        });
        String code = StandInServer.state().data.getAsJsonObject("launcher").getAsJsonObject("codes").get(USER).getAsString();
        ((EditText) screen.findViewById(R.id.edt_code)).setText(code);
        screen.findViewById(R.id.btn_activate).performClick();
    }

    /** Fills the framework user name and password and taps login. */
    public static void submit(TestLoginActivity screen, String user, String password) {
        ((EditText) screen.findViewById(R.id.edt_name)).setText(user);
        ((EditText) screen.findViewById(R.id.edt_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
    }

    /** Fills the trade account and password and taps trade login. */
    public static void tradeLogin(TestLoginActivity screen, String trader, String password) {
        ((EditText) screen.findViewById(R.id.edt_user)).setText(trader);
        ((EditText) screen.findViewById(R.id.edt_pwd)).setText(password);
        screen.findViewById(R.id.btn_login_trade).performClick();
    }

    public static boolean shown(TestLoginActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
