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
import java.util.HashMap;
import java.util.Map;

/** The data the handlers read and change; sessions of logged-in traders. */
public class State {
    /** Date-times as the data holds them. */
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public final JsonObject data;
    /** session id -> trader id */
    public final Map<String, String> sessions = new HashMap<String, String>();
    private long lastId = 1000;

    private State(JsonObject data) {
        this.data = data;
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
}
