package gnnt.MEBS.espot.m6.market;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import gnnt.MEBS.espot.m6.AppTest;
import gnnt.MEBS.espot.m6.Login;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.LoadMainActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.WelcomeActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The espot market from the start: the entrust lists and taking an entrust. */
public class MarketTest extends AppTest {

    /** WelcomeActivity (agreeing to the terms on the first run) to the portal. */
    static LoadMainActivity startApp() throws Exception {
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog terms = ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing() && terms.findViewById(R.id.btn_agree) != null) {
            terms.findViewById(R.id.btn_agree).performClick();
        }
        waitFor("the portal", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        return next(welcome, LoadMainActivity.class);
    }

    /** The portal's spot market shortcut, logged in or not, to the market's home list with its rows. */
    static MainActivity market(boolean login) throws Exception {
        UserService.getInstance().stopService();
        LoadMainActivity portal = startApp();
        if (login) {
            Login.login();
        }
        portal.findViewById(R.id.tv_load_main_spot).performClick();
        MainActivity main = next(portal, MainActivity.class);
        final ListView list = rows(main);
        waitFor("the entrust list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return main;
    }

    static ListView rows(android.app.Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_commodity)).getRefreshableView();
    }

    /** The shown row (a fresh view of the adapter) of the entrust with this title. */
    static View row(ListView list, String title) {
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) v.findViewById(R.id.tv_title)).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static String titles(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            sb.append(((TextView) v.findViewById(R.id.tv_title)).getText()).append(';');
        }
        return sb.toString();
    }

    /** The last message or confirm dialog shown (progress dialogs aside). */
    static AlertDialog latestAlert() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof android.app.ProgressDialog)) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** The server's espot market list (entrusts, bargains, reserves ...). */
    static JsonArray market(String list) throws Exception {
        Field running = StandInServer.class.getDeclaredField("running");
        running.setAccessible(true);
        Field state = StandInServer.class.getDeclaredField("state");
        state.setAccessible(true);
        return ((standin.State) state.get(running.get(null))).market("espot").getAsJsonArray(list);
    }

    /** The server's record of a market list whose key field has the value. */
    static JsonObject record(String list, String key, String value) throws Exception {
        for (JsonElement e : market(list)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Taps the row's take button, types the quantity, confirms; returns the server's answer. */
    static String take(MainActivity main, String title, String quantity) throws Exception {
        row(rows(main), title).findViewById(R.id.ll_trade).performClick();
        waitFor("the order dialog", () -> main.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("OrderDialogFragment") != null);
        Dialog order = ShadowDialog.getLatestDialog();
        ((EditText) order.findViewById(R.id.edt_order_num)).setText(quantity);
        order.findViewById(R.id.btn_order_do).performClick();
        final AlertDialog confirm = latestAlert();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the answer", () -> latestAlert() != confirm && latestAlert().isShowing());
        return ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void takeEntrust() throws Exception {
        MainActivity main = market(true);
        assertEquals("摘牌成功", take(main, "供应聚丙烯拉丝料", "20"));
        JsonObject entrust = record("entrusts", "ORI", "500012");
        assertEquals("20", entrust.get("TQ").getAsString());
        assertEquals("1", entrust.get("STA").getAsString());
        JsonArray contracts = market("reserves");
        JsonObject contract = contracts.get(contracts.size() - 1).getAsJsonObject();
        assertEquals("20", contract.get("Q").getAsString());
        assertEquals("8180.00", contract.get("PRI").getAsString());
        assertEquals("0", contract.get("BS").getAsString());
        // the list is loaded again and shows what is left
        waitFor("the new quantity", () -> ((TextView) row(rows(main), "供应聚丙烯拉丝料")
                .findViewById(R.id.tv_quantity)).getText().toString().startsWith("70.00"));
    }
}
