/*
 * Robolectric tests that drive the "my order" tab of choose mode from end to end. Each test opens
 * the main screen through the ChooseScreens helpers, picks a buy or sell contract row by its
 * number, presses an action, and follows the started screen through next from AppTest. When a
 * screen closes, handBack delivers its result to the screen that started it, and the test then
 * waits for the row's buttons to change. Toast checks compare against ShadowToast's latest text
 * only. The contract numbers, amounts and messages are hard-coded, so they must match the data the
 * screens receive.
 */
package gnnt.MEBS.espot.choose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import gnnt.MEBS.espot.choose.activity.CApplyDeliveryActivity;
import gnnt.MEBS.espot.choose.activity.CApplyGoodsActivity;
import gnnt.MEBS.espot.choose.activity.CApplyInvoiceActivity;
import gnnt.MEBS.espot.choose.activity.CApplyMarginActivity;
import gnnt.MEBS.espot.choose.activity.CApplyVoucherActivity;
import gnnt.MEBS.espot.choose.activity.CContactActivity;
import gnnt.MEBS.espot.choose.activity.CContractDetailActivity;
import gnnt.MEBS.espot.choose.activity.CMainActivity;
import gnnt.MEBS.espot.choose.activity.CViewApplyGoodsActivity;
import gnnt.MEBS.espot.choose.activity.CViewApplyInvoiceActivity;
import gnnt.MEBS.espot.choose.activity.CViewMarginActivity;
import gnnt.MEBS.espot.m6.AppTest;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.NormalWebViewActivity;

import static gnnt.MEBS.espot.choose.ChooseScreens.list;
import static gnnt.MEBS.espot.choose.ChooseScreens.message;
import static gnnt.MEBS.espot.choose.ChooseScreens.openChoose;
import static gnnt.MEBS.espot.choose.ChooseScreens.press;
import static gnnt.MEBS.espot.choose.ChooseScreens.rows;
import static gnnt.MEBS.espot.choose.ChooseScreens.shown;
import static gnnt.MEBS.espot.choose.ChooseScreens.waitForDialog;
import static gnnt.MEBS.espot.choose.ChooseScreens.waitForRow;
import static gnnt.MEBS.espot.choose.ChooseScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choose mode, "my order" tab: the contract list, its detail and each action. */
public class ChooseContractTest extends AppTest {

    /** The choose main screen, logged in, on the "my order" tab (its current sell contracts). */
    private static CMainActivity myOrders() throws Exception {
        // The logged-in variant (the logged-out test passes false); get() gives the activity that
        // the controller built, and the click then switches it to the contract tab.
        CMainActivity main = openChoose(true).get();
        main.findViewById(R.id.rb_my_order).performClick();
        return main;
    }

    /** The row of a contract on the shown tab (buy, sell or all: the radio button's id). */
    private static View contract(CMainActivity main, int tab, String contractNo) throws Exception {
        // The side's radio button is pressed before the row is awaited, so that a row from the
        // side shown before is not matched; callers press buttons on the returned row.
        shown(main, tab).performClick();
        return waitForRow(main, R.id.lv_contract_info, R.id.tv_contract_no, contractNo);
    }

    /** Logged out the tab asks to log in; after the login it lists the trader's contracts by side. */
    @Test
    public void myOrdersAskToLogInThenListTheContractsBySide() throws Exception {
        // The controller is kept, not just the activity, because logInFrom is handed the
        // controller to drive the login.
        ActivityController<CMainActivity> controller = openChoose(false);
        CMainActivity main = controller.get();
        main.findViewById(R.id.rb_my_order).performClick();
        // The login prompt has to be on screen before it is pressed; assertNotNull stops the test
        // here if shown gives nothing.
        View login = shown(main, R.id.tv_login);
        assertNotNull(login);
        login.performClick();
        ChooseScreens.logInFrom(controller);
        // Waiting first gives the contract query time to finish after the login; the list shown
        // afterwards holds a single contract.
        waitForRow(main, R.id.lv_contract_info, R.id.tv_contract_no, "XH2002");
        // rows joins each row's contract number with a trailing ";", so one row gives "XH2002;"
        // and an empty list gives "".
        assertEquals("XH2002;", rows(list(main, R.id.lv_contract_info), R.id.tv_contract_no));
        // Switching to the buy side; its four contracts are expected in descending number order,
        // so the list's order is checked too.
        contract(main, R.id.rdBtn_buy_contract, "XH2001");
        assertEquals("XH2005;XH2004;XH2003;XH2001;", rows(list(main, R.id.lv_contract_info), R.id.tv_contract_no));
    }

