/*
 * Drives the logged-in trader's template, entrust and bargain screens through their real
 * activities, and checks both the rows they show and the records left in the market data. The
 * helpers work together as follows: userCentre opens the tab, list and shown find pull-to-refresh
 * lists, and column reads one text per row starting at adapter position 1, so a count of 3 means
 * two data rows. confirm, date and waitMessage answer dialogs and wait for them. Each test waits
 * until the expected count arrives, clicks views inside rows built by getView, confirms, and then
 * polls until the list reloads with the expected texts.
 */
package gnnt.MEBS.espot.m6.market;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import gnnt.MEBS.espot.m6.AppTest;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BargainManageActivity;
import gnnt.MEBS.espot.m6.activity.EntrustDetailActivity;
import gnnt.MEBS.espot.m6.activity.EntrustManageActivity;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.OrderTemplateActivity;

import static gnnt.MEBS.espot.m6.market.MarketTest.idle;
import static gnnt.MEBS.espot.m6.market.MarketTest.detail;
import static gnnt.MEBS.espot.m6.market.MarketTest.latestAlert;
import static gnnt.MEBS.espot.m6.market.MarketTest.market;
import static gnnt.MEBS.espot.m6.market.MarketTest.open;
import static gnnt.MEBS.espot.m6.market.MarketTest.record;
import static gnnt.MEBS.espot.m6.market.MarketTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre's market screens: templates, entrust management, bargain management. */
@Config(qualifiers = "w360dp-h640dp")
public class ManageTest extends AppTest {

    /** The logged-in trader's user centre tab of the espot market. */
    static MainActivity userCentre() throws Exception {
        MainActivity main = market(true);
        ((RadioButton) main.findViewById(R.id.rb_main_user)).setChecked(true);
        // Idling after the tab change puts its effects in place before the screen is returned.
        idle();
        return main;
    }

    static ListView list(Activity screen, int id) {
        // The id names the PullToRefreshListView wrapper; the ListView that holds the adapter is
        // its refreshable view.
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** The texts of one text view of every row. */
    static String column(ListView list, int id) {
        StringBuilder sb = new StringBuilder();
        // Position 0 is skipped. Each row is built fresh by getView with no convertView, so the
        // texts are what the adapter binds now, each followed by ';'.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText()).append(';');
        }
        return sb.toString();
    }

    static void confirm() {
        // confirm closes both dialogs of a two-step flow: first the question, then the answer
        // message.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void myTemplates() throws Exception {
        MainActivity main = userCentre();
        final OrderTemplateActivity mine = open(main, main.findViewById(R.id.tv_user_my_template), OrderTemplateActivity.class);
        final ListView rows = list(mine, R.id.lv_template);
        waitFor("the trader's templates", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        assertEquals("我的聚丙烯供应;我的聚乙烯求购;", column(rows, R.id.tv_template_title));

        // delete one
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_template_delete).performClick();
        // Position 2 is 我的聚乙烯求购, whose record ORI 201 is expected to be gone once the list shrinks
        // to two positions.
        confirm();
        waitFor("the deletion", () -> rows.getAdapter().getCount() == 2);
        assertNull(record("templates", "ORI", "201"));

        // open the other, change its title and save it
        rows.performItemClick(null, 1, 1);
        // Clicking position 1 opens the remaining template, record 202, and next returns the
        // wizard activity it started.
        final EntrustPublishActivity wizard = MarketTest.next(mine, EntrustPublishActivity.class);
        final EditText title = (EditText) wizard.findViewById(R.id.et_commodity_title);
        // The wizard fills its fields after a reply arrives, so the title is polled until it holds
        // the template's title before it is overwritten.
        waitFor("the template's data", () -> "我的聚丙烯供应".equals(title.getText().toString()));
        title.setText("注塑料供应模板");
        wizard.findViewById(R.id.tv_next_first).performClick();
        idle();
        assertEquals("8400.00", ((EditText) wizard.findViewById(R.id.et_commodity_price)).getText().toString());
        wizard.findViewById(R.id.tv_next_second).performClick();
        idle();
        // The latest toast is the failure message, so if the second step refuses to go on, its
        // reason is reported; page index 2 is the third page.
        assertEquals(ShadowToast.getTextOfLatestToast(), 2, wizard.mViewPager.getCurrentItem());
        wizard.findViewById(R.id.tv_add_to_template).performClick();
        // Saving finishes the wizard. After result, the list is expected to reload with the new
        // title while record 202 keeps its price of 8400.00.
        waitFor("the saved template", () -> wizard.isFinishing());
        result(mine, wizard);
        waitFor("the list again", () -> column(rows, R.id.tv_template_title).equals("注塑料供应模板;"));
        assertEquals("8400.00", record("templates", "ORI", "202").get("PRI").getAsString());
    }

