/*
 * Robolectric tests that drive the espot user centre's contract, order, invoice and margin screens
 * against a local server whose data is reset before each test, checking what each screen shows and
 * which toasts, dialogs and buttons follow each action. A test logs in, reaches the user tab,
 * opens a list of rows, then taps a row or one of its buttons. The child screen is built from the
 * intent its parent started last, and after the child finishes, its result is handed back so the
 * parent refreshes. Nearly every check polls through waitFor, because server replies arrive on
 * background work and are only applied when the main looper runs. The row constants assume the
 * five current contracts come back in the fixed order they name.
 */
package gnnt.MEBS.espot.m6;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import gnnt.MEBS.espot.m6.activity.ApplyDeliveryActivity;
import gnnt.MEBS.espot.m6.activity.ApplyGoodsActivity;
import gnnt.MEBS.espot.m6.activity.ApplyInvoiceActivity;
import gnnt.MEBS.espot.m6.activity.ApplyMarginActivity;
import gnnt.MEBS.espot.m6.activity.ApplyVoucherActivity;
import gnnt.MEBS.espot.m6.activity.ContactActivity;
import gnnt.MEBS.espot.m6.activity.ContractDetailActivity;
import gnnt.MEBS.espot.m6.activity.ContractManageActivity;
import gnnt.MEBS.espot.m6.activity.InvoiceManageActivity;
import gnnt.MEBS.espot.m6.activity.LoadMainActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.PickApplyResultActivity;
import gnnt.MEBS.espot.m6.activity.UnpaidOrderActivity;
import gnnt.MEBS.espot.m6.activity.ViewApplyGoodsActivity;
import gnnt.MEBS.espot.m6.activity.ViewApplyInvoiceActivity;
import gnnt.MEBS.espot.m6.activity.ViewMarginActivity;
import gnnt.MEBS.espot.m6.market.MarketTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contracts of the espot user centre and their actions. */
public class AfterTradeTest extends AppTest {
    /** Rows of the seeded current contracts (newest order first: HT1006, HT1004 ... HT1001). */
    static final int HT1006 = 0, HT1004 = 1, HT1003 = 2, HT1002 = 3, HT1001 = 4;

    /** Logs in from the portal and opens the espot market's user tab. */
    static MainActivity espotUserCentre() throws Exception {
        // The portal activity is kept because the market screen is built below from the intent the
        // portal started.
        LoadMainActivity portal = Login.start().get();
        Login.login();
        // Its return value is unused: next below takes the portal's next started intent, and fails
        // if there is none or it names another class.
        MainActivity.getInstance(portal, "0");
        return userTab(next(portal, MainActivity.class));
    }

    /** Switches the espot market to its user tab. */
    static MainActivity userTab(MainActivity main) throws Exception {
        ((RadioButton) main.findViewById(R.id.rb_main_user)).setChecked(true);
        // Checking the radio button does not show the user page at once. Waiting for the
        // contract-manage entry makes sure it is on screen before callers click it.
        shown(main, R.id.tv_user_contract_manage);
        return main;
    }

