// Part of the stand-in exchange server (see StandInServer): funds and bank: funds detail, funds flow, bank balance, in/out money, records.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The trader's accounts live in the "trader" section: "funds" holds one account per market ("espot",
 * "choose": BAL balance, FRF frozen, MAR margin, GM goods money occupied, SUB security deposit) and
 * "finance" (UB balance, AB available); "bankAccounts" the signed banks (CODE, NAME, ASK_BANK_PWD,
 * ASK_FUNDS_PWD, BANK_ACCOUNT, BANK_BALANCE, BANK_PWD); "fundsPassword"; "fundsRecords" the bank
 * transfers. Each market's section keeps its "fundsFlow" (FFI, CN, BN business code, FD C/D, PRI,
 * BAL, CT).
 */
class FundsHandlers {
    static final String BANK = "tsf-frontend";
    static final String BIZ_PAY = "304005";
    static final String BIZ_IN = "304001";
    static final String BIZ_OUT = "304002";

    private static final String[][] BUSINESS = {{BIZ_IN, "入金"}, {BIZ_OUT, "出金"}, {"304003", "冻结货款"},
            {"304004", "释放货款"}, {BIZ_PAY, "支付货款"}, {"304006", "收取货款"}, {"304007", "交易手续费"},
            {"304009", "交收手续费"}, {"304011", "履约保证金"}, {"304013", "违约金"}, {"304014", "延期交收费"}};

    static void register(StandInServer s) {
        for (String servlet : new String[]{"espot-frontend", "intspot-frontend"}) {
            s.on(servlet, "firm_funds", FundsHandlers::firmFunds);
            s.on(servlet, "funds_flow_query", FundsHandlers::fundsFlow);
        }
        s.on(BANK, "bank_query", FundsHandlers::bankQuery);
        s.on(BANK, "balance_query", FundsHandlers::balanceQuery);
        s.on(BANK, "firm_money_query", FundsHandlers::firmMoney);
        s.on(BANK, "in_out_funds", FundsHandlers::inOutFunds);
        s.on(BANK, "funds_records", FundsHandlers::fundsRecords);
    }

    static String fmt(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A positive amount with at most two decimals, or the request fails with the message. */
    static BigDecimal amount(String text, String message) {
        try {
            BigDecimal v = new BigDecimal(text);
            if (v.signum() > 0 && v.scale() <= 2) {
                return v;
            }
        } catch (Exception e) {
            // falls through to the failure
        }
        throw Reply.fail(-20, message);
    }

    /** The trader's account on a market ("espot" or "choose"). */
    static JsonObject account(State state, String market) {
        return StandInServer.trader(state).getAsJsonObject("funds").getAsJsonObject(market);
    }

    /** Balance less frozen money, margin, goods money and deposit. */
    static BigDecimal available(JsonObject account) {
        return State.dec(account, "BAL").subtract(State.dec(account, "FRF")).subtract(State.dec(account, "MAR"))
                .subtract(State.dec(account, "GM")).subtract(State.dec(account, "SUB"));
    }

    /**
     * Moves money into (credit) or out of the account's balance and writes the funds flow. Money out
     * beyond the available funds fails.
     */
    static void book(State state, String market, boolean credit, BigDecimal amount, String business, String contractNo) {
        JsonObject account = account(state, market);
        if (!credit && available(account).compareTo(amount) < 0) {
            throw Reply.fail(-21, "可用资金不足");
        }
        BigDecimal balance = State.dec(account, "BAL");
        balance = credit ? balance.add(amount) : balance.subtract(amount);
        account.addProperty("BAL", fmt(balance));
        JsonObject flow = new JsonObject();
        flow.addProperty("FFI", String.valueOf(state.nextId()));
        flow.addProperty("CN", contractNo);
        flow.addProperty("BN", business);
        flow.addProperty("FD", credit ? "C" : "D");
        flow.addProperty("PRI", fmt(amount));
        flow.addProperty("BAL", fmt(balance));
        flow.addProperty("CT", State.now());
        State.list(state.market(market), "fundsFlow").add(flow);
    }

    static Reply firmFunds(Request req) {
        String trader = AccountHandlers.user(req, "SI");
        JsonObject espot = account(req.state, "espot");
        JsonObject choose = account(req.state, "choose");
        JsonObject finance = StandInServer.trader(req.state).getAsJsonObject("funds").getAsJsonObject("finance");
        BigDecimal uf = available(espot);
        BigDecimal inf = available(choose);
        BigDecimal total = State.dec(espot, "BAL").add(State.dec(choose, "BAL")).add(State.dec(finance, "UB"));
        BigDecimal totalUsable = uf.add(inf).add(State.dec(finance, "AB"));
        // The static figures are those at the start of the day: today's flows taken back out.
        BigDecimal today = BigDecimal.ZERO;
        String day = State.today();
        for (String market : new String[]{"espot", "choose"}) {
            for (JsonElement e : State.list(req.state.market(market), "fundsFlow")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("CT").getAsString().startsWith(day)) {
                    BigDecimal v = State.dec(f, "PRI");
                    today = "C".equals(f.get("FD").getAsString()) ? today.add(v) : today.subtract(v);
                }
            }
        }
        Reply rep = Reply.ok(req.name);
        rep.result().add("FI", trader).add("BAL", fmt(State.dec(espot, "BAL"))).add("UF", fmt(uf))
                .add("FRF", fmt(State.dec(espot, "FRF"))).add("MAR", fmt(State.dec(espot, "MAR")))
                .add("GM", fmt(State.dec(espot, "GM"))).add("SUB", fmt(State.dec(espot, "SUB")))
                .add("SR", fmt(State.dec(espot, "BAL"))).add("FR", fmt(total))
                .add("TSR", fmt(total)).add("TUF", fmt(totalUsable))
                .add("RSR", fmt(total.subtract(today))).add("RUF", fmt(totalUsable.subtract(today)))
                .add("IBAL", fmt(State.dec(choose, "BAL"))).add("INF", fmt(inf))
                .add("IFRF", fmt(State.dec(choose, "FRF"))).add("IFMF", fmt(State.dec(choose, "SUB")))
                .add("IGMF", fmt(State.dec(choose, "MAR"))).add("IGM", fmt(State.dec(choose, "GM")))
                .add("UB", fmt(State.dec(finance, "UB"))).add("AB", fmt(State.dec(finance, "AB")));
        return rep;
    }

