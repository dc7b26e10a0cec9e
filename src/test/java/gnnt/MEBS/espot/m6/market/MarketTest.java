/*
 * Robolectric tests that drive the spot market screens from the portal and check what the lists
 * and dialogs show against the records the server keeps. Every test starts with market(boolean),
 * which opens the portal, optionally logs in, taps the spot shortcut and waits until the entrust
 * list has rows. Row helpers build fresh views from a list's adapter from position 1 on and read
 * their titles. Screens opened for a result are driven directly and their result is handed back
 * with result(). take(), latestAlert(), idle() and the server list readers are shared with
 * PublishTest.
 */
package gnnt.MEBS.espot.m6.market;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import gnnt.MEBS.espot.m6.AppTest;
import gnnt.MEBS.espot.m6.Login;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.EntrustDetailActivity;
import gnnt.MEBS.espot.m6.activity.LoadMainActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.SearchCommodityActivity;
import gnnt.MEBS.espot.m6.activity.SearchStoreActivity;
import gnnt.MEBS.espot.m6.activity.StoreDetailActivity;
import gnnt.MEBS.espot.m6.activity.SiftCommodityActivity;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The espot market from the start: the entrust lists and taking an entrust. */
@Config(qualifiers = "w360dp-h640dp")
public class MarketTest extends AppTest {

