// Part of the stand-in exchange server (see StandInServer): the market (espot and, where the rules are the same, choose): entrust lists, properties, taking, stores, publishing, templates, entrust and bargain management.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * A market's data (seed.json, "espot" and "choose"):
 * <ul>
 * <li>"entrusts": the CommodityEntrustInfo wire fields (ORI, ORT, BN, TM, BS 1 buy / 2 sell, PRI,
 * QTY, TQ traded, LQ locked, PIT 0 spot / 1 presale, U, TU, SQ, OT, TY, TF, PF, TR firm, ET, PRS
 * {PRO [{PN, PT type name, PV}]}) and B breed, C commodity, CN commodity name, STA (0 open, 1 part
 * traded, 2 traded, 3 cancelled, 11 part traded and cancelled), W store (= warehouse id), DEA, RMK,
 * UPD (last change, ms; none: seed data).</li>
 * <li>"firms": the other firms {N, AD} by id; the trader's own firm is firm_info's FI.</li>
 * <li>"templates": TemplateDetailRepVO's RESULT fields and PRS, TP 1 system / 2 the trader's.</li>
 * <li>"bills": the trader's delivery notes: I, E number, B/BN breed, C/CN commodity, T title, Q,
 * P amount, S, U, W/WN warehouse, PRS {PRO [{PI, PN, PT, PV}]}.</li>
 * <li>"bargains": offers on entrusts: SI, ORI the entrust, SFI the offering firm, PRI, QTY, STA (0
 * negotiating, 1 agreed, 2 cancelled or refused, 3 expired), CT, RT, RM, UPD.</li>
 * </ul>
 * Taking an entrust (or agreeing to a bargain) adds a contract to "reserves" (see
 * AfterTradeHandlers) and a trade to "trades".
 */
class MarketHandlers {
    private static final String[] SERVLETS = {"espot-frontend", "intspot-frontend"};
    private static final String FAR = "2099-12-31 23:59:59";

    static void register(StandInServer s) {
        for (String servlet : SERVLETS) {
            s.on(servlet, "cmd_order_query", MarketHandlers::entrustList);
            s.on(servlet, "commodity_prop_query", MarketHandlers::properties);
            s.on(servlet, "shop_query", MarketHandlers::stores);
            s.on(servlet, "pickoff_order", MarketHandlers::pickOff);
            s.on(servlet, "order_submit", MarketHandlers::submit);
            s.on(servlet, "bill_query", MarketHandlers::bills);
            s.on(servlet, "bill_detail_query", MarketHandlers::bill);
            s.on(servlet, "template_query", MarketHandlers::templates);
            s.on(servlet, "template_detail_query", MarketHandlers::template);
            s.on(servlet, "template_submit", MarketHandlers::templateSubmit);
            s.on(servlet, "template_cancel", MarketHandlers::templateCancel);
            s.on(servlet, "order_query", MarketHandlers::myEntrusts);
            s.on(servlet, "order_cancel", MarketHandlers::cancelEntrust);
            s.on(servlet, "suborder_query", MarketHandlers::bargains);
            s.on(servlet, "suborder_info_query", MarketHandlers::bargain);
            s.on(servlet, "bargain_operate", MarketHandlers::bargainOperate);
            s.on(servlet, "bargain_cancel", MarketHandlers::bargainCancel);
        }
    }

    // ---- helpers

    /** The last change of a record: UPD, or 1 for seed data (older than any update time sent). */
    private static long changed(JsonObject o) {
        return o.has("UPD") ? o.get("UPD").getAsLong() : 1;
    }

    private static void touch(JsonObject o) {
        o.addProperty("UPD", System.currentTimeMillis());
    }

    /** A positive number with at most two decimals, or the request fails with the message. */
    private static BigDecimal positive(Request req, String field, String message) {
        try {
            BigDecimal v = new BigDecimal(req.need(field, message));
            if (v.signum() > 0 && v.stripTrailingZeros().scale() <= 2) {
                return v;
            }
        } catch (NumberFormatException e) {
            // fails below
        }
        throw Reply.fail(-21, message);
    }

    /** The premium BWD of a choose entrust (any sign, at most two decimals). */
    private static BigDecimal premium(Request req) {
        try {
            BigDecimal v = new BigDecimal(req.need("BWD", "请输入升贴水"));
            if (v.stripTrailingZeros().scale() <= 2) {
                return v;
            }
        } catch (NumberFormatException e) {
            // fails below
        }
        throw Reply.fail(-21, "请输入正确的升贴水");
    }

    /** The record of the list whose key field is the value; none fails the request. */
    private static JsonObject find(Request req, String list, String key, String value, String message) {
        JsonObject o = State.find(State.list(req.market(), list), key, value);
        if (o == null) {
            throw Reply.fail(-20, message);
        }
        return o;
    }

    /** The firm of the request's trader: the one of "firms" whose trader TI he is, else the seeded trader's. */
    static String dealer(Request req) {
        String trader = AccountHandlers.user(req, "SI");
        JsonObject firms = req.market().has("firms") ? req.market().getAsJsonObject("firms") : new JsonObject();
        for (String firm : firms.keySet()) {
            if (State.str(firms.getAsJsonObject(firm), "TI").equals(trader)) {
                return firm;
            }
        }
        return State.str(StandInServer.trader(req.state).getAsJsonObject("firm_info"), "FI");
    }