    /** A template deleted while the list reloads is the one whose button was tapped. */
    @Test
    public void deleteWhileTheTemplatesReload() throws Exception {
        MainActivity main = userCentre();
        final OrderTemplateActivity mine = open(main, main.findViewById(R.id.tv_user_my_template), OrderTemplateActivity.class);
        final ListView rows = list(mine, R.id.lv_template);
        waitFor("the trader's templates", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // meanwhile the trader saved another template on another device
        com.google.gson.JsonObject added = record("templates", "ORI", "202").deepCopy();
        // deepCopy leaves record 202 untouched; the copy becomes a third template, 203, that only
        // a reload can show.
        added.addProperty("ORI", "203");
        added.addProperty("ORT", "我的新模板");
        MarketTest.market("templates").add(added);

        // pull down to reload, and tap delete on 我的聚乙烯求购 before the new list is in
        PullToRefreshListView pull = (PullToRefreshListView) mine.findViewById(R.id.lv_template);
        long t = android.os.SystemClock.uptimeMillis();
        // The gesture presses at y 100, moves to 200 and then 600, and lifts at 600, one event
        // every 10 ms from uptime t. This 500-pixel downward drag starts the pull-to-refresh.
        int[] ys = {100, 200, 600, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
        }
        // Delete is tapped on position 2 while the old list still shows, before the reloaded list
        // is in.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_template_delete).performClick();
        waitFor("the reloaded templates", () -> rows.getAdapter().getCount() == 4);
        // Confirming only after the list holds four positions checks that the deletion still
        // targets 201, the row that was tapped, and not whatever now sits at position 2.
        confirm();
        waitFor("the deletion", () -> rows.getAdapter().getCount() == 3);
        assertNull(record("templates", "ORI", "201"));
        assertEquals("我的新模板;我的聚丙烯供应;", column(rows, R.id.tv_template_title));
    }

    /** The list of the fragment the screen shows under the tag. */
    static ListView shown(android.support.v4.app.FragmentActivity screen, String tag, int id) {
        // This throws NullPointerException if no fragment with the tag is added yet or its view is
        // not created, so callers idle first.
        return ((PullToRefreshListView) screen.getSupportFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(id)).getRefreshableView();
    }

    /** Picks the date in the date dialog that the view opens. */
    static void date(View opener, int year, int month, int day) {
        opener.performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so callers pass 1 to 12 and month - 1 is set; for
        // example, 5 becomes 4, which is May.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Entrust management's list of all today's entrusts, once it shows the trader's two open ones. */
    static ListView todaysEntrusts() throws Exception {
        MainActivity main = userCentre();
        EntrustManageActivity manage = open(main, main.findViewById(R.id.tv_user_delegation_manage), EntrustManageActivity.class);
        ((RadioButton) manage.findViewById(R.id.rb_entrust_all)).setChecked(true);
        idle();
        final ListView today = shown(manage, "current_all", R.id.lv_entrust_info);
        // Three positions means position 0 plus the trader's two open entrusts.
        waitFor("the open entrusts", () -> today.getAdapter() != null && today.getAdapter().getCount() == 3);
        return today;
    }

    @Test
    public void entrustManagement() throws Exception {
        final ListView today = todaysEntrusts();
        final EntrustManageActivity manage = (EntrustManageActivity) today.getContext();
        assertEquals("我的求购：1号铜;我的供应：聚丙烯拉丝料;", column(today, R.id.tv_title));

        // cancel the first: it stays in today's list as cancelled
        today.getAdapter().getView(1, null, today).findViewById(R.id.ll_cancel).performClick();
        // The first confirm accepts the cancel question. The wait then checks the message view of
        // the latest alert for the success text, and the second confirm closes it.
        confirm();
        waitFor("the cancel's answer", () -> latestAlert().isShowing()
                && manage.getString(R.string.entrust_manage_cancel_entrust_success).equals(((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString()));
        confirm();
        waitFor("the new state", () -> column(today, R.id.tv_state).equals("已撤单;部分成交;"));
        // Cancelling is expected to set STA of entrust 500014 to "3" and to hide that row's cancel
        // control.
        assertEquals("3", record("entrusts", "ORI", "500014").get("STA").getAsString());
        assertEquals(View.GONE, today.getAdapter().getView(1, null, today).findViewById(R.id.ll_cancel).getVisibility());

        // history: the entrusts placed in May 2024
        ((RadioButton) manage.findViewById(R.id.rdBtn_history)).setChecked(true);
        // History covers 1 May to 30 May 2024. The query button loads the fragment tagged
        // history_all, which is expected to hold one entrust.
        date(manage.findViewById(R.id.tv_start_date), 2024, 5, 1);
        date(manage.findViewById(R.id.tv_end_date), 2024, 5, 30);
        manage.findViewById(R.id.iv_query).performClick();
        idle();
        final ListView history = shown(manage, "history_all", R.id.lv_entrust_info);
        waitFor("the history", () -> history.getAdapter() != null && history.getAdapter().getCount() == 2);
        assertEquals("我的供应：聚乙烯管材料（已撤）;", column(history, R.id.tv_title));
    }

    @Test
    public void myEntrustDetailAndCancel() throws Exception {
        final ListView today = todaysEntrusts();
        final EntrustManageActivity manage = (EntrustManageActivity) today.getContext();
        today.getAdapter().getView(1, null, today).performClick();
        final EntrustDetailActivity screen = MarketTest.next(manage, EntrustDetailActivity.class);
        // The expected prefix shows how detail renders the screen: label-value pairs, each ended
        // by ';'.
        assertTrue(detail(screen).startsWith("委托编号 500014;委托状态 未成交;标题 我的求购：1号铜;品种 电解铜 商品 1号铜;"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_cancel_entrust).getVisibility());

        screen.findViewById(R.id.btn_cancel_entrust).performClick();
        confirm();
        waitMessage(manage.getString(R.string.entrust_manage_cancel_entrust_success));
        confirm();
        waitFor("the cancelled state", () -> detail(screen).startsWith("委托编号 500014;委托状态 已撤单;"));
        assertEquals("3", record("entrusts", "ORI", "500014").get("STA").getAsString());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_cancel_entrust).getVisibility());
        // The title's left button closes the detail. After result, manage's list is expected to
        // show the new state.
        screen.findViewById(R.id.title_left_button).performClick();
        result(manage, screen);
        waitFor("the list again", () -> column(today, R.id.tv_state).equals("已撤单;部分成交;"));
    }

    /** The message of the last message dialog, once one with this text shows. */
    static void waitMessage(final String message) throws Exception {
        // latestAlert is read again on each poll, because a newer dialog replaces the one shown
        // before.
        waitFor(message, () -> latestAlert() != null && latestAlert().isShowing()
                && message.equals(((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString()));
    }

    @Test
    public void bargainManagement() throws Exception {
        MainActivity main = userCentre();
        final BargainManageActivity manage = open(main, main.findViewById(R.id.tv_user_bargain_manage), BargainManageActivity.class);
        idle();
        // my own offer: withdraw it
        final ListView started = shown(manage, "current_start_bargain", R.id.lv_bargain_info);
        // Two positions means one offer the trader started; cancelling it is expected to change
        // its state to 已撤销.
        waitFor("my offers", () -> started.getAdapter() != null && started.getAdapter().getCount() == 2);
        started.getAdapter().getView(1, null, started).findViewById(R.id.ll_cancel).performClick();
        confirm();
        waitMessage(manage.getString(R.string.bargain_manage_cancel_bargain_success));
        confirm();
        waitFor("the withdrawn offer", () -> column(started, R.id.tv_state).equals("已撤销;"));

        // offers on my entrusts: agree to one, refuse the other
        ((RadioButton) manage.findViewById(R.id.rdBtn_receive_bargain)).setChecked(true);
        idle();
        final ListView received = shown(manage, "current_receive_bargain", R.id.lv_bargain_info);
        waitFor("the offers received", () -> received.getAdapter() != null && received.getAdapter().getCount() == 3);
        assertEquals("900002;900001;", column(received, R.id.tv_number));
        // Position 2 is offer 900001. The agree dialog fills its quantity later, so the wait on
        // text starting with 20 makes sure the details are in before ensure is tapped.
        received.getAdapter().getView(2, null, received).findViewById(R.id.ll_agree).performClick();
        idle();
        final android.app.Dialog agree = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor("the offer's details", () -> ((TextView) agree.findViewById(R.id.tv_bargain_qty)).getText().toString().startsWith("20"));
        // The reserves count is taken first, so the check can show that agreeing adds exactly one
        // contract; the entrust 500013 is expected to show TQ 30 afterwards.
        int contracts = MarketTest.market("reserves").size();
        agree.findViewById(R.id.btn_ensure).performClick();
        waitMessage("已同意议价，合同已生成");
        confirm();
        assertEquals("30", record("entrusts", "ORI", "500013").get("TQ").getAsString());
        assertEquals(contracts + 1, MarketTest.market("reserves").size());

        // Position 1 is offer 900002. The refuse dialog takes a reason, which record 900002 is
        // later expected to hold in RM.
        received.getAdapter().getView(1, null, received).findViewById(R.id.ll_refuse).performClick();
        idle();
        android.app.Dialog reason = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.et_input)).setText("价格太低");
        reason.findViewById(R.id.btn_ensure).performClick();
        waitMessage("已拒绝议价");
        confirm();
        waitFor("the answered offers", () -> column(received, R.id.tv_state).equals("已撤销;已成交;"));
        assertEquals("价格太低", record("bargains", "SI", "900002").get("RM").getAsString());
    }

    @Test
    public void refuseReasonKeptOnRotation() throws Exception {
        MainActivity main = userCentre();
        main.findViewById(R.id.tv_user_bargain_manage).performClick();
        // The test builds the activity with its own controller instead of using open, so it can
        // recreate that same activity.
        ActivityController<BargainManageActivity> controller = Robolectric.buildActivity(BargainManageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ((RadioButton) controller.get().findViewById(R.id.rdBtn_receive_bargain)).setChecked(true);
        idle();
        final ListView received = shown(controller.get(), "current_receive_bargain", R.id.lv_bargain_info);
        waitFor("the offers received", () -> received.getAdapter() != null && received.getAdapter().getCount() == 3);
        received.getAdapter().getView(1, null, received).findViewById(R.id.ll_refuse).performClick();
        idle();
        ((EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("价格太低");

        // the device turns while the reason is being typed
        controller.recreate();
        // After recreate, controller.get() is the new instance, so the dialog is looked up again.
        // The lookup goes through the fragment tag and then its child fragment manager's
        // InputDialogFragment tag. The typed reason must have been restored into the new EditText.
        idle();
        android.app.Dialog reason = ((android.support.v4.app.DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("current_receive_bargain").getChildFragmentManager().findFragmentByTag("InputDialogFragment")).getDialog();
        assertTrue(reason.isShowing());
        assertEquals("价格太低", ((EditText) reason.findViewById(R.id.et_input)).getText().toString());
    }

    @Test
    public void bargainHistory() throws Exception {
        MainActivity main = userCentre();
        BargainManageActivity manage = open(main, main.findViewById(R.id.tv_user_bargain_manage), BargainManageActivity.class);
        ((RadioButton) manage.findViewById(R.id.rdBtn_history)).setChecked(true);
        idle();
        final ListView history = shown(manage, "history_start_bargain", R.id.lv_bargain_info);
        // Three positions means the two bargains 900004 and 900003 started by the trader, newest
        // first.
        waitFor("the bargains I started", () -> history.getAdapter() != null && history.getAdapter().getCount() == 3);
        assertEquals("900004;900003;", column(history, R.id.tv_number));
    }
}
