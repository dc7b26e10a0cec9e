// Part of the stand-in exchange server (see StandInServer): the react trading module (react-frontend-trade, react-frontend-delivery).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The seed's "react" section: commodities (commodity_query records), quotes (per commodity: buy and
 * sell price with the quantity the market maker still offers at each), otherfirms, the trader's
 * account (cash items of firm_info), holdings, orders, trades, warehouse bills and delivery
 * applications (records in the reply VOs' field names; U names the owner, UT the change counter
 * that my_order_query / holddetail_query / hold_query send back). S orders trade at the quote,
 * Z orders wait at their limit until the quote reaches it or they are withdrawn.
 */
class ReactHandlers {
    private static final String TRADE = "react-frontend-trade";
    private static final String DELIVERY = "react-frontend-delivery";

    static void register(StandInServer s) {
        s.on(TRADE, "commodity_query", ReactHandlers::commodities);
        s.on(TRADE, "otherfirm_query", ReactHandlers::otherFirms);
        s.on(TRADE, "sys_time_binary", ReactHandlers::sysTime);
        s.on(TRADE, "quotation_binary", ReactHandlers::quotation);
        s.on(TRADE, "sysstatus_query", ReactHandlers::sysStatus);
        s.on(TRADE, "spot_pendingorder_query", ReactHandlers::spotList);
        s.on(TRADE, "firm_info", ReactHandlers::firmInfo);
        s.on(TRADE, "contractmoney_query", ReactHandlers::margin);
        s.on(TRADE, "orders", ReactHandlers::orderS);
        s.on(TRADE, "orderx", ReactHandlers::orderX);
        s.on(TRADE, "order_wd", ReactHandlers::withdrawOrder);
        s.on(TRADE, "my_order_query", ReactHandlers::orderQuery);
        s.on(TRADE, "holddetail_query", ReactHandlers::holdingDetails);
        s.on(TRADE, "hold_query", ReactHandlers::holdings);
        s.on(TRADE, "set_loss_profit", ReactHandlers::setLossProfit);
        s.on(TRADE, "withdraw_loss_profit", ReactHandlers::withdrawLossProfit);
        s.on(TRADE, "trade_query", ReactHandlers::tradeQuery);
        s.on(DELIVERY, "delivery_bill_query", ReactHandlers::bills);
        s.on(DELIVERY, "delivery_apply", ReactHandlers::deliveryApply);
        s.on(DELIVERY, "delivery_query", ReactHandlers::deliveries);
        s.on(DELIVERY, "delivery_withdraw", ReactHandlers::deliveryWithdraw);
        s.on(DELIVERY, "payment", ReactHandlers::payment);
        s.on(DELIVERY, "spot_delivery_apply", ReactHandlers::spotDeliveryApply);
        s.page("/" + DELIVERY + "/contract/", "text/html; charset=UTF-8", ReactHandlers::contract);
    }

    // ---------------------------------------------------------------- market data

    private static Object commodities(Request req) {
        AccountHandlers.user(req, "SI");
        String coi = req.text("COI");
        Reply rep = Reply.ok(req.name);
        for (JsonElement c : list(req, "commodities")) {
            if (coi.isEmpty() || coi.equals(State.str(c, "COI"))) {
                rep.rec().addAll(c.getAsJsonObject());
            }
        }
        return rep;
    }

    private static Object otherFirms(Request req) {
        AccountHandlers.user(req, "SI");
        return Reply.ok(req.name).recs(list(req, "otherfirms"));
    }

    private static Object sysStatus(Request req) {
        AccountHandlers.user(req, "SI");
        Reply rep = Reply.ok(req.name);
        rep.result().add("SS", State.str(react(req), "SS"));
        return rep;
    }

    private static Object spotList(Request req) {
        AccountHandlers.user(req, "SI");
        return Reply.ok(req.name).recs(list(req, "spot"));
    }