    /** The seller puts delivery off from the list: the dialog gives the new days, the list reloads without the button. */
    @Test
    public void delayDeliveryFromTheList() throws Exception {
        CMainActivity main = myOrders();
        // XH2002 is on the sell side, whose rows offer the delay button.
        View row = contract(main, R.id.rdBtn_sell_contract, "XH2002");
        row.findViewById(R.id.btn_delay_delivery).performClick();
        AlertDialog confirm = waitForDialog(null);
        // The confirmation has to name both the current delivery day and the new one; the message
        // doubles as the failure text.
        assertTrue(message(confirm), message(confirm).contains("2025-02-12") && message(confirm).contains("2025-02-18"));
        press(confirm, 0);
        // The reply is not there at once, so the test waits for the success toast.
        AppTest.waitFor("the delay", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "延迟交收申请成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The list reloads; the row is found again, and its delay button has to become GONE.
        ChooseScreens.waitForButton(main, "XH2002", R.id.btn_delay_delivery, View.GONE);
    }

    /** A row opens the contract's detail, with the actions its side and state allow. */
    @Test
    public void contractDetail() throws Exception {
        CMainActivity main = myOrders();
        // The buy side is selected first, so the XH2001 row exists before tapRow looks for it.
        contract(main, R.id.rdBtn_buy_contract, "XH2001");
        ChooseScreens.tapRow(main, R.id.lv_contract_info, R.id.tv_contract_no, "XH2001");
        // next gives the screen that main started, here the contract detail.
        final CContractDetailActivity detail = next(main, CContractDetailActivity.class);
        // Waiting on the order number makes sure the detail query has filled the screen before the
        // other fields are read.
        waitForText(detail, R.id.tv_order_no_value, "XH2001");
        // An empty operation log shows the header row alone.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.ll_contract_follow)).getChildCount());
        assertEquals("聚丙烯 拉丝料", ((TextView) detail.findViewById(R.id.tv_commodity_title)).getText().toString());
        // For this buy contract delivery is offered, while delay, the seller's action in the list
        // test, stays hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_delivery).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_delay_delivery).getVisibility());
    }

    /** Hands the closed screen's result back to the screen that started it. */
    private static void handBack(Activity parent, Activity child) {
        // The request passed is a copy of the intent that started the child, together with the
        // child's result code and data; Robolectric matches it to the parent's earlier start for a
        // result, so the parent's onActivityResult runs much as it would on a device.
        shadowOf(parent).receiveResult(new Intent(child.getIntent()),
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Only the latest toast counts, so an earlier toast with the same text would already satisfy
     * the wait; each call should expect a message not yet shown in that test.
     */
    private static void waitForToast(final String text) throws Exception {
        AppTest.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The buyer of a paid contract picks up part of it for a saved contact, then views the application. */
    @Test
    public void pickUpForAContactThenViewTheApplication() throws Exception {
        CMainActivity main = myOrders();
        // XH2003 is paid, so its row offers pick-up, which starts CApplyGoodsActivity.
        contract(main, R.id.rdBtn_buy_contract, "XH2003").findViewById(R.id.btn_apply_goods).performClick();
        CApplyGoodsActivity apply = next(main, CApplyGoodsActivity.class);
        // The form's maximum quantity, 5.00, has to load before the title's right button is used.
        waitForText(apply, R.id.edt_max_quantity, "5.00");
        // The title's right button opens the saved contacts.
        apply.findViewById(R.id.title_right_button).performClick();
        CContactActivity contacts = next(apply, CContactActivity.class);
        waitForRow(contacts, R.id.ptr_contact, R.id.tv_name, "李四");
        ChooseScreens.tapRow(contacts, R.id.ptr_contact, R.id.tv_name, "李四");
        // The chosen contact reaches the form only through handBack; only after that does the
        // phone field hold the contact's number.
        handBack(apply, contacts);
        assertEquals("13900000002", ((TextView) apply.findViewById(R.id.edt_phone)).getText().toString());
        ((TextView) apply.findViewById(R.id.edt_quantity)).setText("2");
        // Submits a quantity of 2, within the 5.00 limit.
        apply.findViewById(R.id.btn_submit).performClick();
        waitForToast("提货申请成功");
        // Closing the form is reported to main, which reloads; the row then offers continuing the
        // pick-up.
        handBack(main, apply);
        View row = ChooseScreens.waitForButton(main, "XH2003", R.id.btn_continue_apply_goods, View.VISIBLE);
        row.findViewById(R.id.btn_view_goods).performClick();
        CViewApplyGoodsActivity view = next(main, CViewApplyGoodsActivity.class);
        // The application shows the quantity with two decimals, so 2 becomes "2.00", and the
        // person and car come from the chosen contact.
        waitForText(view, R.id.tv_quantity, "2.00");
        assertEquals("李四", ((TextView) view.findViewById(R.id.tv_person)).getText().toString());
        assertEquals("津B54321", ((TextView) view.findViewById(R.id.tv_car_no)).getText().toString());
    }

    /** The buyer pays the rest of a performing contract; it then awaits pick-up. */
    @Test
    public void deliveryPaysTheRest() throws Exception {
        CMainActivity main = myOrders();
        contract(main, R.id.rdBtn_buy_contract, "XH2001").findViewById(R.id.btn_delivery).performClick();
        CApplyDeliveryActivity delivery = next(main, CApplyDeliveryActivity.class);
        // The rest to pay is shown with two decimals and the 元 suffix; waiting on it makes sure
        // the amount has loaded before submitting.
        waitForText(delivery, R.id.tv_need_paid, "48600.00元");
        delivery.findViewById(R.id.btn_submit).performClick();
        // A confirmation dialog follows the submit and has to be answered before the payment is
        // sent.
        press(waitForDialog(null), 0);
        waitForToast("付款成功");
        handBack(main, delivery);
        // After the payment the row's actions switch: pick-up appears and delivery is hidden.
        View row = ChooseScreens.waitForButton(main, "XH2001", R.id.btn_apply_goods, View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.btn_delivery).getVisibility());
    }

    /** The buyer applies for the invoice (the form starts from the trader's invoice data), then views it. */
    @Test
    public void invoiceApplyThenView() throws Exception {
        CMainActivity main = myOrders();
        contract(main, R.id.rdBtn_buy_contract, "XH2003").findViewById(R.id.btn_invoice).performClick();
        CApplyInvoiceActivity apply = next(main, CApplyInvoiceActivity.class);
        // The company field is prefilled from the trader's invoice data; waiting for it makes sure
        // the form has loaded before the name is edited.
        waitForText(apply, R.id.edt_company, "示例贸易有限公司");
        ((TextView) apply.findViewById(R.id.edt_name)).setText("赵六");
        apply.findViewById(R.id.btn_submit).performClick();
        waitForToast("发票上传成功");
        handBack(main, apply);
        // Once an invoice is submitted, the row offers updating it.
        View row = ChooseScreens.waitForButton(main, "XH2003", R.id.btn_invoice_update, View.VISIBLE);
        row.findViewById(R.id.btn_view_invoice).performClick();
        CViewApplyInvoiceActivity view = next(main, CViewApplyInvoiceActivity.class);
        waitForText(view, R.id.tv_name, "赵六");
        // The ID shown comes from the same invoice data; the test never typed it.
        assertEquals("91310000123456789X", ((TextView) view.findViewById(R.id.tv_id)).getText().toString());
    }

    /** The seller asks for more margin, within the limit the screen states. */
    @Test
    public void sellerAppliesForMargin() throws Exception {
        CMainActivity main = myOrders();
        contract(main, R.id.rdBtn_sell_contract, "XH2002").findViewById(R.id.btn_apply_margin).performClick();
        CApplyMarginActivity apply = next(main, CApplyMarginActivity.class);
        // The stated ceiling, 19656.0, is printed with one decimal, unlike the two-decimal amounts
        // elsewhere; the 1000 entered next stays below it.
        String tips = ((TextView) apply.findViewById(R.id.tv_tips)).getText().toString();
        assertTrue(tips, tips.contains("最大追加金额为19656.0"));
        ((TextView) apply.findViewById(R.id.edt_margin)).setText("1000");
        apply.findViewById(R.id.btn_submit).performClick();
        waitForToast("追加保证金申请已提交");
        // On success the form closes itself; isFinishing shows that finish was called.
        assertTrue(apply.isFinishing());
        handBack(main, apply);
        View row = ChooseScreens.waitForButton(main, "XH2002", R.id.btn_view_margin, View.VISIBLE);
        // After applying, the row offers viewing the margin and no longer offers applying.
        assertEquals(View.GONE, row.findViewById(R.id.btn_apply_margin).getVisibility());
    }

    /** The buyer views the seller's margin application and agrees to it. */
    @Test
    public void buyerAgreesToTheMargin() throws Exception {
        CMainActivity main = myOrders();
        // XH2005 is a buy contract with a margin application from the seller waiting.
        contract(main, R.id.rdBtn_buy_contract, "XH2005").findViewById(R.id.btn_view_margin).performClick();
        final CViewMarginActivity view = next(main, CViewMarginActivity.class);
        // The application row is found by its amount, 2600.00.
        View row = waitForRow(view, R.id.lv_margin, R.id.tv_funds, "2600.00");
        row.findViewById(R.id.btn_submit).performClick();
        waitForToast("已同意追加保证金");
        // The list reloads after agreeing, so the row is looked up again inside the check instead
        // of reusing the old row view, which may have left the list.
        AppTest.waitFor("the agreed margin", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                View row = waitForRow(view, R.id.lv_margin, R.id.tv_funds, "2600.00");
                // The state text and the hidden button have to hold at the same time.
                return "已同意".equals(((TextView) row.findViewById(R.id.tv_state)).getText().toString())
                        && row.findViewById(R.id.btn_submit).getVisibility() == View.GONE;
            }
        });
    }

    /** The buyer uploads a payment voucher picture, then previews it and the contract. */
    @Test
    public void voucherUploadThenPreview() throws Exception {
        CMainActivity main = myOrders();
        contract(main, R.id.rdBtn_buy_contract, "XH2001").findViewById(R.id.btn_apply_voucher).performClick();
        CApplyVoucherActivity apply = next(main, CApplyVoucherActivity.class);
        apply.findViewById(R.id.iv_add_picture).performClick();
        // The add-picture press starts a picker; its intent is kept so the answer can be matched
        // to it.
        Intent pick = shadowOf(apply).getNextStartedActivity();
        // pictureIn writes a real JPEG, because the screen receives a file path.
        ArrayList<String> chosen = pictureIn(apply);
        // The picker's answer lists the chosen paths under "outputList".
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("outputList", chosen));
        apply.findViewById(R.id.btn_submit).performClick();
        waitForToast("上传成功");
        handBack(main, apply);
        View row = ChooseScreens.waitForButton(main, "XH2001", R.id.btn_view_voucher, View.VISIBLE);
        row.findViewById(R.id.btn_view_voucher).performClick();
        // The voucher preview is checked only as a started intent, through the end of its "url"
        // extra; no screen is built for it.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/aftertrade/voucher/XH2001"));
        row.findViewById(R.id.btn_view_contract).performClick();
        // The contract preview, by contrast, is built, and the URL its WebView loaded last is
        // checked.
        NormalWebViewActivity web = next(main, NormalWebViewActivity.class);
        WebView webView = web.findViewById(R.id.web_view);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/aftertrade/contract/XH2001"));
    }