    private static String right(Request req, String key) {
        return State.str(StandInServer.trader(req.state).getAsJsonObject("firm_info"), key);
    }

    /** What is left of the entrust to take: its quantity less the traded and locked ones. */
    static BigDecimal remaining(JsonObject entrust) {
        return State.dec(entrust, "QTY").subtract(State.dec(entrust, "TQ")).subtract(State.dec(entrust, "LQ"));
    }

    /** The entrust's state is open (0) or part traded (1). */
    static boolean live(JsonObject entrust) {
        String sta = State.str(entrust, "STA");
        return "0".equals(sta) || "1".equals(sta);
    }

    /** Live, something left to take, and not past its end time. */
    private static boolean open(JsonObject entrust) {
        return live(entrust) && remaining(entrust).signum() > 0
                && (State.str(entrust, "ET").isEmpty() || State.str(entrust, "ET").compareTo(State.now()) > 0);
    }

    /** Text fields of the record into the node, when present. */
    private static void copy(Reply.Node node, JsonObject o, String... fields) {
        for (String f : fields) {
            if (o.has(f)) {
                node.add(f, State.str(o, f));
            }
        }
    }

    private static JsonArray properties(JsonObject o) {
        return o.has("PRS") ? State.list(o.getAsJsonObject("PRS"), "PRO") : new JsonArray();
    }

    /** The breed's properties table of the market (commodity_prop_query's records). */
    private static JsonArray breedProperties(Request req, String breed) {
        JsonObject all = req.market().getAsJsonObject("properties");
        return all != null && all.has(breed) ? all.getAsJsonArray(breed) : new JsonArray();
    }

    /** The breed and its commodity (C) of the market; unknown ones fail the request. */
    private static JsonObject[] commodity(Request req, String breed, String commodity) {
        for (JsonElement b : State.list(req.market(), "breeds")) {
            JsonObject bo = b.getAsJsonObject();
            if (State.str(bo, "B").equals(breed)) {
                for (JsonElement c : State.list(bo.getAsJsonObject("BLS"), "L")) {
                    if (State.str(c.getAsJsonObject(), "C").equals(commodity)) {
                        return new JsonObject[] {bo, c.getAsJsonObject()};
                    }
                }
            }
        }
        throw Reply.fail(-22, "请选择商品");
    }

    /**
     * The PROS text of a publish or template request ([{T type id, P name, N value}]) as PRS, the
     * type ids named by the breed's properties table.
     */
    private static JsonObject propertiesOf(Request req, String breed) {
        JsonArray out = new JsonArray();
        String pros = req.text("PROS");
        if (!pros.isEmpty()) {
            for (JsonElement e : JsonParser.parseString(pros).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                String typeName = State.str(p, "T");
                for (JsonElement bp : breedProperties(req, breed)) {
                    if (State.str(bp.getAsJsonObject(), "PI").equals(State.str(p, "T"))) {
                        typeName = State.str(bp.getAsJsonObject(), "PT");
                    }
                }
                JsonObject pro = new JsonObject();
                pro.addProperty("PN", State.str(p, "P"));
                pro.addProperty("PT", typeName);
                pro.addProperty("PV", State.str(p, "N"));
                out.add(pro);
            }
        }
        JsonObject prs = new JsonObject();
        prs.add("PRO", out);
        return prs;
    }

    // ---- the market's entrust list