    /** Binary: current time, date, trade date (today) and a random number. */
    private static Object sysTime(Request req) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bos);
        if (binaryUser(req, out) != null) {
            String now = State.now();
            out.writeUTF(now.substring(11));
            out.writeUTF(State.day(now));
            out.writeUTF(State.day(now));
            out.writeLong(Double.doubleToLongBits(Math.random()));
        }
        return bos.toByteArray();
    }

    /** Binary: the quotes of every commodity, or of the one in COI. */
    private static Object quotation(Request req) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bos);
        if (binaryUser(req, out) != null) {
            String coi = req.text("COI");
            List<JsonObject> quotes = new ArrayList<JsonObject>();
            for (JsonElement q : list(req, "quotes")) {
                if (coi.isEmpty() || coi.equals(State.str(q, "COI"))) {
                    quotes.add(q.getAsJsonObject());
                }
            }
            out.writeByte(quotes.size());
            String time = State.now().substring(11);
            for (JsonObject q : quotes) {
                out.writeUTF(State.str(q, "COI"));
                out.writeDouble(num(q, "HIGH"));
                out.writeDouble(num(q, "LOW"));
                out.writeDouble(num(q, "CUR"));
                out.writeDouble(num(q, "BUY"));
                out.writeDouble(num(q, "SELL"));
                out.writeUTF(time);
                out.writeLong((long) num(q, "BUYQ"));
                out.writeLong((long) num(q, "SELLQ"));
                // fields the app reads past: two quantities, a text, a price, three texts
                out.writeLong(0);
                out.writeLong(0);
                out.writeUTF("");
                out.writeDouble(0);
                out.writeUTF("");
                out.writeUTF("");
                out.writeUTF("");
            }
        }
        return bos.toByteArray();
    }

    /** Writes the binary header: the session's failure, or success; returns the trader or null. */
    private static String binaryUser(Request req, DataOutputStream out) throws IOException {
        try {
            String u = AccountHandlers.user(req, "SI");
            out.writeLong(0);
            out.writeUTF("");
            return u;
        } catch (Reply.Fail f) {
            out.writeLong(f.code);
            out.writeUTF(f.getMessage());
            return null;
        }
    }

    // ---------------------------------------------------------------- funds

    private static Object firmInfo(Request req) {
        String u = AccountHandlers.user(req, "SI");
        JsonObject a = account(req, u);
        double rm = 0;
        double rf = 0;
        for (JsonObject h : mine(req, "holdings", u)) {
            if (num(h, "HQ") > 0) {
                rm += num(h, "MAR");
                rf += floatProfit(req, h);
            }
        }
        double orfm = 0;
        double orff = 0;
        for (JsonObject o : mine(req, "orders", u)) {
            if (num(o, "OS") == 1) {
                orfm += num(o, "FM");
                orff += num(o, "FF");
            }
        }
        double balance = balance(a);
        double eqt = balance + rf;
        Reply rep = Reply.ok(req.name);
        rep.result().addAll(a);
        rep.result().add("RM", money(rm)).add("RF", money(rf)).add("ORFM", money(orfm)).add("ORFF", money(orff))
                .add("ORF", money(orfm + orff)).add("OTF", money(deposits(req, u)))
                .add("UF", money(available(req, u))).add("EQT", money(eqt));
        return rep;
    }

    /** The cash: initial funds, in/out money, closing profit, less fees and delivery payments. */
    private static double balance(JsonObject a) {
        return num(a, "IF") + num(a, "IOF") + num(a, "PL") - num(a, "FEE") - num(a, "CD");
    }

    /** The cash less the margins held, the pending orders' frozen margins and fees and the delivery deposits. */
    private static double available(Request req, String u) {
        double used = deposits(req, u);
        for (JsonObject h : mine(req, "holdings", u)) {
            used += num(h, "MAR");
        }
        for (JsonObject o : mine(req, "orders", u)) {
            if (num(o, "OS") == 1) {
                used += num(o, "FM") + num(o, "FF");
            }
        }
        return balance(account(req, u)) - used;
    }

    private static double deposits(Request req, String u) {
        double d = 0;
        for (JsonObject dl : mine(req, "deliveries", u)) {
            if ("0".equals(State.str(dl, "DT")) || "2".equals(State.str(dl, "DT"))) {
                d += num(dl, "DP");
            }
        }
        return d;
    }

    /** Margin of a quantity at a price: a ratio of the value (MAA 1) or an amount per lot. */
    private static double marginOf(JsonObject c, double price, long qty) {
        double perLot = num(c, "MAA") == 1 ? price * num(c, "CTS") * num(c, "MAV") : num(c, "MAV");
        return perLot * qty;
    }

    /** Fee of a quantity at a price: a ratio of the value (FEA 1) or an amount per lot. */
    private static double feeOf(JsonObject c, double price, long qty) {
        return num(c, "FEA") == 1 ? price * num(c, "CTS") * qty * num(c, "FEEV") : num(c, "FEEV") * qty;
    }

    private static Object margin(Request req) {
        AccountHandlers.user(req, "SI");
        JsonObject c = commodity(req, req.need("CI", "请选择商品"));
        long qty = positive(req.num("N", 0), "请输入数量");
        double price = req.dec("P", 0);
        if (price <= 0) {
            throw Reply.fail(-21, "价格不正确");
        }
        Reply rep = Reply.ok(req.name);
        rep.result().add("CM", String.format("%.2f", marginOf(c, price, qty)));
        return rep;
    }

    // ---------------------------------------------------------------- orders

    /**
     * S order: OS 1 opens at the quote, OS 2 closes at the quote holding HN or (CM 1) the
     * commodity's holdings of the other side (D: ticks of slippage allowed).
     */
    private static Object orderS(Request req) {
        String u = AccountHandlers.user(req, "SI");
        JsonObject c = commodity(req, req.need("COI", "请选择商品"));
        int bs = side(req);
        long qty = positive(req.num("OQ", 0), "请输入委托数量");
        JsonObject q = quote(req, State.str(c, "COI"));
        double price = num(q, bs == 1 ? "BUY" : "SELL");
        if (Math.abs(req.dec("OP", 0) - price) > req.num("D", 0) * num(c, "MPM") + 1e-9) {
            throw Reply.fail(-31, "行情已变化，委托价格超出允许点差");
        }
        JsonObject order = newOrder(req, u, c, bs, 1, req.dec("OP", 0), qty);
        order.addProperty("OC", req.num("OS", 1));
        if (req.num("OS", 1) == 2) {
            // the holding HN, or without it the commodity's holdings of the other side, oldest first
            String hn = req.text("HN");
            List<JsonObject> hs = new ArrayList<JsonObject>();
            long held = 0;
            for (JsonObject h : mine(req, "holdings", u)) {
                boolean same = State.str(h, "COI").equals(State.str(c, "COI")) && num(h, "BS") != bs;
                if (hn.isEmpty() ? same : hn.equals(State.str(h, "HN"))) {
                    if (!same) {
                        throw Reply.fail(-37, "平仓方向或商品与持仓不符");
                    }
                    hs.add(h);
                    held += (long) num(h, "HQ");
                }
            }
            if (qty > held) {
                throw Reply.fail(-38, "平仓数量超过持仓数量");
            }
            if (feeOf(c, price, qty) > available(req, u)) {
                throw Reply.fail(-35, "可用资金不足");
            }
            long left = qty;
            for (JsonObject h : hs) {
                long take = Math.min(left, (long) num(h, "HQ"));
                if (take > 0) {
                    close(req, u, c, h, order, price, take, 1);
                    order.addProperty("HN", State.str(h, "HN"));
                    left -= take;
                }
            }
            filled(req, order, qty);
        } else {
            qty = openable(req, u, c, q, bs, qty);
            if (marginOf(c, price, qty) + feeOf(c, price, qty) > available(req, u)) {
                throw Reply.fail(-35, "可用资金不足");
            }
            open(req, u, c, q, order, price, qty, 0, 0);
        }
        list(req, "orders").add(order);
        return Reply.ok(req.name);
    }

    /** Z order: a limit order with stop loss / profit and days of validity; trades at once when the quote reaches it. */
    private static Object orderX(Request req) {
        String u = AccountHandlers.user(req, "SI");
        JsonObject c = commodity(req, req.need("COI", "请选择商品"));
        int bs = side(req);
        long qty = positive(req.num("OQ", 0), "请输入委托数量");
        range(c, qty);
        double price = req.dec("OP", 0);
        double mpm = num(c, "MPM");
        if (price <= 0 || Math.abs(price / mpm - Math.rint(price / mpm)) > 1e-6) {
            throw Reply.fail(-21, "委托价格不正确");
        }
        double sl = req.dec("SL", 0);
        double sp = req.dec("SP", 0);
        if (sl != 0 && (bs == 1 ? sl >= price : sl <= price)) {
            throw Reply.fail(-22, "止损价格不正确");
        }
        if (sp != 0 && (bs == 1 ? sp <= price : sp >= price)) {
            throw Reply.fail(-23, "止盈价格不正确");
        }
        int days = req.num("ED", 1);
        if (days < 1 || days > Math.max(1, num(c, "MED"))) {
            throw Reply.fail(-24, "有效期超出范围");
        }
        double fm = marginOf(c, price, qty);
        double ff = feeOf(c, price, qty);
        if (fm + ff > available(req, u)) {
            throw Reply.fail(-35, "可用资金不足");
        }
        JsonObject order = newOrder(req, u, c, bs, 2, price, qty);
        order.addProperty("OC", 1);
        order.addProperty("OBD", days);
        order.addProperty("SL", sl);
        order.addProperty("SP", sp);
        JsonObject q = quote(req, State.str(c, "COI"));
        double market = num(q, bs == 1 ? "BUY" : "SELL");
        if ((bs == 1 ? price >= market : price <= market) && num(q, bs == 1 ? "BUYQ" : "SELLQ") >= qty) {
            open(req, u, c, q, order, market, qty, sl, sp);
        } else {
            order.addProperty("OS", 1);
            order.addProperty("FM", money(fm));
            order.addProperty("FF", money(ff));
        }
        list(req, "orders").add(order);
        return Reply.ok(req.name);
    }

    private static Object withdrawOrder(Request req) {
        String u = AccountHandlers.user(req, "SI");
        JsonObject o = State.find(mine(req, "orders", u), "ON", req.need("ON", "请选择委托"));
        if (o == null) {
            throw Reply.fail(-40, "委托不存在");
        }
        if (num(o, "OS") != 1) {
            throw Reply.fail(-41, "该委托已成交或已撤销，不能撤单");
        }
        o.addProperty("OS", 4);
        o.addProperty("FM", 0);
        o.addProperty("FF", 0);
        o.addProperty("WDT", State.now());
        o.addProperty("UT", tick(req));
        return Reply.ok(req.name);
    }

    /** The trader's orders changed after UT (all without it). */
    private static Object orderQuery(Request req) {
        String u = AccountHandlers.user(req, "SI");
        return changed(req, mine(req, "orders", u));
    }

    private static JsonObject newOrder(Request req, String u, JsonObject c, int bs, int type, double price, long qty) {
        JsonObject o = new JsonObject();
        o.addProperty("U", u);
        o.addProperty("ON", req.state.nextId());
        o.addProperty("HN", -1);
        o.addProperty("OBD", 0);
        o.addProperty("OT", State.now());
        o.addProperty("BS", bs);
        o.addProperty("COI", State.str(c, "COI"));
        o.addProperty("OP", price);
        o.addProperty("OQ", qty);
        o.addProperty("TQ", 0);
        o.addProperty("WDT", "");
        o.addProperty("SL", 0);
        o.addProperty("SP", 0);
        o.addProperty("OF", u);
        o.addProperty("FM", 0);
        o.addProperty("FF", 0);
        o.addProperty("FAF", 0);
        o.addProperty("OTY", type);
        o.addProperty("UT", tick(req));
        return o;
    }

    /** The quantity an open may take: within the order range, the holding limit and what the quote offers (all or, with PT 1, part). */
    private static long openable(Request req, String u, JsonObject c, JsonObject q, int bs, long qty) {
        range(c, qty);
        long held = 0;
        for (JsonObject h : mine(req, "holdings", u)) {
            if (State.str(h, "COI").equals(State.str(c, "COI")) && num(h, "BS") == bs) {
                held += (long) num(h, "HQ");
            }
        }
        if (num(c, "MH") > 0 && held + qty > num(c, "MH")) {
            throw Reply.fail(-34, "超过最大持仓量");
        }
        long offered = (long) num(q, bs == 1 ? "BUYQ" : "SELLQ");
        if (qty > offered) {
            if (!"1".equals(req.get("PT")) || offered <= 0) {
                throw Reply.fail(-32, "可成交数量不足");
            }
            qty = offered;
        }
        return qty;
    }

    private static void range(JsonObject c, long qty) {
        if (qty < num(c, "PMINH") || qty > num(c, "PMH")) {
            throw Reply.fail(-33, "委托数量超出范围" + State.str(c, "PMINH") + "-" + State.str(c, "PMH"));
        }
    }

    /** Trades the order at the price: a new holding, a trade, the fee charged, the quote's offer taken. */
    private static void open(Request req, String u, JsonObject c, JsonObject q, JsonObject order, double price,
            long qty, double sl, double sp) {
        String side = num(order, "BS") == 1 ? "BUYQ" : "SELLQ";
        q.addProperty(side, (long) num(q, side) - qty);
        double fee = feeOf(c, price, qty);
        JsonObject trade = trade(req, u, order, price, qty, fee, 0);
        JsonObject h = new JsonObject();
        h.addProperty("U", u);
        h.addProperty("TN", State.str(trade, "TN"));
        h.addProperty("HN", req.state.nextId());
        h.addProperty("COI", State.str(c, "COI"));
        h.addProperty("BS", (int) num(order, "BS"));
        h.addProperty("OQ", qty);
        h.addProperty("HQ", qty);
        h.addProperty("OP", price);
        h.addProperty("HP", price);
        h.addProperty("OT", State.now());
        h.addProperty("FLP", 0);
        h.addProperty("MAR", money(marginOf(c, price, qty)));
        h.addProperty("SL", sl);
        h.addProperty("SP", sp);
        h.addProperty("COMM", money(fee));
        h.addProperty("UT", tick(req));
        list(req, "holdings").add(h);
        trade.addProperty("HN", State.str(h, "HN"));
        trade.addProperty("HP", price);
        filled(req, order, qty);
        order.addProperty("HN", State.str(h, "HN"));
    }

    /** Closes part or all of a holding at the price: profit booked, margin freed in proportion, fee charged. */
    private static void close(Request req, String u, JsonObject c, JsonObject h, JsonObject order, double price,
            long qty, int tradeType) {
        double held = num(h, "HQ");
        double pl = (num(h, "BS") == 1 ? price - num(h, "HP") : num(h, "HP") - price) * qty * num(c, "CTS");
        double fee = feeOf(c, price, qty);
        JsonObject a = account(req, u);
        a.addProperty("PL", money(num(a, "PL") + pl));
        JsonObject trade = trade(req, u, order, price, qty, fee, pl);
        trade.addProperty("HN", State.str(h, "HN"));
        trade.addProperty("HP", num(h, "HP"));
        trade.addProperty("OP", num(h, "OP"));
        trade.addProperty("TRT", tradeType);
        h.addProperty("MAR", money(num(h, "MAR") * (held - qty) / held));
        h.addProperty("HQ", (long) held - qty);
        h.addProperty("UT", tick(req));
    }

    private static JsonObject trade(Request req, String u, JsonObject order, double price, long qty, double fee,
            double pl) {
        JsonObject a = account(req, u);
        a.addProperty("FEE", money(num(a, "FEE") + fee));
        JsonObject t = new JsonObject();
        t.addProperty("U", u);
        t.addProperty("TN", req.state.nextId());
        t.addProperty("ON", State.str(order, "ON"));
        t.addProperty("OT", State.str(order, "OT"));
        t.addProperty("OP", num(order, "OP"));
        t.addProperty("TT", State.now());
        t.addProperty("BS", (int) num(order, "BS"));
        t.addProperty("COI", State.str(order, "COI"));
        t.addProperty("TP", price);
        t.addProperty("TQ", qty);
        t.addProperty("OC", (int) num(order, "OC"));
        t.addProperty("TRT", 1);
        t.addProperty("CPL", money(pl));
        t.addProperty("TF", money(fee));
        t.addProperty("OI", req.get("OI"));
        t.addProperty("NPL", money(pl - fee));
        list(req, "trades").add(t);
        return t;
    }

    private static void filled(Request req, JsonObject order, long qty) {
        order.addProperty("TQ", qty);
        order.addProperty("OS", 3);
        order.addProperty("FM", 0);
        order.addProperty("FF", 0);
        order.addProperty("UT", tick(req));
    }

    // ---------------------------------------------------------------- holdings

    /** The trader's holdings changed after UT, closed ones with quantity 0. */
    private static Object holdingDetails(Request req) {
        String u = AccountHandlers.user(req, "SI");
        List<JsonObject> hs = mine(req, "holdings", u);
        for (JsonObject h : hs) {
            h.addProperty("FLP", money(floatProfit(req, h)));
        }
        return changed(req, hs);
    }

    /** Sums of the trader's holdings per commodity and side, those changed after UT. */
    private static Object holdings(Request req) {
        String u = AccountHandlers.user(req, "SI");
        List<JsonObject> sums = new ArrayList<JsonObject>();
        for (JsonObject h : mine(req, "holdings", u)) {
            JsonObject sum = null;
            for (JsonObject s : sums) {
                if (State.str(s, "COI").equals(State.str(h, "COI")) && num(s, "BS") == num(h, "BS")) {
                    sum = s;
                }
            }
            if (sum == null) {
                sum = new JsonObject();
                sum.addProperty("U", u);
                sum.addProperty("COI", State.str(h, "COI"));
                sum.addProperty("BS", (int) num(h, "BS"));
                sums.add(sum);
            }
            double hq = num(sum, "HQ") + num(h, "HQ");
            if (num(h, "HQ") > 0) {
                sum.addProperty("OA", (num(sum, "OA") * num(sum, "HQ") + num(h, "OP") * num(h, "HQ")) / hq);
                sum.addProperty("AH", (num(sum, "AH") * num(sum, "HQ") + num(h, "HP") * num(h, "HQ")) / hq);
            }
            sum.addProperty("HQ", (long) hq);
            sum.addProperty("MAR", money(num(sum, "MAR") + num(h, "MAR")));
            sum.addProperty("COMM", money(num(sum, "COMM") + num(h, "COMM")));
            sum.addProperty("FQ", 0);
            sum.addProperty("UT", Math.max((long) num(sum, "UT"), (long) num(h, "UT")));
        }
        return changed(req, sums);
    }

    private static Object setLossProfit(Request req) {
        String u = AccountHandlers.user(req, "SI");
        JsonObject h = holding(req, u, req.need("HN", "请选择持仓"));
        JsonObject c = commodity(req, State.str(h, "COI"));
        double sl = req.dec("SL", 0);
        double sp = req.dec("SP", 0);
        if (sl == 0 && sp == 0) {
            throw Reply.fail(-51, "请设置止损或止盈价格");
        }
        // a buy holding closes at the sell quote, a sell holding at the buy quote
        boolean buy = num(h, "BS") == 1;
        double market = num(quote(req, State.str(c, "COI")), buy ? "SELL" : "BUY");
        if (sl != 0 && (buy ? sl >= market : sl <= market)) {
            throw Reply.fail(-52, "止损价格不正确");
        }
        if (sp != 0 && (buy ? sp <= market : sp >= market)) {
            throw Reply.fail(-53, "止盈价格不正确");
        }
        if (sl != 0) {
            h.addProperty("SL", sl);
        }
        if (sp != 0) {
            h.addProperty("SP", sp);
        }
        h.addProperty("UT", tick(req));
        return Reply.ok(req.name);
    }

    /** WT 1 withdraws the stop loss, 2 the stop profit. */
    private static Object withdrawLossProfit(Request req) {
        String u = AccountHandlers.user(req, "SI");
        JsonObject h = holding(req, u, req.need("HN", "请选择持仓"));
        String field = req.num("WT", 0) == 1 ? "SL" : req.num("WT", 0) == 2 ? "SP" : null;
        if (field == null || num(h, field) == 0) {
            throw Reply.fail(-54, "该持仓没有可撤销的止损止盈");
        }
        h.addProperty(field, 0);
        h.addProperty("UT", tick(req));
        return Reply.ok(req.name);
    }

    private static double floatProfit(Request req, JsonObject h) {
        JsonObject q = quote(req, State.str(h, "COI"));
        double cts = num(commodity(req, State.str(h, "COI")), "CTS");
        return (num(h, "BS") == 1 ? num(q, "SELL") - num(h, "HP") : num(h, "HP") - num(q, "BUY"))
                * num(h, "HQ") * cts;
    }

    private static JsonObject holding(Request req, String u, String hn) {
        for (JsonObject h : mine(req, "holdings", u)) {
            if (hn.equals(State.str(h, "HN")) && num(h, "HQ") > 0) {
                return h;
            }
        }
        throw Reply.fail(-36, "持仓不存在");
    }

    // ---------------------------------------------------------------- trades

    /**
     * CHF 0: today's trades; CHF 1: earlier ones dated ST to ET. RECCNT n > 0: the newest n after
     * trade LTI; n < 0: the -n before it. REW gives the direction back, TC the count.
     */
    private static Object tradeQuery(Request req) {
        String u = AccountHandlers.user(req, "SI");
        boolean history = "1".equals(req.get("CHF"));
        String st = req.text("ST");
        String et = req.text("ET");
        long last = req.num("LTI", 0);
        int count = req.num("RECCNT", 20);
        List<JsonObject> trades = mine(req, "trades", u);
        List<JsonObject> found = new ArrayList<JsonObject>();
        // newest first (trade numbers grow): forward paging takes the newest, backward the ones next to LTI
        for (int i = trades.size() - 1; i >= 0; i--) {
            JsonObject t = trades.get(i);
            String day = State.day(State.str(t, "TT"));
            boolean inTime = history ? day.compareTo(State.today()) < 0 && (st.isEmpty() || day.compareTo(st) >= 0)
                    && (et.isEmpty() || day.compareTo(et) <= 0) : day.equals(State.today());
            long tn = (long) num(t, "TN");
            if (inTime && (last <= 0 || (count > 0 ? tn > last : tn < last))) {
                found.add(t);
            }
        }
        Reply rep = Reply.ok(req.name);
        rep.result().add("TC", found.size()).add("REW", count < 0 ? -1 : 1);
        return rep.recs(State.page(found, 1, Math.abs(count)));
    }

    // ---------------------------------------------------------------- delivery

    /** The trader's warehouse bills of the commodity not yet given to a delivery. */
    private static Object bills(Request req) {
        String u = AccountHandlers.user(req, "SI");
        String coi = req.need("COI", "请选择商品");
        Reply rep = Reply.ok(req.name);
        for (JsonObject b : mine(req, "bills", u)) {
            if (coi.equals(State.str(b, "COI")) && State.str(b, "DN").isEmpty()) {
                rep.rec().add("BII", State.str(b, "BII")).add("BQ", State.str(b, "BQ"));
            }
        }
        return rep;
    }

    /** Applies to deliver DQ lots of holding HN; the seller gives bills BII (";"-joined) of exactly that quantity. */
    private static Object deliveryApply(Request req) {
        String u = AccountHandlers.user(req, "SI");
        JsonObject h = holding(req, u, req.need("HN", "请选择持仓"));
        JsonObject c = commodity(req, State.str(h, "COI"));
        long qty = positive(req.num("DQ", 0), "请输入交收数量");
        if (qty > num(h, "HQ")) {
            throw Reply.fail(-61, "交收数量超过持仓数量");
        }
        boolean buy = num(h, "BS") == 1;
        List<JsonObject> given = buy ? new ArrayList<JsonObject>()
                : billsGiven(req, u, c, req.need("BII", "请选择仓单").split(";"), qty);
        JsonObject q = quote(req, State.str(c, "COI"));
        double price = buy ? num(q, "SELL") + num(c, "DP") : num(q, "BUY") + num(c, "SDP");
        double deposit = num(h, "MAR") * qty / num(h, "HQ");
        JsonObject d = newDelivery(req, u, c, qty, buy ? "1" : "2", deposit, price, given);
        d.addProperty("HN", State.str(h, "HN"));
        d.addProperty("ON", State.str(h, "TN"));
        h.addProperty("MAR", money(num(h, "MAR") - deposit));
        h.addProperty("HQ", (long) num(h, "HQ") - qty);
        h.addProperty("UT", tick(req));
        Reply rep = Reply.ok(req.name);
        rep.result().add("DAN", State.str(d, "DN"));
        return rep;
    }

    /**
     * Delists DQ lots of the spot listing of BI (COI, BS) at DP and applies for their delivery: the
     * price within MP ticks of the listing's, the lots within today's remainder, the margin frozen as
     * deposit; BS 2 (the trader delivers) gives bills BIS (","-joined) of exactly that quantity.
     */
    private static Object spotDeliveryApply(Request req) {
        String u = AccountHandlers.user(req, "SI");
        JsonObject c = commodity(req, req.need("COI", "请选择商品"));
        String bs = String.valueOf(side(req));
        JsonObject l = null;
        for (JsonElement e : list(req, "spot")) {
            if (State.str(e, "COI").equals(State.str(c, "COI")) && State.str(e, "BS").equals(bs)
                    && State.str(e, "BI").equals(req.get("BI"))) {
                l = e.getAsJsonObject();
            }
        }
        if (l == null) {
            throw Reply.fail(-66, "挂牌不存在");
        }
        long qty = positive(req.num("DQ", 0), "请输入合同数量");
        if (qty > Math.min(num(l, "LQ"), num(l, "RDQ"))) {
            throw Reply.fail(-67, "合同数量超过挂牌余量");
        }
        double price = num(l, "LP");
        if (Math.abs(req.dec("DP", 0) - price) > req.num("MP", 0) * num(c, "MPM") + 1e-9) {
            throw Reply.fail(-68, "挂牌价格已变化，超出允许点差");
        }
        List<JsonObject> given = "1".equals(bs) ? new ArrayList<JsonObject>()
                : billsGiven(req, u, c, req.need("BIS", "请选择仓单").split(","), qty);
        double deposit = marginOf(c, price, qty);
        if (deposit > available(req, u)) {
            throw Reply.fail(-35, "可用资金不足");
        }
        l.addProperty("LQ", String.valueOf((long) num(l, "LQ") - qty));
        l.addProperty("RDQ", String.valueOf((long) num(l, "RDQ") - qty));
        JsonObject d = newDelivery(req, u, c, qty, bs, deposit, price, given);
        d.addProperty("DTY", "2");
        Reply rep = Reply.ok(req.name);
        rep.result().add("DAN", State.str(d, "DN"));
        return rep;
    }

    /** The trader's free bills of the commodity named by ids, which must hold exactly the lots. */
    private static List<JsonObject> billsGiven(Request req, String u, JsonObject c, String[] ids, long qty) {
        List<JsonObject> given = new ArrayList<JsonObject>();
        double sum = 0;
        for (String id : ids) {
            JsonObject bill = null;
            for (JsonObject b : mine(req, "bills", u)) {
                if (id.equals(State.str(b, "BII")) && State.str(b, "COI").equals(State.str(c, "COI"))
                        && State.str(b, "DN").isEmpty()) {
                    bill = b;
                }
            }
            if (bill == null || given.contains(bill)) {
                throw Reply.fail(-62, "仓单不可用：" + id);
            }
            given.add(bill);
            sum += num(bill, "BQ");
        }
        if (Math.abs(sum - qty * num(c, "CTS")) > 1e-6) {
            throw Reply.fail(-63, "仓单数量与交收数量不一致");
        }
        return given;
    }

    /** A new application (state applied) to deliver the lots at the price; the bills given go to it. */
    private static JsonObject newDelivery(Request req, String u, JsonObject c, long qty, String bs, double deposit,
            double price, List<JsonObject> given) {
        String dn = String.valueOf(req.state.nextId());
        JsonObject d = new JsonObject();
        d.addProperty("U", u);
        d.addProperty("DN", dn);
        d.addProperty("COI", State.str(c, "COI"));
        d.addProperty("DQ", qty);
        d.addProperty("BS", bs);
        d.addProperty("DP", money(deposit));
        d.addProperty("HN", "");
        d.addProperty("DPM", 0);
        d.addProperty("DM", 0);
        d.addProperty("DF", money(price * qty * num(c, "CTS")));
        d.addProperty("DTA", 0);
        d.addProperty("BR", 0);
        d.addProperty("ON", "");
        d.addProperty("AT", State.now());
        d.addProperty("DT", "0");
        d.addProperty("DTY", "1");
        d.addProperty("BN", State.str(c, "BRDID"));
        JsonObject bis = new JsonObject();
        JsonArray bi = new JsonArray();
        for (JsonObject b : given) {
            b.addProperty("DN", dn);
            JsonObject w = new JsonObject();
            w.addProperty("BII", State.str(b, "BII"));
            w.addProperty("BQ", State.str(b, "BQ"));
            w.addProperty("UN", State.str(c, "CONU"));
            w.addProperty("WHI", State.str(b, "WHI"));
            bi.add(w);
        }
        bis.add("BI", bi);
        d.add("BIS", bis);
        list(req, "deliveries").add(d);
        return d;
    }

    private static Object deliveries(Request req) {
        String u = AccountHandlers.user(req, "SI");
        Reply rep = Reply.ok(req.name);
        for (JsonObject d : mine(req, "deliveries", u)) {
            rep.rec().addAll(d).add("URL", StandInServer.base() + DELIVERY
                    + "/contract/" + State.str(d, "DN"));
        }
        return rep;
    }

    /** Withdraws an application still waiting for review: the lots go back to the holding, the bills are free again. */
    private static Object deliveryWithdraw(Request req) {
        String u = AccountHandlers.user(req, "SI");
        JsonObject d = delivery(req, u, "0", "该交收申请已审核，不能撤销");
        for (JsonObject h : mine(req, "holdings", u)) {
            if (State.str(h, "HN").equals(State.str(d, "HN"))) {
                h.addProperty("HQ", (long) (num(h, "HQ") + num(d, "DQ")));
                h.addProperty("MAR", money(num(h, "MAR") + num(d, "DP")));
                h.addProperty("UT", tick(req));
            }
        }
        for (JsonObject b : mine(req, "bills", u)) {
            if (State.str(d, "DN").equals(State.str(b, "DN"))) {
                b.remove("DN");
            }
        }
        d.addProperty("DT", "7");
        return Reply.ok(req.name);
    }

    /** Pays the goods money of an application waiting for it. */
    private static Object payment(Request req) {
        String u = AccountHandlers.user(req, "SI");
        JsonObject d = delivery(req, u, "2", "该交收申请不在等待付款状态");
        // the deposit frozen for the application goes towards the payment
        if (num(d, "DF") - num(d, "DP") > available(req, u)) {
            throw Reply.fail(-65, "可用资金不足，无法支付货款");
        }
        JsonObject a = account(req, u);
        a.addProperty("CD", money(num(a, "CD") + num(d, "DF")));
        d.addProperty("DPM", num(d, "DF"));
        d.addProperty("DT", "6");
        return Reply.ok(req.name);
    }

    private static JsonObject delivery(Request req, String u, String state, String wrongState) {
        JsonObject d = State.find(mine(req, "deliveries", u), "DN", req.need("DN", "请选择交收申请"));
        if (d == null) {
            throw Reply.fail(-60, "交收申请不存在");
        }
        if (!state.equals(State.str(d, "DT"))) {
            throw Reply.fail(-64, wrongState);
        }
        return d;
    }

    /** The contract page of a delivery application. */
    private static byte[] contract(String path, State state) throws IOException {
        String dn = path.substring(path.lastIndexOf('/') + 1);
        JsonObject d = State.find(State.list(state.data.getAsJsonObject("react"), "deliveries"), "DN", dn);
        if (d == null) {
            return null;
        }
        return ("<html><body><h3>交收合同 " + dn + "</h3><p>商品 " + State.str(d, "COI") + "，数量 "
                + State.str(d, "DQ") + "，货款 " + State.str(d, "DF") + "</p></body></html>").getBytes("UTF-8");
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject react(Request req) {
        return req.state.data.getAsJsonObject("react");
    }

    private static JsonArray list(Request req, String key) {
        return State.list(react(req), key);
    }

    /** The records of the list owned by the trader. */
    private static List<JsonObject> mine(Request req, String key, String u) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : list(req, key)) {
            if (u.equals(State.str(e, "U"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Answers the records whose UT is after the request's UT, with the latest UT. */
    private static Reply changed(Request req, List<JsonObject> records) {
        long since = req.num("UT", 0);
        Reply rep = Reply.ok(req.name);
        int n = 0;
        for (JsonObject r : records) {
            if (num(r, "UT") > since) {
                rep.rec().addAll(r);
                n++;
            }
        }
        rep.result().add("TTLREC", n).add("UT", (long) num(react(req), "UT"));
        return rep;
    }

    /** The next change counter. */
    private static long tick(Request req) {
        long ut = (long) num(react(req), "UT") + 1;
        react(req).addProperty("UT", ut);
        return ut;
    }

    private static JsonObject account(Request req, String u) {
        JsonObject accounts = react(req).getAsJsonObject("accounts");
        if (!accounts.has(u)) {
            throw Reply.fail(-2, "交易账户不存在");
        }
        return accounts.getAsJsonObject(u);
    }

    private static JsonObject commodity(Request req, String coi) {
        JsonObject c = State.find(list(req, "commodities"), "COI", coi);
        if (c == null) {
            throw Reply.fail(-20, "商品不存在：" + coi);
        }
        return c;
    }

    private static JsonObject quote(Request req, String coi) {
        JsonObject q = State.find(list(req, "quotes"), "COI", coi);
        if (q == null) {
            throw Reply.fail(-25, "商品没有行情：" + coi);
        }
        return q;
    }

    private static int side(Request req) {
        int bs = req.num("BS", 0);
        if (bs != 1 && bs != 2) {
            throw Reply.fail(-26, "买卖方向不正确");
        }
        return bs;
    }

    private static long positive(long n, String message) {
        if (n <= 0) {
            throw Reply.fail(-27, message);
        }
        return n;
    }

    private static double num(JsonElement o, String key) {
        try {
            return Double.parseDouble(State.str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double money(double d) {
        return Math.round(d * 100) / 100.0;
    }
}
