// Part of the stand-in exchange server (see StandInServer): after trade (espot and, where the rules are the same, choose): contracts and their actions.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * A market's "reserves" are the trader's contracts, with ReserveQueryRepVO's REC fields (R order,
 * C contract, NC shown number, BS 0 buy / 1 sell, Q, BCN, PRI, S state, D date, T 0 spot / 1 presale)
 * and the detail's (UN, CN, DPT, DP, DT, PT, EDT, RM, TFE, DFE, PRS properties), the other party
 * "CP" {ID, N, AD}, and what the actions add: PM paid, PICKED, PICK (last pick-up), DELAY, INV
 * (invoice), VOUCHER (pictures), MARGIN (margin application), LOG. States: 3 performing, 5 paid
 * (awaiting pick-up), 8 done. Also "contacts", "pickApplies", "unpaid"; the trader's "invoiceInfo".
 */
class AfterTradeHandlers {
    private static final String[] SERVLETS = {"espot-frontend", "intspot-frontend"};
    static final int PERFORMING = 3;
    private static final int PAID = 5;
    private static final int DONE = 8;
    private static final int DELAY_DAYS = 7;

    static void register(StandInServer s) {
        for (String servlet : SERVLETS) {
            s.on(servlet, "reserve_query", AfterTradeHandlers::reserveQuery);
            s.on(servlet, "reserve_detail_query", AfterTradeHandlers::reserveDetail);
            s.on(servlet, "delivery_delay", AfterTradeHandlers::deliveryDelay);
            s.on(servlet, "delivery_delay_deal", AfterTradeHandlers::deliveryDelayDeal);
            s.on(servlet, "delivery_apply", AfterTradeHandlers::deliveryApply);
            s.on(servlet, "delivery_apply_deal", AfterTradeHandlers::deliveryApplyDeal);
            s.on(servlet, "continue_pick_goods_query", AfterTradeHandlers::pickGoodsQuery);
            s.on(servlet, "pick_goods_apply", AfterTradeHandlers::pickGoodsApply);
            s.on(servlet, "view_buy_pick_goods_apply", AfterTradeHandlers::pickGoodsView);
            s.on(servlet, "queryalwayscontract", AfterTradeHandlers::contacts);
            s.on(servlet, "applyreceipt_add", AfterTradeHandlers::receiptAdd);
            s.on(servlet, "applyreceipt_info", AfterTradeHandlers::receiptInfo);
            s.on(servlet, "marginapply_add", AfterTradeHandlers::marginAdd);
            s.on(servlet, "marginapply_query", AfterTradeHandlers::marginQuery);
            s.on(servlet, "marginapply_operate", AfterTradeHandlers::marginOperate);
            s.on(servlet, "upload_voucher_pic", AfterTradeHandlers::uploadPictures);
            s.on(servlet, "query_contract_info", AfterTradeHandlers::invoiceInfo);
            s.on(servlet, "addupdate_contract_info", AfterTradeHandlers::invoiceInfoUpdate);
            s.on(servlet, "pick_apply_query", AfterTradeHandlers::pickApplyQuery);
        }
        // The choose market's unpaid orders are another protocol under the same names.
        s.on(SERVLETS[0], "unpaid_query", AfterTradeHandlers::unpaidQuery);
        s.on(SERVLETS[0], "pay_order", AfterTradeHandlers::payOrder);
        s.page("/aftertrade/", "text/html; charset=UTF-8", AfterTradeHandlers::page);
    }

    private static boolean isBuyer(JsonObject c) {
        return "0".equals(State.str(c, "BS"));
    }

    private static int state(JsonObject c) {
        return c.get("S").getAsInt();
    }

    /** The contract named by the request's contract field. */
    private static JsonObject contract(Request req, String field) {
        String no = req.need(field, "合同号不能为空");
        JsonObject c = State.find(State.list(req.market(), "reserves"), "C", no);
        if (c == null) {
            throw Reply.fail(-30, "合同不存在：" + no);
        }
        return c;
    }

