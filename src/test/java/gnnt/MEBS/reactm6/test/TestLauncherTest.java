package gnnt.MEBS.reactm6.test;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import gnnt.MEBS.espot.m6.AppTest;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.RepurchaseCommodity;
import gnnt.MEBS.reactm6.test.activity.TestLoginActivity;
import gnnt.MEBS.reactm6.test.activity.TestMainActivity;
import gnnt.MEBS.reactm6.test.fragment.HomeFragment;
import gnnt.MEBS.reactm6.test.fragment.MyCommodityFragment;
import gnnt.MEBS.reactm6.test.fragment.NewsFragment;
import gnnt.MEBS.reactm6.test.fragment.QuotationFragment;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Program B: the react module's test launcher, from its login screen. */
public class TestLauncherTest extends AppTest {

    /** T1: framework login (activating the new device), then trade login to the main screen. */
    @Test
    public void logsInToTheMainScreen() throws Exception {
        Intent main = LauncherLogin.login(Robolectric.buildActivity(TestLoginActivity.class).setup().get()).getIntent();
        assertEquals("2", main.getStringExtra("MARKETID"));
        // The server's sessions map is keyed by the session id as text, so the long extra is
        // turned into a string; a missing extra would look up "0" and the assertion would fail.
        assertEquals(LauncherLogin.TRADER, StandInServer.state().sessions.get(String.valueOf(main.getLongExtra("SESSIONID", 0))));
    }

