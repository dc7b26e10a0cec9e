// Part of the stand-in exchange server (see StandInServer): choose mode only: quotations, bargains, deposits and the other choose-only protocols of its market screens.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * The seed's "choose" section holds "quotations" (BI commodity, PRI its last deal price, which only
 * deals move: see {@link #dealt}), "firms" (the other dealers' traders_info records, TI their
 * trader), "deposit" (LS the lowest security deposit) and "depositFlow" (FFI, T 1 transfer / 2
 * compensation, ON, PRI, BAL the deposit after it, CT). The deposit itself is SUB of the trader's
 * choose account (FundsHandlers).
 */
class ChooseHandlers {
    static final String CHOOSE = "intspot-frontend";

    static void register(StandInServer s) {
        s.on(CHOOSE, "market_quotations_query", ChooseHandlers::quotations);
        s.on(CHOOSE, "traders_info", ChooseHandlers::traderInfo);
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

    /** A deal in the commodity at the price: it becomes the commodity's quotation. */
    static void dealt(State state, String commodity, BigDecimal price) {
        JsonObject quote = null;
        for (JsonElement q : State.list(state.market("choose"), "quotations")) {
            if (commodity.equals(q.getAsJsonObject().get("BI").getAsString())) {
                quote = q.getAsJsonObject();
            }
        }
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
        JsonObject entrust = entrust(req.state, req.need("ORI", "委托编号为空"));
        if (!firm.equals(entrust.get("TR").getAsString())) {
            throw Reply.fail(-10, "该委托不属于此交易商");
        }
        Reply rep = Reply.ok(req.name);
        rep.result().addAll(firm(req.state, firm));
        return rep;
    }

    /** The choose entrust with this number. */
    static JsonObject entrust(State state, String no) {
        for (JsonElement e : State.list(state.market("choose"), "entrusts")) {
            if (no.equals(e.getAsJsonObject().get("ORI").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw Reply.fail(-12, "委托不存在");
    }

    /** The firm's traders_info record: the seeded trader's firm_info or one of "firms". */
    static JsonObject firm(State state, String firm) {
        JsonObject own = StandInServer.trader(state).getAsJsonObject("firm_info");
        JsonObject found = firm.equals(own.get("FI").getAsString()) ? own : null;
        for (JsonElement f : State.list(state.market("choose"), "firms")) {
            if (firm.equals(f.getAsJsonObject().get("FI").getAsString())) {
                found = f.getAsJsonObject();
            }
        }
        if (found == null) {
            throw Reply.fail(-11, "交易商不存在");
        }
        JsonObject out = new JsonObject();
        for (String key : new String[]{"FI", "FN", "AD", "CM", "PH", "MO", "FAX", "PC", "EM"}) {
            if (found.has(key)) {
                out.add(key, found.get(key));
            }
        }
        return out;
    }

    /**
     * The deposit (CS), its lowest line (LS), what can go in (CIS: the available funds) and out
     * (COS: above the lowest line), and the flows of type T (0 all), newest first, PS of them
     * older than flow LFI.
     */
    static Reply deposit(Request req) {
        AccountHandlers.user(req, "SI");
        JsonObject account = FundsHandlers.account(req.state, "choose");
        BigDecimal current = FundsHandlers.money(account, "SUB");
        BigDecimal lowest = FundsHandlers.money(req.market().getAsJsonObject("deposit"), "LS");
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
        BigDecimal current = FundsHandlers.money(account, "SUB");
        if ("1".equals(type)) {
            if (FundsHandlers.available(account).compareTo(amount) < 0) {
                throw Reply.fail(-21, "可用资金不足");
            }
            current = current.add(amount);
        } else if ("2".equals(type)) {
            BigDecimal lowest = FundsHandlers.money(req.market().getAsJsonObject("deposit"), "LS");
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
        flow.addProperty("CT", LocalDateTime.now().format(FundsHandlers.TIME));
        State.list(req.market(), "depositFlow").add(flow);
        return Reply.ok(req.name);
    }
}