    /** The contract, checked to be in the state and on the side (null: either) the action needs. */
    static JsonObject contract(Request req, int state, Boolean buyer, String action) {
        AccountHandlers.user(req, "SI");
        JsonObject c = contract(req, "CN");
        if (state(c) != state) {
            throw Reply.fail(-31, "合同当前状态不能" + action);
        }
        if (buyer != null && isBuyer(c) != buyer) {
            throw Reply.fail(-32, "只有" + (buyer ? "买方" : "卖方") + "可以" + action);
        }
        return c;
    }

    private static void log(Request req, JsonObject c, String info) {
        JsonObject entry = new JsonObject();
        entry.addProperty("OPE", AccountHandlers.user(req, "SI"));
        entry.addProperty("PIF", info);
        entry.addProperty("PT", State.now());
        State.list(c, "LOG").add(entry);
    }

    static BigDecimal total(JsonObject c) {
        return State.dec(c, "Q").multiply(State.dec(c, "PRI"));
    }

    private static BigDecimal left(JsonObject c) {
        return State.dec(c, "Q").subtract(State.dec(c, "PICKED"));
    }

    /** The buttons the contract offers its holder now, by state and side. */
    private static List<String> buttons(JsonObject c) {
        List<String> b = new ArrayList<String>();
        int s = state(c);
        boolean picked = State.dec(c, "PICKED").signum() > 0;
        if (isBuyer(c)) {
            if (s == PERFORMING) {
                // a self-delivery contract (DT 1, choose) is paid to the seller directly
                b.add("1".equals(State.str(c, "DT")) ? "1016" : "1003");
            } else if (s == PAID) {
                b.add(picked ? "1001" : "1000");
            }
            if (picked) {
                b.add("1002");
                b.add("1011");
            }
            if (c.has("INV")) {
                b.add("1009");
            }
            if (s != DONE) {
                b.add(c.has("INV") ? "1010" : "1008");
            }
            if (c.has("VOUCHER") || s != DONE) {
                b.add(c.has("VOUCHER") ? "1013" : "1012");
            }
        } else if (s == PERFORMING) {
            if (!c.has("DELAY")) {
                b.add("1004");
            }
            if (!c.has("MARGIN")) {
                b.add("1006");
            }
        }
        if (c.has("MARGIN")) {
            b.add("1007");
        }
        b.add("1015");
        return b;
    }

    /** Fills the BR (visible buttons) and BL (their pages) lists. */
    private static void addButtons(Reply.Node br, Reply.Node bl, JsonObject c) {
        List<String> shown = buttons(c);
        for (String b : shown) {
            br.child("BUT").add("BN", b).add("ISH", "1");
        }
        String[][] pages = {{"1011", "bill"}, {"1013", "voucher"}, {"1015", "contract"}};
        for (String[] p : pages) {
            if (shown.contains(p[0])) {
                bl.child("BUL").add("BN", p[0])
                        .add("URL", StandInServer.base() + "aftertrade/" + p[1] + "/" + State.str(c, "C"));
            }
        }
    }