    /** T2: the main screen's tabs; the trade tab's buttons open the module's pages on the trade session. */
    @Test
    public void mainScreenTabsAndTradePages() throws Exception {
        final TestMainActivity main = LauncherLogin.login(Robolectric.buildActivity(TestLoginActivity.class).setup().get());
        assertTrue(main.findViewById(R.id.btnBuy).isShown());
        // Tabs and pages are paired by index, so both arrays must stay the same length and in the
        // same order.
        int[] tabs = {R.id.rdBtn_home, R.id.rdBtn_quotation, R.id.rdBtn_my_commodity, R.id.rdBtn_news};
        String[] pages = {HomeFragment.TAG, QuotationFragment.TAG, MyCommodityFragment.TAG, NewsFragment.TAG};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The tab click queues a fragment transaction; idling the looper runs it, otherwise
            // the fragment may not be found or visible yet.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.getSupportFragmentManager().findFragmentByTag(pages[i]).isVisible());
            // The buy button belongs to the trade tab, so on each of these four tabs it must be
            // hidden.
            assertFalse(main.findViewById(R.id.btnBuy).isShown());
        }
        main.findViewById(R.id.rdBtn_trade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnBuy).performClick();
        waitFor("repurchase list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) main.findViewById(R.id.lv_repurchase_commodity);
                // The list is null until the repurchase page is inflated, so null is checked
                // before visibility and row count.
                return list != null && list.isShown() && list.getCount() > 0;
            }
        });
        ListView list = (ListView) main.findViewById(R.id.lv_repurchase_commodity);
        // The session id handed to the main screen must be the one the module stored in
        // MemoryData, so its pages run on the trade session.
        assertEquals(main.getIntent().getLongExtra("SESSIONID", 0), MemoryData.getInstance().getSessionID());
        // Either commodity may be first, so the test only requires that row 0 is one of them.
        assertTrue(Arrays.asList("RB1001", "CU1002").contains(((RepurchaseCommodity) list.getItemAtPosition(0)).getCommodityID()));
    }

    /** T2: the trade tab's 即期 opens the module's spot page; 闪电买 the quick trade screen, which opens a BJ10g holding. */
    @Test
    public void spotAndFlashBuyButtons() throws Exception {
        final TestMainActivity main = LauncherLogin.login(Robolectric.buildActivity(TestLoginActivity.class).setup().get());
        main.findViewById(R.id.rdBtn_trade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnSell).performClick();
        waitFor("spot list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View spot = main.findViewById(R.id.lv_spot);
                // The list view is a pull-to-refresh wrapper; rows are counted on its inner
                // refreshable list, and the wait ends only at exactly three.
                return spot != null && spot.isShown() && ((PullToRefreshListView) spot).getRefreshableView().getCount() == 3;
            }
        });
        // Going back closes the spot page so the flash buy button on the trade tab can be tapped.
        main.onBackPressed();
        main.findViewById(R.id.btnFlashBuy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The quick trade screen is the fragment placed in sub_container; its view is captured
        // once and reused by the checks below.
        final View quick = main.getSupportFragmentManager().findFragmentById(R.id.sub_container).getView();
        waitFor("the quote", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the commodity name and the price must show before an order is placed, so
                // the quote has arrived.
                return ((TextView) quick.findViewById(R.id.tv_commodityname)).getText().toString().equals("铂金10g")
                        && ((TextView) quick.findViewById(R.id.tv_price)).getText().toString().contains("232.00");
            }
        });
        ((EditText) quick.findViewById(R.id.edt_quality)).setText("1");
        quick.findViewById(R.id.btn_bs).performClick();
        // The latest dialog is the confirmation opened by the buy tap; btn_openbs confirms the
        // open order.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_openbs).performClick();
        waitForDialog("开仓委托成功");
        // The first holding in the server's react data is the one this order made; its commodity
        // and user are checked.
        JsonObject holding = StandInServer.state().data.getAsJsonObject("react").getAsJsonArray("holdings").get(0).getAsJsonObject();
        assertEquals("BJ10g", holding.get("COI").getAsString());
        assertEquals(LauncherLogin.TRADER, holding.get("U").getAsString());
    }

    /**
     * Framework login: a wrong password is refused; a new device is activated only with the code
     * sent; logout ends the session; the activated device then logs in (by phone) without a code.
     */
    @Test
    public void frameworkLoginActivatesTheDeviceOnce() throws Exception {
        final TestLoginActivity screen = Robolectric.buildActivity(TestLoginActivity.class).setup().get();
        // A wrong password comes first, so the refusal is checked before any device is activated.
        LauncherLogin.submit(screen, LauncherLogin.USER, "000000");
        waitForDialog("用户名或密码错误");
        LauncherLogin.submit(screen, LauncherLogin.USER, LauncherLogin.PASSWORD);
        waitFor("activation form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LauncherLogin.shown(screen, R.id.btn_activate);
            }
        });
        ((EditText) screen.findViewById(R.id.edt_code)).setText("wrong");
        screen.findViewById(R.id.btn_activate).performClick();
        // The positive button dismisses the error; idling then lets its handler clear the code
        // field checked next.
        waitForDialog("验证码错误").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) screen.findViewById(R.id.edt_code)).getText().toString());
        // The real code is requested and read from the server state, unlike the wrong one typed
        // above.
        LauncherLogin.activate(screen);
        waitFor("trade login form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LauncherLogin.shown(screen, R.id.ll_trade_login);
            }
        });
        screen.findViewById(R.id.btn_logout).performClick();
        waitFor("logout", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Logout counts as done when the server holds no launcher sessions.
                return launcher().getAsJsonObject("sessions").size() == 0;
            }
        });
        assertTrue(screen.isFinishing());

        // A new screen with the device now activated: logging in by phone number should go
        // straight to the trade form, with no activation step.
        final TestLoginActivity again = Robolectric.buildActivity(TestLoginActivity.class).setup().get();
        again.findViewById(R.id.hq_rb_phone).performClick();
        LauncherLogin.submit(again, "13800000001", LauncherLogin.PASSWORD);
        waitFor("trade login form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LauncherLogin.shown(again, R.id.ll_trade_login);
            }
        });
        // Exactly one device entry means the second login reused the device activated earlier
        // instead of adding one.
        assertEquals(1, launcher().getAsJsonArray("devices").size());
    }

    /** Trade login with a wrong password: the server's message shows and the screen stays. */
    @Test
    public void tradeLoginRefusesAWrongPassword() throws Exception {
        TestLoginActivity screen = Robolectric.buildActivity(TestLoginActivity.class).setup().get();
        LauncherLogin.frameLogin(screen);
        LauncherLogin.tradeLogin(screen, LauncherLogin.TRADER, "654321");
        waitForDialog("交易账号或密码错误");
        // No started activity means the main screen never opened after the refusal.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Trade login without an account: the server refuses its login string; its message shows and the screen is free again. */
    @Test
    public void tradeLoginWithoutAnAccountShowsTheMessage() throws Exception {
        TestLoginActivity screen = Robolectric.buildActivity(TestLoginActivity.class).setup().get();
        LauncherLogin.frameLogin(screen);
        LauncherLogin.tradeLogin(screen, "", LauncherLogin.TRADER_PASSWORD);
        waitForDialog("交易账号不能为空");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Any progress dialog still showing would mean the screen stayed busy after the
            // refusal.
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private static JsonObject launcher() {
        return StandInServer.state().data.getAsJsonObject("launcher");
    }

    /** Waits until an alert dialog with the message shows; returns it. */
    private static AlertDialog waitForDialog(final String message) throws Exception {
        waitFor("dialog " + message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest alert dialog is compared, so a matching dialog replaced by a
                // newer one is not found.
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
            }
        });
        // Once the wait succeeds, the latest alert dialog is the one whose message matched.
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
