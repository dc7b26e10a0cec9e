// Part of the stand-in exchange server (see StandInServer): one parsed request.
package standin;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/** The REQ element of a request: its protocol name and its fields, read by name. */
public class Request {
    public final String servlet;
    public final String name;
    final Element req;
    public State state;

    private Request(String servlet, Element req) {
        this.servlet = servlet;
        this.req = req;
        this.name = req.getAttribute("name");
    }

    static Request parse(String servlet, byte[] body) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element req = (Element) root.getElementsByTagName("REQ").item(0);
        if (req == null) {
            throw new IllegalArgumentException("no REQ element");
        }
        return new Request(servlet, req);
    }

    /** The text of the field, or null when the request has no such element. */
    public String get(String field) {
        for (Node n = req.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(field)) {
                return n.getTextContent().trim();
            }
        }
        return null;
    }

    /** The field's text; "" when the request has none. */
    public String text(String field) {
        return text(field, "");
    }

    /** The field's text; the given one when the request has none or it is empty. */
    public String text(String field, String def) {
        String v = get(field);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The field's text; a missing or empty one fails the request with the given message. */
    public String need(String field, String message) {
        String v = text(field);
        if (v.isEmpty()) {
            throw Reply.fail(-10, message);
        }
        return v;
    }

    public int num(String field, int def) {
        try {
            return Integer.parseInt(get(field));
        } catch (Exception e) {
            return def;
        }
    }

    public double dec(String field, double def) {
        try {
            return Double.parseDouble(get(field));
        } catch (Exception e) {
            return def;
        }
    }

    /** The market this request's servlet serves: "choose" for intspot-frontend, else "espot". */
    public String marketName() {
        return "intspot-frontend".equals(servlet) ? "choose" : "espot";
    }

    /** That market's data. */
    public com.google.gson.JsonObject market() {
        return state.market(marketName());
    }
}
