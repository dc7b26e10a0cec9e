// Part of the stand-in exchange server (see StandInServer): a reply in the app's XML.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * &lt;MEBS_MOBILE&gt;&lt;REP name="protocol"&gt;&lt;RESULT&gt;&lt;RETCODE/&gt;&lt;MESSAGE/&gt;...&lt;/RESULT&gt;
 * &lt;RESULTLIST&gt;&lt;REC&gt;...&lt;/REC&gt;...&lt;/RESULTLIST&gt;&lt;/REP&gt;&lt;/MEBS_MOBILE&gt;, element names as the
 * reply VOs' fields.
 */
public class Reply {

    /** Thrown by a handler to answer with a negative RETCODE and a message. */
    public static class Fail extends RuntimeException {
        final long code;

        Fail(long code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One element: a text leaf or a parent of elements. */
    public static class Node {
        final String name;
        String text;
        final List<Node> kids = new ArrayList<Node>();

        Node(String name) {
            this.name = name;
        }

        /** Adds a leaf element (a null value adds none) and returns this node. */
        public Node add(String name, Object value) {
            if (value != null) {
                Node n = new Node(name);
                n.text = String.valueOf(value);
                kids.add(n);
            }
            return this;
        }

        /** Adds a child element and returns it. */
        public Node child(String name) {
            Node n = new Node(name);
            kids.add(n);
            return n;
        }

        /** Adds a record's members: primitives as leaves, objects as elements, arrays as repeated ones. */
        public Node addAll(JsonObject rec) {
            for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
                addJson(e.getKey(), e.getValue());
            }
            return this;
        }

        /** Adds a JSON value: a primitive as a leaf, an object as an element, an array as repeated ones. */
        public void addJson(String name, JsonElement v) {
            if (v.isJsonArray()) {
                for (JsonElement item : (JsonArray) v) {
                    addJson(name, item);
                }
            } else if (v.isJsonObject()) {
                child(name).addAll(v.getAsJsonObject());
            } else if (!v.isJsonNull()) {
                add(name, v.getAsString());
            }
        }

        void write(StringBuilder sb) {
            sb.append('<').append(name).append('>');
            if (text != null) {
                sb.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
            }
            for (Node k : kids) {
                k.write(sb);
            }
            sb.append("</").append(name).append('>');
        }
    }

    private final String name;
    private final Node rep = new Node("REP");
    private final Node result;
    private Node list;

    private Reply(String name, long code, String message) {
        this.name = name;
        result = rep.child("RESULT").add("RETCODE", code).add("MESSAGE", message);
    }

    public static Reply ok(String name) {
        return ok(name, "");
    }

    /** Success (RETCODE 0) with a message for the user. */
    public static Reply ok(String name, String message) {
        return new Reply(name, 0, message);
    }

    public static Reply error(String name, long code, String message) {
        return new Reply(name, code, message);
    }

    public static Fail fail(long code, String message) {
        return new Fail(code, message);
    }

    /** The RESULT element, for more fields. */
    public Node result() {
        return result;
    }

    /** Sets RETCODE (a positive one carries a value, e.g. a session id). */
    public Reply code(long code) {
        result.kids.get(0).text = String.valueOf(code);
        return this;
    }

    /** The RESULTLIST element (created on first use). */
    public Node list() {
        if (list == null) {
            list = rep.child("RESULTLIST");
        }
        return list;
    }

    /** Adds a REC under RESULTLIST and returns it. */
    public Node rec() {
        return list().child("REC");
    }

    /** Adds a REC for each record and returns this reply. */
    public Reply recs(Iterable<? extends JsonElement> records) {
        for (JsonElement r : records) {
            rec().addAll(r.getAsJsonObject());
        }
        return this;
    }

    /** Adds a top-level element beside RESULT and returns it. */
    public Node node(String name) {
        return rep.child(name);
    }

    String toXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?><MEBS_MOBILE>");
        sb.append("<REP name=\"").append(name).append("\">");
        for (Node k : rep.kids) {
            k.write(sb);
        }
        return sb.append("</REP></MEBS_MOBILE>").toString();
    }
}
