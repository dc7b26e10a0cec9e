package gnnt.MEBS.espot.choose;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.espot.choose.activity.CEntrustDetailActivity;
import gnnt.MEBS.espot.choose.activity.CEntrustPublishActivity;
import gnnt.MEBS.espot.choose.activity.CMainActivity;
import gnnt.MEBS.espot.choose.activity.COrderTemplateActivity;
import gnnt.MEBS.espot.choose.activity.CSecurityPaymentsActivity;
import gnnt.MEBS.espot.choose.fragment.CDealerInfoDialogFragment;
import gnnt.MEBS.espot.choose.vo.request.BargainQueryReqVO;
import gnnt.MEBS.espot.choose.vo.response.BargainQueryRepVO;
import gnnt.MEBS.espot.choose.vo.response.CommodityEntrustQueryRepVO;
import gnnt.MEBS.espot.choose.vo.response.TemplateRepVO;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.AppTest;
import gnnt.MEBS.espot.m6.Login;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.LoadMainActivity;
import gnnt.MEBS.espot.m6.activity.WelcomeActivity;
import standin.StandInServer;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
            Login.login();
        }
        portal.findViewById(R.id.rb_load_main_trade).performClick();
        idle();
        portal.findViewById(R.id.tv_load_main_check).performClick();
        return next(portal, CMainActivity.class);
    }

    /** The texts the view shows, joined. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                out.append(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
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
        final AlertDialog[] found = new AlertDialog[1];
        waitFor("a dialog saying " + message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof AlertDialog && d.isShowing()
                            && message.contentEquals(shadowOf((AlertDialog) d).getMessage())) {
                        found[0] = (AlertDialog) d;
                        return true;
                    }
                }
                return false;
            }
        });
        found[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The home list's row of the entrust (its number or title), once the list and the quotations show it. */
    static View row(CMainActivity main, final String entrustNo) throws Exception {
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_commodity)).getRefreshableView();
        final int[] position = {-1};
        waitFor("entrust " + entrustNo + " with its price", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    CommodityEntrustQueryRepVO.CommodityEntrustInfo info = (CommodityEntrustQueryRepVO.CommodityEntrustInfo) adapter.getItem(i);
                    if (entrustNo.equals(info.getEntrustNo()) || entrustNo.equals(info.getEntrustTitle())) {
                        position[0] = i;
                        return !CMemoryData.getInstance().getBasePrice(info.getBreedID()).isEmpty();
                    }
                }
                return false;
            }
        });
        Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return adapter.getView(position[0], null, list);
    }

    static Fragment home(CMainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("Home");
    }

    /**
     * C0 and C6: the quotation thread's price (quotation plus premium) reaches the order dialog; a
     * market order takes part of the entrust, and the deal moves the commodity's quotation, which
     * the thread brings to the list.
     */
    @Test
    public void takeEntrustAtQuotedPrice() throws Exception {
        CMainActivity main = openChoose(true);
        row(main, "700001").findViewById(R.id.ll_trade).performClick();
        idle();
        View dialog = home(main).getChildFragmentManager().findFragmentByTag("COrderDialogFragment").getView();
        assertEquals("6,550.00", ((TextView) dialog.findViewById(R.id.tv_order_price)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edt_order_num)).setText("10");
        dialog.findViewById(R.id.btn_order_do).performClick();
        idle();
        confirm("是否确认市价下单");
        confirm("摘牌成功");
        waitForText(row(main, "700001").findViewById(R.id.tv_quantity), "90.00(吨)");
        waitFor("the new quotation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "6550.00".equals(CMemoryData.getInstance().getBasePrice("5101"));
            }
        });
        assertEquals("6,600.00", ((TextView) row(main, "700001").findViewById(R.id.tv_price)).getText().toString());
    }

    /** A session on the stand-in server for another firm's trader (who has no login of his own here). */
    static String sessionOf(String trader) throws Exception {
        Field running = StandInServer.class.getDeclaredField("running");
        Field state = StandInServer.class.getDeclaredField("state");
        running.setAccessible(true);
        state.setAccessible(true);
        String session = "other-" + trader;
        ((State) state.get(running.get(null))).sessions.put(session, trader);
        return session;
    }

    /** C5: a market entrust's detail, and its firm's details from there. */
    @Test
    public void entrustDetail() throws Exception {
        CMainActivity main = openChoose(false);
        row(main, "700001").performClick();
        CEntrustDetailActivity detail = next(main, CEntrustDetailActivity.class);
        waitFor("the detail rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(detail.findViewById(R.id.lv_entrust_detail)).contains("供应电石法PVC SG-5");
            }
        });
        String rows = texts(detail.findViewById(R.id.lv_entrust_detail));
        assertTrue(rows, rows.contains("供应") && rows.contains("6,550.00") && rows.contains("新疆天业"));
        detail.findViewById(R.id.btn_dealer_info).performClick();
        idle();
        View firm = detail.getSupportFragmentManager().findFragmentByTag(CDealerInfoDialogFragment.TAG).getView();
        waitForText(firm.findViewById(R.id.tv_dealer_trade_name), "西北化工贸易有限公司");
    }

    /** C7: a bargain on another firm's entrust reaches that firm's bargain list. */
    @Test
    public void bargainReachesTheOtherSide() throws Exception {
        CMainActivity main = openChoose(true);
        row(main, "700001").findViewById(R.id.ll_bargain).performClick();
        idle();
        View dialog = home(main).getChildFragmentManager().findFragmentByTag("COrderDialogFragment").getView();
        ((EditText) dialog.findViewById(R.id.edt_order_num)).setText("20");
        ((EditText) dialog.findViewById(R.id.edt_order_price)).setText("6520");
        dialog.findViewById(R.id.btn_order_do).performClick();
        idle();
        confirm("是否确认委托下单");
        confirm("委托下单成功");

        BargainQueryReqVO query = new BargainQueryReqVO();
        query.setUserID("trader02");
        query.setSessionID(sessionOf("trader02"));
        query.setCurrentOrHistroy((short) 0);
        query.setBargainType((short) 2);
        BargainQueryRepVO received = (BargainQueryRepVO) new HTTPCommunicate(Config.CHOOSE_COMMUNICATE_URL).getResponseVO(query);
        BargainQueryRepVO.BargainInfo offer = received.getResultList().getBargainInfoList().get(0);
        assertEquals("F0001", offer.getTraderID());
        assertEquals(6520, offer.getPrice(), 0);
        assertEquals(20, offer.getQuantity(), 0);
        assertEquals(0, offer.getBargainState());
    }

    /** Taps the template with the id in the template screen's list. */
    static void pickTemplate(COrderTemplateActivity screen, final String id) throws Exception {
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_template)).getRefreshableView();
        final int[] position = {-1};
        waitFor("template " + id, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (id.equals(((TemplateRepVO.TemplateInfo) adapter.getItem(i)).getID())) {
                        position[0] = i + 1;
                        return true;
                    }
                }
                return false;
            }
        });
        list.performItemClick(null, position[0], 0);
        idle();
    }

    /** C8: an entrust published in three steps from a template's terms is on the market. */
    @Test
    public void publishFromTemplate() throws Exception {
        CMainActivity main = openChoose(true);
        row(main, "700001");
        main.findViewById(R.id.tv_left).performClick();
        Intent published = shadowOf(main).peekNextStartedActivity();
        CEntrustPublishActivity wizard = next(main, CEntrustPublishActivity.class);
        wizard.findViewById(R.id.title_right_button).performClick();
        Intent asked = shadowOf(wizard).peekNextStartedActivity();
        COrderTemplateActivity templates = next(wizard, COrderTemplateActivity.class);
        pickTemplate(templates, "201");
        shadowOf(wizard).receiveResult(asked, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        waitForText(wizard.findViewById(R.id.et_commodity_title), "电石法PVC标准供应");
        ((EditText) wizard.findViewById(R.id.et_commodity_title)).setText("供应电石法PVC 新货");
        wizard.findViewById(R.id.tv_next_first).performClick();
        wizard.findViewById(R.id.tv_next_second).performClick();
        wizard.findViewById(R.id.cb_agree_term).performClick();
        wizard.findViewById(R.id.tv_click_publish).performClick();
        confirm("委托发布成功！");
        shadowOf(main).receiveResult(published, shadowOf(wizard).getResultCode(), null);
        View row = row(main, "供应电石法PVC 新货");
        assertEquals("6,550.00", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("100.00(吨)", ((TextView) row.findViewById(R.id.tv_quantity)).getText().toString());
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
