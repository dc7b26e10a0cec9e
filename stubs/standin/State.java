// Part of the stand-in exchange server (see StandInServer): its in-memory state, seeded from seed.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The data the handlers read and change; sessions of logged-in traders. */
public class State {
    /** Date-times as the data holds them. */
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public final JsonObject data;
    /** session id -> trader id */
    public final Map<String, String> sessions = new HashMap<String, String>();
    private long lastId;

    private State(JsonObject data) {
        this.data = data;
        // New ids start past every contract and order number of the seed's contracts.
        for (String market : new String[]{"espot", "choose"}) {
            for (JsonElement c : list(market(market), "reserves")) {
                for (String key : new String[]{"R", "C"}) {
                    lastId = Math.max(lastId, Long.parseLong(str(c, key).replaceAll("\\D", "")));
                }
            }
        }
    }

    static State load() {
        try {
            InputStreamReader in = new InputStreamReader(State.class.getResourceAsStream("/standin/seed.json"), "UTF-8");
            return new State(JsonParser.parseReader(in).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("seed.json: " + e, e);
        }
    }

    /** A market's section of the data ("espot" or "choose"). */
    public JsonObject market(String market) {
        return data.getAsJsonObject(market);
    }

    /** The named array of an object, created empty when absent. */
    public static JsonArray list(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    /** The records of the array sorted by a text field, greatest first. */
    public static List<JsonObject> sorted(JsonArray array, String field) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        out.sort((a, b) -> b.get(field).getAsString().compareTo(a.get(field).getAsString()));
        return out;
    }

    /**
     * Page pageNo (from 1; a lower number is the first page) of pageSize rows; a negative size fails
     * the request.
     */
    public static <T> List<T> page(List<T> rows, int pageNo, int pageSize) {
        if (pageSize < 0) {
            throw Reply.fail(-11, "分页参数错误");
        }
        int from = Math.min(rows.size(), (Math.max(pageNo, 1) - 1) * pageSize);
        return rows.subList(from, Math.min(rows.size(), from + pageSize));
    }

    /** The first of the records whose field holds the value; null when none does. */
    public static JsonObject find(Iterable<? extends JsonElement> records, String key, String value) {
        for (JsonElement e : records) {
            if (str(e, key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The text of a record's field: "" when the record has none (or null). */
    public static String str(JsonElement record, String key) {
        JsonElement v = record.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The number in a record's field: 0 when the record has none or it is no number. */
    public static BigDecimal dec(JsonElement record, String key) {
        try {
            return new BigDecimal(str(record, key));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The time now, yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Today, yyyy-MM-dd. */
    public static String today() {
        return LocalDate.now().toString();
    }

    /** The day (yyyy-MM-dd) of a date-time text. */
    public static String day(String time) {
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    /** A new id, unique in this state. */
    public synchronized long nextId() {
        return ++lastId;
    }

    /** Opens a session of the trader and returns its id. */
    public long openSession(String trader) {
        long session = nextId();
        sessions.put(String.valueOf(session), trader);
        return session;
    }
}