    /** The portal's spot market shortcut, logged in or not, to the market's home list with its rows. */
    public static MainActivity market(boolean login) throws Exception {
        // The login, when asked for, happens before the shortcut click, so the market opens in the
        // session state the flag chose.
        LoadMainActivity portal = Login.start().get();
        if (login) {
            Login.login();
        }
        portal.findViewById(R.id.tv_load_main_spot).performClick();
        MainActivity main = next(portal, MainActivity.class);
        final ListView list = rows(main);
        // A count above 1 means at least one entrust row besides position 0, which the row loops
        // below always skip.
        waitFor("the entrust list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return main;
    }

    /**
     * The id holds a pull-to-refresh wrapper; its refreshable view is the inner ListView whose
     * adapter holds the rows. MainActivity and StoreDetailActivity both use this id, so this
     * serves both screens.
     */
    static ListView rows(android.app.Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_commodity)).getRefreshableView();
    }

    /** The shown row (a fresh view of the adapter) of the entrust with this title. */
    static View row(ListView list, String title) {
        // Each getView call with a null convertView builds a new view, so the returned view is not
        // the one on screen. The first match wins, so with duplicate titles the lowest position is
        // returned.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) v.findViewById(R.id.tv_title)).getText().toString())) {
                return v;
            }
        }
        // Fails the test with the missing title rather than returning null.
        throw new AssertionError("no row " + title);
    }

    /**
     * Each title is followed by ';', so rows "A" and "B" give "A;B;". A list with nothing past
     * position 0 gives "", which lets tests compare whole strings exactly.
     */
    static String titles(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            sb.append(((TextView) v.findViewById(R.id.tv_title)).getText()).append(';');
        }
        return sb.toString();
    }

    /** The last message or confirm dialog shown (progress dialogs aside). */
    public static AlertDialog latestAlert() {
        // Robolectric keeps shown dialogs in the order they were shown, so scanning from the end
        // finds the newest.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // ProgressDialog is a subclass of AlertDialog, so it has to be excluded explicitly or
            // a loading spinner would count as the latest alert.
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof android.app.ProgressDialog)) {
                return (AlertDialog) shown.get(i);
            }
        }
        // Null when no message or confirm dialog has been shown yet.
        return null;
    }

    /** The server's espot market list (entrusts, bargains, reserves ...). */
    static JsonArray market(String list) {
        // Reads the named array under the "espot" market of the server state, so a test can check
        // what a request changed.
        return StandInServer.state().market("espot").getAsJsonArray(list);
    }

    /** The server's record of a market list whose key field has the value. */
    static JsonObject record(String list, String key, String value) throws Exception {
        // Linear scan; the first record whose key field's string value equals value is returned,
        // and null when none matches.
        for (JsonElement e : market(list)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Taps the row's take button, types the quantity, confirms; returns the server's answer. */
    public static String take(MainActivity main, String title, String quantity) throws Exception {
        // ll_trade is the take button inside the row view built by row().
        row(rows(main), title).findViewById(R.id.ll_trade).performClick();
        // The order dialog lives in a fragment tagged "OrderDialogFragment" in the child manager
        // of the activity's first fragment; waiting for it makes sure the dialog is up before
        // getLatestDialog reads it.
        waitFor("the order dialog", () -> main.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("OrderDialogFragment") != null);
        Dialog order = ShadowDialog.getLatestDialog();
        ((EditText) order.findViewById(R.id.edt_order_num)).setText(quantity);
        // The order button shows a confirm alert, which latestAlert() then picks up.
        order.findViewById(R.id.btn_order_do).performClick();
        final AlertDialog confirm = latestAlert();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Checking identity against the confirm dialog keeps it from being read as the answer;
        // only a newer showing alert ends the wait.
        waitFor("the answer", () -> latestAlert() != confirm && latestAlert().isShowing());
        return ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString();
    }

    /** Starts the screen the button opens for a result, lets the test drive it, and hands its result back. */
    static <T extends android.app.Activity> T open(android.app.Activity from, View button, Class<T> cls) {
        button.performClick();
        return next(from, cls);
    }

    /**
     * Idling lets the opened screen finish its pending work. The assert fails if it did not
     * finish. receiveResult then matches the opened screen's intent to the request from made and
     * delivers the result code and data, as the system does when a screen started for a result
     * finishes.
     */
    static void result(android.app.Activity from, android.app.Activity opened) {
        idle();
        assertTrue(opened.isFinishing());
        shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** Pulls the list up past its end, as a finger does, to load the next page. */
    static void pullUp(PullToRefreshListView list) {
        // Selecting the last item and idling scrolls the list to its end, which the wrapper needs
        // before a pull up starts loading.
        ListView lv = list.getRefreshableView();
        lv.setSelection(lv.getCount() - 1);
        idle();
        long t = android.os.SystemClock.uptimeMillis();
        // An upward drag at x 100: down at y 600, moves to 500 and 100, up at 100, 500 px in all.
        // The events share downTime t and are 10 ms apart.
        int[] ys = {600, 500, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Events go to the wrapper, not the inner list, so the library's pull handling sees
            // the drag.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
        }
    }

    @Test
    public void browseSearchSift() throws Exception {
        // Not logged in: browsing needs no session.
        final MainActivity main = market(false);
        // the spot market's open entrusts, newest first, one page of ten
        assertEquals("我的求购：1号铜;我的供应：聚丙烯拉丝料;供应聚丙烯拉丝料;求购聚丙烯注塑料;供应1号铜;求购1号铜;"
                + "供应聚乙烯管材料100S;供应聚乙烯薄膜料;求购聚乙烯薄膜料7042;供应聚丙烯注塑料K8003;", titles(rows(main)));

        // The search screen returns the keyword as its result; the list reloads on its own, hence
        // the wait below.
        SearchCommodityActivity search = open(main, main.findViewById(R.id.tv_search), SearchCommodityActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("1号铜");
        search.findViewById(R.id.btn_search).performClick();
        result(main, search);
        waitFor("the found entrusts", () -> titles(rows(main)).equals("我的求购：1号铜;供应1号铜;求购1号铜;"));

        // Clearing the search first makes the sift start from the full list, not the copper
        // results.
        main.findViewById(R.id.imgBtn_clear_search).performClick();
        SiftCommodityActivity sift = open(main, main.findViewById(R.id.ll_sift), SiftCommodityActivity.class);
        sift.findViewById(R.id.ll_commodity_type).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView breeds = (ListView) picker.findViewById(R.id.lv_commodity_picker_breed);
        // Position 1 of the breed list picks a breed, which fills the commodity list clicked next.
        breeds.performItemClick(null, 1, 1);
        ((ListView) picker.findViewById(R.id.lv_commodity_picker_commodity)).performItemClick(null, 1, 1);
        final ListView properties = (ListView) sift.findViewById(R.id.lv_commodity_property);
        waitFor("the commodity's properties", () -> properties.getAdapter() != null && properties.getAdapter().getCount() == 3);
        assertEquals("聚丙烯/拉丝料", ((TextView) sift.findViewById(R.id.tv_commodity_type)).getText().toString());
        ((EditText) sift.findViewById(R.id.et_lowest_price)).setText("8100");
        ((EditText) sift.findViewById(R.id.et_highest_price)).setText("8160");
        sift.findViewById(R.id.btn_ensure).performClick();
        result(main, sift);
        // The sift combines the picked commodity with the 8100 to 8160 price range; two entrusts
        // match.
        waitFor("the sifted entrusts", () -> titles(rows(main)).equals("求购聚丙烯拉丝料;供应聚丙烯拉丝料T30S;"));
    }

    @Test
    public void pagingInPriceOrder() throws Exception {
        final MainActivity main = market(false);
        main.findViewById(R.id.ll_price_sort).performClick();
        // One click sorts by price, cheapest first.
        waitFor("the cheapest first", () -> titles(rows(main)).startsWith("求购聚丙烯拉丝料;供应聚丙烯拉丝料T30S;"));
        pullUp((PullToRefreshListView) main.findViewById(R.id.lv_commodity));
        // 13 means position 0 plus twelve rows: the first page of ten and two more from the
        // second.
        waitFor("the next page", () -> rows(main).getAdapter().getCount() == 13);
        // twelve open spot entrusts, each once, by price; the last two came with the second page
        assertEquals("求购聚丙烯拉丝料;供应聚丙烯拉丝料T30S;供应聚丙烯拉丝料;我的供应：聚丙烯拉丝料;求购聚丙烯注塑料;"
                + "供应聚丙烯注塑料K8003;求购聚乙烯薄膜料7042;供应聚乙烯薄膜料;供应聚乙烯管材料100S;我的求购：1号铜;"
                + "求购1号铜;供应1号铜;", titles(rows(main)));
        // again: descending
        main.findViewById(R.id.ll_price_sort).performClick();
        // A second click on the same control reverses the order.
        waitFor("the dearest first", () -> titles(rows(main)).startsWith("供应1号铜;求购1号铜;"));
    }

    @Test
    public void storesAndTheirEntrusts() throws Exception {
        final MainActivity main = market(false);
        ((android.widget.RadioButton) main.findViewById(R.id.rb_main_store)).setChecked(true);
        idle();
        final ListView stores = ((PullToRefreshListView) main.findViewById(R.id.ptr_store)).getRefreshableView();
        // Four means position 0 plus three stores, as in the entrust list.
        waitFor("the stores", () -> stores.getAdapter() != null && stores.getAdapter().getCount() == 4);

        SearchStoreActivity search = open(main, main.findViewById(R.id.rel_searchView), SearchStoreActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("港口");
        search.findViewById(R.id.btn_search).performClick();
        result(main, search);
        // Two means one store left after searching.
        waitFor("the store found", () -> stores.getAdapter().getCount() == 2);

        // Position 1 is the first found store; clicking it opens its detail screen.
        stores.performItemClick(null, 1, 1);
        final StoreDetailActivity store = next(main, StoreDetailActivity.class);
        // The store detail reuses the entrust list id, so rows() and titles() read it too.
        waitFor("the store's entrusts", () -> rows(store).getAdapter() != null
                && titles(rows(store)).equals("供应聚丙烯拉丝料;供应1号铜;供应聚乙烯薄膜料;求购聚丙烯拉丝料;"));
    }

    @Test
    public void pullUpWhenNoStoreFound() throws Exception {
        final MainActivity main = market(false);
        ((android.widget.RadioButton) main.findViewById(R.id.rb_main_store)).setChecked(true);
        idle();
        final PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.ptr_store);
        waitFor("the stores", () -> list.getRefreshableView().getAdapter() != null
                && list.getRefreshableView().getAdapter().getCount() == 4);

        SearchStoreActivity search = open(main, main.findViewById(R.id.rel_searchView), SearchStoreActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("无此仓库");
        search.findViewById(R.id.btn_search).performClick();
        result(main, search);
        // A count of 1 is position 0 only: no store found.
        waitFor("no store found", () -> list.getRefreshableView().getAdapter().getCount() == 1);
        // pulling up the empty list asks again: nothing more is found
        final int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        pullUp(list);
        // The wait is on the toast count rather than its text, since the same text could already
        // have been shown before the pull.
        waitFor("the answer to the pull", () -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
        assertEquals(main.getString(R.string.list_not_find_more_data), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The pull adds no rows: the list stays at position 0 only.
        assertEquals(1, list.getRefreshableView().getAdapter().getCount());
    }

    /** The rows the detail screen shows, once it has some: "name value" pairs, one row per ';'. */
    static String detail(EntrustDetailActivity screen) throws Exception {
        // Each detail row has either one name/value pair or two pairs; ids missing from a row are
        // skipped. After tv_value or tv_second_value comes ';', after any other text a space, so a
        // two-pair row reads "name value name value;".
        final ListView list = (ListView) screen.findViewById(R.id.lv_entrust_detail);
        // The detail list's loop starts at 0, unlike the entrust lists.
        waitFor("the entrust's detail", () -> list.getAdapter().getCount() > 0);
        StringBuilder sb = new StringBuilder();
        int[] ids = {R.id.tv_name, R.id.tv_value, R.id.tv_first_name, R.id.tv_first_value, R.id.tv_second_name, R.id.tv_second_value};
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            for (int id : ids) {
                if (v.findViewById(id) != null) {
                    sb.append(((TextView) v.findViewById(id)).getText()).append(id == ids[5] || id == ids[1] ? ";" : " ");
                }
            }
        }
        return sb.toString();
    }

    @Test
    public void entrustDetail() throws Exception {
        MainActivity main = market(false);
        // Clicking the built row opens EntrustDetailActivity, picked up by next() below.
        row(rows(main), "供应聚丙烯拉丝料").performClick();
        // Entrust 500012 is the one takeEntrust takes; its detail shows 90 offered at 8,180.00.
        assertEquals("委托编号 500012;标题 供应聚丙烯拉丝料;品种 聚丙烯 商品 拉丝料;方向 供应 价格 8,180.00;数量 90 已成交 0;"
                + "单位 吨 最小成交量 10;交易单位 5 交收方式 交收协议;交收地点 宁波港区仓;"
                + "委托时间 2024-06-02 11:30:00 有效期至 2030-12-31 15:00:00;附言 款到发货;产商 镇海炼化;牌号 T30S;仓库 宁波港区仓;",
                detail(next(main, EntrustDetailActivity.class)));
    }

    /**
     * Runs every task queued on the main looper now, so clicks and posted work take effect before
     * the next step.
     */
    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void takeEntrust() throws Exception {
        // Logged in, since taking an entrust places an order for the user.
        MainActivity main = market(true);
        assertEquals("摘牌成功", take(main, "供应聚丙烯拉丝料", "20"));
        // After the take, the entrust's TQ holds the 20 taken and STA becomes 1.
        JsonObject entrust = record("entrusts", "ORI", "500012");
        assertEquals("20", entrust.get("TQ").getAsString());
        assertEquals("1", entrust.get("STA").getAsString());
        // The newest reserves record is the last in the array; it carries Q 20 at the entrust's
        // price and BS 0.
        JsonArray contracts = market("reserves");
        JsonObject contract = contracts.get(contracts.size() - 1).getAsJsonObject();
        assertEquals("20", contract.get("Q").getAsString());
        assertEquals("8180.00", contract.get("PRI").getAsString());
        // The list reloads after the take: 90 offered minus 20 taken leaves 70, shown as "70.00"
        // followed by more text.
        assertEquals("0", contract.get("BS").getAsString());
        // the list is loaded again and shows what is left
        waitFor("the new quantity", () -> ((TextView) row(rows(main), "供应聚丙烯拉丝料")
                .findViewById(R.id.tv_quantity)).getText().toString().startsWith("70.00"));
    }
}
