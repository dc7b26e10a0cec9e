package gnnt.MEBS.espot.m6;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import gnnt.MEBS.espot.m6.activity.LoadMainActivity;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.WelcomeActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.view.ValidateImageView;
import gnnt.MEBS.espot.m6.vo.User;

import static org.robolectric.Shadows.shadowOf;

/**
 * Logs the seeded trader (USER / PASSWORD, the stand-in server's "trader") in through LoginActivity
 * as a user does: fills the fields, reads the validate code off the screen's ValidateImageView,
 * taps login and waits until logon, check_user (choose) and firm_info (both servers) are answered,
 * UserService holds the new user and the screen has closed.
 * <p>
 * The app must be started first (MemoryData running, UserService initialised by LoadMainActivity),
 * else LoginActivity closes at once: {@link #start()} does it as a user does.
 * <ul>
 * <li>{@code Login.start()}: the start up to the portal (WelcomeActivity, terms agreed, its loading),
 * LoadMainActivity returned built, logged out; {@code .pause().resume()} on it after another screen
 * of the test, as on coming back to it.</li>
 * <li>{@code Login.as(AppTest.next(from, LoginActivity.class))}: log in on the login screen that a
 * screen of the test opened (the user tab's login button, a "please log in" dialog ...).</li>
 * <li>{@code Login.login()}: log in on a login screen of its own, when the way there doesn't
 * matter.</li>
 * <li>{@code Login.submit(screen, user, password)}: only fill and tap (wrong passwords ...). The
 * screen ignores a second tap within one second.</li>
 * </ul>
 */
public final class Login {
    public static final String USER = "trader01";
    public static final String PASSWORD = "123456";

    private Login() {
    }

    /**
     * Starts the app as a user does: WelcomeActivity, agreeing to the terms, its loading from the
     * server; returns the portal it opens. UserService begins afresh (no user, no old screens).
     */
    public static ActivityController<LoadMainActivity> start() throws Exception {
        UserService.getInstance().destroy();
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View agree = d.findViewById(R.id.btn_agree);
            if (d.isShowing() && agree != null) {
                agree.performClick();
            }
        }
        AppTest.waitFor("the portal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(welcome).peekNextStartedActivity() != null;
            }
        });
        Intent portal = shadowOf(welcome).getNextStartedActivity();
        return Robolectric.buildActivity(LoadMainActivity.class, portal).setup();
    }

    /** Logs the seeded trader in on a login screen of its own; returns the logged-in user. */
    public static User login() throws Exception {
        return as(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    /** Logs the seeded trader in on the given login screen; returns the logged-in user. */
    public static User as(final LoginActivity screen) throws Exception {
        final User before = UserService.getInstance().getUser();
        submit(screen, USER, PASSWORD);
        AppTest.waitFor("login of " + USER, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                User now = UserService.getInstance().getUser();
                return now != null && now != before && screen.isFinishing();
            }
        });
        return UserService.getInstance().getUser();
    }

    /** Fills user, password and the shown validate code, and taps login. */
    public static void submit(LoginActivity screen, String user, String password) throws Exception {
        ((EditText) screen.findViewById(R.id.edt_login_username)).setText(user);
        ((EditText) screen.findViewById(R.id.edt_login_password)).setText(password);
        Field shown = ValidateImageView.class.getDeclaredField("validateString");
        shown.setAccessible(true);
        String code = (String) shown.get(screen.findViewById(R.id.validate_login_codes));
        ((EditText) screen.findViewById(R.id.edt_login_codes)).setText(code);
        screen.findViewById(R.id.tv_login).performClick();
    }
}
