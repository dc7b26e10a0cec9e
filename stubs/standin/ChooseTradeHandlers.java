// Part of the stand-in exchange server (see StandInServer): choose mode only: the protocols of its order, contract and management screens that the shared handlers don't serve.
package standin;

import com.google.gson.JsonObject;

/**
 * The choose market's contracts are the "reserves" of its section (see AfterTradeHandlers). A
 * self-delivery contract (DT 1) is paid to the seller directly: unpaid_query shows what the buyer
 * still owes on contract CN, pay_order pays it from the trader's choose account.
 */
class ChooseTradeHandlers {
    private static final String SERVLET = "intspot-frontend";

    static void register(StandInServer s) {
        s.on(SERVLET, "unpaid_query", ChooseTradeHandlers::unpaidQuery);
        s.on(SERVLET, "pay_order", ChooseTradeHandlers::payOrder);
    }

    /** The performing self-delivery contract CN, the trader being its buyer. */
    private static JsonObject payable(Request req) {
        JsonObject c = AfterTradeHandlers.contract(req, AfterTradeHandlers.PERFORMING, true, "支付货款");
        if (!"1".equals(State.str(c, "DT"))) {
            throw Reply.fail(-47, "该合同不是自主交收合同");
        }
        return c;
    }

    /** H contract, BL its value, AB the available funds, PO paid so far, PR due, MB its margin (RM, DM), fees TF, DF. */
    static Reply unpaidQuery(Request req) {
        JsonObject c = payable(req);
        String margin = FundsHandlers.fmt(State.dec(c, "MB"));
        Reply rep = Reply.ok(req.name);
        rep.result().add("H", State.str(c, "C")).add("BL", FundsHandlers.fmt(AfterTradeHandlers.total(c)))
                .add("AB", FundsHandlers.fmt(FundsHandlers.available(FundsHandlers.account(req.state, "choose"))))
                .add("PO", FundsHandlers.fmt(State.dec(c, "PM"))).add("PR", FundsHandlers.fmt(AfterTradeHandlers.due(c)))
                .add("RM", margin).add("TF", FundsHandlers.fmt(State.dec(c, "TFE")))
                .add("DF", FundsHandlers.fmt(State.dec(c, "DFE"))).add("DM", margin);
        return rep;
    }

    /** Pays what is due (AfterTradeHandlers.pay). */
    static Reply payOrder(Request req) {
        AfterTradeHandlers.pay(req, payable(req));
        return Reply.ok(req.name, "支付成功");
    }
}
