/*
 * Robolectric tests of logging in and out, the password change requested at login, the portal's
 * user centre and the espot market's user tab. Tests set up their cases by changing the trader
 * record in StandInServer.state() before the app reads it. checkUser asks the server directly,
 * with the same request the app sends, so a test can confirm the session state apart from what the
 * screen shows. The dialog and press helpers find an alert by its message among the dialogs
 * Robolectric recorded, and waitFor polls for results that arrive asynchronously.
 */
package gnnt.MEBS.espot.m6;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.bankinterfacem6.zhyh.E_M6FundsFunctionKey;
import gnnt.MEBS.espot.m6.activity.BankInterfaceActivity;
import gnnt.MEBS.espot.m6.activity.ChangePWDActivity;
import gnnt.MEBS.espot.m6.activity.ContractManageActivity;
import gnnt.MEBS.espot.m6.activity.EntrustManageActivity;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.activity.FundsFlowActivity;
import gnnt.MEBS.espot.m6.activity.InvoiceManageActivity;
import gnnt.MEBS.espot.m6.activity.LoadMainActivity;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.NormalWebViewActivity;
import gnnt.MEBS.espot.m6.activity.OrderTemplateActivity;
import gnnt.MEBS.espot.m6.activity.PickApplyResultActivity;
import gnnt.MEBS.espot.m6.activity.SettingActivity;
import gnnt.MEBS.espot.m6.activity.UnpaidOrderActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.util.DES;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.CheckUserReqVO;
import gnnt.MEBS.espot.m6.vo.response.CheckUserRepVO;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in / log out (password change), the user centre. */
public class AccountTest extends AppTest {
    /** The code the server gives a dead session. */
    static final long DEAD = -301100000101L;

    /**
     * Throws NullPointerException if the id is absent, and ClassCastException if its view is not a
     * TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The session as the server sees it now (0, or the code of a dead one), asked as the app asks. */
    static long checkUser(User user) {
        // The request is sent on the test thread with the caller's user and session ids, so it can
        // be polled inside waitFor; the cast expects the response type that belongs to this
        // request.
        CheckUserReqVO req = new CheckUserReqVO();
        req.setUserID(user.getUserId());
        req.setSessionID(user.getSessionId());
        return ((CheckUserRepVO) new HTTPCommunicate(Config.COMMUNICATE_URL).getResponseVO(req)).getResult().getRetCode();
    }