    /**
     * CHF 0: the contracts still being performed; 1: those dated ST..ET, paged by PN/PS. BS 1 buy /
     * 2 sell, S a state, R/C a search on the order or contract number.
     */
    static Reply reserveQuery(Request req) {
        AccountHandlers.user(req, "SI");
        boolean history = "1".equals(req.get("CHF"));
        int side = req.num("BS", 0);
        int state = req.num("S", -1);
        String search = req.text("C", req.text("R"));
        String start = req.text("ST");
        String end = req.text("ET");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : State.list(req.market(), "reserves")) {
            JsonObject c = e.getAsJsonObject();
            String day = State.day(State.str(c, "D"));
            boolean inTime = history ? (start.isEmpty() || day.compareTo(start) >= 0)
                    && (end.isEmpty() || day.compareTo(end) <= 0) : state(c) != DONE;
            if (inTime && (side == 0 || State.str(c, "BS").equals(String.valueOf(side - 1)))
                    && (state == -1 || state(c) == state)
                    && (search.isEmpty() || State.str(c, "R").contains(search)
                    || State.str(c, "C").contains(search) || State.str(c, "NC").contains(search))) {
                found.add(c);
            }
        }
        int size = req.num("PS", 10);
        int page = req.num("PN", 0);
        Reply rep = Reply.ok(req.name);
        rep.result().add("UT", State.now()).add("TRD", found.size())
                .add("PN", page).add("PS", size);
        String[] fields = {"R", "C", "BS", "Q", "BCN", "PRI", "S", "D", "T"};
        for (JsonObject c : page > 0 ? State.page(found, page, size) : found) {
            Reply.Node rec = rep.rec();
            for (String f : fields) {
                rec.add(f, c.has(f) ? State.str(c, f) : null);
            }
            rec.add("NC", c.has("NC") ? State.str(c, "NC") : State.str(c, "C"));
            addButtons(rec.child("BR"), rec.child("BL"), c);
        }
        return rep;
    }

    static Reply reserveDetail(Request req) {
        String trader = AccountHandlers.user(req, "SI");
        JsonObject c = contract(req, "R");
        Reply rep = Reply.ok(req.name);
        Reply.Node r = rep.result();
        String[] fields = {"C", "D", "UN", "S", "Q", "PRI", "DPT", "DP", "EDT", "DT", "PT", "RM", "TFE", "DFE", "PDF", "ADF"};
        for (String f : fields) {
            r.add(f, c.has(f) ? State.str(c, f) : null);
        }
        // O* are the buyer's fields, T* the seller's: the trader is one, "CP" the other party.
        JsonObject other = c.has("CP") ? c.getAsJsonObject("CP") : new JsonObject();
        JsonObject firm = StandInServer.trader(req.state).getAsJsonObject("firm_info");
        String mine = isBuyer(c) ? "O" : "T";
        String theirs = isBuyer(c) ? "T" : "O";
        r.add("NC", c.has("NC") ? State.str(c, "NC") : State.str(c, "C")).add("T", State.str(c, "BCN"))
                .add("CN", c.has("CN") ? State.str(c, "CN") : State.str(c, "BCN"))
                .add(mine + "ID", trader).add(mine + "N", State.str(firm, "FN")).add(mine + "AD", State.str(firm, "AD"))
                .add(theirs + "ID", State.str(other, "ID")).add(theirs + "N", State.str(other, "N"))
                .add(theirs + "AD", State.str(other, "AD")).add("PM", FundsHandlers.fmt(State.dec(c, "PM")))
                .add("PPM", FundsHandlers.fmt(State.dec(c, "PM")))
                .add("PTFE", FundsHandlers.fmt(c.has("PM") ? State.dec(c, "TFE") : BigDecimal.ZERO))
                .add("PDFE", FundsHandlers.fmt(state(c) == DONE ? State.dec(c, "DFE") : BigDecimal.ZERO));
        if (State.list(c, "PRS").size() > 0) {
            rep.node("PRS").addJson("PRO", c.getAsJsonArray("PRS"));
        }
        // The log element comes even when the contract has no log yet.
        rep.node("LGL").addJson("LOG", State.list(c, "LOG"));
        addButtons(rep.node("BR"), rep.node("BL"), c);
        return rep;
    }

    private static String plusDays(JsonObject c, int days) {
        return LocalDate.parse(State.day(State.str(c, "EDT"))).plusDays(days).toString();
    }

    /** The contract CN while its seller may still put delivery off: performing, and not put off before. */
    private static JsonObject delayable(Request req) {
        JsonObject c = contract(req, PERFORMING, false, "延期交收");
        if (c.has("DELAY")) {
            throw Reply.fail(-33, "该合同已申请过延期交收");
        }
        return c;
    }

    /** The seller may put delivery off once, by a week from the current last day. */
    static Reply deliveryDelay(Request req) {
        JsonObject c = delayable(req);
        Reply rep = Reply.ok(req.name);
        rep.result().add("FD", plusDays(c, 1)).add("LD", plusDays(c, DELAY_DAYS));
        return rep;
    }

    static Reply deliveryDelayDeal(Request req) {
        JsonObject c = delayable(req);
        c.addProperty("EDT", plusDays(c, DELAY_DAYS));
        c.addProperty("DELAY", "1");
        log(req, c, "延期交收至" + State.str(c, "EDT"));
        return Reply.ok(req.name, "延期交收申请成功");
    }

    /** The buyer's payment for delivery: the contract's value less what is paid. */
    static Reply deliveryApply(Request req) {
        JsonObject c = contract(req, PERFORMING, true, "申请交收");
        BigDecimal paid = State.dec(c, "PM");
        Reply rep = Reply.ok(req.name);
        rep.result().add("AP", FundsHandlers.fmt(total(c))).add("HP", FundsHandlers.fmt(paid))
                .add("NP", FundsHandlers.fmt(due(c)))
                .add("FD", State.day(State.str(c, "D"))).add("LD", State.str(c, "EDT"));
        return rep;
    }

    /** What the buyer still owes on the contract: its value less what is paid. */
    static BigDecimal due(JsonObject c) {
        return total(c).subtract(State.dec(c, "PM"));
    }

    /**
     * Pays what is due from the trader's funds on the request's market; the contract is then paid
     * and awaits pick-up.
     */
    static void pay(Request req, JsonObject c) {
        BigDecimal due = due(c);
        FundsHandlers.book(req.state, req.marketName(), false, due, FundsHandlers.BIZ_PAY, State.str(c, "C"));
        c.addProperty("PM", FundsHandlers.fmt(total(c)));
        c.addProperty("S", PAID);
        log(req, c, "支付货款" + FundsHandlers.fmt(due) + "元");
    }

    /** Pays the rest from the buyer's funds. */
    static Reply deliveryApplyDeal(Request req) {
        pay(req, contract(req, PERFORMING, true, "申请交收"));
        return Reply.ok(req.name, "付款成功");
    }

    /** What is left to pick up, and the last pick-up's details. */
    static Reply pickGoodsQuery(Request req) {
        JsonObject c = contract(req, PAID, true, "提货");
        JsonObject pick = c.has("PICK") ? c.getAsJsonObject("PICK") : new JsonObject();
        Reply rep = Reply.ok(req.name);
        rep.result().add("BD", c.has("BD") ? State.str(c, "BD") : State.str(c, "BCN"))
                .add("MAXN", FundsHandlers.fmt(left(c))).add("CM", State.str(pick, "CM"))
                .add("PN", State.str(pick, "PN")).add("IFD", State.str(pick, "IFD"))
                .add("CARN", State.str(pick, "CARN")).add("PH", State.str(pick, "PH"));
        return rep;
    }

    /**
     * Applies to pick up CURN of what is left; the application goes to review (pick_apply_query).
     * Once all is picked up the contract is done.
     */
    static Reply pickGoodsApply(Request req) {
        JsonObject c = contract(req, PAID, true, "提货");
        BigDecimal quantity = FundsHandlers.amount(req.get("CURN"), "提货数量无效");
        if (quantity.compareTo(left(c)) > 0) {
            throw Reply.fail(-34, "本次提货量最大为" + FundsHandlers.fmt(left(c)));
        }
        JsonObject pick = new JsonObject();
        pick.addProperty("BD", c.has("BD") ? State.str(c, "BD") : State.str(c, "BCN"));
        pick.addProperty("MAXN", FundsHandlers.fmt(left(c)));
        pick.addProperty("CURN", FundsHandlers.fmt(quantity));
        String[][] fields = {{"CM", "提货单位"}, {"PN", "提货人"}, {"IFD", "身份证号码"}, {"CARN", "车牌号"}, {"PH", "联系电话"}};
        for (String[] f : fields) {
            pick.addProperty(f[0], req.need(f[0], f[1] + "不能为空"));
        }
        if (!State.str(pick, "PH").matches("\\d{11}")) {
            throw Reply.fail(-35, "联系电话无效");
        }
        c.add("PICK", pick);
        c.addProperty("PICKED", FundsHandlers.fmt(State.dec(c, "PICKED").add(quantity)));
        if (left(c).signum() == 0) {
            c.addProperty("S", DONE);
        }
        log(req, c, "申请提货" + FundsHandlers.fmt(quantity) + State.str(c, "UN"));
        JsonObject apply = new JsonObject();
        apply.addProperty("ID", String.valueOf(req.state.nextId()));
        apply.addProperty("ORI", State.str(c, "R"));
        apply.addProperty("OT", State.str(c, "BCN"));
        apply.addProperty("BCI", State.str(c, "C"));
        apply.addProperty("BS", isBuyer(c) ? "B" : "S");
        apply.addProperty("BLT", "0");
        apply.addProperty("BLG", State.str(pick, "PN"));
        apply.addProperty("PRI", State.str(c, "PRI"));
        apply.addProperty("QTY", FundsHandlers.fmt(quantity));
        apply.addProperty("STA", "0");
        State.list(req.market(), "pickApplies").add(apply);
        return Reply.ok(req.name, "提货申请成功");
    }

    static Reply pickGoodsView(Request req) {
        AccountHandlers.user(req, "SI");
        JsonObject c = contract(req, "CN");
        if (!c.has("PICK")) {
            throw Reply.fail(-36, "该合同尚无提货申请");
        }
        Reply rep = Reply.ok(req.name);
        rep.result().addAll(c.getAsJsonObject("PICK"));
        return rep;
    }

    static Reply contacts(Request req) {
        String trader = AccountHandlers.user(req, "SI");
        Reply rep = Reply.ok(req.name);
        for (JsonElement e : State.list(req.market(), "contacts")) {
            rep.rec().addAll(e.getAsJsonObject()).add("B", trader);
        }
        return rep;
    }

    /** Reads the five invoice fields (DM, DN, P, M, A), each required. */
    private static JsonObject invoiceFields(Request req) {
        JsonObject inv = new JsonObject();
        String[][] fields = {{"DM", "发票单位名称"}, {"DN", "纳税人识别号"}, {"P", "收件人姓名"}, {"M", "联系电话"}, {"A", "地址"}};
        for (String[] f : fields) {
            inv.addProperty(f[0], req.need(f[0], f[1] + "不能为空"));
        }
        return inv;
    }

    /** The buyer applies for (or changes) the contract's invoice. */
    static Reply receiptAdd(Request req) {
        String trader = AccountHandlers.user(req, "SI");
        JsonObject c = contract(req, "CN");
        if (!isBuyer(c) || state(c) == DONE) {
            throw Reply.fail(-37, "该合同不能申请发票");
        }
        JsonObject inv = invoiceFields(req);
        inv.addProperty("B", trader);
        inv.addProperty("AT", State.now());
        log(req, c, c.has("INV") ? "修改发票申请" : "申请发票");
        c.add("INV", inv);
        return Reply.ok(req.name, "发票申请成功");
    }

    /** The contract's invoice; before one is applied for, the trader's invoice information. */
    static Reply receiptInfo(Request req) {
        AccountHandlers.user(req, "SI");
        JsonObject c = contract(req, "CN");
        JsonObject inv = c.has("INV") ? c.getAsJsonObject("INV")
                : StandInServer.trader(req.state).getAsJsonObject("invoiceInfo");
        Reply rep = Reply.ok(req.name);
        if (inv != null) {
            for (String f : new String[]{"DM", "DN", "P", "M", "A", "B", "AT"}) {
                rep.result().add(f, inv.has(f) ? State.str(inv, f) : null);
            }
        }
        return rep;
    }

    /** The seller asks the buyer for more margin, once, at most the contract's value. */
    static Reply marginAdd(Request req) {
        JsonObject c = contract(req, PERFORMING, false, "申请追加保证金");
        if (c.has("MARGIN")) {
            throw Reply.fail(-38, "保证金只能追加一次");
        }
        BigDecimal amount = FundsHandlers.amount(req.get("MM"), "追加金额无效");
        if (amount.compareTo(total(c)) > 0) {
            throw Reply.fail(-39, "追加金额过大");
        }
        JsonObject m = new JsonObject();
        m.addProperty("MAID", String.valueOf(req.state.nextId()));
        m.addProperty("CN", State.str(c, "C"));
        m.addProperty("MM", FundsHandlers.fmt(amount));
        m.addProperty("AT", State.now());
        m.addProperty("SBL", AccountHandlers.user(req, "SI"));
        m.addProperty("STA", "0");
        c.add("MARGIN", m);
        log(req, c, "申请追加保证金" + FundsHandlers.fmt(amount) + "元");
        return Reply.ok(req.name, "追加保证金申请已提交");
    }

    static Reply marginQuery(Request req) {
        AccountHandlers.user(req, "SI");
        JsonObject m = contract(req, "CN").getAsJsonObject("MARGIN");
        Reply rep = Reply.ok(req.name);
        if (m != null) {
            rep.result().addAll(m);
            rep.rec().addAll(m);
        }
        return rep;
    }

    /** The buyer agrees (OP 1: the margin is taken from the buyer's funds) or refuses (OP 2). */
    static Reply marginOperate(Request req) {
        String trader = AccountHandlers.user(req, "SI");
        String id = req.need("MAID", "保证金申请号不能为空");
        for (JsonElement e : State.list(req.market(), "reserves")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject m = c.getAsJsonObject("MARGIN");
            if (m == null || !id.equals(State.str(m, "MAID"))) {
                continue;
            }
            if (trader.equals(State.str(m, "SBL")) || !isBuyer(c)) {
                throw Reply.fail(-40, "只有买方可以审核追加保证金");
            }
            if (!"0".equals(State.str(m, "STA"))) {
                throw Reply.fail(-41, "该申请已处理");
            }
            int op = req.num("OP", 0);
            if (op == 1) {
                JsonObject account = FundsHandlers.account(req.state, req.marketName());
                BigDecimal amount = State.dec(m, "MM");
                if (FundsHandlers.available(account).compareTo(amount) < 0) {
                    throw Reply.fail(-21, "可用资金不足");
                }
                account.addProperty("MAR", FundsHandlers.fmt(State.dec(account, "MAR").add(amount)));
            } else if (op != 2) {
                throw Reply.fail(-42, "操作类型错误");
            }
            m.addProperty("STA", String.valueOf(op));
            m.addProperty("UT", State.now());
            log(req, c, op == 1 ? "同意追加保证金" : "拒绝追加保证金");
            return Reply.ok(req.name, op == 1 ? "已同意追加保证金" : "已拒绝追加保证金");
        }
        throw Reply.fail(-43, "保证金申请不存在");
    }

    /**
     * PICS: a JSON list of {B: base64 picture}. With a contract (CN) they are its payment voucher;
     * without, the first is the seal of the trader's invoice information.
     */
    static Reply uploadPictures(Request req) {
        AccountHandlers.user(req, "SI");
        JsonArray pics = new JsonArray();
        try {
            for (JsonElement e : JsonParser.parseString(req.need("PICS", "请选择图片")).getAsJsonArray()) {
                String b = e.getAsJsonObject().get("B").getAsString();
                Base64.getDecoder().decode(b);
                pics.add(b);
            }
        } catch (Reply.Fail f) {
            throw f;
        } catch (Exception e) {
            throw Reply.fail(-44, "图片格式错误");
        }
        if (pics.size() == 0) {
            throw Reply.fail(-44, "请选择图片");
        }
        if (req.text("CN").isEmpty()) {
            JsonObject trader = StandInServer.trader(req.state);
            if (!trader.has("invoiceInfo")) {
                trader.add("invoiceInfo", new JsonObject());
            }
            trader.getAsJsonObject("invoiceInfo").addProperty("L", pics.get(0).getAsString());
        } else {
            JsonObject c = contract(req, "CN");
            c.add("VOUCHER", pics);
            log(req, c, "上传付款凭证" + pics.size() + "张");
        }
        return Reply.ok(req.name, "上传成功");
    }

    static Reply invoiceInfo(Request req) {
        AccountHandlers.user(req, "SI");
        Reply rep = Reply.ok(req.name);
        JsonObject info = StandInServer.trader(req.state).getAsJsonObject("invoiceInfo");
        if (info != null) {
            rep.result().addAll(info);
        }
        return rep;
    }

    static Reply invoiceInfoUpdate(Request req) {
        AccountHandlers.user(req, "SI");
        JsonObject trader = StandInServer.trader(req.state);
        JsonObject info = invoiceFields(req);
        JsonObject old = trader.getAsJsonObject("invoiceInfo");
        if (old != null && old.has("L")) {
            info.add("L", old.get("L"));
        }
        trader.add("invoiceInfo", info);
        return Reply.ok(req.name, "发票信息保存成功");
    }

    /** The pick-up applications and their review results, newest first, paged by PN/PS. */
    static Reply pickApplyQuery(Request req) {
        AccountHandlers.user(req, "SI");
        List<JsonObject> applies = new ArrayList<JsonObject>();
        for (JsonElement e : State.list(req.market(), "pickApplies")) {
            applies.add(0, e.getAsJsonObject());
        }
        return Reply.ok(req.name).recs(State.page(applies, req.num("PN", 1), req.num("PS", 10)));
    }

    /** Orders not yet paid (S 0 locked, 1 unlocked; 2 is paid), R an order number filter. */
    static Reply unpaidQuery(Request req) {
        AccountHandlers.user(req, "SI");
        String order = req.text("R");
        Reply rep = Reply.ok(req.name);
        for (JsonElement e : State.list(req.market(), "unpaid")) {
            JsonObject o = e.getAsJsonObject();
            if (!"2".equals(State.str(o, "S")) && (order.isEmpty() || State.str(o, "R").equals(order))) {
                rep.rec().addAll(o);
            }
        }
        return rep;
    }

    /** Pays the order numbered R (its NU) in full from the trader's funds. */
    static Reply payOrder(Request req) {
        AccountHandlers.user(req, "SI");
        String no = req.need("R", "订单号不能为空");
        JsonObject o = State.find(State.list(req.market(), "unpaid"), "NU", no);
        if (o == null) {
            throw Reply.fail(-46, "订单不存在：" + no);
        }
        if ("2".equals(State.str(o, "S"))) {
            throw Reply.fail(-45, "该订单已支付");
        }
        FundsHandlers.book(req.state, "espot", false, total(o), FundsHandlers.BIZ_PAY, State.str(o, "R"));
        o.addProperty("S", "2");
        return Reply.ok(req.name, "支付成功");
    }

    /** /aftertrade/{contract|bill|voucher}/{contract number}: a contract's page, from either market. */
    static byte[] page(String path, State state) {
        String[] parts = path.split("/");
        if (parts.length < 4) {
            return null;
        }
        JsonObject c = State.find(State.list(state.market("espot"), "reserves"), "C", parts[3]);
        if (c == null) {
            c = State.find(State.list(state.market("choose"), "reserves"), "C", parts[3]);
        }
        if (c == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><body><h3>").append(State.str(c, "BCN")).append(' ')
                .append(State.str(c, "C")).append("</h3>");
        if ("voucher".equals(parts[2])) {
            for (JsonElement p : State.list(c, "VOUCHER")) {
                html.append("<img src=\"data:image/jpeg;base64,").append(p.getAsString()).append("\"/>");
            }
        } else if ("bill".equals(parts[2]) && c.has("PICK")) {
            for (java.util.Map.Entry<String, JsonElement> f : c.getAsJsonObject("PICK").entrySet()) {
                html.append("<p>").append(f.getKey()).append(": ").append(f.getValue().getAsString()).append("</p>");
            }
        } else {
            html.append("<p>").append(State.str(c, "Q")).append(State.str(c, "UN")).append(" × ")
                    .append(State.str(c, "PRI")).append("</p><p>").append(State.str(c, "RM")).append("</p>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }
}