    /** The picture picked while the screen was rebuilt (e.g. turned) arrives before its layout, and shows. */
    @Test
    public void voucherPictureArrivesBeforeTheLayout() throws Exception {
        CMainActivity main = myOrders();
        contract(main, R.id.rdBtn_buy_contract, "XH2001").findViewById(R.id.btn_apply_voucher).performClick();
        // The intent that main sent is reused to build the apply screen by hand; the screen is
        // only created and started, as after a rebuild.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // the rebuilt screen gets the picker's result after its start, before it is resumed and laid out
        CApplyVoucherActivity apply = Robolectric.buildActivity(CApplyVoucherActivity.class, intent).create().start().get();
        ArrayList<String> chosen = pictureIn(apply);
        // onActivityResult is called directly, with 66 as the request code, skipping resume and
        // layout.
        apply.onActivityResult(66, Activity.RESULT_OK, new Intent().putStringArrayListExtra("outputList", chosen));
        // Even without a layout pass the picture reaches ll_add_picture, which then holds two
        // children.
        assertEquals(2, ((ViewGroup) apply.findViewById(R.id.ll_add_picture)).getChildCount());
    }

    /** The buyer of a self-delivery contract pays the seller what is due; it then awaits pick-up. */
    @Test
    public void payTheSeller() throws Exception {
        CMainActivity main = myOrders();
        contract(main, R.id.rdBtn_buy_contract, "XH2004").findViewById(R.id.btn_pay_order).performClick();
        // The dialog's amount can be missing at first, so the check accepts null from onDialog and
        // waits until tv_amount reads 6000.00.
        AppTest.waitFor("the amount due", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView amount = ChooseScreens.onDialog(R.id.tv_amount);
                return amount != null && "6000.00".equals(amount.getText().toString());
            }
        });
        // Once the amount is there, the trade fee of 7.50 is read without a second wait.
        assertEquals("7.50", ((TextView) ChooseScreens.onDialog(R.id.tv_trade_fee)).getText().toString());
        // Pressing tv_pay_order in the dialog sends the payment; a result dialog follows.
        ChooseScreens.onDialog(R.id.tv_pay_order).performClick();
        AlertDialog done = waitForDialog(null);
        assertEquals("操作成功", message(done));
        press(done, 0);
        // Afterwards the row offers pick-up, and the pay button is hidden.
        View row = ChooseScreens.waitForButton(main, "XH2004", R.id.btn_apply_goods, View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.btn_pay_order).getVisibility());
    }

    /** A search narrows the list to the contract found, and tapping its row opens that contract. */
    @Test
    public void searchThenOpenTheContractFound() throws Exception {
        final CMainActivity main = myOrders();
        // The search starts from the buy side with XH2001 listed, so the narrowed list differs
        // from the one shown before.
        contract(main, R.id.rdBtn_buy_contract, "XH2001");
        search(main, "XH2004", "XH2004;");
        // Tapping the single hit opens the detail of XH2004.
        ChooseScreens.tapRow(main, R.id.lv_contract_info, R.id.tv_contract_no, "XH2004");
        waitForText(next(main, CContractDetailActivity.class), R.id.tv_order_no_value, "XH2004");
    }

    /** A search with no hits after one with hits shows no rows. */
    @Test
    public void searchWithNoHitsShowsNoRows() throws Exception {
        final CMainActivity main = myOrders();
        contract(main, R.id.rdBtn_buy_contract, "XH2001");
        search(main, "XH2004", "XH2004;");
        // The second search has to empty the list, which "" stands for, rather than keep the
        // previous hit.
        search(main, "XH9999", "");
    }

    /** Searches the contracts for the keyword and waits until the list shows these contract numbers. */
    private static void search(final CMainActivity main, String keyword, final String numbers) throws Exception {
        ((TextView) shown(main, R.id.et_search)).setText(keyword);
        // The keyword is typed into the search field first, then the button is pressed.
        shown(main, R.id.btn_search).performClick();
        AppTest.waitFor("the hits of " + keyword, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only when the joined numbers match exactly, order included.
                return numbers.equals(rows(list(main, R.id.lv_contract_info), R.id.tv_contract_no));
            }
        });
    }

    /** The pick-up form refuses more than is left and a phone number not 11 long before sending. */
    @Test
    public void pickUpRules() throws Exception {
        CMainActivity main = myOrders();
        contract(main, R.id.rdBtn_buy_contract, "XH2003").findViewById(R.id.btn_apply_goods).performClick();
        CApplyGoodsActivity apply = next(main, CApplyGoodsActivity.class);
        waitForText(apply, R.id.edt_max_quantity, "5.00");
        // One set of form values in the order of ids; the quantity 6 is above the 5.00 maximum.
        String[][] fields = {{"6", "顺达物流有限公司", "张三", "110101199001011234", "沪A12345", "13800000001"}};
        int[] ids = {R.id.edt_quantity, R.id.edt_company, R.id.edt_person, R.id.edt_id_card, R.id.edt_car_no, R.id.edt_phone};
        // Fields are filled by index, so fields[0] and ids must keep the same length and order.
        for (int i = 0; i < ids.length; i++) {
            ((TextView) apply.findViewById(ids[i])).setText(fields[0][i]);
        }
        apply.findViewById(R.id.btn_submit).performClick();
        // No wait here: the expected toast is read as the latest one right after the press.
        assertEquals("本次提货量最大为5.00", ShadowToast.getTextOfLatestToast());
        ((TextView) apply.findViewById(R.id.edt_quantity)).setText("5");
        ((TextView) apply.findViewById(R.id.edt_phone)).setText("1380000");
        // Quantity 5 now passes, and the 7-digit phone "1380000" fails the 11-digit rule.
        apply.findViewById(R.id.btn_submit).performClick();
        assertEquals("联系电话无效", ShadowToast.getTextOfLatestToast());
    }

    /** A picture saved in the screen's cache, as the picker's list of chosen paths. */
    private static ArrayList<String> pictureIn(Activity screen) throws Exception {
        // The file goes into the screen's own cache directory.
        File picture = new File(screen.getCacheDir(), "voucher.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // A 40 by 30 ARGB bitmap compressed as JPEG at quality 90 gives a small, real image file.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The stream is closed before the path is handed on, so the file is complete when it is
        // read.
        out.close();
        ArrayList<String> chosen = new ArrayList<String>();
        // One path in the list, the same form the picker answers with.
        chosen.add(picture.getPath());
        return chosen;
    }
}
