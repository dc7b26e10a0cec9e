/*
 * Drives the choose-mode screens under Robolectric against StandInServer: each test opens
 * CMainActivity through openChoose, taps views, and checks what lists, dialogs, toasts and server
 * state show. The helpers follow a common pattern. A condition is handed to waitFor, and list
 * items are read from the adapter wrapped behind each pull-to-refresh list's header. After a tap,
 * idle runs the main looper so posted work lands before the next check. Screens started for a
 * result are brought up with next or forResult, and their result is handed back with result or
 * receiveResult, so the caller receives it as it would on a device.
 */
package gnnt.MEBS.espot.choose;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.espot.choose.activity.CDeliveryNoteSelectActivity;
import gnnt.MEBS.espot.choose.activity.CEntrustDetailActivity;
import gnnt.MEBS.espot.choose.activity.CEntrustManageActivity;
import gnnt.MEBS.espot.choose.activity.CEntrustPublishActivity;
import gnnt.MEBS.espot.choose.activity.CMainActivity;
import gnnt.MEBS.espot.choose.activity.COrderTemplateActivity;
import gnnt.MEBS.espot.choose.activity.CSearchCommodityActivity;
import gnnt.MEBS.espot.choose.activity.CSearchStoreActivity;
import gnnt.MEBS.espot.choose.activity.CSiftCommodityActivity;
import gnnt.MEBS.espot.choose.activity.CStoreDetailActivity;
import gnnt.MEBS.espot.choose.activity.CSecurityPaymentsActivity;
import gnnt.MEBS.espot.choose.fragment.CBargainerDialogFragment;
import gnnt.MEBS.espot.choose.fragment.CCommodityPickerDialogFragment;
import gnnt.MEBS.espot.choose.fragment.CDealerInfoDialogFragment;
import gnnt.MEBS.espot.choose.vo.request.BargainQueryReqVO;
import gnnt.MEBS.espot.choose.vo.response.BargainQueryRepVO;
import gnnt.MEBS.espot.choose.vo.response.CommodityEntrustQueryRepVO;
import gnnt.MEBS.espot.choose.vo.response.StoreQueryRepVO;
import gnnt.MEBS.espot.choose.vo.response.TemplateRepVO;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.AppTest;
import gnnt.MEBS.espot.m6.Login;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choose mode from the start (launcher, portal, trade tab): the market, take and bargain, publish,
 * stores, templates and deposits against the stand-in server.
 */
public class ChooseMarketTest extends AppTest {
    /**
     * Controller of the CMainActivity most recently opened by openChoose; it is kept as a
     * controller rather than as the activity so a test can drive the lifecycle, as
     * tabsFollowTheLogin does with pause().resume() after logging in.
     */
    private static ActivityController<CMainActivity> sMain;

    /** From the launcher to the portal, optionally logged in, then the trade tab's choose entry. */
    static CMainActivity openChoose(boolean login) throws Exception {
        sMain = ChooseScreens.openChoose(login);
        return sMain.get();
    }