    /** Waits until the view is on screen, and returns it. */
    static View shown(final Activity screen, final int id) throws Exception {
        // The resource entry name serves only to make the timeout message readable.
        waitFor("view " + screen.getResources().getResourceEntryName(id), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = screen.findViewById(id);
                return v != null && v.isShown();
            }
        });
        // The view is looked up again after the wait; because the condition just held, this is
        // normally the shown view.
        return screen.findViewById(id);
    }

    /** Waits until the latest toast says the text. */
    static void toast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The call is on the expected text, so a null latest toast (none shown yet) gives
                // false instead of throwing.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the alert dialog saying the text and taps its positive button. */
    static void confirm(final String text) throws Exception {
        waitFor("dialog " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest dialog counts. A matching dialog that was covered by a newer one
                // is never found.
                Dialog d = ShadowDialog.getLatestDialog();
                // String.valueOf turns a missing message into "null" rather than throwing. The
                // match is by contains, so a fragment such as "付款" matches a longer message.
                return d instanceof AlertDialog && d.isShowing()
                        && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text);
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The list (a pull-to-refresh one) once it shows the count of rows. */
    static ListView rows(final View parent, int listId, final int count) throws Exception {
        // The adapter of a pull-to-refresh list counts one header row besides the data. Five
        // contracts therefore show as an adapter count of 6.
        final ListView list = ((PullToRefreshListView) parent.findViewById(listId)).getRefreshableView();
        waitFor(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A count of 0 waits until the adapter holds the header alone, as used once a paid
                // order leaves the list.
                return list.getAdapter() != null && list.getAdapter().getCount() - 1 == count;
            }
        });
        return list;
    }

    /** Row i of the list (after its header row), bound as the list shows it. */
    static View row(ListView list, int i) {
        // Position i + 1 skips the header. With no view to reuse, each call binds a new view from
        // the adapter's current data, so later calls see refreshed rows. The view is not attached
        // to the list.
        return list.getAdapter().getView(i + 1, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Hands the result the child screen finished with back to the screen that started it. */
    static void back(Activity parent, Activity child) {
        // The assertion fails unless the child has already called finish.
        assertTrue(child.isFinishing());
        // Robolectric does not return results by itself. receiveResult delivers the child's code
        // and data to the parent's onActivityResult, matched through the intent that started the
        // child.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the button of the list's row i and builds the screen it opens. */
    static <T extends Activity> T tap(ListView list, int i, int button, Class<T> screen) {
        // The click runs whatever listener the adapter set on the freshly bound row's button.
        row(list, i).findViewById(button).performClick();
        // The list's context is its host activity, which is the screen that started the new one.
        return next((Activity) list.getContext(), screen);
    }

    /** Waits until the list's row i (refreshed by the server) shows the button. */
    static void offers(final ListView list, final int i, final int button) throws Exception {
        waitFor("button " + list.getResources().getResourceEntryName(button), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row is rebuilt on every poll, so visibility follows the adapter's data after
                // the server's refresh.
                return row(list, i).findViewById(button).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** The espot contract list with all contracts, current ones. */
    static ListView contracts(MainActivity main, int count) throws Exception {
        // Opening the contract manager and choosing the all-contracts tab must come in this order.
        main.findViewById(R.id.tv_user_contract_manage).performClick();
        ContractManageActivity manage = next(main, ContractManageActivity.class);
        manage.findViewById(R.id.rdBtn_all_contract).performClick();
        // Idling lets the fragment change from the radio click commit; otherwise the lookup by tag
        // can find no fragment yet.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The all-contracts fragment is the one tagged "cur_all_contract"; its view holds the
        // list.
        View all = manage.getSupportFragmentManager().findFragmentByTag("cur_all_contract").getView();
        return rows(all, R.id.lv_contract_info, count);
    }

    @Test
    public void contractListDetailAndDelayedDelivery() throws Exception {
        MainActivity main = espotUserCentre();
        // Five rows are expected, one for each row constant.
        ListView list = contracts(main, 5);
        View sold = row(list, HT1002);
        assertEquals("HT1002", text(sold, R.id.tv_contract_no));
        assertEquals("卖", text(sold, R.id.tv_buy_sell_hint));
        assertEquals("交收中", text(sold, R.id.tv_state));
        // The item position adds 1 for the header, matching how row binds the view.
        list.performItemClick(sold, HT1002 + 1, 0);
        ContractDetailActivity detail = next((Activity) list.getContext(), ContractDetailActivity.class);
        View delay = shown(detail, R.id.btn_delay_delivery);
        // An empty operation log shows the header row alone.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.ll_contract_follow)).getChildCount());
        // The delay needs a confirmation first, matched by part of its message.
        delay.performClick();
        confirm("2025-02-12");
        toast("延迟交收申请成功");
        // After success the detail screen reloads, the delay button goes away, and the margin
        // button shows instead.
        waitFor("delay offered no more", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.btn_delay_delivery).getVisibility() == View.GONE
                        && detail.findViewById(R.id.btn_margin).isShown();
            }
        });
    }

    @Test
    public void applyDeliveryPaysAndChangesTheState() throws Exception {
        ListView list = contracts(espotUserCentre(), 5);
        ApplyDeliveryActivity apply = tap(list, HT1001, R.id.btn_delivery, ApplyDeliveryActivity.class);
        waitFor("amounts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // startsWith is used because the amount text carries formatting after the number,
                // as the "元" in refusedActions shows.
                return text(apply.getWindow().getDecorView(), R.id.tv_need_paid).startsWith("80");
            }
        });
        apply.findViewById(R.id.btn_submit).performClick();
        confirm("付款");
        toast("付款成功");
        // The result must reach the contract manager before the row is checked, so it can reload
        // from the server.
        back((Activity) list.getContext(), apply);
        offers(list, HT1001, R.id.btn_apply_goods);
        // The state is read from a newly bound row, after offers has seen the refreshed data.
        assertEquals("待发货", text(row(list, HT1001), R.id.tv_state));
    }

    /** Two takes right after the start give two new contracts, and each acts on its own. */
    @Test
    public void takenContractsGetNumbersOfTheirOwn() throws Exception {
        // The market opens before the user tab so the two takes create contracts first.
        MainActivity main = MarketTest.market(true);
        for (String quantity : new String[]{"20", "10"}) {
            assertEquals("摘牌成功", MarketTest.take(main, "供应聚丙烯拉丝料", quantity));
            MarketTest.latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Seven rows: the five current contracts plus the two made by the takes.
        ListView list = contracts(userTab(main), 7);
        // The numbers are kept as ";no;" entries so each is checked whole; HT100 alone would not
        // match HT1001.
        String numbers = ";";
        int fresh = 0, first = -1;
        for (int i = 0; i < 7; i++) {
            String no = text(row(list, i), R.id.tv_contract_no);
            // The message lists the numbers seen so far, to show which one repeated.
            assertFalse(numbers + no, numbers.contains(";" + no + ";"));
            numbers += no + ";";
            // Numbers outside HT1001 to HT1006 come from the takes; the one whose quantity starts
            // with "20" is the first take.
            if (!no.matches("HT100[1-6]")) {
                fresh++;
                if (text(row(list, i), R.id.tv_quantity).startsWith("20")) {
                    first = i;
                }
            }
        }
        // Exactly two new numbers must appear, on top of uniqueness across all seven.
        assertEquals(numbers, 2, fresh);
        ApplyDeliveryActivity apply = tap(list, first, R.id.btn_delivery, ApplyDeliveryActivity.class);
        waitFor("its amount", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The delivery form for the first take must show that contract's own amount, not
                // the other take's.
                return text(apply.getWindow().getDecorView(), R.id.tv_need_paid).startsWith("163600");
            }
        });
    }

    @Test
    public void pickUpWithAContactThenViewIt() throws Exception {
        ListView list = contracts(espotUserCentre(), 5);
        // As above, the item position is the row index plus the header.
        list.performItemClick(row(list, HT1003), HT1003 + 1, 0);
        ContractDetailActivity detail = next((Activity) list.getContext(), ContractDetailActivity.class);
        shown(detail, R.id.btn_apply_goods).performClick();
        ApplyGoodsActivity apply = next(detail, ApplyGoodsActivity.class);
        // The form fills its maximum from the server; "5.00" is the quantity left on HT1003.
        waitFor("the quantity left", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "5.00".equals(text(apply.getWindow().getDecorView(), R.id.edt_max_quantity));
            }
        });
        // The title's right button opens the contact picker.
        apply.findViewById(R.id.title_right_button).performClick();
        ContactActivity contacts = next(apply, ContactActivity.class);
        // The picker lists two contacts.
        ListView people = rows(contacts.getWindow().getDecorView(), R.id.ptr_contact, 2);
        // Position 1 is the first contact after the header.
        people.performItemClick(row(people, 0), 1, 0);
        // Handing the pick back fills the form's person field from the chosen contact.
        back(apply, contacts);
        assertEquals("张三", text(apply.getWindow().getDecorView(), R.id.edt_person));
        ((EditText) apply.findViewById(R.id.edt_quantity)).setText("2");
        // Two of the five units are requested.
        apply.findViewById(R.id.btn_submit).performClick();
        toast("提货申请成功");
        // The result makes the detail screen reload, which then offers to continue picking up and
        // to view the application.
        back(detail, apply);
        shown(detail, R.id.btn_continue_apply_goods);
        shown(detail, R.id.btn_view_apply_goods).performClick();
        ViewApplyGoodsActivity view = next(detail, ViewApplyGoodsActivity.class);
        waitFor("the application", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The viewed application must show the quantity just submitted.
                return "2.00".equals(text(view.getWindow().getDecorView(), R.id.tv_quantity));
            }
        });
        assertEquals("沪A12345", text(view.getWindow().getDecorView(), R.id.tv_car_no));
    }

    /** A pick-up form whose query the server refused has no maximum: its submit is refused, and the form stays. */
    @Test
    public void pickUpFormWithoutItsMaximum() throws Exception {
        MainActivity main = espotUserCentre();
        // The form is started directly for HT1001; the server refuses its query, as the toast
        // below shows.
        main.startActivity(ApplyGoodsActivity.getInstance(main, ApplyGoodsActivity.APPLY_GOOD, "HT1001"));
        ApplyGoodsActivity apply = next(main, ApplyGoodsActivity.class);
        toast("合同当前状态不能提货");
        // ids and values are parallel arrays, so each value goes into the field at the same index.
        int[] ids = {R.id.edt_quantity, R.id.edt_company, R.id.edt_person, R.id.edt_id_card, R.id.edt_car_no, R.id.edt_phone};
        String[] values = {"2", "顺达物流有限公司", "张三", "110101199001011234", "沪A12345", "13800000001"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) apply.findViewById(ids[i])).setText(values[i]);
        }
        apply.findViewById(R.id.btn_submit).performClick();
        // No wait is needed: the refusal comes straight from the click, because no maximum was
        // loaded.
        assertEquals("提货数量无效", ShadowToast.getTextOfLatestToast());
        // The form stays open after the refusal.
        assertFalse(apply.isFinishing());
    }

    /** Waits until the text view of the screen says the text. */
    static void says(final View parent, final int id, final String text) throws Exception {
        // The expected text also serves as the timeout description.
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(parent, id));
            }
        });
    }

    @Test
    public void invoiceAppliedThenViewed() throws Exception {
        ListView list = contracts(espotUserCentre(), 5);
        // The invoice form opens from HT1001's row button.
        ApplyInvoiceActivity apply = tap(list, HT1001, R.id.btn_invoice, ApplyInvoiceActivity.class);
        // The form starts from the trader's invoice information.
        says(apply.getWindow().getDecorView(), R.id.edt_company, "示例贸易有限公司");
        ((EditText) apply.findViewById(R.id.edt_company)).setText("新抬头贸易有限公司");
        apply.findViewById(R.id.btn_submit).performClick();
        // The toast confirms the submit with the changed company.
        toast("发票上传成功");
        back((Activity) list.getContext(), apply);
        // The view button appears only after the manager's reload.
        offers(list, HT1001, R.id.btn_view_invoice);
        ViewApplyInvoiceActivity view = tap(list, HT1001, R.id.btn_view_invoice, ViewApplyInvoiceActivity.class);
        // The viewed invoice must carry the edited company, not the prefilled one.
        says(view.getWindow().getDecorView(), R.id.tv_company, "新抬头贸易有限公司");
        // The applicant shown is the logged-in user.
        assertEquals(Login.USER, text(view.getWindow().getDecorView(), R.id.tv_applyer));
    }

    @Test
    public void marginAppliedThenAccepted() throws Exception {
        ListView list = contracts(espotUserCentre(), 5);
        // HT1002 is sold by the trader, so the trader applies as the seller.
        ApplyMarginActivity apply = tap(list, HT1002, R.id.btn_apply_margin, ApplyMarginActivity.class);
        ((EditText) apply.findViewById(R.id.edt_margin)).setText("1000");
        apply.findViewById(R.id.btn_submit).performClick();
        toast("追加保证金申请已提交");
        back((Activity) list.getContext(), apply);
        offers(list, HT1002, R.id.btn_view_margin);
        // The seller waits for the buyer.
        ViewMarginActivity mine = tap(list, HT1002, R.id.btn_view_margin, ViewMarginActivity.class);
        // rows waits for the one application, then row 0 is read.
        View applied = row(rows(mine.getWindow().getDecorView(), R.id.lv_margin, 1), 0);
        assertEquals("待买方审核", text(applied, R.id.tv_state));
        // As the buyer of another contract, the trader accepts the seller's application.
        ViewMarginActivity theirs = tap(list, HT1004, R.id.btn_view_margin, ViewMarginActivity.class);
        // HT1004 carries a margin application from its seller, which the trader reviews as the
        // buyer.
        ListView margins = rows(theirs.getWindow().getDecorView(), R.id.lv_margin, 1);
        // The row's submit button accepts the application.
        row(margins, 0).findViewById(R.id.btn_submit).performClick();
        toast("已同意追加保证金");
        waitFor("accepted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The state is read from a newly bound row, so it reflects the reloaded list.
                return "已同意".equals(text(row(margins, 0), R.id.tv_state));
            }
        });
    }

    @Test
    public void unpaidOrderPaid() throws Exception {
        MainActivity main = espotUserCentre();
        main.findViewById(R.id.tv_user_unpaid_order).performClick();
        UnpaidOrderActivity unpaid = next(main, UnpaidOrderActivity.class);
        // The one unpaid order must be listed before it is paid.
        ListView orders = rows(unpaid.getWindow().getDecorView(), R.id.lv_unpaid_order, 1);
        assertEquals("D2001", text(row(orders, 0), R.id.tv_unpaid_order_id));
        row(orders, 0).findViewById(R.id.btn_unpaid_status).performClick();
        confirm("确定支付该订单吗");
        toast("支付成功");
        // Waiting for zero rows proves the paid order left the list.
        rows(unpaid.getWindow().getDecorView(), R.id.lv_unpaid_order, 0);
    }

    @Test
    public void pickApplyResults() throws Exception {
        MainActivity main = espotUserCentre();
        main.findViewById(R.id.tv_user_apply_result).performClick();
        PickApplyResultActivity results = next(main, PickApplyResultActivity.class);
        // A single application result is listed.
        View seeded = row(rows(results.getWindow().getDecorView(), R.id.lv_pick_apply_result, 1), 0);
        assertEquals("D1005", text(seeded, R.id.tv_apply_order_id));
        assertEquals("审核通过", text(seeded, R.id.tv_apply_status));
    }

    /** Picks a picture on the image selector the screen opened, as its user would. */
    static void pickPicture(Activity screen) throws Exception {
        // A real file is needed because the screen receives the picture as a path.
        File file = File.createTempFile("voucher", ".jpg");
        OutputStream out = new FileOutputStream(file);
        // A small bitmap is compressed as JPEG so the file holds image data.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // This takes the selector intent started by the preceding click, so it must run after that
        // click.
        Intent selector = shadowOf(screen).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(file.getPath());
        // The path goes back in an "outputList" string-list extra with RESULT_OK, delivered to the
        // screen's onActivityResult.
        shadowOf(screen).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("outputList", picked));
    }

    /**
     * Native graphics draws the bitmap for real, so the compressed JPEG holds actual image data.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void voucherUploaded() throws Exception {
        ListView list = contracts(espotUserCentre(), 5);
        ApplyVoucherActivity voucher = tap(list, HT1001, R.id.btn_apply_voucher, ApplyVoucherActivity.class);
        // The click opens the image selector that pickPicture then answers.
        voucher.findViewById(R.id.iv_add_picture).performClick();
        pickPicture(voucher);
        voucher.findViewById(R.id.btn_submit).performClick();
        toast("上传成功");
        back((Activity) list.getContext(), voucher);
        // The view-voucher button appears once the manager reloads the row.
        offers(list, HT1001, R.id.btn_view_voucher);
    }

    @Test
    public void invoiceInformationKept() throws Exception {
        MainActivity main = espotUserCentre();
        main.findViewById(R.id.tv_user_invoice_manage).performClick();
        InvoiceManageActivity info = next(main, InvoiceManageActivity.class);
        says(info.getWindow().getDecorView(), R.id.edit_invoice_company_name, "示例贸易有限公司");
        ((EditText) info.findViewById(R.id.edit_invoice_recipient)).setText("赵六");
        // The edited information is saved before the seal is changed.
        info.findViewById(R.id.btn_contract_confirm).performClick();
        toast("发票信息上传成功");
        info.findViewById(R.id.iv_seal_picture).performClick();
        pickPicture(info);
        // The seal picture picked above is uploaded on its own button.
        info.findViewById(R.id.btn_seal_update).performClick();
        toast("公章上传成功");
        // The screen is opened again from the user tab to show what the server kept.
        main.findViewById(R.id.tv_user_invoice_manage).performClick();
        InvoiceManageActivity again = next(main, InvoiceManageActivity.class);
        says(again.getWindow().getDecorView(), R.id.edit_invoice_recipient, "赵六");
        // The kept seal shows as a drawable on the reopened screen.
        assertTrue(((ImageView) again.findViewById(R.id.iv_seal_picture)).getDrawable() != null);
    }

    @Test
    public void refusedActions() throws Exception {
        ListView list = contracts(espotUserCentre(), 5);
        // Paying for more than the available funds.
        ApplyDeliveryActivity pay = tap(list, HT1006, R.id.btn_delivery, ApplyDeliveryActivity.class);
        // The exact amount is awaited before paying, so the submit acts on the loaded figure.
        says(pay.getWindow().getDecorView(), R.id.tv_need_paid, "6000000.00元");
        pay.findViewById(R.id.btn_submit).performClick();
        confirm("付款");
        toast("可用资金不足");
        // A refused payment leaves the form open.
        assertFalse(pay.isFinishing());
        // More margin than the contract is worth.
        ApplyMarginActivity margin = tap(list, HT1002, R.id.btn_apply_margin, ApplyMarginActivity.class);
        ((EditText) margin.findViewById(R.id.edt_margin)).setText("180000.01");
        // The margin form is the next screen the manager started, so the earlier open form does
        // not disturb next.
        margin.findViewById(R.id.btn_submit).performClick();
        toast("追加金额过大");
        // Like the payment, the refused margin leaves its form open.
        assertFalse(margin.isFinishing());
        // An invoice without an address.
        ApplyInvoiceActivity invoice = tap(list, HT1001, R.id.btn_invoice, ApplyInvoiceActivity.class);
        // The address is prefilled before it is cleared, so the empty value is what gets
        // submitted.
        says(invoice.getWindow().getDecorView(), R.id.edt_address, "上海市黄浦区3号");
        ((EditText) invoice.findViewById(R.id.edt_address)).setText("");
        invoice.findViewById(R.id.btn_submit).performClick();
        toast("地址不能为空");
        // The invoice form stays open after the empty-address refusal.
        assertFalse(invoice.isFinishing());
    }
}
