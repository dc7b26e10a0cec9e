// Part of the stand-in exchange server (see StandInServer): the react module's test launcher: framework login and trade login.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gnnt.MEBS.espot.m6.util.DES;

import java.util.Base64;
import java.util.Map;
import java.util.Random;

/**
 * Framework server (frame-frontend): users log on by id or phone, which opens a session on the device; a
 * device gets its PINSCODE once the user activates it with the code the server sends; checking the PINSCODE
 * returns the session. Trade login: the
 * framework hands out a one-time login string (DLJMC) that user_login on react-frontend-trade takes as IC.
 * State in the seed's "launcher" section: users, markets, devices, and the issued sessions, codes and
 * login strings.
 */
class LauncherHandlers {
    private static final String FRAME = "frame-frontend";
    private static final Random RANDOM = new Random();

    static void register(StandInServer s) {
        s.on(FRAME, "zyh_logon", LauncherHandlers::logon);
        s.on(FRAME, "zyh_get_active_code", LauncherHandlers::getActiveCode);
        s.on(FRAME, "zyh_active", LauncherHandlers::active);
        s.on(FRAME, "zyh_check_pins", LauncherHandlers::checkPins);
        s.on(FRAME, "zyh_logout", req -> {
            launcher(req).getAsJsonObject("sessions").remove(req.need("SESSIONID", "会话号不能为空"));
            return Reply.ok(req.name);
        });
        s.on(FRAME, "get_number", LauncherHandlers::getNumber);
        s.on(FRAME, "trade_login_encryption", LauncherHandlers::encryption);
        s.on("react-frontend-trade", "user_login", LauncherHandlers::userLogin);
    }

    private static JsonObject launcher(Request req) {
        return req.state.data.getAsJsonObject("launcher");
    }

    /** LOGONTYPE 1: USERID is the user id, 2: the phone number. PINSCODE is empty until the device is activated. */
    private static Object logon(Request req) {
        String name = req.need("USERID", "用户名不能为空");
        String key = "2".equals(req.get("LOGONTYPE")) ? "PHONE" : "USERID";
        JsonObject user = State.find(launcher(req).getAsJsonArray("users"), key, name);
        if (user == null || !user.get("PASSWORD").getAsString().equals(req.get("PASSWORD"))) {
            throw Reply.fail(-1, "用户名或密码错误");
        }
        String userId = user.get("USERID").getAsString();
        JsonObject device = State.find(launcher(req).getAsJsonArray("devices"), "DEVICEID", req.need("DEVICEID", "设备号不能为空"));
        String pins = device != null && device.get("USERID").getAsString().equals(userId) ? device.get("PINSCODE").getAsString() : "";
        long session = req.state.nextId();
        JsonObject s = new JsonObject();
        s.addProperty("USERID", userId);
        s.addProperty("DEVICEID", req.get("DEVICEID"));
        launcher(req).getAsJsonObject("sessions").add(String.valueOf(session), s);
        Reply rep = Reply.ok(req.name).code(session);
        rep.result().add("PINSCODE", pins).add("USERID", userId);
        return rep;
    }

    /** Sends the user a new activation code (kept in "codes"; the stand-in's SMS). */
    private static Object getActiveCode(Request req) {
        String userId = sessionUser(req, req.need("USERID", "用户名不能为空"));
        launcher(req).getAsJsonObject("codes").addProperty(userId, String.format("%06d", RANDOM.nextInt(1000000)));
        return Reply.ok(req.name);
    }