    /**
     * Open entrusts filtered by BS (1/2; 3 all), PIT (0/1), B, C, price range I..X, M, TP, the store
     * SPI, the keyword T and the properties PROS ([{BP name, CP value}]), sorted by R ("price",
     * "qty" or "time" with " asc"/" desc"; none: newest first). S rows: a positive S is the first
     * page, a negative one the rows after the entrust that CO describes ({N, PRI, QY, TI}).
     */
    static Reply entrustList(Request req) {
        Predicate<JsonObject> wanted = filter(req);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : State.list(req.market(), "entrusts")) {
            JsonObject o = e.getAsJsonObject();
            if (open(o) && wanted.test(o)) {
                rows.add(o);
            }
        }
        Comparator<JsonObject> order = order(req.text("R"));
        rows.sort(order);
        int count = req.num("S", 10);
        int from = 0;
        if (count < 0 && !req.text("CO").isEmpty()) {
            JsonObject last = JsonParser.parseString(req.get("CO")).getAsJsonObject();
            JsonObject anchor = new JsonObject();
            anchor.addProperty("ORI", State.str(last, "N"));
            anchor.addProperty("PRI", State.str(last, "PRI"));
            anchor.addProperty("QTY", State.str(last, "QY"));
            anchor.addProperty("ET", State.str(last, "TI"));
            while (from < rows.size() && order.compare(rows.get(from), anchor) <= 0) {
                from++;
            }
        }
        int to = Math.min(rows.size(), from + Math.abs(count));
        Reply rep = Reply.ok(req.name);
        rep.result().add("TTLREC", rows.size()).add("S", to - from);
        rep.list();
        for (JsonObject o : rows.subList(from, to)) {
            Reply.Node rec = rep.rec();
            copy(rec, o, "PID", "ORI", "ORT", "BN", "TM", "BS", "PRI", "QTY", "TQ", "LQ", "PIT", "U", "TU", "SQ", "OT",
                    "TY", "TF", "PF", "TR", "ET", "BI", "BWD", "MP");
            Reply.Node prs = rec.child("PRS");
            for (JsonElement p : properties(o)) {
                copy(prs.child("PRO"), p.getAsJsonObject(), "PN", "PV");
            }
        }
        return rep;
    }

    /** The entrust list's filter (see entrustList), the request's fields read once. */
    private static Predicate<JsonObject> filter(Request req) {
        int bs = req.num("BS", 3);
        int pit = req.num("PIT", 3);
        int mode = req.num("M", 0);
        int type = req.num("TP", 3);
        String breed = req.text("B");
        String commodity = req.text("C");
        String low = req.text("I");
        String high = req.text("X");
        String store = req.text("SPI");
        String key = req.text("T");
        String pros = req.text("PROS");
        return o -> ((bs != 1 && bs != 2) || State.str(o, "BS").equals(String.valueOf(bs)))
                && ((pit != 0 && pit != 1) || State.str(o, "PIT").equals(String.valueOf(pit)))
                && (breed.isEmpty() || State.str(o, "B").equals(breed))
                && (commodity.isEmpty() || State.str(o, "C").equals(commodity))
                && (low.isEmpty() || State.dec(o, "PRI").compareTo(new BigDecimal(low)) >= 0)
                && (high.isEmpty() || State.dec(o, "PRI").compareTo(new BigDecimal(high)) <= 0)
                && (mode <= 0 || State.str(o, "TM").equals(String.valueOf(mode)))
                && ((type != 0 && type != 1) || State.str(o, "TY").equals(String.valueOf(type)))
                && (store.isEmpty() || State.str(o, "W").equals(store))
                && hasText(o, key) && hasProperties(o, pros);
    }

    /** The keyword is in the entrust's title, breed, commodity or property values (an empty one always is). */
    private static boolean hasText(JsonObject o, String key) {
        if (!key.isEmpty()) {
            StringBuilder text = new StringBuilder(State.str(o, "ORT") + State.str(o, "BN") + State.str(o, "CN"));
            for (JsonElement p : properties(o)) {
                text.append(State.str(p.getAsJsonObject(), "PV"));
            }
            if (!text.toString().contains(key)) {
                return false;
            }
        }
        return true;
    }

    /** The entrust has each wanted property ([{BP name, CP value}]) among its values (none wanted: true). */
    private static boolean hasProperties(JsonObject o, String pros) {
        if (!pros.isEmpty()) {
            for (JsonElement e : JsonParser.parseString(pros).getAsJsonArray()) {
                JsonObject wanted = e.getAsJsonObject();
                boolean found = false;
                for (JsonElement p : properties(o)) {
                    JsonObject po = p.getAsJsonObject();
                    found |= State.str(po, "PN").equals(State.str(wanted, "BP"))
                            && Arrays.asList(State.str(po, "PV").split(",")).contains(State.str(wanted, "CP"));
                }
                if (!found) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Records by a number field, greatest (newest) first. */
    private static Comparator<JsonObject> greatest(String key) {
        return Comparator.comparing((JsonObject o) -> Long.parseLong(State.str(o, key))).reversed();
    }

    /** The list order: the sort key, then the newest (greatest number) first. */
    private static Comparator<JsonObject> order(String sort) {
        Comparator<JsonObject> newest = greatest("ORI");
        if (sort.isEmpty()) {
            return newest;
        }
        String[] parts = sort.split(" ");
        Comparator<JsonObject> key;
        if ("price".equals(parts[0])) {
            key = Comparator.comparing((JsonObject o) -> State.dec(o, "PRI"));
        } else if ("qty".equals(parts[0])) {
            key = Comparator.comparing((JsonObject o) -> State.dec(o, "QTY").subtract(State.dec(o, "TQ")));
        } else if ("time".equals(parts[0])) {
            key = Comparator.comparing((JsonObject o) -> State.str(o, "ET"));
        } else {
            throw Reply.fail(-23, "排序方式错误：" + sort);
        }
        if (parts.length > 1 && "desc".equals(parts[1])) {
            key = key.reversed();
        }
        return key.thenComparing(newest);
    }

    /** The properties of a breed (B) for the sift and publish screens. */
    static Reply properties(Request req) {
        String breed = req.need("B", "请选择品种");
        Reply rep = Reply.ok(req.name);
        rep.list();
        return rep.recs(breedProperties(req, breed));
    }

    /** The stores matching SP, newest first, PS rows after the store SPI (updated TI). */
    static Reply stores(Request req) {
        String key = req.text("SP");
        Comparator<JsonObject> order = Comparator.comparing((JsonObject o) -> State.str(o, "TI"))
                .thenComparing((JsonObject o) -> State.str(o, "SPI")).reversed();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : State.list(req.market(), "stores")) {
            JsonObject o = e.getAsJsonObject();
            if (key.isEmpty() || (State.str(o, "SPN") + State.str(o, "SPD")).contains(key)) {
                rows.add(o);
            }
        }
        rows.sort(order);
        int from = 0;
        if (!req.text("SPI").isEmpty()) {
            JsonObject anchor = new JsonObject();
            anchor.addProperty("SPI", req.get("SPI"));
            anchor.addProperty("TI", req.get("TI"));
            while (from < rows.size() && order.compare(rows.get(from), anchor) <= 0) {
                from++;
            }
        }
        int size = req.num("PS", 10);
        int to = Math.min(rows.size(), from + size);
        Reply rep = Reply.ok(req.name);
        rep.result().add("TTLREC", rows.size()).add("PS", (rows.size() + size - 1) / Math.max(1, size));
        rep.list();
        return rep.recs(rows.subList(from, to));
    }

    // ---- taking an entrust

    /**
     * Takes Q of the entrust ORI: Q at least the entrust's minimum SQ (or all that is left), at
     * most what is left, the minimum plus whole trade units TU. The entrust's traded quantity grows
     * and a contract is made.
     */
    static Reply pickOff(Request req) {
        AccountHandlers.user(req, "SI");
        JsonObject entrust = find(req, "entrusts", "ORI", req.need("ORI", "请选择委托"), "委托不存在");
        if (!open(entrust)) {
            throw Reply.fail(-24, "该委托已不能摘牌");
        }
        if (State.str(entrust, "TR").equals(dealer(req))) {
            throw Reply.fail(-25, "不能摘自己的委托");
        }
        boolean buyer = "2".equals(State.str(entrust, "BS"));
        if (!"1".equals(right(req, buyer ? "BPR" : "SPR"))) {
            throw Reply.fail(-26, buyer ? "您没有买入摘牌的权限" : "您没有卖出摘牌的权限");
        }
        BigDecimal qty = positive(req, "Q", "请输入正确的摘牌数量");
        BigDecimal left = remaining(entrust);
        if (qty.compareTo(left) > 0) {
            throw Reply.fail(-27, "摘牌数量不能大于委托剩余数量" + left.stripTrailingZeros().toPlainString());
        }
        BigDecimal min = State.dec(entrust, "SQ");
        BigDecimal unit = State.dec(entrust, "TU");
        if (qty.compareTo(left) != 0 && (qty.compareTo(min) < 0
                || unit.signum() > 0 && qty.subtract(min).remainder(unit).signum() != 0)) {
            throw Reply.fail(-28, "摘牌数量须为最小摘牌量" + min.stripTrailingZeros().toPlainString() + "加交易单位"
                    + unit.stripTrailingZeros().toPlainString() + "的整数倍");
        }
        trade(req, entrust, qty, State.dec(entrust, "PRI"), buyer, State.str(entrust, "TR"));
        return Reply.ok(req.name, "摘牌成功");
    }

    /**
     * Trades qty of the entrust at the price: its traded quantity and state change, the trader
     * gets a contract with the other firm (buyer: the trader buys) and the market a trade.
     */
    private static void trade(Request req, JsonObject entrust, BigDecimal qty, BigDecimal price, boolean buyer,
                                    String otherFirm) {
        BigDecimal traded = State.dec(entrust, "TQ").add(qty);
        entrust.addProperty("TQ", traded.stripTrailingZeros().toPlainString());
        entrust.addProperty("STA", traded.compareTo(State.dec(entrust, "QTY")) >= 0 ? "2" : "1");
        touch(entrust);
        long id = req.state.nextId();
        BigDecimal amount = qty.multiply(price);
        JsonObject sys = req.market().getAsJsonObject("sysinfo");
        JsonObject c = new JsonObject();
        c.addProperty("R", "D" + id);
        c.addProperty("C", "HT" + id);
        c.addProperty("BS", buyer ? "0" : "1");
        c.addProperty("Q", qty.stripTrailingZeros().toPlainString());
        c.addProperty("BCN", State.str(entrust, "BN") + " " + State.str(entrust, "CN"));
        c.addProperty("PRI", FundsHandlers.fmt(price));
        c.addProperty("S", "3");
        c.addProperty("D", State.now());
        c.addProperty("T", State.str(entrust, "PIT").isEmpty() ? "0" : State.str(entrust, "PIT"));
        c.addProperty("UN", State.str(entrust, "U"));
        c.addProperty("CN", State.str(entrust, "CN"));
        c.addProperty("DPT", "1");
        c.addProperty("DP", State.str(entrust, "DEA"));
        c.addProperty("DT", State.str(entrust, "TY"));
        c.addProperty("PT", "0");
        c.addProperty("EDT", LocalDate.now().plusDays(30).toString());
        c.addProperty("RM", State.str(entrust, "RMK"));
        c.addProperty("TFE", FundsHandlers.fmt(amount.multiply(State.dec(sys, "TFR"))));
        c.addProperty("DFE", FundsHandlers.fmt(amount.multiply(State.dec(sys, "DFR"))));
        JsonArray prs = new JsonArray();
        for (JsonElement p : properties(entrust)) {
            JsonObject po = p.getAsJsonObject().deepCopy();
            po.addProperty("PI", String.valueOf(prs.size() + 1));
            prs.add(po);
        }
        c.add("PRS", prs);
        JsonObject firm = req.market().has("firms") ? req.market().getAsJsonObject("firms") : new JsonObject();
        JsonObject other = new JsonObject();
        other.addProperty("ID", otherFirm);
        other.addProperty("N", firm.has(otherFirm) ? State.str(firm.getAsJsonObject(otherFirm), "N") : otherFirm);
        other.addProperty("AD", firm.has(otherFirm) ? State.str(firm.getAsJsonObject(otherFirm), "AD") : "");
        c.add("CP", other);
        State.list(req.market(), "reserves").add(c);

        JsonObject t = new JsonObject();
        t.addProperty("CN", "T" + id);
        t.addProperty("OT", State.str(entrust, "BN") + State.str(entrust, "CN"));
        t.addProperty("Q", c.get("Q").getAsString());
        t.addProperty("P", c.get("PRI").getAsString());
        t.addProperty("T", State.now());
        JsonArray ls = new JsonArray();
        for (JsonElement p : properties(entrust)) {
            JsonObject po = new JsonObject();
            po.addProperty("OT", State.str(p.getAsJsonObject(), "PT"));
            po.addProperty("PN", State.str(p.getAsJsonObject(), "PN"));
            po.addProperty("PV", State.str(p.getAsJsonObject(), "PV"));
            ls.add(po);
        }
        JsonObject lso = new JsonObject();
        lso.add("PRO", ls);
        t.add("LS", lso);
        State.list(req.market(), "trades").add(t);
        if (ChooseHandlers.CHOOSE.equals(req.servlet)) {
            ChooseHandlers.dealt(req.state, State.str(entrust, "BI"), price);
        }
    }

    // ---- publishing and templates

    /**
     * Publishes an entrust: BS, the breed CI and commodity BI, title ORT, price PRI, quantity QTY,
     * minimum MTQ (at most QTY) and trade unit TU are needed; a buy needs the buy right BSR, a sell
     * SSR; a sell of a delivery note (PF 1, B the note) at most the note's quantity. VH hours valid
     * (-1: no end); PROS properties, PICS pictures.
     */
    static Reply submit(Request req) {
        AccountHandlers.user(req, "SI");
        String bs = req.need("BS", "请选择买卖方向");
        if (!"1".equals(bs) && !"2".equals(bs)) {
            throw Reply.fail(-21, "请选择买卖方向");
        }
        if (!"1".equals(right(req, "1".equals(bs) ? "BSR" : "SSR"))) {
            throw Reply.fail(-26, "1".equals(bs) ? "您没有发布买委托的权限" : "您没有发布卖委托的权限");
        }
        JsonObject[] bc = commodity(req, req.need("CI", "请选择商品"), req.need("BI", "请选择商品"));
        String title = req.need("ORT", "请输入委托标题");
        // choose entrusts are priced by a premium BWD on the commodity's quotation
        BigDecimal price = ChooseHandlers.CHOOSE.equals(req.servlet)
                ? ChooseHandlers.quotation(req.state, State.str(bc[1], "C")).add(premium(req))
                : positive(req, "PRI", "请输入正确的价格");
        BigDecimal qty = positive(req, "QTY", "请输入正确的数量");
        BigDecimal min = positive(req, "MTQ", "请输入正确的最小摘牌量");
        BigDecimal unit = positive(req, "TU", "请输入正确的交易单位");
        if (min.compareTo(qty) > 0) {
            throw Reply.fail(-29, "最小摘牌量不能大于委托数量");
        }
        if ("1".equals(req.get("PF"))) {
            JsonObject bill = find(req, "bills", "I", req.need("B", "请选择仓单"), "仓单不存在");
            if (qty.compareTo(State.dec(bill, "Q")) > 0) {
                throw Reply.fail(-29, "委托数量不能大于仓单数量" + State.str(bill, "Q"));
            }
        }
        int hours = req.num("VH", -1);
        JsonObject e = new JsonObject();
        e.addProperty("ORI", String.valueOf(600000 + req.state.nextId()));
        e.addProperty("ORT", title);
        e.addProperty("B", State.str(bc[0], "B"));
        e.addProperty("BN", State.str(bc[0], "N"));
        e.addProperty("C", State.str(bc[1], "C"));
        e.addProperty("CN", State.str(bc[1], "K"));
        e.addProperty("TM", State.str(bc[1], "M"));
        e.addProperty("BS", bs);
        e.addProperty("PRI", FundsHandlers.fmt(price));
        e.addProperty("QTY", qty.stripTrailingZeros().toPlainString());
        e.addProperty("TQ", "0");
        e.addProperty("LQ", "0");
        e.addProperty("PIT", req.text("PIT", "0"));
        e.addProperty("U", req.text("CU", State.str(bc[1], "U")));
        e.addProperty("TU", unit.stripTrailingZeros().toPlainString());
        e.addProperty("SQ", min.stripTrailingZeros().toPlainString());
        e.addProperty("OT", State.now());
        e.addProperty("TY", req.text("TY", "0"));
        e.addProperty("TF", req.text("TF", "1"));
        e.addProperty("PF", "1".equals(req.get("PF")) ? "1" : "0");
        e.addProperty("TR", dealer(req));
        e.addProperty("ET", hours > 0 ? LocalDateTime.now().plusHours(hours).format(State.TIME) : FAR);
        e.addProperty("STA", "0");
        e.addProperty("W", req.text("DWI"));
        e.addProperty("DEA", req.text("DEA"));
        e.addProperty("RMK", req.text("RMK"));
        if (!req.text("BWD").isEmpty()) {
            e.addProperty("BWD", req.get("BWD"));
            e.addProperty("BI", State.str(bc[1], "C"));
        }
        e.add("PRS", propertiesOf(req, State.str(bc[0], "B")));
        if (!req.text("PICS").isEmpty()) {
            JsonArray pics = JsonParser.parseString(req.get("PICS")).getAsJsonArray();
            e.add("PICS", pics);
            e.addProperty("PID", e.get("ORI").getAsString() + "_1");
        }
        touch(e);
        State.list(req.market(), "entrusts").add(e);
        return Reply.ok(req.name, "委托发布成功");
    }

    /** The trader's delivery notes (optionally of breed B and warehouse W), PS rows after NB. */
    static Reply bills(Request req) {
        AccountHandlers.user(req, "SI");
        Reply rep = Reply.ok(req.name);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        String after = req.text("NB");
        for (JsonElement e : State.list(req.market(), "bills")) {
            JsonObject o = e.getAsJsonObject();
            if ((req.text("B").isEmpty() || State.str(o, "B").equals(req.get("B")))
                    && (req.text("W").isEmpty() || State.str(o, "W").equals(req.get("W")))
                    && (after.isEmpty() || Long.parseLong(State.str(o, "I")) > Long.parseLong(after))) {
                rows.add(o);
            }
        }
        rep.result().add("TRD", rows.size());
        rep.list();
        for (JsonObject o : State.page(rows, 1, req.num("PS", 10))) {
            StringBuilder text = new StringBuilder();
            for (JsonElement p : properties(o)) {
                text.append(text.length() > 0 ? " " : "").append(State.str(p.getAsJsonObject(), "PV"));
            }
            rep.rec().add("I", State.str(o, "I")).add("E", State.str(o, "E")).add("B", State.str(o, "BN"))
                    .add("C", State.str(o, "CN")).add("T", State.str(o, "T")).add("Q", State.str(o, "Q"))
                    .add("P", text).add("W", State.str(o, "WN"));
        }
        return rep;
    }

    /** One delivery note (N) with its properties. */
    static Reply bill(Request req) {
        AccountHandlers.user(req, "SI");
        JsonObject o = find(req, "bills", "I", req.need("N", "请选择仓单"), "仓单不存在");
        Reply rep = Reply.ok(req.name);
        rep.result().add("B", State.str(o, "B")).add("C", State.str(o, "C")).add("T", State.str(o, "T"))
                .add("Q", State.str(o, "Q")).add("P", State.str(o, "P")).add("S", State.str(o, "S"))
                .add("U", State.str(o, "U")).add("W", State.str(o, "W"));
        rep.list().child("PRS").addJson("PRO", properties(o));
        return rep;
    }

    private static boolean visible(Request req, JsonObject template, int type) {
        return (type != 1 && type != 2 || State.str(template, "TP").equals(String.valueOf(type)))
                && (req.text("BS").isEmpty() || State.str(template, "BS").equals(req.get("BS")));
    }

    /**
     * Templates of type T (1 system, 2 the trader's, 3 both), of side BS when given, greatest
     * number first, PS rows after the template NI.
     */
    static Reply templates(Request req) {
        AccountHandlers.user(req, "SI");
        int type = req.num("T", 3);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : State.list(req.market(), "templates")) {
            JsonObject o = e.getAsJsonObject();
            if (visible(req, o, type)
                    && (req.text("NI").isEmpty() || Long.parseLong(State.str(o, "ORI")) < Long.parseLong(req.get("NI")))) {
                rows.add(o);
            }
        }
        rows.sort(greatest("ORI"));
        Reply rep = Reply.ok(req.name);
        rep.result().add("TRD", rows.size());
        rep.list();
        for (JsonObject o : State.page(rows, 1, req.num("PS", 10))) {
            rep.rec().add("I", State.str(o, "ORI")).add("N", State.str(o, "ORT")).add("B", State.str(o, "B"))
                    .add("C", State.str(o, "BCN")).add("Q", State.str(o, "QTY")).add("P", State.str(o, "PRI"))
                    .add("PER", State.str(o, "VH")).add("BS", State.str(o, "BS"))
                    .add("BWD", o.has("BWD") ? State.str(o, "BWD") : null).add("V", "1").add("T", State.str(o, "TY"))
                    .add("TP", State.str(o, "TP"));
        }
        return rep;
    }

    static Reply template(Request req) {
        AccountHandlers.user(req, "SI");
        JsonObject o = find(req, "templates", "ORI", req.need("N", "请选择模板"), "模板不存在");
        Reply rep = Reply.ok(req.name);
        Reply.Node r = rep.result();
        for (String f : o.keySet()) {
            if (!"PRS".equals(f) && !"TP".equals(f) && !"UPD".equals(f)) {
                r.add(f, State.str(o, f));
            }
        }
        Reply.Node prs = rep.list().child("PRS");
        for (JsonElement p : properties(o)) {
            copy(prs.child("PRO"), p.getAsJsonObject(), "PN", "PT", "PV");
        }
        return rep;
    }

    /** Saves the form as the trader's template: a new one, or the one M (which must be the trader's). */
    static Reply templateSubmit(Request req) {
        AccountHandlers.user(req, "SI");
        JsonObject t;
        if (req.text("M").isEmpty()) {
            t = new JsonObject();
            t.addProperty("ORI", String.valueOf(req.state.nextId()));
            t.addProperty("TP", "2");
            State.list(req.market(), "templates").add(t);
        } else {
            t = find(req, "templates", "ORI", req.get("M"), "模板不存在");
            if (!"2".equals(State.str(t, "TP"))) {
                throw Reply.fail(-26, "系统模板不能修改");
            }
        }
        String bs = req.need("BS", "请选择买卖方向");
        JsonObject[] bc = commodity(req, req.need("CI", "请选择商品"), req.need("BI", "请选择商品"));
        t.addProperty("ORT", req.need("ORT", "请输入委托标题"));
        t.addProperty("B", State.str(bc[0], "B"));
        t.addProperty("BN", State.str(bc[0], "N"));
        t.addProperty("C", State.str(bc[1], "C"));
        t.addProperty("BCN", State.str(bc[1], "K"));
        t.addProperty("BS", bs);
        t.addProperty("U", req.text("CU", State.str(bc[1], "U")));
        t.addProperty("IPM", req.text("MT"));
        for (String f : new String[] {"PRI", "BWD", "QTY", "MTQ", "TU", "TF", "VH", "TY", "PT", "DET", "DWI", "DEA",
                "DDT", "DPH", "DD", "DMB", "DMS", "RMK", "TPH"}) {
            t.addProperty(f, req.text(f));
        }
        t.add("PRS", propertiesOf(req, State.str(bc[0], "B")));
        touch(t);
        return Reply.ok(req.name, "模板保存成功");
    }

    static Reply templateCancel(Request req) {
        AccountHandlers.user(req, "SI");
        String id = req.need("N", "请选择模板");
        JsonObject t = find(req, "templates", "ORI", id, "模板不存在");
        if (!"2".equals(State.str(t, "TP"))) {
            throw Reply.fail(-26, "系统模板不能删除");
        }
        State.list(req.market(), "templates").remove(t);
        Reply rep = Reply.ok(req.name, "模板已删除");
        rep.result().add("N", id);
        return rep;
    }

    // ---- the trader's entrusts and bargains

    private static boolean inDays(Request req, String time) {
        String start = req.text("ST");
        String end = req.text("ET");
        String day = State.day(time);
        return (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
    }

    /** Placed (the time field) or changed today. */
    private static boolean today(JsonObject o, String timeField) {
        return State.day(State.str(o, timeField)).equals(State.today())
                || changed(o) >= LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * CHF 0 (today): the trader's open entrusts and those placed or changed today, only those
     * changed after UT (ms; 0 all), the reply's UT the time of this answer. CHF 1 (history): those
     * placed ST..ET, of side BS (3 all) and state STA (negative all), page PN (from 1) of PS.
     */
    static Reply myEntrusts(Request req) {
        AccountHandlers.user(req, "SI");
        String firm = dealer(req);
        boolean history = "1".equals(req.get("CHF"));
        long since = Long.parseLong(req.text("UT", "0"));
        int bs = req.num("BS", 3);
        int state = req.num("STA", -1);
        long now = System.currentTimeMillis();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : State.list(req.market(), "entrusts")) {
            JsonObject o = e.getAsJsonObject();
            if (!State.str(o, "TR").equals(firm)) {
                continue;
            }
            boolean wanted = history ? inDays(req, State.str(o, "OT"))
                    && (bs != 1 && bs != 2 || State.str(o, "BS").equals(String.valueOf(bs)))
                    && (state < 0 || State.str(o, "STA").equals(String.valueOf(state)))
                    : (open(o) || today(o, "OT")) && changed(o) > since;
            if (wanted) {
                rows.add(o);
            }
        }
        rows.sort(greatest("ORI"));
        int size = req.num("PS", 10);
        int page = history ? Math.max(1, req.num("PN", 1)) : 1;
        Reply rep = Reply.ok(req.name);
        rep.result().add("TTLREC", rows.size()).add("UT", now).add("PN", page).add("PS", size);
        rep.list();
        for (JsonObject o : history ? State.page(rows, page, size) : rows) {
            copy(rep.rec(), o, "ORI", "ORT", "BN", "TM", "BS", "PRI", "QTY", "TQ", "OT", "STA", "TY", "U", "BWD");
        }
        return rep;
    }

    /** Cancels the trader's open entrust ORI (state 3, or 11 when part traded) and its open bargains. */
    static Reply cancelEntrust(Request req) {
        AccountHandlers.user(req, "SI");
        String no = req.need("ORI", "请选择委托");
        JsonObject o = find(req, "entrusts", "ORI", no, "委托不存在");
        String sta = State.str(o, "STA");
        if (!State.str(o, "TR").equals(dealer(req))) {
            throw Reply.fail(-25, "只能撤销自己的委托");
        }
        if (!live(o)) {
            throw Reply.fail(-24, "该委托已不能撤销");
        }
        o.addProperty("STA", "0".equals(sta) ? "3" : "11");
        touch(o);
        for (JsonElement e : State.list(req.market(), "bargains")) {
            JsonObject b = e.getAsJsonObject();
            if (no.equals(State.str(b, "ORI")) && "0".equals(State.str(b, "STA"))) {
                b.addProperty("STA", "2");
                touch(b);
            }
        }
        Reply rep = Reply.ok(req.name, "撤单成功");
        rep.result().add("ORI", no);
        return rep;
    }

    /** The entrust a bargain is on. */
    private static JsonObject entrustOf(Request req, JsonObject bargain) {
        return find(req, "entrusts", "ORI", State.str(bargain, "ORI"), "委托不存在");
    }

    /** 1: the trader made the offer, 2: the trader received it (on his entrust), 0: neither. */
    private static int side(Request req, JsonObject bargain) {
        String firm = dealer(req);
        return State.str(bargain, "SFI").equals(firm) ? 1 : State.str(entrustOf(req, bargain), "TR").equals(firm) ? 2 : 0;
    }

    /**
     * The trader's bargains (T: 1 made, 2 received, 3 both). CHF 0 (today): those negotiating or
     * changed today, only those changed after UT. CHF 1: those made ST..ET in state STA (negative
     * all), page PN of PS.
     */
    static Reply bargains(Request req) {
        AccountHandlers.user(req, "SI");
        boolean history = "1".equals(req.get("CHF"));
        long since = Long.parseLong(req.text("UT", "0"));
        int type = req.num("T", 3);
        int state = req.num("STA", -1);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : State.list(req.market(), "bargains")) {
            JsonObject o = e.getAsJsonObject();
            int side = side(req, o);
            boolean wanted = side != 0 && (type != 1 && type != 2 || side == type)
                    && (history ? inDays(req, State.str(o, "CT"))
                    && (state < 0 || State.str(o, "STA").equals(String.valueOf(state)))
                    : ("0".equals(State.str(o, "STA")) || today(o, "CT")) && changed(o) > since);
            if (wanted) {
                rows.add(o);
            }
        }
        rows.sort(greatest("SI"));
        int size = req.num("PS", 10);
        int page = history ? Math.max(1, req.num("PN", 1)) : 1;
        Reply rep = Reply.ok(req.name);
        rep.result().add("TTLREC", rows.size()).add("UT", System.currentTimeMillis()).add("PN", page).add("PS", size);
        rep.list();
        for (JsonObject o : history ? State.page(rows, page, size) : rows) {
            JsonObject entrust = entrustOf(req, o);
            rep.rec().add("SI", State.str(o, "SI")).add("ORT", State.str(entrust, "ORT"))
                    .add("BN", State.str(entrust, "BN") + State.str(entrust, "CN")).add("PRI", State.str(o, "PRI"))
                    .add("QTY", State.str(o, "QTY")).add("U", State.str(entrust, "U")).add("ST", side(req, o))
                    .add("T", State.str(entrust, "TY")).add("STA", State.str(o, "STA")).add("CT", State.str(o, "CT"))
                    .add("SFI", State.str(o, "SFI"));
        }
        return rep;
    }

    /** One of the trader's bargains (SOI) with its entrust's terms. */
    static Reply bargain(Request req) {
        AccountHandlers.user(req, "SI");
        JsonObject o = find(req, "bargains", "SI", req.need("SOI", "请选择议价"), "议价不存在");
        if (side(req, o) == 0) {
            throw Reply.fail(-25, "议价不存在");
        }
        JsonObject e = entrustOf(req, o);
        Reply rep = Reply.ok(req.name);
        rep.result().add("CHF", req.get("CHF")).add("MT", State.str(e, "TM")).add("OFI", State.str(e, "TR"))
                .add("ORI", State.str(e, "ORI")).add("SFI", State.str(o, "SFI")).add("SOI", State.str(o, "SI"))
                .add("BS", State.str(e, "BS")).add("PF", State.str(e, "PF")).add("STA", State.str(o, "STA"))
                .add("PRI", State.str(o, "PRI")).add("U", State.str(e, "U")).add("QTY", State.str(o, "QTY"))
                .add("RMQ", remaining(e).stripTrailingZeros().toPlainString()).add("WHI", State.str(e, "W"))
                .add("DA", State.str(e, "DEA")).add("CT", State.str(o, "CT")).add("RT", State.str(o, "RT"))
                .add("RM", State.str(o, "RM")).add("DMB", "0").add("DMS", "0").add("DDT", "0").add("DPH", "3")
                .add("RMK", State.str(e, "RMK"));
        return rep;
    }

    private static JsonObject negotiating(Request req, String field, int side, String message) {
        JsonObject o = find(req, "bargains", "SI", req.need(field, "请选择议价"), "议价不存在");
        if (side(req, o) != side) {
            throw Reply.fail(-25, message);
        }
        if (!"0".equals(State.str(o, "STA"))) {
            throw Reply.fail(-24, "该议价已结束");
        }
        return o;
    }

    /**
     * The receiver agrees ("A": the offer's quantity is traded at its price, if the entrust still
     * has it) or refuses ("D", with the reason R) the bargain I.
     */
    static Reply bargainOperate(Request req) {
        AccountHandlers.user(req, "SI");
        JsonObject o = negotiating(req, "I", 2, "只能处理对自己委托的议价");
        String op = req.need("O", "请选择操作");
        if ("A".equals(op)) {
            JsonObject e = entrustOf(req, o);
            if (!open(e) || State.dec(o, "QTY").compareTo(remaining(e)) > 0) {
                throw Reply.fail(-27, "委托剩余数量不足，不能同意该议价");
            }
            trade(req, e, State.dec(o, "QTY"), State.dec(o, "PRI"), "1".equals(State.str(e, "BS")), State.str(o, "SFI"));
            o.addProperty("STA", "1");
        } else if ("D".equals(op)) {
            o.addProperty("STA", "2");
            o.addProperty("RM", req.text("R"));
        } else {
            throw Reply.fail(-21, "操作类型错误");
        }
        o.addProperty("RT", State.now());
        touch(o);
        Reply rep = Reply.ok(req.name, "A".equals(op) ? "已同意议价，合同已生成" : "已拒绝议价");
        rep.result().add("I", State.str(o, "SI")).add("O", op);
        return rep;
    }

    /** The trader withdraws his own offer B while it is negotiating. */
    static Reply bargainCancel(Request req) {
        AccountHandlers.user(req, "SI");
        JsonObject o = negotiating(req, "B", 1, "只能撤销自己的议价");
        o.addProperty("STA", "2");
        touch(o);
        return Reply.ok(req.name, "撤销议价成功");
    }
}
