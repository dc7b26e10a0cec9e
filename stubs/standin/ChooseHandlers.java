// Part of the stand-in exchange server (see StandInServer): choose mode only: quotations, bargains, deposits and the other choose-only protocols of its market screens; the entrust details for espot too.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * The seed's "choose" section holds, besides the market's data that MarketHandlers describes,
 * "quotations" (BI commodity, PRI its last deal price: only deals move it, see {@link #dealt}; a
 * choose entrust's PRI is its commodity's quotation plus its premium BWD), the traders_info fields
 * of the other "firms" (TI their trader, CM, PH, MO, FAX, PC, EM), "deposit" (LS the lowest
 * security deposit) and "depositFlow" (FFI, T 1 transfer / 2 compensation, ON, PRI, BAL the deposit
 * after it, CT). The deposit itself is SUB of the trader's choose account (FundsHandlers).
 */
class ChooseHandlers {
    static final String CHOOSE = "intspot-frontend";

    static void register(StandInServer s) {
        s.on(CHOOSE, "market_quotations_query", ChooseHandlers::quotations);
        s.on(CHOOSE, "traders_info", ChooseHandlers::traderInfo);
        for (String servlet : new String[]{CHOOSE, "espot-frontend"}) {
            s.on(servlet, "cmd_order_info_query", ChooseHandlers::entrustDetail);
            s.on(servlet, "order_info_query", ChooseHandlers::myEntrustDetail);
        }
        s.on(CHOOSE, "bargain", ChooseHandlers::bargain);
        s.on(CHOOSE, "subscription_query", ChooseHandlers::deposit);
        s.on(CHOOSE, "change_subscription", ChooseHandlers::changeDeposit);
    }

    /** Every commodity's quotation. */
    static Reply quotations(Request req) {
        Reply rep = Reply.ok(req.name);
        for (JsonElement q : State.list(req.market(), "quotations")) {
            rep.list().child("PRO").addAll(q.getAsJsonObject());
        }
        return rep;
    }

    /** The commodity's quotation; none fails the request. */
    static BigDecimal quotation(State state, String commodity) {
        JsonObject quote = State.find(State.list(state.market("choose"), "quotations"), "BI", commodity);
        if (quote == null) {
            throw Reply.fail(-13, "该商品暂无行情");
        }
        return quote.get("PRI").getAsBigDecimal();
    }

    /**
     * A deal in the commodity at the price: it becomes the commodity's quotation, and the price of
     * its entrusts moves with it.
     */
    static void dealt(State state, String commodity, BigDecimal price) {
        for (JsonElement e : State.list(state.market("choose"), "entrusts")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("BWD") && commodity.equals(o.get("BI").getAsString())) {
                o.addProperty("PRI", FundsHandlers.fmt(price.add(o.get("BWD").getAsBigDecimal())));
            }
        }
        JsonObject quote = State.find(State.list(state.market("choose"), "quotations"), "BI", commodity);
        if (quote == null) {
            quote = new JsonObject();
            quote.addProperty("BI", commodity);
            State.list(state.market("choose"), "quotations").add(quote);
        }
        quote.addProperty("PRI", FundsHandlers.fmt(price));
    }

    /** The firm T (the trader's own or another dealer's) that published entrust ORI. */
    static Reply traderInfo(Request req) {
        String firm = req.need("T", "交易商编号为空");
        JsonObject entrust = entrust(req, req.need("ORI", "委托编号为空"));
        if (!firm.equals(entrust.get("TR").getAsString())) {
            throw Reply.fail(-10, "该委托不属于此交易商");
        }
        Reply rep = Reply.ok(req.name);
        rep.result().addAll(firm(req, firm));
        return rep;
    }

    /** The entrust of the request's market with this number. */
    static JsonObject entrust(Request req, String no) {
        JsonObject e = State.find(State.list(req.market(), "entrusts"), "ORI", no);
        if (e == null) {
            throw Reply.fail(-12, "委托不存在");
        }
        return e;
    }

    /** The firm's traders_info record: the seeded trader's firm_info or one of the market's "firms". */
    static JsonObject firm(Request req, String firm) {
        JsonObject own = StandInServer.trader(req.state).getAsJsonObject("firm_info");
        JsonObject firms = req.market().getAsJsonObject("firms");
        JsonObject found = firm.equals(own.get("FI").getAsString()) ? own : firms.getAsJsonObject(firm);
        if (found == null) {
            throw Reply.fail(-11, "交易商不存在");
        }
        JsonObject out = new JsonObject();
        out.addProperty("FI", firm);
        out.add("FN", found.has("FN") ? found.get("FN") : found.get("N"));
        for (String key : new String[]{"AD", "CM", "PH", "MO", "FAX", "PC", "EM"}) {
            if (found.has(key)) {
                out.add(key, found.get(key));
            }
        }
        return out;
    }

    /** The entrust's detail fields (both detail replies share them) and its properties. */
    static Reply detail(Request req, JsonObject e) {
        Reply rep = Reply.ok(req.name);
        Reply.Node r = rep.result();
        String[][] names = {{"ORI", "ORI"}, {"ORT", "ORT"}, {"BN", "BN"}, {"BCN", "CN"}, {"BCI", "C"}, {"BS", "BS"},
                {"PRI", "PRI"}, {"BWD", "BWD"}, {"QTY", "QTY"}, {"TQ", "TQ"}, {"U", "U"}, {"MTQ", "SQ"}, {"TU", "TU"},
                {"TF", "TF"}, {"TY", "TY"}, {"PF", "PF"}, {"DWI", "DWI"}, {"DEA", "DEA"}, {"RMK", "RMK"},
                {"OT", "OT"}, {"ET", "ET"}};
        for (String[] n : names) {
            if (e.has(n[1])) {
                r.add(n[0], e.get(n[1]).getAsString());
            }
        }
        Reply.Node prs = rep.list().child("PRS");
        if (e.has("PRS")) {
            prs.addJson("PRO", State.list(e.getAsJsonObject("PRS"), "PRO"));
        }
        return rep;
    }

    /** A market entrust that is still open, as the list shows it. */
    static Reply entrustDetail(Request req) {
        JsonObject e = entrust(req, req.need("ORI", "委托编号为空"));
        if (!MarketHandlers.live(e)) {
            throw Reply.fail(-12, "该委托已结束");
        }
        return detail(req, e);
    }

    /** One of the trader's own entrusts, with its state and the bargains offered on it. */
    static Reply myEntrustDetail(Request req) {
        AccountHandlers.user(req, "SI");
        JsonObject e = entrust(req, req.need("ORI", "委托编号为空"));
        if (!MarketHandlers.dealer(req).equals(e.get("TR").getAsString())) {
            throw Reply.fail(-12, "委托不存在");
        }
        Reply rep = detail(req, e);
        rep.result().add("STA", e.get("STA").getAsString());
        Reply.Node bargainers = rep.list().child("FOP");
        String[] states = {"洽商中", "已成交", "已撤销", "已过期"};
        for (JsonElement b : State.list(req.market(), "bargains")) {
            JsonObject o = b.getAsJsonObject();
            if (e.get("ORI").getAsString().equals(o.get("ORI").getAsString())) {
                String firm = o.get("SFI").getAsString();
                bargainers.child("REC").add("FNI", firm).add("FNN", firm(req, firm).get("FN").getAsString())
                        .add("FNQ", o.get("QTY").getAsString()).add("FNP", o.get("PRI").getAsString())
                        .add("FS", states[o.get("STA").getAsInt()]);
            }
        }
        return rep;
    }

    /**
     * An offer of PRI for Q of another firm's open entrust ORI that takes bargains (TF not 1): Q as
     * taking would need it; the entrust's firm finds it with suborder_query.
     */
    static Reply bargain(Request req) {
        AccountHandlers.user(req, "SI");
        JsonObject e = entrust(req, req.need("ORI", "请选择委托"));
        String firm = MarketHandlers.dealer(req);
        BigDecimal left = MarketHandlers.remaining(e);
        if (!MarketHandlers.live(e) || left.signum() <= 0) {
            throw Reply.fail(-24, "该委托已不能议价");
        }
        if (firm.equals(e.get("TR").getAsString())) {
            throw Reply.fail(-25, "不能对自己的委托议价");
        }
        if ("1".equals(e.get("TF").getAsString())) {
            throw Reply.fail(-26, "该委托不接受议价");
        }
        BigDecimal qty = FundsHandlers.amount(req.get("Q"), "请输入正确的议价数量");
        BigDecimal price = FundsHandlers.amount(req.get("PRI"), "请输入正确的议价价格");
        if (qty.compareTo(left) > 0) {
            throw Reply.fail(-27, "议价数量不能大于委托剩余数量" + left.stripTrailingZeros().toPlainString());
        }
        if (qty.compareTo(left) != 0 && qty.compareTo(e.get("SQ").getAsBigDecimal()) < 0) {
            throw Reply.fail(-28, "议价数量不能小于最小摘牌量" + e.get("SQ").getAsString());
        }
        JsonObject b = new JsonObject();
        b.addProperty("SI", String.valueOf(800000 + req.state.nextId()));
        b.addProperty("ORI", e.get("ORI").getAsString());
        b.addProperty("SFI", firm);
        b.addProperty("PRI", FundsHandlers.fmt(price));
        b.addProperty("QTY", qty.stripTrailingZeros().toPlainString());
        b.addProperty("STA", "0");
        b.addProperty("CT", State.now());
        b.addProperty("RM", "");
        b.addProperty("UPD", System.currentTimeMillis());
        State.list(req.market(), "bargains").add(b);
        return Reply.ok(req.name);
    }

    /**
     * The deposit (CS), its lowest line (LS), what can go in (CIS: the available funds) and out
     * (COS: above the lowest line), and the flows of type T (0 all), newest first, PS of them
     * older than flow LFI.
     */
    static Reply deposit(Request req) {
        AccountHandlers.user(req, "SI");
        JsonObject account = FundsHandlers.account(req.state, "choose");
        BigDecimal current = State.dec(account, "SUB");
        BigDecimal lowest = State.dec(req.market().getAsJsonObject("deposit"), "LS");
        int type = req.num("T", 0);
        long last = req.num("LFI", 0);
        int size = req.num("PS", 10);
        JsonArray flows = State.list(req.market(), "depositFlow");
        Reply rep = Reply.ok(req.name);
        int total = 0;
        for (int i = flows.size() - 1; i >= 0; i--) {
            JsonObject f = flows.get(i).getAsJsonObject();
            if (type != 0 && type != f.get("T").getAsInt()) {
                continue;
            }
            total++;
            if ((last <= 0 || f.get("FFI").getAsLong() < last) && size > 0) {
                size--;
                rep.rec().addAll(f);
            }
        }
        rep.result().add("TTLREC", total).add("PS", req.num("PS", 10))
                .add("CS", FundsHandlers.fmt(current)).add("LS", FundsHandlers.fmt(lowest))
                .add("CIS", FundsHandlers.fmt(FundsHandlers.available(account)))
                .add("COS", FundsHandlers.fmt(current.subtract(lowest).max(BigDecimal.ZERO)));
        return rep;
    }

    /** T 1 moves IA of the available funds into the deposit, T 2 moves it back above the lowest line. */
    static Reply changeDeposit(Request req) {
        AccountHandlers.user(req, "SI");
        String type = req.need("T", "请选择转入或转出");
        BigDecimal amount = FundsHandlers.amount(req.get("IA"), "金额格式不正确");
        JsonObject account = FundsHandlers.account(req.state, "choose");
        BigDecimal current = State.dec(account, "SUB");
        if ("1".equals(type)) {
            if (FundsHandlers.available(account).compareTo(amount) < 0) {
                throw Reply.fail(-21, "可用资金不足");
            }
            current = current.add(amount);
        } else if ("2".equals(type)) {
            BigDecimal lowest = State.dec(req.market().getAsJsonObject("deposit"), "LS");
            if (current.subtract(lowest).compareTo(amount) < 0) {
                throw Reply.fail(-22, "转出后保证金不能低于最低保证金");
            }
            current = current.subtract(amount);
        } else {
            throw Reply.fail(-10, "转入转出类型错误");
        }
        account.addProperty("SUB", FundsHandlers.fmt(current));
        JsonObject flow = new JsonObject();
        flow.addProperty("FFI", String.valueOf(req.state.nextId()));
        flow.addProperty("T", "1");
        flow.addProperty("ON", "1".equals(type) ? "转入" : "转出");
        flow.addProperty("PRI", FundsHandlers.fmt(amount));
        flow.addProperty("BAL", FundsHandlers.fmt(current));
        flow.addProperty("CT", State.now());
        State.list(req.market(), "depositFlow").add(flow);
        return Reply.ok(req.name);
    }
}
