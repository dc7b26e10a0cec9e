/*
 * Robolectric tests walk the react module from the portal. openModule logs in, taps the react
 * entry and builds ReactM6InterfaceActivity from the started intent. It then waits until the
 * module's MemoryData has finished its start and RB1001 has a buy price. The tests act through the
 * module's tabs, rows and dialogs. Helpers such as order, holdings, orders and funds talk to the
 * server directly over MemoryData's HTTPCommunicate, to set up state or read what the server
 * holds. StandInServer.state().data is edited to change later replies. The helpers built on
 * waitFor poll until rows, dialogs or texts appear.
 */
package gnnt.MEBS.reactm6;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.AppTest;
import gnnt.MEBS.espot.m6.Login;
import gnnt.MEBS.espot.m6.activity.LoadMainActivity;
import gnnt.MEBS.espot.m6.activity.ReactM6InterfaceActivity;
import gnnt.MEBS.espot.m6.fragment.LoadHomeFragment;
import gnnt.MEBS.espot.m6.fragment.LoadTradeFragment;
import gnnt.MEBS.espot.m6.vo.request.LogoffReqVO;
import gnnt.MEBS.reactm6.VO.QuoteTradeVO;
import gnnt.MEBS.reactm6.VO.RepurchaseCommodity;
import gnnt.MEBS.reactm6.VO.TraderVO;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BQuotationResponseVO;
import gnnt.MEBS.reactm6.VO.request.FirmInfoReqVO;
import gnnt.MEBS.reactm6.VO.request.HoldingDetailReqVO;
import gnnt.MEBS.reactm6.VO.request.OrderQueryReqVO;
import gnnt.MEBS.reactm6.VO.request.OrderSReqVO;
import gnnt.MEBS.reactm6.VO.request.OrderXReqVO;
import gnnt.MEBS.reactm6.VO.response.FirmInfoRepVO;
import gnnt.MEBS.reactm6.VO.response.HoldingDetailRepVO;
import gnnt.MEBS.reactm6.VO.response.OrderQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.OrderSRepVO;
import gnnt.MEBS.reactm6.VO.response.OrderXRepVO;
import gnnt.MEBS.reactm6.activity.ListDetailActivity;
import gnnt.MEBS.reactm6.activity.NormalWebViewActivity;
import gnnt.MEBS.reactm6.fragment.ManagerFragment;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The react module: from the start, the portal's react entry hosts the module's
 * screens on the stand-in server.
 */
public class ReactTest extends AppTest {
    /**
     * Controller of the module host, set by openModule. A test that destroys the host itself sets
     * this to null so closeHost does not destroy it a second time.
     */
    private ActivityController<ReactM6InterfaceActivity> mHost;

    @After
    public void closeHost() {
        // Null when a test never opened the module, or when it already tore the host down.
        if (mHost != null) {
            mHost.pause().stop().destroy();
        }
    }

    @Test
    public void tradeTabOpensTheModuleForTheLoggedInTrader() throws Exception {
        ReactM6InterfaceActivity host = openModule(true);
        View main = main().getView();
        // The title and trader id are read from the main page's own view; the trader id must be
        // the user Login logged in with.
        assertEquals("择期交易", text(main, R.id.tv_title));
        assertEquals(Login.USER, text(main, R.id.tv_traderid));
    }