    /** The entrust numbers the home list shows, in order, once it shows some. */
    static List<String> listed(CMainActivity main) throws Exception {
        // The ListView inside the pull-to-refresh wrapper carries a header, so its adapter is a
        // HeaderViewListAdapter and the entrust items come from the wrapped adapter, whose
        // positions start at 0 with no header offset.
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_commodity)).getRefreshableView();
        final List<String> numbers = new ArrayList<String>();
        waitFor("the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
                // Each check rebuilds the snapshot from scratch, so numbers from an earlier, stale
                // pass never pile up; the last pass that satisfies the condition is what the
                // caller gets.
                numbers.clear();
                for (int i = 0; i < adapter.getCount(); i++) {
                    numbers.add(((CommodityEntrustQueryRepVO.CommodityEntrustInfo) adapter.getItem(i)).getEntrustNo());
                }
                // A non-empty list alone is not enough: after a sort or search the old rows are
                // still there while the reload's progress dialog shows, so the list counts as
                // ready only once no progress dialog is on screen.
                return !numbers.isEmpty() && !hasProgress();
            }
        });
        return numbers;
    }

    /** A request's progress dialog is on screen. */
    static boolean hasProgress() {
        // getShownDialogs keeps dialogs that were shown even after they are dismissed, which is
        // why each one is also checked with isShowing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Starts the screen the activity asked for, as a device would, to hand its result back later. */
    static <T extends Activity> T forResult(Activity from, Class<T> cls, Intent[] asked) {
        // peekNextStartedActivity reads the intent without taking it, so next(from, cls) can still
        // start the screen from it, and the peeked intent is what result later hands back via
        // receiveResult.
        asked[0] = shadowOf(from).peekNextStartedActivity();
        return next(from, cls);
    }

    /** Hands the finished screen's result to the activity that asked for it. */
    static void result(Activity from, Intent asked, Activity done) {
        // The finished screen's result code and data reach the asking activity's onActivityResult;
        // idle then runs whatever that handler posts, such as a list reload.
        shadowOf(from).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    /** The texts the view shows, joined. */
    static String texts(View view) {
        // Depth-first walk that appends each TextView's text followed by '|'; for a layout holding
        // TextViews "a" then "b", the result is "a|b|". Tests rely on this to match a label and
        // its value as neighbours, for example "委托状态|未成交".
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        // ListView is tested before the general ViewGroup case, so its rows are built from the
        // adapter with getView rather than read from attached children. A HeaderViewListAdapter
        // includes its header in that count.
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
        // Runs every task queued on the main looper, so handlers posted by a click or a network
        // reply take effect before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the view shows the text. */
    static void waitForText(final View view, final String text) throws Exception {
        waitFor("\"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // contentEquals compares the characters of whatever CharSequence the TextView
                // holds, so styled text still matches a plain String. The view must be a TextView
                // or the cast fails.
                return text.contentEquals(((TextView) view).getText());
            }
        });
    }

    /** Waits for a shown AlertDialog with the message and taps its positive button. */
    static void confirm(final String message) throws Exception {
        // A one-slot array lets the anonymous Callable hand the matching dialog back out, since it
        // can only capture effectively final locals.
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
        // The dialog found is the one tapped, even if more than one shows the same message; idle
        // then lets the button's handler, and any request it starts, run.
        found[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The home list's row of the entrust (its number or title), once the list and the quotations show it. */
    static View row(CMainActivity main, final String entrustNo) throws Exception {
        // Matches a row by entrust number or by title, so rows of freshly published entrusts,
        // whose numbers the test cannot know, can be found by the title typed in.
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
                        // Stops at the first match, but reports ready only once CMemoryData holds
                        // a base price for the row's breed, so price columns in the built row are
                        // filled in rather than blank.
                        return !CMemoryData.getInstance().getBasePrice(info.getBreedID()).isEmpty();
                    }
                }
                return false;
            }
        });
        Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The row is built fresh from the wrapped adapter at the position found, so it reflects
        // the adapter's data at this moment and not an attached view that might still hold an
        // older state.
        return adapter.getView(position[0], null, list);
    }

    static Fragment home(CMainActivity main) {
        // The main activity holds its home screen under the tag "Home"; order dialogs are children
        // of that fragment, which is why tests look them up through its child manager.
        return main.getSupportFragmentManager().findFragmentByTag("Home");
    }

    /**
     * The quotation thread's price (quotation plus premium) reaches the order dialog; a
     * market order takes part of the entrust, and the deal moves the commodity's quotation, which
     * the thread brings to the list.
     */
    @Test
    public void takeEntrustAtQuotedPrice() throws Exception {
        final CMainActivity main = openChoose(true);
        // Tapping the row's trade area opens the order dialog for a market order, without a price
        // field to fill.
        row(main, "700001").findViewById(R.id.ll_trade).performClick();
        idle();
        View dialog = home(main).getChildFragmentManager().findFragmentByTag("COrderDialogFragment").getView();
        // The dialog shows the entrust's price with grouping and two decimals; the test's claim is
        // that this value comes from the quotation plus the entrust's premium.
        assertEquals("6,550.00", ((TextView) dialog.findViewById(R.id.tv_order_price)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edt_order_num)).setText("10");
        dialog.findViewById(R.id.btn_order_do).performClick();
        idle();
        confirm("是否确认市价下单");
        confirm("摘牌成功");
        // the row as the reloaded list shows it (a row taken before the reload keeps the old quantity)
        waitFor("the quantity left", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "90.00(吨)".equals(((TextView) row(main, "700001").findViewById(R.id.tv_quantity)).getText().toString());
            }
        });
        waitFor("the new quotation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The deal sets breed 5101's quotation to 6550.00, the price just dealt at. The
                // list only learns this from the quotation thread, hence the separate wait.
                return "6550.00".equals(CMemoryData.getInstance().getBasePrice("5101"));
            }
        });
        // With the quotation at 6550.00, the row reads 6,600.00, that is, the entrust's 50.00
        // premium over the moved quotation.
        assertEquals("6,600.00", ((TextView) row(main, "700001").findViewById(R.id.tv_price)).getText().toString());
    }

    /** On a device whose locale writes a decimal comma, the prefilled minimum quantity can be ordered. */
    @Test
    public void takeThePrefilledMinimumUnderACommaLocale() throws Exception {
        Locale before = Locale.getDefault();
        // Locale.setDefault changes the whole JVM, so the previous default is saved first and
        // restored in the finally block, keeping later tests in the run on their own locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            CMainActivity main = openChoose(true);
            row(main, "700001").findViewById(R.id.ll_trade).performClick();
            idle();
            View dialog = home(main).getChildFragmentManager().findFragmentByTag("COrderDialogFragment").getView();
            // The prefilled minimum still reads with a decimal point under the German locale, and
            // ordering it unchanged must pass the dialog's checks and reach a success.
            assertEquals("10.00", ((EditText) dialog.findViewById(R.id.edt_order_num)).getText().toString());
            dialog.findViewById(R.id.btn_order_do).performClick();
            idle();
            confirm("是否确认市价下单");
            confirm("摘牌成功");
        } finally {
            Locale.setDefault(before);
        }
    }

    /** A session on the stand-in server for another firm's trader (who has no login of his own here). */
    static String sessionOf(String trader) {
        // The session id is built from the trader's name and registered in StandInServer's session
        // map for that trader, so direct requests carrying it are answered as that trader; calling
        // twice for one trader just overwrites the same entry.
        String session = "other-" + trader;
        StandInServer.state().sessions.put(session, trader);
        return session;
    }

    /** The tabs follow the login: logging in from the user tab brings the menu and the publish entry. */
    @Test
    public void tabsFollowTheLogin() throws Exception {
        // Stopping the user service first means openChoose(false) starts with no one logged in,
        // whatever an earlier test left behind.
        UserService.getInstance().stopService();
        CMainActivity main = openChoose(false);
        assertEquals("登录", ((TextView) main.findViewById(R.id.tv_left)).getText().toString());
        main.findViewById(R.id.rb_main_user).performClick();
        idle();
        main.findViewById(R.id.tv_login).performClick();
        Login.as(next(main, LoginActivity.class));
        // The login screen finishes outside the main activity's view, so pausing and resuming the
        // controller is what lets the main activity notice the new login and rebuild its tabs.
        sMain.pause().resume();
        idle();
        assertTrue(main.findViewById(R.id.tv_user_delegation_manage).isShown());
        main.findViewById(R.id.rb_main_home).performClick();
        idle();
        assertEquals("发布信息", ((TextView) main.findViewById(R.id.tv_left)).getText().toString());
    }

    /** When the server drops the session, the shell asks to log in again and opens the login screen. */
    @Test
    public void droppedSessionAsksToLogIn() throws Exception {
        CMainActivity main = openChoose(true);
        // Resetting StandInServer after login drops the session this client holds, so the next
        // request it sends, here the template list, is answered as logged out.
        StandInServer.reset();
        main.findViewById(R.id.rb_main_user).performClick();
        idle();
        main.findViewById(R.id.tv_user_my_template).performClick();
        next(main, COrderTemplateActivity.class);
        // The failure message comes from the app's string resources, so the test matches whatever
        // text the resource holds; accepting it must open the login screen.
        confirm(main.getString(R.string.main_login_failure));
        next(main, LoginActivity.class);
    }

    /** The market list sorts by price both ways. */
    @Test
    public void listSortsByPrice() throws Exception {
        CMainActivity main = openChoose(false);
        // Four entrusts load with no sort. The first tap on the price sort gives one order, and
        // the second tap gives exactly its reverse: 700003, 700001, 700004, 700002, then 700002,
        // 700004, 700001, 700003.
        assertEquals(4, listed(main).size());
        main.findViewById(R.id.ll_price_sort).performClick();
        assertEquals(Arrays.asList("700003", "700001", "700004", "700002"), listed(main));
        main.findViewById(R.id.ll_price_sort).performClick();
        assertEquals(Arrays.asList("700002", "700004", "700001", "700003"), listed(main));
    }

    /** A keyword from the search screen narrows the list. */
    @Test
    public void searchByKeyword() throws Exception {
        CMainActivity main = openChoose(false);
        // Waiting for the first load before searching makes sure the later listed call sees the
        // narrowed list, not the initial one.
        listed(main);
        main.findViewById(R.id.tv_search).performClick();
        Intent[] asked = new Intent[1];
        CSearchCommodityActivity search = forResult(main, CSearchCommodityActivity.class, asked);
        ((EditText) search.findViewById(R.id.et_search)).setText("甲醇");
        search.findViewById(R.id.btn_search).performClick();
        result(main, asked[0], search);
        // Only entrust 700003 matches the keyword, so the reloaded list holds that single entrust.
        assertEquals(Arrays.asList("700003"), listed(main));
    }

    /** Sifting by commodity and one of its properties; a price range upside down is refused. */
    @Test
    public void siftByCommodityAndProperty() throws Exception {
        CMainActivity main = openChoose(false);
        listed(main);
        main.findViewById(R.id.ll_sift).performClick();
        Intent[] asked = new Intent[1];
        final CSiftCommodityActivity sift = forResult(main, CSiftCommodityActivity.class, asked);
        sift.findViewById(R.id.ll_commodity_type).performClick();
        idle();
        // In the picker, breed and commodity lists are plain ListViews, so position 1 is the
        // second item of each; the pair chosen is shown joined with '/' in tv_commodity_type.
        View picker = sift.getSupportFragmentManager().findFragmentByTag(CCommodityPickerDialogFragment.TAG).getView();
        ((ListView) picker.findViewById(R.id.lv_commodity_picker_breed)).performItemClick(null, 1, 0);
        ((ListView) picker.findViewById(R.id.lv_commodity_picker_commodity)).performItemClick(null, 1, 0);
        idle();
        assertEquals("聚氯乙烯/电石法", ((TextView) sift.findViewById(R.id.tv_commodity_type)).getText().toString());
        final ListView properties = (ListView) sift.findViewById(R.id.lv_commodity_property);
        waitFor("the properties", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The chosen commodity brings three property groups; the wait is needed because
                // they load after the picker closes.
                return properties.getAdapter().getCount() == 3;
            }
        });
        View maker = properties.getAdapter().getView(0, null, properties);
        ((GridView) maker.findViewById(R.id.gv_properties)).performItemClick(null, 1, 0);
        ((EditText) sift.findViewById(R.id.et_lowest_price)).setText("7000");
        ((EditText) sift.findViewById(R.id.et_highest_price)).setText("6000");
        sift.findViewById(R.id.btn_ensure).performClick();
        // A lowest price of 7000 with a highest of 6000 is refused on the highest-price field, and
        // nothing is returned yet; swapping the two values lets the sift through.
        assertEquals("最高价不能低于最低价", ((EditText) sift.findViewById(R.id.et_highest_price)).getError().toString());
        ((EditText) sift.findViewById(R.id.et_lowest_price)).setText("6000");
        ((EditText) sift.findViewById(R.id.et_highest_price)).setText("7000");
        sift.findViewById(R.id.btn_ensure).performClick();
        result(main, asked[0], sift);
        // Of the four entrusts, only 700001 fits the commodity, the property and the 6000 to 7000
        // price range.
        assertEquals(Arrays.asList("700001"), listed(main));
    }

    /** A market entrust's detail, and its firm's details from there. */
    @Test
    public void entrustDetail() throws Exception {
        CMainActivity main = openChoose(false);
        row(main, "700001").performClick();
        CEntrustDetailActivity detail = next(main, CEntrustDetailActivity.class);
        waitFor("the detail rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Detail rows load after the screen opens, so the wait keys on the entrust's title
                // before the other fields are read.
                return texts(detail.findViewById(R.id.lv_entrust_detail)).contains("供应电石法PVC SG-5");
            }
        });
        String rows = texts(detail.findViewById(R.id.lv_entrust_detail));
        // The assertion message is the joined text, so a failure shows every row the detail
        // displayed.
        assertTrue(rows, rows.contains("供应") && rows.contains("6,550.00") && rows.contains("新疆天业"));
        detail.findViewById(R.id.btn_dealer_info).performClick();
        idle();
        View firm = detail.getSupportFragmentManager().findFragmentByTag(CDealerInfoDialogFragment.TAG).getView();
        // The firm dialog loads its data after showing, so waitForText polls the trade name
        // instead of reading it once.
        waitForText(firm.findViewById(R.id.tv_dealer_trade_name), "西北化工贸易有限公司");
    }

    /** From entrust management: the trader's own entrust with its state and bargainers; cancelling it there. */
    @Test
    public void ownEntrustDetailAndCancel() throws Exception {
        CMainActivity main = openChoose(true);
        main.findViewById(R.id.rb_main_user).performClick();
        idle();
        main.findViewById(R.id.tv_user_delegation_manage).performClick();
        CEntrustManageActivity manage = next(main, CEntrustManageActivity.class);
        manage.findViewById(R.id.rb_entrust_sell).performClick();
        idle();
        View sells = manage.getSupportFragmentManager().findFragmentByTag("current_sell").getView();
        // The sell tab of entrust management should hold exactly one current entrust; its row is
        // list position 1 because position 0 is the pull-to-refresh header.
        rows(sells.findViewById(R.id.lv_entrust_info), 1);
        ListView list = ((PullToRefreshListView) sells.findViewById(R.id.lv_entrust_info)).getRefreshableView();
        list.getAdapter().getView(1, null, list).performClick();
        final CEntrustDetailActivity detail = next(manage, CEntrustDetailActivity.class);
        waitFor("the state", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(detail.findViewById(R.id.lv_entrust_detail)).contains("委托状态|未成交");
            }
        });
        detail.findViewById(R.id.btn_bargainer).performClick();
        idle();
        View bargainers = detail.getSupportFragmentManager().findFragmentByTag(CBargainerDialogFragment.TAG).getView();
        // Each bargain row joins trader id, firm name, price, quantity and state, in that order,
        // with '|'.
        assertTrue(texts(bargainers), texts(bargainers).contains("F0002|西北化工贸易有限公司|6560.00|20|洽商中"));
        detail.findViewById(R.id.btn_cancel_entrust).performClick();
        // Cancelling asks for confirmation first and then reports success; both dialogs are
        // accepted in turn.
        confirm("确定要撤销该委托吗？");
        confirm("撤销委托成功");
        waitFor("the cancelled state", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(detail.findViewById(R.id.lv_entrust_detail)).contains("委托状态|已撤单");
            }
        });
        // A successful cancel sets RESULT_OK on the detail screen, so the screen that opened it
        // can reload, and the cancel button is hidden since the entrust can no longer be
        // cancelled.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_cancel_entrust).getVisibility());
    }

    /** A bargain on another firm's entrust reaches that firm's bargain list. */
    @Test
    public void bargainReachesTheOtherSide() throws Exception {
        CMainActivity main = openChoose(true);
        // The bargain button opens the same order dialog as trade, but here a price field is
        // filled in along with the quantity.
        row(main, "700001").findViewById(R.id.ll_bargain).performClick();
        idle();
        View dialog = home(main).getChildFragmentManager().findFragmentByTag("COrderDialogFragment").getView();
        ((EditText) dialog.findViewById(R.id.edt_order_num)).setText("20");
        ((EditText) dialog.findViewById(R.id.edt_order_price)).setText("6520");
        dialog.findViewById(R.id.btn_order_do).performClick();
        idle();
        confirm("是否确认委托下单");
        confirm("委托下单成功");

        // The check runs outside the UI: a bargain query sent straight to the choose URL with
        // trader02's session reads what that trader's side received.
        BargainQueryReqVO query = new BargainQueryReqVO();
        query.setUserID("trader02");
        query.setSessionID(sessionOf("trader02"));
        query.setCurrentOrHistroy((short) 0);
        query.setBargainType((short) 2);
        BargainQueryRepVO received = (BargainQueryRepVO) new HTTPCommunicate(Config.CHOOSE_COMMUNICATE_URL).getResponseVO(query);
        // The newest offer is the first in trader02's current list and carries the sender's trader
        // id F0001, the typed price 6520 and quantity 20, with bargain state 0; the zero delta
        // makes the numeric checks exact.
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
                        // ListView item positions count the header that the HeaderViewListAdapter
                        // wraps, so wrapped index i is list position i + 1; a click on position i
                        // would hit the row above.
                        position[0] = i + 1;
                        return true;
                    }
                }
                return false;
            }
        });
        // performItemClick goes through the list's item click listener, as a tap would; idle lets
        // the template screen set its result or start its next screen.
        list.performItemClick(null, position[0], 0);
        idle();
    }

    /** An entrust published in three steps from a template's terms is on the market. */
    @Test
    public void publishFromTemplate() throws Exception {
        CMainActivity main = openChoose(true);
        // Waiting for the row first ensures the market list and quotations have loaded, so the
        // later reload after publishing is what brings the new row in.
        row(main, "700001");
        main.findViewById(R.id.tv_left).performClick();
        // The publish screen's intent is peeked before next takes it, so the wizard's result can
        // be handed back to the main activity at the end.
        Intent published = shadowOf(main).peekNextStartedActivity();
        CEntrustPublishActivity wizard = next(main, CEntrustPublishActivity.class);
        wizard.findViewById(R.id.title_right_button).performClick();
        Intent asked = shadowOf(wizard).peekNextStartedActivity();
        COrderTemplateActivity templates = next(wizard, COrderTemplateActivity.class);
        pickTemplate(templates, "201");
        // Hands the chosen template back to the wizard, which fills the steps from it; its title
        // field then shows the template's title.
        shadowOf(wizard).receiveResult(asked, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        waitForText(wizard.findViewById(R.id.et_commodity_title), "电石法PVC标准供应");
        ((EditText) wizard.findViewById(R.id.et_commodity_title)).setText("供应电石法PVC 新货");
        wizard.findViewById(R.id.tv_next_first).performClick();
        wizard.findViewById(R.id.tv_next_second).performClick();
        wizard.findViewById(R.id.cb_agree_term).performClick();
        wizard.findViewById(R.id.tv_click_publish).performClick();
        confirm("委托发布成功！");
        // Only the result code goes back, with no data; receiving it makes the main activity
        // reload its list, where the new entrust then appears by its title.
        shadowOf(main).receiveResult(published, shadowOf(wizard).getResultCode(), null);
        View row = row(main, "供应电石法PVC 新货");
        assertEquals("6,550.00", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("100.00(吨)", ((TextView) row.findViewById(R.id.tv_quantity)).getText().toString());
    }

    /** The alert dialogs on screen that say the message. */
    static int shown(String message) {
        int count = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Counts every matching dialog still showing, so a message shown twice counts 2;
            // publishAgainWithTheTemplateAfterARefusal uses this to prove the success dialog
            // appears once.
            if (d instanceof AlertDialog && d.isShowing() && message.contentEquals(shadowOf((AlertDialog) d).getMessage())) {
                count++;
            }
        }
        return count;
    }

    /**
     * A publish the market refuses (more than the related note holds), corrected and sent
     * again with "add to template" checked, ends with both saved and one success message.
     */
    @Test
    public void publishAgainWithTheTemplateAfterARefusal() throws Exception {
        CMainActivity main = openChoose(true);
        row(main, "700001");
        main.findViewById(R.id.tv_left).performClick();
        final CEntrustPublishActivity wizard = next(main, CEntrustPublishActivity.class);
        wizard.findViewById(R.id.rb_sell).performClick();
        wizard.findViewById(R.id.rl_related_to_delivery_note).performClick();
        Intent[] asked = new Intent[1];
        CDeliveryNoteSelectActivity notes = forResult(wizard, CDeliveryNoteSelectActivity.class, asked);
        // The note list must show one note; it is at list position 1, after the header.
        rows(notes.findViewById(R.id.lv_entrust_publish_delivery_note), 1);
        ((PullToRefreshListView) notes.findViewById(R.id.lv_entrust_publish_delivery_note)).getRefreshableView()
                .performItemClick(null, 1, 0);
        result(wizard, asked[0], notes);
        // Choosing the note fills the title from it. The note holds 80, so the 100 entered below
        // is refused with a toast naming that limit.
        waitForText(wizard.findViewById(R.id.et_commodity_title), "电石法PVC仓单");
        wizard.findViewById(R.id.tv_next_first).performClick();
        ((EditText) wizard.findViewById(R.id.et_commodity_price)).setText("20");
        ((EditText) wizard.findViewById(R.id.et_entrust_num)).setText("100");
        ((EditText) wizard.findViewById(R.id.et_oder_min_num)).setText("10");
        ((EditText) wizard.findViewById(R.id.et_unit)).setText("5");
        wizard.findViewById(R.id.tv_next_second).performClick();
        wizard.findViewById(R.id.cb_agree_term).performClick();
        wizard.findViewById(R.id.tv_click_publish).performClick();
        waitFor("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "委托数量不能大于仓单数量80".equals(ShadowToast.getTextOfLatestToast()) && !hasProgress();
            }
        });

        // Counts are taken after the refusal, so only the retry's writes are measured; a refused
        // publish that still added an entrust would raise the baseline rather than break the final
        // check.
        int entrusts = StandInServer.state().market("choose").getAsJsonArray("entrusts").size();
        int templates = StandInServer.state().market("choose").getAsJsonArray("templates").size();
        // Stepping back from the third step to the second keeps the other fields; only the
        // quantity is lowered to 80, the note's limit.
        wizard.findViewById(R.id.tv_prev_second).performClick();
        ((EditText) wizard.findViewById(R.id.et_entrust_num)).setText("80");
        wizard.findViewById(R.id.tv_next_second).performClick();
        wizard.findViewById(R.id.cb_add_template).performClick();
        wizard.findViewById(R.id.tv_click_publish).performClick();
        waitFor("both replies and the success message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The template toast and the success dialog come from separate replies, so the
                // wait covers both plus no progress dialog before counting dialogs.
                return ShadowToast.showedToast("添加模板成功") && shown("委托发布成功！") > 0 && !hasProgress();
            }
        });
        // After the wait, exactly one success dialog, one new entrust and one new template show
        // that the retry did not publish twice.
        assertEquals(1, shown("委托发布成功！"));
        assertEquals(entrusts + 1, StandInServer.state().market("choose").getAsJsonArray("entrusts").size());
        assertEquals(templates + 1, StandInServer.state().market("choose").getAsJsonArray("templates").size());
    }

    /** The views under the root with the id, in layout order. */
    static List<View> withId(View root, int id) {
        List<View> out = new ArrayList<View>();
        // Pre-order depth-first search: the root comes before its children, and each child's
        // subtree before the next child, giving layout order; an id appearing nowhere yields an
        // empty list.
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(withId(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The texts of a pull-to-refresh list's rows, once it has the count. */
    static String rows(final View pullList, final int count) throws Exception {
        final ListView list = ((PullToRefreshListView) pullList).getRefreshableView();
        waitFor(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Count + 1 accounts for the header row in the HeaderViewListAdapter, so
                // rows(view, 0) waits for a list that holds only the header.
                return list.getAdapter().getCount() == count + 1 && !hasProgress();
            }
        });
        // The returned text includes the header's texts as well as every row's.
        return texts(list);
    }

    /** The stores tab lists the stores, and a keyword from the store search narrows them. */
    @Test
    public void storesAndTheirSearch() throws Exception {
        CMainActivity main = openChoose(false);
        main.findViewById(R.id.rb_main_store).performClick();
        idle();
        // Three stores load first, so the search's single result is a real narrowing and not an
        // earlier, partial load.
        rows(main.findViewById(R.id.ptr_store), 3);
        main.findViewById(R.id.rel_searchView).performClick();
        Intent[] asked = new Intent[1];
        CSearchStoreActivity search = forResult(main, CSearchStoreActivity.class, asked);
        ((EditText) search.findViewById(R.id.et_search)).setText("宁波");
        search.findViewById(R.id.btn_search).performClick();
        result(main, asked[0], search);
        assertTrue(rows(main.findViewById(R.id.ptr_store), 1).contains("宁波港区仓"));
    }

    /** A store's detail is the market list of that store's entrusts. */
    @Test
    public void storeDetailListsItsEntrusts() throws Exception {
        CMainActivity main = openChoose(false);
        main.findViewById(R.id.rb_main_store).performClick();
        idle();
        rows(main.findViewById(R.id.ptr_store), 3);
        ListView stores = ((PullToRefreshListView) main.findViewById(R.id.ptr_store)).getRefreshableView();
        int shanghai = -1;
        // The loop starts at 1 to skip the header, whose item is not a Store. If several stores
        // had number "1", the last would win; if none did, the position would stay -1.
        for (int i = 1; i < stores.getAdapter().getCount(); i++) {
            if ("1".equals(((StoreQueryRepVO.Store) stores.getAdapter().getItem(i)).getStoreNum())) {
                shanghai = i;
            }
        }
        stores.performItemClick(null, shanghai, 0);
        CStoreDetailActivity store = next(main, CStoreDetailActivity.class);
        // The store detail holds two entrusts; reading the wrapped adapter gives their numbers in
        // list order, 700004 then 700001.
        rows(store.findViewById(R.id.lv_commodity), 2);
        ListView list = ((PullToRefreshListView) store.findViewById(R.id.lv_commodity)).getRefreshableView();
        Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> numbers = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            numbers.add(((CommodityEntrustQueryRepVO.CommodityEntrustInfo) adapter.getItem(i)).getEntrustNo());
        }
        assertEquals(Arrays.asList("700004", "700001"), numbers);
    }

    /** The trader's templates; deleting one takes it off the list. */
    @Test
    public void myTemplatesAndDelete() throws Exception {
        CMainActivity main = openChoose(true);
        main.findViewById(R.id.rb_main_user).performClick();
        idle();
        main.findViewById(R.id.tv_user_my_template).performClick();
        COrderTemplateActivity templates = next(main, COrderTemplateActivity.class);
        assertTrue(rows(templates.findViewById(R.id.lv_template), 1).contains("甲醇常用求购"));
        ListView list = ((PullToRefreshListView) templates.findViewById(R.id.lv_template)).getRefreshableView();
        // The delete control sits inside the row at list position 1, the first template after the
        // header; building that row through getView and tapping the control triggers its own
        // listener, not the row's.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_template_delete).performClick();
        confirm("确定要删除该模板吗？");
        // After confirming, the list reloads down to the header alone, so the trader had exactly
        // one template.
        rows(templates.findViewById(R.id.lv_template), 0);
    }

    /** A template open for editing is saved after the screen is turned, with the title typed since. */
    @Test
    public void editTemplateAfterTurning() throws Exception {
        CMainActivity main = openChoose(true);
        main.findViewById(R.id.rb_main_user).performClick();
        idle();
        main.findViewById(R.id.tv_user_my_template).performClick();
        COrderTemplateActivity templates = next(main, COrderTemplateActivity.class);
        pickTemplate(templates, "202");
        // The template screen's started intent is taken and built into a controller, not next,
        // because a controller is needed to call recreate and turn the screen.
        ActivityController<CEntrustPublishActivity> wizard = org.robolectric.Robolectric.buildActivity(
                CEntrustPublishActivity.class, shadowOf(templates).getNextStartedActivity()).setup();
        waitForText(wizard.get().findViewById(R.id.et_commodity_title), "甲醇常用求购");
        wizard.recreate();
        // recreate replaces the activity, so the new instance is fetched from the controller; the
        // old reference would point at a destroyed screen.
        final CEntrustPublishActivity turned = wizard.get();
        waitFor("the template again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The entrust quantity of 50 shows the template was loaded again after recreation,
                // not only the title restored from saved view state.
                return !hasProgress() && "50".equals(turned.getEntrustQuantity());
            }
        });
        ((EditText) turned.findViewById(R.id.et_commodity_title)).setText("甲醇季度求购");
        turned.findViewById(R.id.tv_next_first).performClick();
        turned.findViewById(R.id.tv_next_second).performClick();
        turned.findViewById(R.id.tv_add_to_template).performClick();
        waitFor("the template saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Saving as a template finishes the wizard, so isFinishing is the signal that the
                // save reply came back.
                return turned.isFinishing();
            }
        });
        // The edited template is the second entry in StandInServer's template array; its ORI must
        // still be 202 and its ORT the title typed after turning, so the edit updated the existing
        // template in place.
        com.google.gson.JsonObject saved = StandInServer.state().market("choose").getAsJsonArray("templates")
                .get(1).getAsJsonObject();
        assertEquals("202", saved.get("ORI").getAsString());
        assertEquals("甲醇季度求购", saved.get("ORT").getAsString());
    }

    /** A template added in the three steps is among the trader's templates. */
    @Test
    public void addTemplate() throws Exception {
        CMainActivity main = openChoose(true);
        main.findViewById(R.id.rb_main_user).performClick();
        idle();
        main.findViewById(R.id.tv_user_add_template).performClick();
        final CEntrustPublishActivity wizard = next(main, CEntrustPublishActivity.class);
        wizard.findViewById(R.id.rb_buy).performClick();
        wizard.findViewById(R.id.rl_commodity_type).performClick();
        idle();
        View picker = wizard.getSupportFragmentManager().findFragmentByTag(CCommodityPickerDialogFragment.TAG).getView();
        ((ListView) picker.findViewById(R.id.lv_commodity_picker_breed)).performItemClick(null, 1, 0);
        ((ListView) picker.findViewById(R.id.lv_commodity_picker_commodity)).performItemClick(null, 0, 0);
        waitFor("the properties", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Picking the commodity brings two property rows; withId finds them anywhere under
                // the property container, since they are added at run time.
                return withId(wizard.findViewById(R.id.ll_property_select), R.id.layout_entrust_publish_property_select_item).size() == 2;
            }
        });
        for (View property : withId(wizard.findViewById(R.id.ll_property_select), R.id.layout_entrust_publish_property_select_item)) {
            property.performClick();
            idle();
            // Each property row opens a picker dialog under this tag; the first choice is picked
            // and confirmed before the next row is opened.
            View choice = wizard.getSupportFragmentManager().findFragmentByTag("PickerDialogFragment").getView();
            ((ListView) choice.findViewById(R.id.list_item)).performItemClick(null, 0, 0);
            choice.findViewById(R.id.btn_ensure).performClick();
            idle();
        }
        ((EditText) wizard.findViewById(R.id.et_commodity_title)).setText("甲醇月度求购");
        wizard.findViewById(R.id.tv_next_first).performClick();
        ((EditText) wizard.findViewById(R.id.et_commodity_price)).setText("-15");
        ((EditText) wizard.findViewById(R.id.et_entrust_num)).setText("60");
        ((EditText) wizard.findViewById(R.id.et_oder_min_num)).setText("10");
        ((EditText) wizard.findViewById(R.id.et_unit)).setText("10");
        wizard.findViewById(R.id.tv_next_second).performClick();
        wizard.findViewById(R.id.tv_add_to_template).performClick();
        waitFor("the template saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return wizard.isFinishing();
            }
        });
        main.findViewById(R.id.tv_user_my_template).performClick();
        COrderTemplateActivity templates = next(main, COrderTemplateActivity.class);
        // The new template joins the one the trader already had, so the list shows two rows.
        assertTrue(rows(templates.findViewById(R.id.lv_template), 2).contains("甲醇月度求购"));
    }

    /** The deposit rises by a transfer in and falls by one out, never below the lowest line. */
    @Test
    public void depositTransfers() throws Exception {
        CMainActivity main = openChoose(true);
        main.findViewById(R.id.rb_main_user).performClick();
        idle();
        main.findViewById(R.id.tv_user_security_payments).performClick();
        CSecurityPaymentsActivity deposit = next(main, CSecurityPaymentsActivity.class);
        // The amount that can be transferred in shows once the screen's query replies; until then
        // the fields have not been filled.
        waitForText(deposit.findViewById(R.id.tv_can_in), "200,000.00");

        transfer(deposit, R.id.tv_shift_to, "6000");
        confirm("转入诚信保障金成功");
        waitForText(deposit.findViewById(R.id.tv_current), "6,000.00");
        // After 6000 is moved in, the current deposit reads 6,000.00 but only 1,000.00 can go out,
        // so a withdrawal of 1500 breaks the lowest line and is refused with a dialog, while 1000
        // passes, leaving 6000 - 1000 = 5,000.00.
        assertEquals("1,000.00", ((TextView) deposit.findViewById(R.id.tv_can_out)).getText().toString());

        transfer(deposit, R.id.tv_roll_out, "1500");
        confirm("转出后保证金不能低于最低保证金");
        transfer(deposit, R.id.tv_roll_out, "1000");
        confirm("转出诚信保障金成功");
        waitForText(deposit.findViewById(R.id.tv_current), "5,000.00");
    }

    /** The deposit amounts are shown again after the screen is turned. */
    @Test
    public void depositAmountsAfterTurning() throws Exception {
        CMainActivity main = openChoose(true);
        main.findViewById(R.id.rb_main_user).performClick();
        idle();
        main.findViewById(R.id.tv_user_security_payments).performClick();
        ActivityController<CSecurityPaymentsActivity> deposit = org.robolectric.Robolectric.buildActivity(
                CSecurityPaymentsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        waitForText(deposit.get().findViewById(R.id.tv_can_in), "200,000.00");
        // recreate rebuilds the screen, and the amount must show again in the new instance, whose
        // view deposit.get() now returns.
        deposit.recreate();
        waitForText(deposit.get().findViewById(R.id.tv_can_in), "200,000.00");
    }

    /** Taps a transfer button, enters the amount and confirms it. */
    private static void transfer(CSecurityPaymentsActivity screen, int button, String amount) throws Exception {
        screen.findViewById(button).performClick();
        idle();
        // The transfer dialog is a child of the screen's first fragment, so it is looked up
        // through that fragment's child manager and not the activity's.
        Fragment list = screen.getSupportFragmentManager().getFragments().get(0);
        View dialog = list.getChildFragmentManager().findFragmentByTag("CChangeSubscriptionDialogFragment").getView();
        ((EditText) dialog.findViewById(R.id.et_sum)).setText(amount);
        dialog.findViewById(R.id.btn_ensure).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
