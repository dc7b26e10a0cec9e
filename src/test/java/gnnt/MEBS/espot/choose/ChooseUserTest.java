/*
 * Robolectric tests that drive the user tab of the choose main screen and each screen its menu
 * opens. Each test reaches the tab through ChooseScreens.openChoose, taps a menu entry, and takes
 * the activity that tap started with next from AppTest. Server data arrives asynchronously, so the
 * tests poll with AppTest.waitFor and the ChooseScreens wait helpers instead of asserting at once.
 * Dialogs are found through Robolectric's record of shown dialogs, and results that a finished
 * screen returns are handed back to its caller by hand with receiveResult.
 */
package gnnt.MEBS.espot.choose;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import gnnt.MEBS.espot.choose.activity.CBargainDetailActivity;
import gnnt.MEBS.espot.choose.activity.CBargainManageActivity;
import gnnt.MEBS.espot.choose.activity.CContractManageActivity;
import gnnt.MEBS.espot.choose.activity.CEntrustDetailActivity;
import gnnt.MEBS.espot.choose.activity.CEntrustManageActivity;
import gnnt.MEBS.espot.choose.activity.CInvoiceManageActivity;
import gnnt.MEBS.espot.choose.activity.CMainActivity;
import gnnt.MEBS.espot.choose.activity.CPickApplyResultActivity;
import gnnt.MEBS.espot.m6.AppTest;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.FundsFlowActivity;

import static gnnt.MEBS.espot.choose.ChooseScreens.list;
import static gnnt.MEBS.espot.choose.ChooseScreens.message;
import static gnnt.MEBS.espot.choose.ChooseScreens.onDialog;
import static gnnt.MEBS.espot.choose.ChooseScreens.openChoose;
import static gnnt.MEBS.espot.choose.ChooseScreens.press;
import static gnnt.MEBS.espot.choose.ChooseScreens.rows;
import static gnnt.MEBS.espot.choose.ChooseScreens.shown;
import static gnnt.MEBS.espot.choose.ChooseScreens.waitForDialog;
import static gnnt.MEBS.espot.choose.ChooseScreens.waitForRow;
import static gnnt.MEBS.espot.choose.ChooseScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Choose mode, user tab: the user centre and the screens of its menu. */
public class ChooseUserTest extends AppTest {

    /** The choose main screen, logged in, on the user tab. */
    private static CMainActivity userCentre() throws Exception {
        // Passing true logs in before the choose entry is tapped, so the user tab shows the
        // trader's menu rather than the login prompt.
        CMainActivity main = openChoose(true).get();
        main.findViewById(R.id.rb_main_user).performClick();
        return main;
    }

    /** Logged out the tab asks to log in; after the login it shows the trader's menu. */
    @Test
    public void userCentreAsksToLogInThenShowsTheMenu() throws Exception {
        // The controller is kept, not just the activity, because logInFrom pauses and stops the
        // main screen around the login and then restarts and resumes it.
        ActivityController<CMainActivity> controller = openChoose(false);
        CMainActivity main = controller.get();
        main.findViewById(R.id.rb_main_user).performClick();
        // shown only matches views that are actually displayed, so views of hidden tabs that are
        // still in the hierarchy do not count for either assertion.
        assertNotNull(shown(main, R.id.tv_login));
        assertEquals(null, shown(main, R.id.tv_user_contract_manage));
        // The tap starts the login screen, which logInFrom takes as the next started activity of
        // the main screen.
        shown(main, R.id.tv_login).performClick();
        ChooseScreens.logInFrom(controller);
        // main is the same instance the controller resumed, so these checks see the tab after it
        // has come back from the login.
        assertNotNull(shown(main, R.id.tv_user_contract_manage));
        assertEquals(null, shown(main, R.id.tv_login));
    }

    /** Contract management lists the sell contracts of a date range in its history tab. */
    @Test
    public void contractManagementHistory() throws Exception {
        CMainActivity main = userCentre();
        shown(main, R.id.tv_user_contract_manage).performClick();
        CContractManageActivity manage = next(main, CContractManageActivity.class);
        // The current tab must list XH2002 before the history tab is chosen.
        waitForRow(manage, R.id.lv_contract_info, R.id.tv_contract_no, "XH2002");
        manage.findViewById(R.id.rdBtn_history).performClick();
        // updateDate takes a zero-based month, as Calendar does, so month 0 is January and the
        // range searched is 2025-01-01 to 2025-01-20.
        pickDate(manage, R.id.tv_start_date, 2025, 0, 1);
        pickDate(manage, R.id.tv_end_date, 2025, 0, 20);
        shown(manage, R.id.btn_search).performClick();
        waitForRow(manage, R.id.lv_contract_info, R.id.tv_contract_no, "XH2006");
        // rows joins the contract numbers of every row after the header rows, each followed by a
        // semicolon, so this requires exactly these two rows in this order.
        assertEquals("XH2006;XH2002;", rows(list(manage, R.id.lv_contract_info), R.id.tv_contract_no));
    }