    /**
     * CHF 0: today's flows, newest first, RECCNT of them older than flow LFI (0: the newest); CHF 1:
     * the earlier days', paged by PN/PS. BN (a business code, -1 or 0 for all) and CN filter.
     */
    static Reply fundsFlow(Request req) {
        AccountHandlers.user(req, "SI");
        boolean history = req.num("CHF", 0) == 1;
        int business = req.num("BN", -1);
        String contract = req.text("CN");
        int last = req.num("LFI", 0);
        String day = State.today();
        List<JsonObject> found = new ArrayList<JsonObject>();
        JsonArray flows = State.list(req.market(), "fundsFlow");
        for (int i = flows.size() - 1; i >= 0; i--) {
            JsonObject f = flows.get(i).getAsJsonObject();
            boolean ofToday = f.get("CT").getAsString().startsWith(day);
            if (ofToday != history && (business <= 0 || f.get("BN").getAsString().equals(String.valueOf(business)))
                    && (f.has("CN") ? f.get("CN").getAsString() : "").contains(contract)
                    && (history || last <= 0 || f.get("FFI").getAsInt() < last)) {
                found.add(f);
            }
        }
        int pageNo = history ? req.num("PN", 1) : 1;
        int size = history ? req.num("PS", 10) : req.num("RECCNT", 10);
        Reply rep = Reply.ok(req.name);
        for (JsonObject flow : State.page(found, pageNo, size)) {
            JsonObject f = flow.deepCopy();
            f.addProperty("BN", businessName(f.get("BN").getAsString()));
            rep.rec().addAll(f);
        }
        return rep;
    }

    private static String businessName(String code) {
        for (String[] b : BUSINESS) {
            if (b[0].equals(code)) {
                return b[1];
            }
        }
        return code;
    }

    private static JsonObject bank(Request req) {
        JsonObject bank = State.find(State.list(StandInServer.trader(req.state), "bankAccounts"), "CODE",
                req.need("BANK_ID", "请选择银行"));
        if (bank == null) {
            throw Reply.fail(-22, "未签约该银行");
        }
        return bank;
    }

    /** Checks the passwords the bank asks for: the fund password and the bank's own password. */
    private static void checkPasswords(Request req, JsonObject bank) {
        JsonObject trader = StandInServer.trader(req.state);
        if ("1".equals(bank.get("ASK_FUNDS_PWD").getAsString())
                && !trader.get("fundsPassword").getAsString().equals(req.get("FUNDS_PWD"))) {
            throw Reply.fail(-23, "资金密码错误");
        }
        if ("1".equals(bank.get("ASK_BANK_PWD").getAsString())
                && !bank.get("BANK_PWD").getAsString().equals(req.get("BANK_PWD"))) {
            throw Reply.fail(-24, "银行密码错误");
        }
    }