    @Test
    public void moduleStartShowsTheMarketAndFollowsTheQuotes() throws Exception {
        openModule(false);
        // Tab id 0 returns the page already shown without tapping anything.
        final Fragment repurchase = tab(0);
        View buy = repurchaseRow(repurchase, "RB1001", 1);
        assertEquals("螺纹钢", text(buy, R.id.tv_repurchase_name));
        assertEquals("3520.00", text(buy, R.id.tv_repurchase_price));
        assertEquals("100", text(buy, R.id.tv_repurchase_quantity));
        assertEquals("68000.00", text(repurchaseRow(repurchase, "CU1002", 2), R.id.tv_repurchase_price));
        // The module's trade day must equal today's date in yyyy-MM-dd form, as the device clock
        // gives it.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), MemoryData.getInstance().getCurTradeDay());
        assertEquals("M0001", MemoryData.getInstance().getOtherFirm());

        // another order takes 2 of the offer: the polled quotation shows what is left
        order("RB1001", 1, 2);
        waitFor("the offer left", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // repurchaseRow builds a fresh row view on each call, so every poll reads the
                // adapter's current data.
                return text(repurchaseRow(repurchase, "RB1001", 1), R.id.tv_repurchase_quantity).equals("98");
            }
        });
    }

    @Test
    public void zOrderWaitsAtItsLimitAndListDetailShowsTheCommodity() throws Exception {
        ReactM6InterfaceActivity host = openModule(false);
        Fragment repurchase = tab(0);
        rowAction(repurchase, "RB1001", 1, R.id.ll_repurchase_z_open);
        // The Z-order dialog is looked up under the tag "OrderSDialogFragment", the same tag the
        // S-order dialog uses.
        View dialog = dialogView(repurchase, "OrderSDialogFragment");
        ((EditText) dialog.findViewById(R.id.edt_zorder_price)).setText("3400");
        ((EditText) dialog.findViewById(R.id.edt_zorder_quality)).setText("2");
        ((EditText) dialog.findViewById(R.id.edt_zorder_valid_day)).setText("3");
        dialog.findViewById(R.id.btn_zorder_ensure).performClick();
        // The confirm dialog shows the order's amount: 3400 × 2 = 6800.00.
        confirm("6800.00");
        answer("指价委托成功");
        OrderQueryRepVO.M_OrderInfo order = orders().get(0);
        assertEquals(1, order.getState());
        // The order is read back from the server, not from the screen. Price and state are what
        // the server stored.
        assertEquals(3400, order.getOrderPrice(), 0);

        rowAction(repurchase, "RB1001", 2, R.id.ll_repurchase_order_detail);
        // The sell row's detail action starts ListDetailActivity; next gives that activity as
        // started by the host.
        ListDetailActivity detail = next(host, ListDetailActivity.class);
        assertEquals("交货（卖）", text(detail.getWindow().getDecorView(), R.id.tv_buy_or_sell));
        assertEquals("M0001", text(detail.getWindow().getDecorView(), R.id.tv_list_trader_id));
        ListView info = (ListView) detail.findViewById(R.id.lv_commodity_info);
        StringBuilder rows = new StringBuilder();
        // Building each row with getView(i, null, info) reads every adapter row, laid out or not,
        // and joins them as label=value; pairs.
        for (int i = 0; i < info.getAdapter().getCount(); i++) {
            View r = info.getAdapter().getView(i, null, info);
            rows.append(text(r, R.id.tv_label)).append('=').append(text(r, R.id.tv_value)).append(';');
        }
        // Several pairs are checked as one substring, so they must be adjacent rows in this order.
        // The full text is the failure message.
        assertTrue(rows.toString(), rows.toString().contains("牌号=HRB400;产商=沙钢集团;产品单位=吨;"));
        assertTrue(rows.toString(), rows.toString().contains("剩余数量=80;"));
    }

    @Test
    public void sOrderOpensAHoldingAtTheQuote() throws Exception {
        openModule(false);
        // Here the repurchase tab is tapped explicitly instead of taking the shown page through
        // tab(0).
        Fragment repurchase = tab(R.id.rbtn_repurchase);
        rowAction(repurchase, "RB1001", 1, R.id.ll_repurchase_s_open);
        View dialog = dialogView(repurchase, "OrderSDialogFragment");
        assertEquals("3520.00", text(dialog, R.id.tv_sorder_price));
        ((EditText) dialog.findViewById(R.id.edt_sorder_quality)).setText("2");
        dialog.findViewById(R.id.btn_sorder_ensure).performClick();
        // 2 lots at the quoted 3520.00 give the confirm amount 7040.00.
        confirm("7040.00");
        answer("市价委托成功");

        HoldingDetailRepVO.M_HoldingDetailInfo h = holdings().get(0);
        assertEquals(2, h.getHoldingQuantity());
        assertEquals(3520, h.getHoldingPrice(), 0);
    }

    @Test
    public void positionsCloseSetAndWithdrawStopLossAndApplyForDelivery() throws Exception {
        openModule(false);
        // 3 lots are bought through the server before the positions tab is opened, so the tab's
        // first load already shows the holding.
        order("RB1001", 1, 3);
        Fragment positions = tab(R.id.rbtn_position);
        View row = row(positions, 1);
        row.findViewById(R.id.tv_order).performClick();
        ((EditText) row.findViewById(R.id.edt_orderq)).setText("1");
        row.findViewById(R.id.btn_closebuy).performClick();
        // Closing a buy holding confirms at 3500.00, the sell side of RB1001's quote. rowShowing
        // then waits until the open quantity reads 3 − 1 = 2.
        confirm("3500.00");
        row = rowShowing(positions, R.id.tv_hopenquality, "2");

        row.findViewById(R.id.tv_zclose).performClick();
        ((CheckBox) row.findViewById(R.id.cb_stoploss)).setChecked(true);
        ((EditText) row.findViewById(R.id.edt_stoploss)).setText("3400");
        row.findViewById(R.id.btn_closebs).performClick();
        confirm("3400.00");
        answer("止损止盈设置成功");
        // The row shows the stop loss with a thousands separator, while the server holds the plain
        // number 3400.
        row = rowShowing(positions, R.id.tv_stoploss, "3,400.00");
        assertEquals(3400, holdings().get(0).getStopLoss(), 0);

        row.findViewById(R.id.tv_cancel_stoploss).performClick();
        // Withdrawing the stop loss takes two message dialogs: the question, then the result. Only
        // after both does the server hold 0.
        answer("确定撤销止损");
        answer("撤销止损成功");
        assertEquals(0, holdings().get(0).getStopLoss(), 0);

        row(positions, 1).findViewById(R.id.tv_delivery_apply).performClick();
        View apply = dialogView(positions, "BDeliveryApplyDialogFragment");
        apply.findViewById(R.id.btn_delivery_apply).performClick();
        answer("您确定交收申请吗");
        answer("交收申请成功");
        // row(positions, 0) itself waits for an empty list and returns null. The poll therefore
        // ends only once the server holding is 0 and the list is empty.
        waitFor("holding delivered", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return holdings().get(0).getHoldingQuantity() == 0 && row(positions, 0) == null;
            }
        });
    }

    @Test
    public void holdingDetailClosesTheHoldingOfTheRowWhoseButtonIsTapped() throws Exception {
        openModule(false);
        order("RB1001", 1, 3);
        order("CU1002", 1, 1);
        tab(R.id.rbtn_query);
        Fragment details = query(R.id.tv_holddetail);
        View first = row(details, R.id.lvCommodity, 2, 0);
        View second = row(details, R.id.lvCommodity, 2, 1);
        // The two rows' order is not fixed, so the RB1001 row is found by the commodity name it
        // shows.
        View rb = shown(first).contains("螺纹钢") ? first : second;
        View cu = rb == first ? second : first;
        rb.findViewById(R.id.tv_order).performClick();
        ((EditText) rb.findViewById(R.id.edt_orderq)).setText("1");
        // the other row's quote is looked at before the close is sent
        cu.findViewById(R.id.tv_quation).performClick();
        // The close must take the quantity from rb's row even though cu's quote was tapped last.
        // RB1001 goes from 3 to 2 while CU1002 stays at 1.
        rb.findViewById(R.id.btn_closebuy).performClick();
        confirm("3500.00");
        waitFor("RB1001 closed by 1", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return held("RB1001") == 2;
            }
        });
        assertEquals(1, held("CU1002"));
    }

    @Test
    public void withdrawingAPendingOrderCancelsIt() throws Exception {
        openModule(false);
        // A pending Z order is placed straight on the server: buy 2 at 3400, valid 3 days. A
        // return code of 0 marks success.
        OrderXReqVO req = new OrderXReqVO();
        req.setUserID(MemoryData.getInstance().getUserID());
        req.setSessionID(MemoryData.getInstance().getSessionID());
        req.setBuySell((short) 1);
        req.setCommodityID("RB1001");
        req.setPrice("3400");
        req.setQuantity("2");
        req.setValidityDays(3);
        assertEquals(0, ((OrderXRepVO) send(req)).getResult().getRetCode());

        Fragment withdraw = tab(R.id.rbtn_withdraw);
        View row = row(withdraw, 1);
        // The withdraw list shows the price with grouping, 3,400.00.
        assertEquals("3,400.00", text(row, R.id.tv_orderprice));
        row.findViewById(R.id.tv_ordercancel).performClick();
        answer("确定撤销该委托");
        answer("撤单成功");
        // Used only to wait until the list is empty. The server state read next must then differ
        // from the pending order's state.
        row(withdraw, 0);
        assertEquals(4, orders().get(0).getState());
    }

    @Test
    public void queryMenuShowsCommodityFundsTradesOrdersAndHoldings() throws Exception {
        openModule(false);
        order("RB1001", 1, 2);
        tab(R.id.rbtn_query);
        // Each query page is opened by query(), which sleeps one second before tapping. The texts
        // may appear anywhere in the page's views.
        assertShows(query(R.id.tv_commoditydata).getView(), "铂金10g", "正常交易", "10.00克", "1-50");
        assertShows(query(R.id.tv_firmdata).getView(), "7,040.00", "-21.12");

        Fragment trades = query(R.id.tv_tradedata);
        // The trades page hosts its current and history lists as child fragments: index 0 is the
        // current trades, and index 1 exists after the history radio is tapped.
        assertShows(row(trades.getChildFragmentManager().getFragments().get(0), 1), "3,520.00", "-21.12");
        trades.getView().findViewById(R.id.rdBtn_history).performClick();
        idle();
        Fragment history = trades.getChildFragmentManager().getFragments().get(1);
        // Month index 2 from day 1 to 31 is a span for which the server has history rows. Two rows
        // are expected.
        queryHistory(history, 2, 31);
        assertShows(row(history, R.id.lvCommodity, 2, 0), "3,480.00", "600.00");

        assertShows(row(query(R.id.tv_orderdata), 1), "全部成交", "3,520.00");
        assertShows(row(query(R.id.tv_hold), 1), "螺纹钢", "2");
        assertShows(row(query(R.id.tv_holddetail), 1), "3,520.00", "7,040.00");
    }

    @Test
    public void historyTradesOfARangeWithoutTradesShowTheWarning() throws Exception {
        openModule(false);
        tab(R.id.rbtn_query);
        Fragment trades = query(R.id.tv_tradedata);
        trades.getView().findViewById(R.id.rdBtn_history).performClick();
        idle();
        Fragment history = trades.getChildFragmentManager().getFragments().get(1);
        queryHistory(history, 2, 31);
        assertShows(row(history, R.id.lvCommodity, 2, 0), "3,480.00");

        // a month without trades: no rows, the warning instead of the trades of the last query
        queryHistory(history, 3, 30);
        final View warning = history.getView().findViewById(R.id.rl_warning);
        waitFor("the warning", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return warning.getVisibility() == View.VISIBLE;
            }
        });
        row(history, R.id.lvCommodity, 0, 0);
    }

    @Test
    public void deliveryApplicationsTheServerNoLongerListsLeaveTheList() throws Exception {
        openModule(false);
        tab(R.id.rbtn_query);
        Fragment deliveries = query(R.id.tv_delivery_apply);
        row(deliveries, R.id.lv_delivery_apply, 1, 0);
        // Replacing the server's deliveries with an empty array and triggering the list's own
        // refresh must drop the one row shown before.
        StandInServer.state().data.getAsJsonObject("react").add("deliveries", new com.google.gson.JsonArray());
        ((PullToRefreshListView) deliveries.getView().findViewById(R.id.lv_delivery_apply)).setRefreshing();
        row(deliveries, R.id.lv_delivery_apply, 0, 0);
    }

    @Test
    public void sellerDeliversWithBillsThenWithdrawsAndPaysForAnotherDelivery() throws Exception {
        ReactM6InterfaceActivity host = openModule(false);
        // Selling 5 lots (side 2) opens the seller's delivery dialog. Its bill list loads by
        // itself, hence the wait for both bills.
        order("RB1001", 2, 5);
        Fragment positions = tab(R.id.rbtn_position);
        row(positions, 1).findViewById(R.id.tv_delivery_apply).performClick();
        View apply = dialogView(positions, "SDeliveryApplyDialogFragment");
        final ListView bills = (ListView) apply.findViewById(R.id.lv_bill_list);
        waitFor("the bills", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bills.getAdapter().getCount() == 2;
            }
        });
        for (int i = 0; i < 2; i++) {
            ((CheckBox) bills.getAdapter().getView(i, null, bills).findViewById(R.id.cb_bill_select)).setChecked(true);
        }
        apply.findViewById(R.id.btn_delivery_apply).performClick();
        answer("您确定交收申请吗");
        answer("交收申请成功");
        // Applying for delivery with both bills takes the whole holding, leaving 0.
        assertEquals(0, holdings().get(0).getHoldingQuantity());

        tab(R.id.rbtn_query);
        Fragment deliveries = query(R.id.tv_delivery_apply);
        View applied = row(deliveries, R.id.lv_delivery_apply, 2, 0);
        assertShows(applied, "已申请", "50.00");
        applied.findViewById(R.id.tv_withdraw).performClick();
        answer("是否确定撤销交收申请");
        // Withdrawing the application marks the row withdrawn and returns the 5 lots to the
        // holding.
        assertShows(applied, "已撤销");
        assertEquals(5, holdings().get(0).getHoldingQuantity());

        View waiting = row(deliveries, R.id.lv_delivery_apply, 2, 1);
        assertShows(waiting, "等待客户付款");
        waiting.findViewById(R.id.tv_pay).performClick();
        answer("是否确定支付货款");
        assertShows(waiting, "交收完成");
        // After payment the row shows the delivery as finished, and the server's funds hold this
        // cleared amount.
        assertEquals(70400, funds().getClearDelay(), 0);

        waiting.findViewById(R.id.tv_contract).performClick();
        NormalWebViewActivity contract = next(host, NormalWebViewActivity.class);
        // The contract link opens NormalWebViewActivity on a URL ending in the contract path.
        assertTrue(shadowOf((WebView) contract.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/contract/201"));
    }

    @Test
    public void hostQuoteCallbacksAndTheManagersCallsReachTheModule() throws Exception {
        ReactM6InterfaceActivity host = openModule(false);
        Fragment repurchase = tab(0);
        // Quotation items 0, 1 and 2 open the S dialog, the Z dialog and the detail page. These
        // dialogs sit on the host's fragment manager, not on the page's child manager.
        quoteRow(repurchase, "RB1001", 1, 0);
        View s = dialogView(host, "OrderSDialogFragment");
        assertEquals("3520.00", text(s, R.id.tv_sorder_price));
        s.findViewById(R.id.btn_sorder_cancel).performClick();
        quoteRow(repurchase, "CU1002", 2, 1);
        View z = dialogView(host, "OrderSDialogFragment");
        // The Z dialog for the CU1002 sell row starts at that row's price, 68000.00.
        assertEquals("68000.00", text(z, R.id.tv_zorder_price));
        z.findViewById(R.id.btn_zorder_cancel).performClick();
        quoteRow(repurchase, "RB1001", 1, 2);
        assertEquals("收货（买）", text(next(host, ListDetailActivity.class).getWindow().getDecorView(), R.id.tv_buy_or_sell));

        // trade data changed elsewhere: the shown page reloads
        Fragment positions = tab(R.id.rbtn_position);
        // The positions list starts empty. After an order placed behind the module's back, only
        // tradeDataChange makes the shown page reload to 1 row.
        row(positions, 0);
        order("RB1001", 1, 1);
        new M6ReactManager().tradeDataChange(Login.USER);
        row(positions, 1);

        // the quick trade screen closes the holding
        QuoteTradeVO vo = quoteTrade(QuoteTradeVO.SELL, QuoteTradeVO.CLOSE);
        Fragment quick = quickTrade(host, vo);
        // A sell-close quick trade shows the sell price and a quantity range of 1～1, as the
        // holding is 1 lot.
        assertShows(quick.getView(), "3,500.00", "1～1");
        ((EditText) quick.getView().findViewById(R.id.edt_quality)).setText("1");
        quick.getView().findViewById(R.id.btn_bs).performClick();
        // The quick trade's confirm dialog is the latest one shown, and btn_openbs sends the
        // order.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_openbs).performClick();
        answer("平仓委托成功");
        assertEquals(0, holdings().get(0).getHoldingQuantity());

        TraderVO trader = new TraderVO();
        trader.setTraderId(Login.USER);
        trader.setSessionID(MemoryData.getInstance().getSessionID());
        trader.setMarketId("1001");
        gnnt.MEBS.espot.m6.MemoryData urls = gnnt.MEBS.espot.m6.MemoryData.getInstance();
        // gotoTradeViewByTradeVO is given the portal's URLs and returns the module's
        // ManagerFragment.
        assertTrue(new M6ReactManager().gotoTradeViewByTradeVO(trader, urls.getReactM6Url(),
                urls.getReactM6DeliveryUrl(), urls.getReportUrl(), host, vo) instanceof ManagerFragment);
        // the host done with the module
        mHost.pause().stop().destroy();
        mHost = null;
        // The host is destroyed and cleared before destory, so closeHost has nothing left to tear
        // down. After destory the module's MemoryData has no user ID.
        new M6ReactManager().destory();
        assertEquals(null, MemoryData.getInstance().getUserID());
    }

    @Test
    public void zOrderPricedInsideTheQuoteBandIsRefused() throws Exception {
        openModule(false);
        Fragment repurchase = tab(0);
        rowAction(repurchase, "RB1001", 1, R.id.ll_repurchase_z_open);
        View dialog = dialogView(repurchase, "OrderSDialogFragment");
        // sell 3500 - 2 ticks and buy 3520 + 2 ticks
        assertShows(dialog.findViewById(R.id.tv_zorder_buy_price), "<3498");
        assertShows(dialog.findViewById(R.id.tv_zorder_sell_price), ">3522");
        EditText price = (EditText) dialog.findViewById(R.id.edt_zorder_price);
        price.setText("3510");
        ((EditText) dialog.findViewById(R.id.edt_zorder_quality)).setText("2");
        ((EditText) dialog.findViewById(R.id.edt_zorder_valid_day)).setText("3");
        dialog.findViewById(R.id.btn_zorder_ensure).performClick();
        idle();
        // getError returns a CharSequence that may be null, so String.valueOf turns it into a
        // string for comparison.
        assertEquals("委托价格不正确", String.valueOf(price.getError()));
    }

    @Test
    public void quickTradeSendsThePriceItsConfirmDialogShowed() throws Exception {
        ReactM6InterfaceActivity host = openModule(false);
        Fragment quick = quickTrade(host, quoteTrade(QuoteTradeVO.BUY, QuoteTradeVO.OPEN));
        // A buy-open quick trade starts at the buy price 3,520.00 with a quantity range of 1～50.
        assertShows(quick.getView(), "3,520.00", "1～50");
        ((EditText) quick.getView().findViewById(R.id.edt_quality)).setText("1");
        quick.getView().findViewById(R.id.btn_bs).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("3,520.00", text(confirm.getWindow().getDecorView(), R.id.tv_dialogprice));

        // the quote moves while the dialog is open: the confirmed price is sent, which the server
        // refuses as out of the allowed slippage
        for (JsonElement q : StandInServer.state().data.getAsJsonObject("react").getAsJsonArray("quotes")) {
            if ("RB1001".equals(q.getAsJsonObject().get("COI").getAsString())) {
                // Only the server data changes. The quick trade view polls and shows 3,530.00,
                // while the open confirm dialog still holds 3,520.00.
                q.getAsJsonObject().addProperty("BUY", 3530);
            }
        }
        assertShows(quick.getView(), "3,530.00");
        confirm.findViewById(R.id.btn_openbs).performClick();
        answer("行情已变化");
    }

    @Test
    public void zDialogForACommodityNotListedShowsItsMessageAndCloses() throws Exception {
        ReactM6InterfaceActivity host = openModule(false);
        // XX9999 is not in the module's commodities, so the call only shows a toast and leaves no
        // dialog fragment behind.
        new M6ReactManager().gotoZPriceDialogFragment("XX9999", 1, host.getSupportFragmentManager());
        idle();
        assertEquals("商品信息为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, host.getSupportFragmentManager().findFragmentByTag("OrderSDialogFragment"));
    }

    @Test
    public void ordersBeyondTheFundsAreRefused() throws Exception {
        openModule(false);
        Fragment repurchase = tab(0);
        rowAction(repurchase, "CU1002", 1, R.id.ll_repurchase_s_open);
        View s = dialogView(repurchase, "OrderSDialogFragment");
        ((EditText) s.findViewById(R.id.edt_sorder_quality)).setText("40");
        s.findViewById(R.id.btn_sorder_ensure).performClick();
        // 40 lots of CU1002 on the buy side give this confirm total, which the server refuses for
        // lack of funds.
        confirm("1364000.00");
        answer("可用资金不足");
        // The S dialog stays open after the refusal and is cancelled, so the Z dialog opened next
        // is the only fragment under the same tag.
        s.findViewById(R.id.btn_sorder_cancel).performClick();
        idle();

        rowAction(repurchase, "CU1002", 2, R.id.ll_repurchase_z_open);
        View z = dialogView(repurchase, "OrderSDialogFragment");
        ((EditText) z.findViewById(R.id.edt_zorder_price)).setText("69000");
        ((EditText) z.findViewById(R.id.edt_zorder_quality)).setText("30");
        ((EditText) z.findViewById(R.id.edt_zorder_valid_day)).setText("1");
        ((CheckBox) z.findViewById(R.id.cb_zorder_order_speed)).setChecked(true);
        // With the order-speed box checked, no confirm dialog is expected: the refusal message
        // comes straight after the ensure button.
        z.findViewById(R.id.btn_zorder_ensure).performClick();
        answer("可用资金不足");
        // No order list at all means neither refused order reached the server's book.
        assertEquals(null, ((OrderQueryRepVO) send(orderQuery())).getResultList());
    }

    @Test
    public void spotTabListsTheListingsAndDelistsThemWithDelivery() throws Exception {
        ReactM6InterfaceActivity host = openModule(false);
        Fragment spot = tab(R.id.rbtn_spot);
        View listing = row(spot, R.id.lv_spot, 2, 0);
        assertShows(listing, "螺纹钢", "交货（卖）", "3490", "30");
        listing.findViewById(R.id.tv_delist_and_delivery).performClick();
        View dialog = dialogView(spot, "DelistAndDeliveryDialogFragment");
        // The delist dialog offers 1 to 20 lots. Delisting 2 with one bill leaves 30 − 2 = 28 on
        // the listing after the refresh.
        assertShows(dialog, "(1-20)");
        ((EditText) dialog.findViewById(R.id.et_contract_quantity)).setText("2");
        final ListView bills = (ListView) dialog.findViewById(R.id.lv_bill_list);
        waitFor("the bills", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bills.getAdapter().getCount() == 2;
            }
        });
        ((CheckBox) bills.getAdapter().getView(0, null, bills).findViewById(R.id.cb_bill_select)).setChecked(true);
        dialog.findViewById(R.id.btn_delivery_apply).performClick();
        confirm("3490.00");
        answer("摘牌并交收成功");
        ((PullToRefreshListView) spot.getView().findViewById(R.id.lv_spot)).setRefreshing();
        assertShows(row(spot, R.id.lv_spot, 2, 0), "28");
        JsonObject applied = StandInServer.state().data.getAsJsonObject("react").getAsJsonArray("deliveries").get(1).getAsJsonObject();
        // The new delivery is entry 1 of the server's deliveries and records the 2 delisted lots.
        assertEquals("2", applied.get("DTY").getAsString());
        assertEquals(69800, applied.get("DF").getAsDouble(), 0);

        // the listing's detail page offers the same delisting
        row(spot, R.id.lv_spot, 2, 0).findViewById(R.id.tv_list_detail).performClick();
        ListDetailActivity detail = next(host, ListDetailActivity.class);
        assertEquals("交货（卖）", text(detail.getWindow().getDecorView(), R.id.tv_buy_or_sell));
        detail.findViewById(R.id.btn_delist_and_delivery).performClick();
        // The detail page's dialog now offers 1 to 18, the 20 less the 2 just delisted.
        assertShows(dialogView(detail, "DelistAndDeliveryDialogFragment"), "(1-18)");
    }

    @Test
    public void listingDetailOfACommodityNotLoadedTakesTheNextSpotList() throws Exception {
        ReactM6InterfaceActivity host = openModule(false);
        Fragment spot = tab(R.id.rbtn_spot);
        View listing = row(spot, R.id.lv_spot, 2, 0);
        // With RB1001 dropped from the commodity map, the detail page cannot name the commodity.
        // The test waits until the page takes a new list info from the next spot list, then
        // expects an empty commodity name.
        MemoryData.getInstance().getCommodityMap().remove("RB1001");
        listing.findViewById(R.id.tv_list_detail).performClick();
        final ListDetailActivity detail = next(host, ListDetailActivity.class);
        final Object opened = detail.getListInfo();
        waitFor("the next spot list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.getListInfo() != opened;
            }
        });
        idle();
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.tv_commodity_name));
    }

    @Test
    public void aSessionTheServerDropsReachesTheHostWithItsCode() throws Exception {
        ReactM6InterfaceActivity host = openModule(false);
        // Recorder is built before the session is ended, so the module's login failure has a host
        // screen to report to.
        final Recorder recorder = Robolectric.buildActivity(Recorder.class).setup().get();
        LogoffReqVO logoff = new LogoffReqVO();
        logoff.setUserID(Login.USER);
        logoff.setSessionID(String.valueOf(MemoryData.getInstance().getSessionID()));
        // The logoff goes over a separate HTTPCommunicate on the app's communicate URL and ends
        // the session the module still uses.
        new HTTPCommunicate(gnnt.MEBS.espot.m6.Config.COMMUNICATE_URL).getResponseVO(logoff);

        // Opening the positions tab makes the module send a request with the dropped session. That
        // request's failure is what reaches the Recorder.
        tab(R.id.rbtn_position);
        waitFor("the login failure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.mCode != 0;
            }
        });
        assertEquals(-301100000101L, recorder.mCode);
        assertTrue(host.isFinishing());
    }

    /** A screen of the host that records the login failures it is told of. */
    public static class Recorder extends gnnt.MEBS.espot.m6.activity.BaseActivity {
        /**
         * Stays 0 until onLoginFailure runs, which the test polls for.
         */
        long mCode;

        @Override
        public void onLoginFailure(long retCode, String errorMsg) {
            mCode = retCode;
        }

        @Override
        public boolean isNeedUserLogin() {
            return false;
        }

        /**
         * Left empty: the Recorder only needs the login failures.
         */
        @Override
        protected void onReceiveRep(RepVO repVO) {
        }
    }

    // ------------------------------------------------------------------ the way there

    /** From the start: welcome (agreeing to the terms), the portal, log in, the react entry of the trade tab or home page. */
    private ReactM6InterfaceActivity openModule(boolean tradeTab) throws Exception {
        LoadMainActivity main = Login.start().get();
        // Login.start opens the portal and Login.login then logs in, before any react entry is
        // tapped.
        Login.login();
        if (tradeTab) {
            main.findViewById(gnnt.MEBS.espot.m6.R.id.rb_load_main_trade).performClick();
            idle();
        }
        Class<?> page = tradeTab ? LoadTradeFragment.class : LoadHomeFragment.class;
        // The entry is looked up in every fragment of the chosen page class, since the page's
        // position in the manager is not fixed.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                f.getView().findViewById(gnnt.MEBS.espot.m6.R.id.tv_load_main_choose).performClick();
            }
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        mHost = Robolectric.buildActivity(ReactM6InterfaceActivity.class, intent).setup();
        // The wait needs both the module's start to be finished and a positive RB1001 buy price,
        // because tests read quotes right away.
        waitFor("the module's start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MemoryData.getInstance().initIsFinish()
                        && MemoryData.getInstance().getQuotationMap().get("RB1001").getBuyPrice() > 0;
            }
        });
        return mHost.get();
    }

    /** The module's main page (title and tabs). */
    private Fragment main() {
        // MainFragment sits in the child manager of the fragment hosted in the container, not in
        // the activity's own manager.
        Fragment manager = mHost.get().getSupportFragmentManager().findFragmentById(gnnt.MEBS.espot.m6.R.id.container);
        return manager.getChildFragmentManager().findFragmentByTag("MainFragment");
    }

    /** Taps the main page's tab (0: the one shown) and returns its page. */
    private Fragment tab(int tabId) {
        if (tabId != 0) {
            main().getView().findViewById(tabId).performClick();
            idle();
        }
        // The page is taken from the module's MemoryData, which tracks the page on screen. The
        // cast fails if that page is not a support Fragment.
        return (Fragment) MemoryData.getInstance().getCurFragment();
    }

    /** Opens a page of the query menu (shown) and returns it. */
    private Fragment query(int entryId) throws Exception {
        // the menu takes one tap a second
        Thread.sleep(1000);
        // The query menu is the QueryMainFragment in the main page's child manager. The page an
        // entry opens then becomes the current one.
        main().getChildFragmentManager().findFragmentByTag("QueryMainFragment").getView().findViewById(entryId)
                .performClick();
        idle();
        return (Fragment) MemoryData.getInstance().getCurFragment();
    }

    /** Taps the date field and picks the date (month from 0) in its date picker. */
    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        // The date field's click is taken to open a DatePickerDialog as the latest dialog;
        // otherwise the cast fails.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits until the view shows each of the texts. */
    private static void assertShows(final View view, final String... texts) throws Exception {
        // A waitFor failure is rethrown with the texts the view actually shows, to make it
        // readable.
        try {
            waitFor("texts shown", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (String t : texts) {
                        if (!shown(view).contains(t)) {
                            return false;
                        }
                    }
                    return true;
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(Arrays.toString(texts) + " not all in" + shown(view));
        }
    }

    /** The repurchase row of the commodity and side (1 buy, 2 sell). */
    private static View repurchaseRow(Fragment repurchase, String commodityId, int bs) {
        // The row is found by adapter item, not among visible children. Each match is inflated
        // anew with a null convert view, so it reflects the current data.
        ListView list = (ListView) repurchase.getView().findViewById(R.id.lv_repurchase_commodity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            RepurchaseCommodity c = (RepurchaseCommodity) list.getAdapter().getItem(i);
            if (c.getCommodityID().equals(commodityId) && c.getBsFlag() == bs) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        // No matching commodity and side fails the test at once instead of returning null.
        throw new AssertionError("no row " + commodityId + "/" + bs);
    }

    /** Opens the quote (quotation module's screen) of the repurchase row and picks its item. */
    private static void quoteRow(Fragment repurchase, String commodityId, int bs, int item) {
        rowAction(repurchase, commodityId, bs, R.id.ll_repurchase_quotation);
        // The quotation action shows an AlertDialog list; the item index picks the action.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        idle();
    }

    /** Taps an action of the repurchase row of the commodity and side. */
    private static void rowAction(Fragment repurchase, String commodityId, int bs, int actionId) {
        repurchaseRow(repurchase, commodityId, bs).findViewById(actionId).performClick();
        idle();
    }

    /** Waits until the page's list shows the number of rows and returns the first (null for none). */
    private static View row(Fragment page, int rows) throws Exception {
        return row(page, R.id.lvCommodity, rows, 0);
    }

    /** Waits until the page's pull-to-refresh list shows the number of rows and returns row n (null for none). */
    private static View row(Fragment page, int listId, final int rows, int n) throws Exception {
        // The refreshable list has one extra item in position 0. With 2 rows, the adapter count is
        // 3 and the child count 3, and row n is child n + 1. Both counts must match, so rows must
        // be laid out, not only in the adapter.
        final ListView list = ((PullToRefreshListView) page.getView().findViewById(listId)).getRefreshableView();
        waitFor(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() - 1 == rows && list.getChildCount() == rows + 1;
            }
        });
        return rows == 0 ? null : list.getChildAt(n + 1);
    }

    /** Waits until the first row of the page shows the text in the view, and returns the row. */
    private static View rowShowing(final Fragment page, final int id, final String value) throws Exception {
        waitFor(value + " shown", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // row(page, 1) waits for a single row on each poll before its text is compared.
                return text(row(page, 1), id).equals(value);
            }
        });
        return row(page, 1);
    }

    /** The view of the dialog fragment the page shows. */
    private static View dialogView(Fragment page, String tag) throws Exception {
        // Dialogs a page opens live in its child fragment manager; the FragmentActivity overload
        // covers dialogs the host opens.
        return dialogView(page.getChildFragmentManager(), tag);
    }

    private static View dialogView(FragmentActivity host, String tag) throws Exception {
        return dialogView(host.getSupportFragmentManager(), tag);
    }

    private static View dialogView(final FragmentManager fm, final String tag) throws Exception {
        waitFor(tag, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment dialog = fm.findFragmentByTag(tag);
                // A view is also required, because the fragment can be found before its view is
                // created.
                return dialog != null && dialog.getView() != null;
            }
        });
        return fm.findFragmentByTag(tag).getView();
    }

    /** Waits for the module's confirm dialog showing the value and taps its confirm button. */
    private static void confirm(final String value) throws Exception {
        // One-slot array carries the match out of the anonymous Callable. When several dialogs
        // qualify, the last one found wins.
        final Dialog[] found = new Dialog[1];
        waitFor("confirm dialog with " + value, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // A confirm dialog is recognised by its btn_positive view together with the
                    // value among its texts.
                    if (d.isShowing() && d.findViewById(R.id.btn_positive) != null && shown(d.getWindow().getDecorView()).contains(value)) {
                        found[0] = d;
                    }
                }
                return found[0] != null;
            }
        });
        found[0].findViewById(R.id.btn_positive).performClick();
    }

    /** Waits for a message dialog with the text and taps its button. */
    private static void answer(final String message) throws Exception {
        final AlertDialog[] found = new AlertDialog[1];
        waitFor("message " + message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // Only AlertDialogs are matched, by a substring of their message. Idling after
                    // the tap lets whatever the button starts run.
                    if (d.isShowing() && d instanceof AlertDialog
                            && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(message)) {
                        found[0] = (AlertDialog) d;
                    }
                }
                return found[0] != null;
            }
        });
        found[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The texts the view shows, " | " between them. */
    private static String shown(View view) {
        // Depth-first walk: each TextView's text follows " | ". Containment checks can therefore
        // match a short text such as "2" inside any longer one.
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens a holding through the server: an S order of the trader at the quote. */
    private static void order(String commodityId, int bs, int quantity) {
        OrderSReqVO req = new OrderSReqVO();
        req.setUserID(MemoryData.getInstance().getUserID());
        req.setSessionID(MemoryData.getInstance().getSessionID());
        req.setSettleBasis((short) 1);
        req.setBuySell((short) bs);
        req.setCM((short) 1);
        req.setCommodityID(commodityId);
        req.setDotDiff("0");
        BQuotationResponseVO.CommodityQuotation quote = MemoryData.getInstance().getQuotationMap().get(commodityId);
        // Side 1 orders at the quote's buy price and any other side at its sell price. The price
        // is taken from the module's quotation map, so the module must already have its quotes.
        req.setOrderPrice(bs == 1 ? quote.getBuyPrice() : quote.getSellPrice());
        req.setQuantity(String.valueOf(quantity));
        // The order must succeed, with return code 0, before the test goes on.
        assertEquals(0, ((OrderSRepVO) send(req)).getResult().getRetCode());
    }

    /** Sends a request on the module's channel. */
    private static RepVO send(ReqVO req) {
        // Sent over the module's own HTTPCommunicate, with the user and session ids the caller put
        // into the request.
        return MemoryData.getInstance().getHttpCommunicate().getResponseVO(req);
    }

    /** The trader's funds as the server holds them. */
    private static FirmInfoRepVO.FirmInfoRepResult funds() {
        FirmInfoReqVO req = new FirmInfoReqVO();
        req.setUserID(MemoryData.getInstance().getUserID());
        req.setSessionID(MemoryData.getInstance().getSessionID());
        return ((FirmInfoRepVO) send(req)).getResult();
    }

    /** The trader's orders as the server holds them. */
    private static List<OrderQueryRepVO.M_OrderInfo> orders() {
        // Call only when at least one order exists. With none, getResultList is null, as
        // ordersBeyondTheFundsAreRefused shows.
        return ((OrderQueryRepVO) send(orderQuery())).getResultList().getOderInfoList();
    }

    private static OrderQueryReqVO orderQuery() {
        OrderQueryReqVO req = new OrderQueryReqVO();
        req.setUserID(MemoryData.getInstance().getUserID());
        req.setSessionID(MemoryData.getInstance().getSessionID());
        return req;
    }

    /** The quantity the trader holds of the commodity, as the server holds it. */
    private static long held(String commodityId) {
        // Holding rows of the same commodity add up; a commodity with none gives 0.
        long quantity = 0;
        for (HoldingDetailRepVO.M_HoldingDetailInfo h : holdings()) {
            if (h.getCommodityID().equals(commodityId)) {
                quantity += h.getHoldingQuantity();
            }
        }
        return quantity;
    }

    /** The trader's holdings as the server holds them. */
    private static List<HoldingDetailRepVO.M_HoldingDetailInfo> holdings() {
        HoldingDetailReqVO req = new HoldingDetailReqVO();
        req.setUserID(MemoryData.getInstance().getUserID());
        req.setSessionID(MemoryData.getInstance().getSessionID());
        return ((HoldingDetailRepVO) send(req)).getResultList().getHoldingDetailInfoList();
    }

    /** A quick trade of RB1001 for the logged-in trader. */
    private static QuoteTradeVO quoteTrade(int buyOrSell, int openOrClose) {
        QuoteTradeVO vo = new QuoteTradeVO();
        vo.setCommodityId("RB1001");
        vo.setTraderId(Login.USER);
        vo.setSessionID(MemoryData.getInstance().getSessionID());
        vo.setBuyOrSell(buyOrSell);
        vo.setOpenOrClose(openOrClose);
        return vo;
    }

    /** The module's quick trade screen for the trade, shown in the host. */
    private static Fragment quickTrade(ReactM6InterfaceActivity host, QuoteTradeVO vo) {
        Fragment quick = new M6ReactManager().getQuickTradeViewByTradeVO(vo,
                gnnt.MEBS.espot.m6.MemoryData.getInstance().getReactM6Url(), host);
        // The quick trade fragment is added over the host's content view. Idling commits the
        // transaction, so the fragment's view exists when it is returned.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, quick).commit();
        idle();
        return quick;
    }

    /** Asks the history trades of 2024 from the first to the given last day of the month (0-based). */
    private static void queryHistory(Fragment history, int month, int lastDay) {
        // Both dates fall in the same month, month index from 0, and the query icon is tapped
        // without waiting for the reply.
        pickDate(history.getView().findViewById(R.id.tv_start_date), 2024, month, 1);
        pickDate(history.getView().findViewById(R.id.tv_end_date), 2024, month, lastDay);
        history.getView().findViewById(R.id.iv_query).performClick();
    }
}
