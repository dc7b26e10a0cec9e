package gnnt.MEBS.espot.choose;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import gnnt.MEBS.espot.choose.activity.CMainActivity;
import gnnt.MEBS.espot.choose.activity.CSecurityPaymentsActivity;
import gnnt.MEBS.espot.m6.AppTest;
import gnnt.MEBS.espot.m6.Login;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.LoadMainActivity;
import gnnt.MEBS.espot.m6.activity.WelcomeActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choose mode from the start (launcher, portal, trade tab): the market, take and bargain, publish,
 * stores, templates and deposits against the stand-in server.
 */
public class ChooseMarketTest extends AppTest {

    /** From the launcher to the portal, optionally logged in, then the trade tab's choose entry. */
    static CMainActivity openChoose(boolean login) throws Exception {
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog terms = ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing() && terms.findViewById(R.id.btn_agree) != null) {
            terms.findViewById(R.id.btn_agree).performClick();
        }
        waitFor("the portal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(welcome).peekNextStartedActivity() != null;
            }
        });
        LoadMainActivity portal = next(welcome, LoadMainActivity.class);
        if (login) {
            try {
            Login.login();
            } catch (Throwable t) {
                Dialog d = ShadowDialog.getLatestDialog();
                System.out.println("DBG dialog " + (d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage() : d));
                System.out.println("DBG toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                throw t;
            }
        }
        portal.findViewById(R.id.rb_load_main_trade).performClick();
        idle();
        portal.findViewById(R.id.tv_load_main_check).performClick();
        return next(portal, CMainActivity.class);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the view shows the text. */
    static void waitForText(final View view, final String text) throws Exception {
        waitFor("\"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.contentEquals(((TextView) view).getText());
            }
        });
    }

    /** Waits for a shown AlertDialog with the message and taps its positive button. */
    static void confirm(final String message) throws Exception {
        waitFor("a dialog saying " + message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof AlertDialog && d.isShowing()
                        && message.contentEquals(shadowOf((AlertDialog) d).getMessage());
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** C35: the deposit rises by a transfer in and falls by one out, never below the lowest line. */
    @Test
    public void depositTransfers() throws Exception {
        CMainActivity main = openChoose(true);
        main.findViewById(R.id.rb_main_user).performClick();
        idle();
        main.findViewById(R.id.tv_user_security_payments).performClick();
        CSecurityPaymentsActivity deposit = next(main, CSecurityPaymentsActivity.class);
        waitForText(deposit.findViewById(R.id.tv_can_in), "200,000.00");

        transfer(deposit, R.id.tv_shift_to, "6000");
        confirm("转入诚信保障金成功");
        waitForText(deposit.findViewById(R.id.tv_current), "6,000.00");
        assertEquals("1,000.00", ((TextView) deposit.findViewById(R.id.tv_can_out)).getText().toString());

        transfer(deposit, R.id.tv_roll_out, "1500");
        confirm("转出后保证金不能低于最低保证金");
        transfer(deposit, R.id.tv_roll_out, "1000");
        confirm("转出诚信保障金成功");
        waitForText(deposit.findViewById(R.id.tv_current), "5,000.00");
    }

    /** Taps a transfer button, enters the amount and confirms it. */
    private static void transfer(CSecurityPaymentsActivity screen, int button, String amount) throws Exception {
        screen.findViewById(button).performClick();
        idle();
        Fragment list = screen.getSupportFragmentManager().getFragments().get(0);
        View dialog = list.getChildFragmentManager().findFragmentByTag("CChangeSubscriptionDialogFragment").getView();
        ((EditText) dialog.findViewById(R.id.et_sum)).setText(amount);
        dialog.findViewById(R.id.btn_ensure).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
