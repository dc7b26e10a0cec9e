// Plain stand-in for the exchange's servers, which can't be had: one JDK HttpServer on 127.0.0.1 that
// serves every path the app posts to and answers each request from its in-memory state (seed.json).
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests are the app's XML (&lt;MEBS_MOBILE&gt;&lt;REQ name="protocol"&gt;, GBK); each is dispatched on the
 * first path segment (the servlet: espot-frontend, intspot-frontend ...) and the REQ name. Other GET
 * paths (images, the APK, web pages) go to the file handlers registered with {@link #page}.
 */
public class StandInServer {

    /** Answers one request: returns a {@link Reply} or the raw bytes of a binary reply. */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** Answers a GET of a file or page: returns its bytes, or null when there is none. */
    public interface PageHandler {
        byte[] get(String path, State state) throws Exception;
    }

    private static StandInServer running;

    private final HttpServer server;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Map<String, PageHandler> pages = new HashMap<String, PageHandler>();
    private final Map<String, String> pageTypes = new HashMap<String, String>();
    private State state = State.load();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        Handlers.registerAll(this);
        server.start();
    }

    /**
     * Starts the server on the port of the system property espot.server (the address Config reads),
     * once per process. A second class loader (another Robolectric sandbox) finds the port taken
     * and uses the server already there.
     */
    public static synchronized void ensureStarted() throws IOException {
        if (running != null) {
            return;
        }
        URI uri = URI.create(base());
        try {
            running = new StandInServer(uri.getPort());
            // the other class loaders of this process reset the server through this
            System.getProperties().put("standin.reset", (Runnable) StandInServer::reset);
        } catch (BindException e) {
            if (!System.getProperties().containsKey("standin.reset")) {
                throw new BindException(uri + " is taken by another process: give this run another port,"
                        + " e.g. mvn test -Dstandin.url=http://127.0.0.1:18751/");
            }
            // started by another class loader of this process
        }
    }

    /** This server's address as the app reaches it (ends in "/"). */
    static String base() {
        return System.getProperty("espot.server", "http://127.0.0.1:18750/");
    }

    /** Puts the state back to the seed (tests call it so that each starts from the same data). */
    public static synchronized void reset() {
        if (running != null) {
            running.state = State.load();
        } else if (System.getProperties().containsKey("standin.reset")) {
            ((Runnable) System.getProperties().get("standin.reset")).run();
        }
    }

    /** The running server's state (null in a class loader that didn't start it), for tests to set up or check. */
    public static synchronized State state() {
        return running == null ? null : running.state;
    }

    /** Registers a handler for a protocol on a servlet (its first path segment). */
    public void on(String servlet, String protocol, Handler handler) {
        handlers.put(servlet + "/" + protocol, handler);
    }

    /** Registers a GET handler for the paths under a prefix, answered with the given content type. */
    public void page(String prefix, String contentType, PageHandler handler) {
        pages.put(prefix, handler);
        pageTypes.put(prefix, contentType);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "text/xml; charset=GBK";
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath();
            String servlet = path.replaceFirst("^/([^/]*).*$", "$1");
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod()) || body.length == 0) {
                out = null;
                for (Map.Entry<String, PageHandler> e : pages.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        synchronized (this) {
                            out = e.getValue().get(path, state);
                        }
                        type = pageTypes.get(e.getKey());
                        break;
                    }
                }
                if (out == null) {
                    status = 404;
                    out = "not found".getBytes("GBK");
                }
            } else {
                Request req = Request.parse(servlet, body);
                Handler h = handlers.get(servlet + "/" + req.name);
                Object rep;
                synchronized (this) {
                    req.state = state;
                    if (h == null) {
                        rep = Reply.error(req.name, -1, "未知的请求：" + req.name);
                    } else {
                        try {
                            rep = h.handle(req);
                        } catch (Reply.Fail f) {
                            rep = Reply.error(req.name, f.code, f.getMessage());
                        }
                    }
                }
                if (rep instanceof byte[]) {
                    out = (byte[]) rep;
                    type = "application/octet-stream";
                } else {
                    out = ((Reply) rep).toXml().getBytes("GBK");
                }
            }
        } catch (Exception e) {
            out = Reply.error("", -2, "请求无法处理：" + e).toXml().getBytes("GBK");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** The trader's record in the seed, for handlers and tests. */
    public static JsonObject trader(State state) {
        return state.data.getAsJsonObject("trader");
    }
}
