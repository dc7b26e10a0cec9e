/*
 * Drives the funds screens through the UI the way a user taps through them. userCentre starts the
 * app, logs in and switches the portal to its user tab. bank taps one of that tab's rows and
 * returns the BankInterfaceActivity once the given view shows. transfer fills in a move of money
 * and sends it. The tests chain these helpers. One moves money in and out, then checks the
 * balance, the funds flow list and the bank records. The other checks a refused withdrawal and
 * then a balance query.
 */
package gnnt.MEBS.espot.m6;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import gnnt.MEBS.espot.m6.activity.BankInterfaceActivity;
import gnnt.MEBS.espot.m6.activity.FundsFlowActivity;
import gnnt.MEBS.espot.m6.activity.LoadMainActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;

import static gnnt.MEBS.espot.m6.AfterTradeTest.confirm;
import static gnnt.MEBS.espot.m6.AfterTradeTest.row;
import static gnnt.MEBS.espot.m6.AfterTradeTest.rows;
import static gnnt.MEBS.espot.m6.AfterTradeTest.says;
import static gnnt.MEBS.espot.m6.AfterTradeTest.shown;
import static gnnt.MEBS.espot.m6.AfterTradeTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Funds detail, funds flow and the bank interface of the user centres. */
public class FundsTest extends AppTest {

    /** Logs in from the portal and opens its user tab (UserCenterFragment). */
    static LoadMainActivity userCentre() throws Exception {
        // Login.start resets UserService and brings up the portal logged out, and Login.login must
        // come after it, because LoginActivity needs the initialised UserService that the portal
        // leaves behind.
        LoadMainActivity portal = Login.start().get();
        Login.login();
        ((RadioButton) portal.findViewById(R.id.rb_load_main_user)).setChecked(true);
        // The user tab counts as ready once its bank interface row is shown, and bank() clicks
        // rows on this tab.
        shown(portal, R.id.tv_user_bank_interface);
        return portal;
    }

    /** Opens the bank interface row of the user centre and waits for the bank module's screen. */
    static BankInterfaceActivity bank(Activity centre, int row, int screenView) throws Exception {
        // Several rows of the user centre open the same BankInterfaceActivity class, so the row id
        // chooses the screen (transfer, records or balance query).
        centre.findViewById(row).performClick();
        BankInterfaceActivity bank = next(centre, BankInterfaceActivity.class);
        // screenView tells which of those screens opened, for example tv_bank_interface_ensure for
        // the transfer screen or lv_bank_interface_flow for the records screen.
        shown(bank, screenView);
        return bank;
    }

    /** Moves money on the in/out screen (ACTION in or out) with the fund password. */
    static void transfer(BankInterfaceActivity bank, int type, String money, String password) {
        ((RadioButton) bank.findViewById(type)).setChecked(true);
        ((EditText) bank.findViewById(R.id.edt_bank_interface_money)).setText(money);
        ((EditText) bank.findViewById(R.id.edt_bank_interface_password)).setText(password);
        // The server's answer comes back as a dialog, which each test answers with confirm and its
        // expected message.
        bank.findViewById(R.id.tv_bank_interface_ensure).performClick();
    }

    @Test
    public void fundsDetailShowsTheServersFigures() throws Exception {
        MainActivity main = AfterTradeTest.espotUserCentre();
        main.findViewById(R.id.tv_user_funds_detail).performClick();
        // Idling the main looper lets the funds detail dialog be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The root view of a known child is taken so that every later lookup searches the whole
        // dialog.
        View detail = ShadowDialog.getLatestDialog().findViewById(R.id.tv_funds_account_balance).getRootView();
        // says on the balance comes first; the two figures after it are plain reads of the same
        // dialog.
        says(detail, R.id.tv_funds_account_balance, "500,000.00");
        assertEquals("500,000.00", text(detail, R.id.tv_funds_available));
        assertEquals("700,000.00", text(detail, R.id.tv_total_available));
    }

    @Test
    public void transferInThenOutChangesTheBalanceAndTheFlows() throws Exception {
        LoadMainActivity centre = userCentre();
        BankInterfaceActivity bank = bank(centre, R.id.tv_user_bank_interface, R.id.tv_bank_interface_ensure);
        assertEquals("莱商银行", text(bank.getWindow().getDecorView(), R.id.tv_bank_interface_bank));
        transfer(bank, R.id.rb_bank_interface_in, "1000", "123456");
        confirm("入金成功");
        // Worked number: 500,000.00 + 1000 − 300.50 = 500,699.50, which is the firm money checked
        // next.
        transfer(bank, R.id.rb_bank_interface_out, "300.5", "123456");
        confirm("出金成功");
        says(bank.getWindow().getDecorView(), R.id.tv_bank_interface_firm_money, "500,699.50");

        centre.findViewById(R.id.tv_user_funds_flow).performClick();
        FundsFlowActivity flow = next(centre, FundsFlowActivity.class);
        // The flow list puts the newest entry first, so the withdrawal sits above the deposit and
        // carries the balance left after both moves.
        ListView today = rows(flow.getWindow().getDecorView(), R.id.lv_founds_flow, 2);
        assertEquals("出金", text(row(today, 0), R.id.tv_business_name));
        assertEquals("500,699.50", text(row(today, 0), R.id.tv_balance));
        assertEquals("入金", text(row(today, 1), R.id.tv_business_name));

        // The records screen is another BankInterfaceActivity, opened from its own row and
        // recognised by its list.
        BankInterfaceActivity records = bank(centre, R.id.tv_user_fund_flow, R.id.lv_bank_interface_flow);
        ListView transfers = rows(records.getWindow().getDecorView(), R.id.lv_bank_interface_flow, 2);
        // The 300.5 entered is shown with two decimals.
        assertEquals("300.50", text(row(transfers, 0), R.id.tv_bank_interface_trade_money));
    }

    @Test
    public void refusedTransferKeepsTheAmountAndBalanceQuery() throws Exception {
        LoadMainActivity centre = userCentre();
        BankInterfaceActivity bank = bank(centre, R.id.tv_user_bank_interface, R.id.tv_bank_interface_ensure);
        // 500000.01 is one cent more than the 500,000.00 available, so the server refuses it.
        transfer(bank, R.id.rb_bank_interface_out, "500000.01", "123456");
        confirm("可出资金不足");
        // the amount stays for sending again; the password is asked anew
        assertEquals("500000.01", text(bank.getWindow().getDecorView(), R.id.edt_bank_interface_money));
        assertEquals("", text(bank.getWindow().getDecorView(), R.id.edt_bank_interface_password));

        // The balance query asks for the fund password again. Its market balance has no thousands
        // separators, unlike the firm money on the transfer screen.
        BankInterfaceActivity balance = bank(centre, R.id.tv_user_fund_query, R.id.tv_bank_interface_query);
        ((EditText) balance.findViewById(R.id.edt_bank_interface_password)).setText("123456");
        balance.findViewById(R.id.tv_bank_interface_query).performClick();
        says(balance.getWindow().getDecorView(), R.id.tv_bank_interface_market_balance, "500000.00");
        assertEquals("100000.00", text(balance.getWindow().getDecorView(), R.id.tv_bank_interface_bank_balance));
    }
}