    /** Activates the device with the code sent: the device gets a new PINSCODE. */
    private static Object active(Request req) {
        String userId = sessionUser(req, req.need("USERID", "用户名不能为空"));
        String deviceId = req.need("DEVICEID", "设备号不能为空");
        JsonObject codes = launcher(req).getAsJsonObject("codes");
        if (!codes.has(userId) || !codes.get(userId).getAsString().equals(req.get("ACTIVECODE"))) {
            throw Reply.fail(-1, "验证码错误");
        }
        codes.remove(userId);
        JsonArray devices = launcher(req).getAsJsonArray("devices");
        JsonObject device = State.find(devices, "DEVICEID", deviceId);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("DEVICEID", deviceId);
            devices.add(device);
        }
        device.addProperty("USERID", userId);
        device.addProperty("PINSCODE", Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE).toUpperCase());
        Reply rep = Reply.ok(req.name);
        rep.result().add("PINSCODE", device.get("PINSCODE").getAsString());
        return rep;
    }

    /** A PINSCODE issued to this device confirms the session its user's last logon opened there (the RETCODE). */
    private static Object checkPins(Request req) {
        JsonObject device = State.find(launcher(req).getAsJsonArray("devices"), "PINSCODE", req.need("PINSCODE", "PinsCode不能为空"));
        if (device == null || !device.get("DEVICEID").getAsString().equals(req.get("DEVICEID"))) {
            throw Reply.fail(-1, "PinsCode无效");
        }
        String session = null;
        for (Map.Entry<String, JsonElement> e : launcher(req).getAsJsonObject("sessions").entrySet()) {
            JsonObject s = e.getValue().getAsJsonObject();
            if (s.get("DEVICEID").getAsString().equals(req.get("DEVICEID")) && s.get("USERID").equals(device.get("USERID"))) {
                session = e.getKey(); // the latest logon's
            }
        }
        if (session == null) {
            throw Reply.fail(-1, "请先登录");
        }
        return Reply.ok(req.name).code(Long.parseLong(session));
    }

    /**
     * The question the trade login answers with its market keys: the stand-in's markets hold no answer keys
     * (and the launcher ships none), so it asks none and NUMBER stays absent.
     */
    private static Object getNumber(Request req) {
        if (State.find(launcher(req).getAsJsonArray("devices"), "PINSCODE", req.need("ID", "设备识别码不能为空")) == null) {
            throw Reply.fail(-1, "设备识别码无效");
        }
        return Reply.ok(req.name);
    }

    /**
     * Issues the one-time login string for the trader JYZH on market SCBH to the session whose device has
     * the PINSCODE SFSBM: "gnnt" + its Base64 with the first two characters swapped.
     */
    private static Object encryption(Request req) {
        String userId = sessionUser(req, null);
        JsonObject device = State.find(launcher(req).getAsJsonArray("devices"), "PINSCODE", req.need("SFSBM", "设备识别码不能为空"));
        if (device == null || !device.get("USERID").getAsString().equals(userId)) {
            throw Reply.fail(-1, "设备识别码无效");
        }
        if (State.find(launcher(req).getAsJsonArray("markets"), "MARKETID", req.need("SCBH", "市场编号不能为空")) == null) {
            throw Reply.fail(-1, "市场不存在");
        }
        String code = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        launcher(req).getAsJsonObject("logins").addProperty(req.need("JYZH", "交易账号不能为空"), code);
        String b = Base64.getEncoder().encodeToString(code.getBytes());
        Reply rep = Reply.ok(req.name);
        rep.result().add("DLJMC", "gnnt" + b.charAt(1) + b.charAt(0) + b.substring(2));
        return rep;
    }

    /** Trade login: the trader's password (sent plain, kept as the app's DES hex) and the login string issued for it give a trade session. */
    private static Object userLogin(Request req) {
        String traderId = req.need("U", "交易账号不能为空");
        JsonObject trader = StandInServer.trader(req.state);
        if (!traderId.equals(trader.get("U").getAsString())
                || !trader.get("PASSWORD").getAsString().equals(DES.encodeUseDefaultKey(req.get("PASSWORD")))) {
            throw Reply.fail(-1, "交易账号或密码错误");
        }
        JsonObject logins = launcher(req).getAsJsonObject("logins");
        if (!logins.has(traderId) || !logins.get(traderId).getAsString().equals(req.get("IC"))) {
            throw Reply.fail(-1, "登录加密串无效");
        }
        logins.remove(traderId);
        return Reply.ok(req.name).code(req.state.openSession(traderId));
    }

    /** The user of the request's SESSIONID; fails when it is unknown or (given a user id) someone else's. */
    private static String sessionUser(Request req, String userId) {
        JsonObject s = launcher(req).getAsJsonObject("sessions").getAsJsonObject(req.need("SESSIONID", "会话号不能为空"));
        if (s == null || userId != null && !userId.equals(s.get("USERID").getAsString())) {
            throw Reply.fail(-1, "会话无效，请重新登录");
        }
        return s.get("USERID").getAsString();
    }
}