    /**
     * Expects the field's tap to have opened a DatePickerDialog as the latest dialog; if another
     * dialog is latest, the cast throws ClassCastException.
     */
    private static void pickDate(android.app.Activity a, int field, int year, int month, int day) {
        shown(a, field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The funds detail shows the trader's choose account. */
    @Test
    public void fundsDetail() throws Exception {
        CMainActivity main = userCentre();
        shown(main, R.id.tv_user_funds_detail).performClick();
        // The funds detail opens as a dialog rather than an activity, so its views are looked up
        // with onDialog, and the test polls until the loaded balance appears.
        AppTest.waitFor("the choose funds", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView balance = onDialog(R.id.tv_funds_account_balance_choose);
                return balance != null && "200,000.00".equals(balance.getText().toString());
            }
        });
        // Read once, without waiting, because the balance check above has already seen the loaded
        // data.
        assertEquals("200,000.00", ((TextView) onDialog(R.id.tv_funds_available_choose)).getText().toString());
        assertEquals(View.VISIBLE, onDialog(R.id.layout_choose).getVisibility());
    }

    /** Invoice information is shown, changed and kept. */
    @Test
    public void invoiceInformation() throws Exception {
        CMainActivity main = userCentre();
        shown(main, R.id.tv_user_invoice_manage).performClick();
        CInvoiceManageActivity manage = next(main, CInvoiceManageActivity.class);
        // Waiting for the loaded company name first means the recipient edited next is not set
        // before the loaded data arrives.
        waitForText(manage, R.id.edit_invoice_company_name, "示例贸易有限公司");
        ((TextView) manage.findViewById(R.id.edit_invoice_recipient)).setText("周七");
        manage.findViewById(R.id.btn_contract_confirm).performClick();
        // Success is seen only through the text of the latest toast, polled until it matches.
        AppTest.waitFor("the saved information", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发票信息上传成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A fresh invoice screen is opened from the main screen, so these values come from what
        // the server kept: the changed recipient and the phone number that was left as it was.
        shown(main, R.id.tv_user_invoice_manage).performClick();
        CInvoiceManageActivity again = next(main, CInvoiceManageActivity.class);
        waitForText(again, R.id.edit_invoice_recipient, "周七");
        assertEquals("13700000003", ((TextView) again.findViewById(R.id.edit_invoice_phone_num)).getText().toString());
    }

    /** The pick-up applications and their review results. */
    @Test
    public void pickApplyResults() throws Exception {
        CMainActivity main = userCentre();
        shown(main, R.id.tv_user_apply_result).performClick();
        CPickApplyResultActivity results = next(main, CPickApplyResultActivity.class);
        View row = waitForRow(results, R.id.lv_pick_apply_result, R.id.tv_apply_id, "501");
        assertEquals("XH2000", ((TextView) row.findViewById(R.id.tv_apply_attr_id)).getText().toString());
        // The expected status text is read from the app's own string resource, so the check does
        // not depend on the text of the current locale.
        assertEquals(results.getString(R.string.pick_apply_result_status_1),
                ((TextView) row.findViewById(R.id.tv_apply_status)).getText().toString());
    }

    /** The funds flow of the choose account (its history). */
    @Test
    public void fundsFlow() throws Exception {
        CMainActivity main = userCentre();
        shown(main, R.id.tv_user_funds_flow).performClick();
        // This menu entry opens the shared FundsFlowActivity and not a choose-specific screen.
        FundsFlowActivity flow = next(main, FundsFlowActivity.class);
        // The history tab is chosen before waiting, because the awaited row is expected only in
        // the history list.
        flow.findViewById(R.id.rdBtn_history).performClick();
        View row = waitForRow(flow, R.id.lv_founds_flow, R.id.tv_contract_no, "XH2000");
        assertEquals("收取货款", ((TextView) row.findViewById(R.id.tv_business_name)).getText().toString());
        assertEquals("20,000.00", ((TextView) row.findViewById(R.id.tv_accrual)).getText().toString());
    }

    /** The trader's open entrust is listed, opens its detail, and is cancelled from the list. */
    @Test
    public void entrustManagement() throws Exception {
        CMainActivity main = userCentre();
        shown(main, R.id.tv_user_delegation_manage).performClick();
        final CEntrustManageActivity manage = next(main, CEntrustManageActivity.class);
        shown(manage, R.id.rb_entrust_sell).performClick();
        View row = waitForRow(manage, R.id.lv_entrust_info, R.id.tv_entrust_no, "700004");
        // The row is a view newly built by the adapter, so this click relies on listeners the
        // adapter attaches, not on the list's item click.
        row.performClick();
        // getNextStartedActivity consumes the intent, so later lookups of started activities do
        // not see the detail screen.
        Intent detail = shadowOf(manage).getNextStartedActivity();
        assertEquals(CEntrustDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("type", -1));
        row.findViewById(R.id.ll_cancel).performClick();
        // Presses the positive button (press maps 0 to BUTTON_POSITIVE) on the confirmation that
        // the cancel tap raised.
        press(waitForDialog(null), 0);
        // With null as the argument the newer-than check always passes, so only isShowing keeps
        // the dismissed confirmation from being returned while the test waits for the result
        // dialog.
        AlertDialog done = waitForDialog(null);
        assertEquals(manage.getString(R.string.entrust_manage_cancel_entrust_success), message(done));
        press(done, 0);
        // Each poll builds the row again through waitForRow, which itself waits, so the state text
        // is read from the list as reloaded after the cancel.
        AppTest.waitFor("the cancelled entrust", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                View row = waitForRow(manage, R.id.lv_entrust_info, R.id.tv_entrust_no, "700004");
                return "已撤单".equals(((TextView) row.findViewById(R.id.tv_state)).getText().toString());
            }
        });
    }

    /** A bargain on the trader's entrust opens its detail and is agreed there; the list shows it dealt. */
    @Test
    public void bargainManagementAgreeInTheDetail() throws Exception {
        CMainActivity main = userCentre();
        shown(main, R.id.tv_user_bargain_manage).performClick();
        final CBargainManageActivity manage = next(main, CBargainManageActivity.class);
        // The tab of received bargains is chosen because bargain 800001 is expected to be listed
        // there.
        shown(manage, R.id.rdBtn_receive_bargain).performClick();
        waitForRow(manage, R.id.lv_bargain_info, R.id.tv_number, "800001").performClick();
        final CBargainDetailActivity detail = next(manage, CBargainDetailActivity.class);
        waitForText(detail, R.id.tv_state, "洽商中");
        assertEquals("700004", ((TextView) detail.findViewById(R.id.tv_entrust_no)).getText().toString());
        // On a received bargain the detail hides cancel and offers agree.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_cancel).getVisibility());
        detail.findViewById(R.id.btn_agree).performClick();
        // Agreeing opens a dialog whose views appear only after its data loads, so the test polls
        // until the price is shown before confirming.
        AppTest.waitFor("the agree dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView price = onDialog(R.id.tv_price);
                return price != null && "6,560.00".equals(price.getText().toString());
            }
        });
        onDialog(R.id.btn_ensure).performClick();
        AlertDialog result = waitForDialog(null);
        assertEquals("已同意议价，合同已生成", message(result));
        press(result, 0);
        waitForText(detail, R.id.tv_state, "已成交");
        assertEquals(View.GONE, detail.findViewById(R.id.btn_agree).getVisibility());
        // Robolectric does not deliver a finished activity's result to its caller, so the detail's
        // result code is handed to the manage screen, matched by the intent that started the
        // detail.
        shadowOf(manage).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        // Polls the reloaded list until the row shows the dealt state the detail screen reported.
        AppTest.waitFor("the dealt bargain", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                View row = waitForRow(manage, R.id.lv_bargain_info, R.id.tv_number, "800001");
                return "已成交".equals(((TextView) row.findViewById(R.id.tv_state)).getText().toString());
            }
        });
    }

    /**
     * The bargain detail offers cancel on the trader's own offer and agree / refuse on one he
     * received; a refusal keeps its reason; a closed bargain offers nothing.
     */
    @Test
    public void bargainDetailActionsBySide() throws Exception {
        CMainActivity main = userCentre();
        shown(main, R.id.tv_user_bargain_manage).performClick();
        CBargainManageActivity manage = next(main, CBargainManageActivity.class);
        // The default tab lists the trader's own offer 800002, on which the detail offers cancel
        // but hides agree.
        waitForRow(manage, R.id.lv_bargain_info, R.id.tv_number, "800002").performClick();
        CBargainDetailActivity mine = next(manage, CBargainDetailActivity.class);
        waitForText(mine, R.id.tv_state, "洽商中");
        assertEquals(View.GONE, mine.findViewById(R.id.btn_agree).getVisibility());
        mine.findViewById(R.id.btn_cancel).performClick();
        // Confirms the cancel; the state text then changes and the cancel button is hidden.
        press(waitForDialog(null), 0);
        waitForText(mine, R.id.tv_state, "已撤销");
        assertEquals(View.GONE, mine.findViewById(R.id.btn_cancel).getVisibility());

        // The same manage screen is reused, switched to the tab of received bargains.
        shown(manage, R.id.rdBtn_receive_bargain).performClick();
        waitForRow(manage, R.id.lv_bargain_info, R.id.tv_number, "800001").performClick();
        CBargainDetailActivity received = next(manage, CBargainDetailActivity.class);
        waitForText(received, R.id.tv_state, "洽商中");
        assertEquals(View.GONE, received.findViewById(R.id.btn_cancel).getVisibility());
        received.findViewById(R.id.btn_refuse).performClick();
        ((TextView) onDialog(R.id.et_message)).setText("价格偏低");
        // The refusal reason typed into the dialog above is sent with this confirmation and should
        // come back as the reply message.
        onDialog(R.id.btn_ensure).performClick();
        // Dismisses the alert that follows the refusal before waiting for the reply message to be
        // shown.
        press(waitForDialog(null), 0);
        waitForText(received, R.id.tv_reply_message, "价格偏低");
        assertEquals(View.GONE, received.findViewById(R.id.btn_refuse).getVisibility());
    }
}
