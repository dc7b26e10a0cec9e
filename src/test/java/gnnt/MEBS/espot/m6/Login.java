package gnnt.MEBS.espot.m6;

import android.widget.EditText;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.view.ValidateImageView;
import gnnt.MEBS.espot.m6.vo.User;

/**
 * Logs the seeded trader (USER / PASSWORD, the stand-in server's "trader") in through LoginActivity
 * as a user does: fills the fields, reads the validate code off the screen's ValidateImageView,
 * taps login and waits until logon, check_user (choose) and firm_info (both servers) are answered,
 * UserService holds the new user and the screen has closed.
 * <p>
 * The app must be started first (MemoryData running, UserService initialised by LoadMainActivity),
 * else LoginActivity closes at once.
 * <ul>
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
