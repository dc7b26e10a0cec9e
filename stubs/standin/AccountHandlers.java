// Part of the stand-in exchange server (see StandInServer): account: log in and out, check user, firm info, password, system time, messages, bank list.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The seed's "trader" holds the one trader: U (login id), PASSWORD (DES hex as the app sends it),
 * MODULE_ID, CHG_PWD ("1": must change the password at the next login), firm_info (the firm_info
 * RESULT fields), MRG (margin settings), messages (message_query records not yet delivered) and
 * bank_info (bank_info_query records).
 */
class AccountHandlers {
    /** The code a dead or unknown session gets (one of the app's Config.LOGIN_VERIFY_FAIL). */
    static final long SESSION_DEAD = -301100000101L;

    static void register(StandInServer s) {
        s.on("espot-frontend", "logon", AccountHandlers::logon);
        s.on("espot-frontend", "logoff", AccountHandlers::logoff);
        s.on("espot-frontend", "change_password", AccountHandlers::changePassword);
        s.on("espot-frontend", "sys_time_query", AccountHandlers::sysTime);
        s.on("msv-frontend", "message_query", AccountHandlers::messages);
        s.on("tsf-frontend", "bank_info_query", AccountHandlers::banks);
        for (String servlet : new String[] {"espot-frontend", "intspot-frontend"}) {
            s.on(servlet, "firm_info", AccountHandlers::firmInfo);
        }
        for (String servlet : new String[] {"espot-frontend", "intspot-frontend", "tsf-frontend",
                "react-frontend-trade", "msv-frontend"}) {
            s.on(servlet, "check_user", AccountHandlers::checkUser);
        }
    }

    /**
     * The trader id of the request's live session (read from the given field, SI for most
     * protocols); a missing, unknown or other user's session fails with {@link #SESSION_DEAD}.
     */
    static String user(Request req, String sessionField) {
        String trader = req.state.sessions.get(req.get(sessionField));
        String u = req.text("U");
        if (trader == null || !u.isEmpty() && !u.equals(trader)) {
            throw Reply.fail(SESSION_DEAD, "会话已失效，请重新登录");
        }
        return trader;
    }

    private static Object logon(Request req) {
        JsonObject t = StandInServer.trader(req.state);
        String u = req.need("U", "请输入用户名");
        String password = req.need("PASSWORD", "请输入密码");
        if (!u.equals(t.get("U").getAsString())) {
            throw Reply.fail(-11, "用户不存在");
        }
        if (!password.equals(t.get("PASSWORD").getAsString())) {
            throw Reply.fail(-12, "密码错误");
        }
        Reply rep = Reply.ok(req.name).code(req.state.openSession(u));
        rep.result().add("U", u).add("MODULE_ID", t.get("MODULE_ID").getAsString())
                .add("RANDOM_KEY", Long.toHexString(System.nanoTime()).toUpperCase())
                .add("CHG_PWD", t.get("CHG_PWD").getAsString());
        return rep;
    }

    private static Object logoff(Request req) {
        req.state.sessions.remove(req.get("SI"));
        return Reply.ok(req.name);
    }

    private static Object checkUser(Request req) {
        user(req, "SI");
        return Reply.ok(req.name);
    }

    private static Object firmInfo(Request req) {
        user(req, "SI");
        JsonObject t = StandInServer.trader(req.state);
        Reply rep = Reply.ok(req.name);
        rep.result().addAll(t.getAsJsonObject("firm_info"));
        for (JsonElement mrg : State.list(t, "MRG")) {
            rep.list().child("MRG").addAll(mrg.getAsJsonObject());
        }
        return rep;
    }

    private static Object changePassword(Request req) {
        user(req, "S_I");
        JsonObject t = StandInServer.trader(req.state);
        String old = req.need("OLD_PASSWORD", "请输入原密码");
        String neu = req.need("NEW_PASSWORD", "请输入新密码");
        if (!old.equals(t.get("PASSWORD").getAsString())) {
            throw Reply.fail(-13, "原密码错误");
        }
        if (neu.equals(old)) {
            throw Reply.fail(-14, "新密码不能与原密码相同");
        }
        t.addProperty("PASSWORD", neu);
        t.addProperty("CHG_PWD", "0");
        return Reply.ok(req.name);
    }

    /** The server's time and date, and the trade day the market's system info holds. */
    private static Object sysTime(Request req) {
        user(req, "SI");
        String now = State.now();
        Reply rep = Reply.ok(req.name);
        rep.result().add("T", now.substring(11)).add("D", State.day(now))
                .add("Y", req.market().getAsJsonObject("sysinfo").get("D").getAsString());
        return rep;
    }

    /** Answers the trader's undelivered messages once: they move to "messages_read". */
    private static Object messages(Request req) {
        user(req, "SI");
        JsonObject t = StandInServer.trader(req.state);
        JsonArray waiting = State.list(t, "messages");
        Reply rep = Reply.ok(req.name);
        rep.list();
        rep.recs(waiting);
        State.list(t, "messages_read").addAll(waiting);
        t.add("messages", new JsonArray());
        return rep;
    }

    private static Object banks(Request req) {
        user(req, "SI");
        return Reply.ok(req.name).recs(State.list(StandInServer.trader(req.state), "bank_info"));
    }
}