    static Reply bankQuery(Request req) {
        AccountHandlers.user(req, "SI");
        Reply rep = Reply.ok(req.name);
        for (JsonElement e : State.list(StandInServer.trader(req.state), "bankAccounts")) {
            JsonObject b = e.getAsJsonObject();
            rep.rec().add("CODE", b.get("CODE").getAsString()).add("NAME", b.get("NAME").getAsString())
                    .add("ASK_BANK_PWD", b.get("ASK_BANK_PWD").getAsString())
                    .add("ASK_FUNDS_PWD", b.get("ASK_FUNDS_PWD").getAsString());
        }
        return rep;
    }

    static Reply balanceQuery(Request req) {
        AccountHandlers.user(req, "SI");
        JsonObject bank = bank(req);
        checkPasswords(req, bank);
        JsonObject espot = account(req.state, "espot");
        Reply rep = Reply.ok(req.name);
        rep.result().add("ABLE_BALANCE", fmt(available(espot))).add("OUT_BALANCE", fmt(available(espot)))
                .add("FROZEN_BALANCE", fmt(State.dec(espot, "FRF"))).add("MARKET_BALANCE", fmt(State.dec(espot, "BAL")))
                .add("BANK_BALANCE", fmt(State.dec(bank, "BANK_BALANCE")))
                .add("BANK_ACCOUNT", bank.get("BANK_ACCOUNT").getAsString());
        return rep;
    }

    static Reply firmMoney(Request req) {
        AccountHandlers.user(req, "SI");
        Reply rep = Reply.ok(req.name);
        rep.result().add("OUT_MONEY", fmt(available(account(req.state, "espot"))));
        return rep;
    }

    /**
     * ACTION 0 moves MONEY from the bank to the exchange balance, 1 back; neither side may go below
     * zero, and the bank's passwords must be right. The transfer is recorded and booked.
     */
    static Reply inOutFunds(Request req) {
        AccountHandlers.user(req, "SI");
        boolean in = "0".equals(req.need("ACTION", "请选择出入金类型"));
        BigDecimal amount = amount(req.get("MONEY"), "转账金额无效");
        JsonObject bank = bank(req);
        checkPasswords(req, bank);
        BigDecimal bankBalance = State.dec(bank, "BANK_BALANCE");
        if (in && bankBalance.compareTo(amount) < 0) {
            throw Reply.fail(-25, "银行余额不足");
        }
        if (!in && available(account(req.state, "espot")).compareTo(amount) < 0) {
            throw Reply.fail(-26, "可出资金不足");
        }
        book(req.state, "espot", in, amount, in ? BIZ_IN : BIZ_OUT, "");
        bank.addProperty("BANK_BALANCE", fmt(in ? bankBalance.subtract(amount) : bankBalance.add(amount)));
        JsonObject record = new JsonObject();
        record.addProperty("RECORD_NO", String.valueOf(req.state.nextId()));
        record.addProperty("MARKET_NO", String.valueOf(req.state.nextId()));
        record.addProperty("STATUS", "0");
        record.addProperty("BANK_ID", bank.get("CODE").getAsString());
        record.addProperty("CATEGORY", in ? "0" : "1");
        record.addProperty("MONEY", fmt(amount));
        record.addProperty("NOTE", in ? "入金" : "出金");
        record.addProperty("DATE", State.now());
        State.list(StandInServer.trader(req.state), "fundsRecords").add(record);
        return Reply.ok(req.name, in ? "入金成功" : "出金成功");
    }

    /** The transfers whose day lies from START_DATE to END_DATE (yyyy-MM-dd), newest first. */
    static Reply fundsRecords(Request req) {
        AccountHandlers.user(req, "SI");
        String start = req.need("START_DATE", "请选择开始日期");
        String end = req.need("END_DATE", "请选择结束日期");
        Reply rep = Reply.ok(req.name);
        JsonArray records = State.list(StandInServer.trader(req.state), "fundsRecords");
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject r = records.get(i).getAsJsonObject();
            String day = State.day(r.get("DATE").getAsString());
            if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                rep.rec().addAll(r);
            }
        }
        return rep;
    }
}