    /** Whether a shown TextView under the view reads the text. */
    static boolean shows(View v, String text) {
        // A hidden view hides all its children, so the search stops here without looking at them.
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The alert dialog on screen that says the message, or null. */
    static AlertDialog dialog(String message) {
        // Robolectric's list keeps dialogs that were dismissed, so isShowing filters them;
        // ProgressDialog is excluded because it extends AlertDialog; String.valueOf turns a null
        // message into "null", which then never matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)
                    && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Taps the button of the dialog on screen that says the message. */
    static void press(String message, int button) {
        // Throws NullPointerException if no shown dialog has this message; idling afterwards runs
        // the work the click posted before the caller goes on.
        dialog(message).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The portal's user tab's login screen. */
    static LoginActivity loginFromUserTab(LoadMainActivity portal) {
        portal.findViewById(R.id.rb_load_main_user).performClick();
        // Idling lets the user tab's page appear before its login entry is looked up and tapped.
        shadowOf(Looper.getMainLooper()).idle();
        portal.findViewById(R.id.tv_login).performClick();
        return next(portal, LoginActivity.class);
    }

    @Test
    public void logInShowsUserCentreWithFirmInfoThenLogOut() throws Exception {
        ActivityController<LoadMainActivity> portal = Login.start();
        LoadMainActivity a = portal.get();
        User user = Login.as(loginFromUserTab(a));
        // Pausing and resuming the portal after the login lets its user tab redraw for the
        // logged-in trader before the fields are read.
        portal.pause().resume();

        assertEquals("张明", text(a, R.id.tv_user_id));
        assertEquals("trader01", text(a, R.id.tv_user_trade_id));
        assertEquals("上海市浦东新区世纪大道100号", text(a, R.id.tv_user_address));
        assertEquals("13800138000", text(a, R.id.tv_user_telephone));
        assertEquals("F0001", user.getChooseUserInfo().getDealerID());
        // A result of 0 means the server still holds this session as live.
        assertEquals(0, checkUser(user));

        a.findViewById(R.id.tv_user_logout).performClick();
        press("确定退出当前账号吗？", DialogInterface.BUTTON_POSITIVE);
        // Logging out is asynchronous, so the test polls the server until it reports this session
        // with the DEAD code.
        waitFor("logoff", () -> checkUser(user) == DEAD);
        assertFalse(UserService.getInstance().isLogin());
        assertTrue(a.findViewById(R.id.tv_login).isShown());
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        LoginActivity login = loginFromUserTab(Login.start().get());
        Login.submit(login, Login.USER, "654321");
        waitFor("the refusal", () -> dialog("密码错误") != null);
        assertNull(UserService.getInstance().getUser());
        // After a refusal the password field is empty and the server holds no session at all.
        assertEquals("", text(login, R.id.edt_login_codes));
        assertTrue(StandInServer.state().sessions.isEmpty());

        Thread.sleep(1000);
        // The same login screen is reused and Login.as logs in through it with the right password.
        assertEquals(Login.USER, Login.as(login).getUserId());
    }

    @Test
    public void passwordChangeAskedAtLoginRefusedLogsOutAcceptedChangesIt() throws Exception {
        JsonObject trader = StandInServer.trader(StandInServer.state());
        // Setting CHG_PWD to "1" on the trader record makes the login ask for a password change.
        trader.addProperty("CHG_PWD", "1");
        LoginActivity login = loginFromUserTab(Login.start().get());
        Login.submit(login, Login.USER, Login.PASSWORD);
        String ask = login.getString(R.string.login_change_password_message);
        waitFor("the change request", () -> dialog(ask) != null);
        // The user is captured before the refusal, because the session must still be checked after
        // the logout has cleared it from UserService.
        User first = UserService.getInstance().getUser();
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        waitFor("logoff", () -> checkUser(first) == DEAD);
        assertFalse(UserService.getInstance().isLogin());

        Thread.sleep(1000);
        Login.submit(login, Login.USER, Login.PASSWORD);
        waitFor("the change request", () -> dialog(ask) != null);
        press(ask, DialogInterface.BUTTON_POSITIVE);
        ChangePWDActivity change = next(login, ChangePWDActivity.class);
        // A mismatched confirmation is caught on the screen itself: the toast is checked at once,
        // with no wait for the server.
        fill(change, "123456", "abc123", "abc124");
        assertEquals(change.getString(R.string.change_pwd_mismatch), ShadowToast.getTextOfLatestToast());
        fill(change, "111111", "abc123", "abc123");
        // A wrong old password is refused by the server, which shows as a dialog.
        waitFor("the refusal", () -> dialog("原密码错误") != null);
        fill(change, "123456", "abc123", "abc123");
        waitFor("the change", change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The server stores the new password DES-encoded with the default key and clears the
        // change flag back to "0".
        assertEquals(DES.encodeUseDefaultKey("abc123"), trader.get("PASSWORD").getAsString());
        assertEquals("0", trader.get("CHG_PWD").getAsString());
        // The login screen started the change screen for a result, and Robolectric does not
        // deliver it, so the OK result is passed back by hand; the login screen then finishes with
        // a live session.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(0, checkUser(UserService.getInstance().getUser()));
    }

    /**
     * Fills the old, new and confirmation fields in that order and taps the change button; the
     * result shows up afterwards as a toast or a dialog.
     */
    private static void fill(ChangePWDActivity screen, String oldPassword, String newPassword, String confirmPassword) {
        ((EditText) screen.findViewById(R.id.edt_old_password)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.edt_new_password)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.edt_confirm_password)).setText(confirmPassword);
        screen.findViewById(R.id.tv_change_password).performClick();
    }

    @Test
    public void userCentreShowsTheSignedBankAndOpensItsPages() throws Exception {
        ActivityController<LoadMainActivity> portal = Login.start();
        LoadMainActivity a = portal.get();
        User user = Login.as(loginFromUserTab(a));
        portal.pause().resume();
        View bank = a.findViewById(R.id.tv_lai_shang_bank);
        // The bank list is loaded asynchronously, so the test waits until the bank entry is
        // displayed before tapping it.
        waitFor("the bank list", bank::isShown);
        bank.performClick();
        // The page URL is the configured bank address with the trader's user id and current
        // session id appended.
        assertEquals(Config.LAI_SHANG_BANK + "&userID=trader01&sessionID=" + user.getSessionId(),
                next(a, NormalWebViewActivity.class).getIntent().getStringExtra(NormalWebViewActivity.INTENT_KEY_URL));
        assertTrue(a.findViewById(R.id.tv_user_bank_interface).isShown());

        a.findViewById(R.id.tv_user_bank_interface).performClick();
        // peek does not consume the intent, so next below can still take the started bank screen.
        assertEquals(E_M6FundsFunctionKey.InOutMoney,
                shadowOf(a).peekNextStartedActivity().getSerializableExtra("pageTag"));
        next(a, BankInterfaceActivity.class);
        // The title's right button of the user centre opens the settings screen.
        a.findViewById(R.id.title_right_button).performClick();
        next(a, SettingActivity.class);
    }

    @Test
    public void espotUserMenuOpensItsScreens() throws Exception {
        MainActivity main = espotUserTab();
        // Pairs each view id with the activity its tap should start; both template entries open
        // OrderTemplateActivity, and the add-template entry and the title button both open
        // EntrustPublishActivity.
        Object[][] menu = {{R.id.tv_user_delegation_manage, EntrustManageActivity.class},
                {R.id.tv_user_contract_manage, ContractManageActivity.class},
                {R.id.tv_user_unpaid_order, UnpaidOrderActivity.class},
                {R.id.tv_user_apply_result, PickApplyResultActivity.class},
                {R.id.tv_user_invoice_manage, InvoiceManageActivity.class},
                {R.id.tv_user_funds_flow, FundsFlowActivity.class},
                {R.id.tv_user_bank_interface, BankInterfaceActivity.class},
                {R.id.tv_user_my_template, OrderTemplateActivity.class},
                {R.id.tv_user_system_template, OrderTemplateActivity.class},
                {R.id.tv_user_add_template, EntrustPublishActivity.class},
                {R.id.title_right_button, EntrustPublishActivity.class}};
        for (Object[] entry : menu) {
            // getNextStartedActivity consumes each intent, so each check sees only the screen
            // started by its own tap.
            main.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void espotUserMenuHidesPublishingFromATraderWithoutEntrustRights() throws Exception {
        JsonObject firm = StandInServer.trader(StandInServer.state()).getAsJsonObject("firm_info");
        // With BSR and SSR set to "0" on the firm info before the app starts, the page hides its
        // publish button.
        firm.addProperty("BSR", "0");
        firm.addProperty("SSR", "0");
        MainActivity main = espotUserTab();
        // The page is reached through its fragment tags, so the button ids are looked up only
        // within the espot user page.
        View page = main.getSupportFragmentManager().findFragmentByTag("UserManagerFragment")
                .getChildFragmentManager().findFragmentByTag("UserEspotFragment").getView();
        assertFalse(page.findViewById(R.id.title_right_button).isShown());
        assertTrue(page.findViewById(R.id.title_left_button).isShown());
    }

    /** The espot market's user tab of the logged-in trader. */
    private static MainActivity espotUserTab() throws Exception {
        LoadMainActivity portal = Login.start().get();
        Login.login();
        // getInstance starts the main screen for the spot market from the portal, and next takes
        // that started activity.
        MainActivity.getInstance(portal, MainActivity.TAG_SPOT);
        MainActivity main = next(portal, MainActivity.class);
        main.findViewById(R.id.rb_main_user).performClick();
        // Idling lets the user tab's fragments attach before the caller looks for their views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
