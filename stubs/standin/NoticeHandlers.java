// Part of the stand-in exchange server (see StandInServer): the notice module: notice list and detail pages.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class NoticeHandlers {
    /** The page a first load (COUNT 0) gets. */
    static final int FIRST_PAGE = 20;

    static void register(StandInServer s) {
        s.on("news_notice", "marketgn", NoticeHandlers::notices);
        s.page("/noticeandnews/news_notice_filestore/", "text/html; charset=UTF-8", NoticeHandlers::detail);
    }

    /**
     * The market's notices, newest first: COUNT 0 the newest page; COUNT n &gt; 0 the n notices just
     * newer than ID; COUNT -n the n notices just older than ID (ID 0: the newest).
     */
    static Reply notices(Request req) {
        String market = req.need("MARKETID", "市场编号不能为空");
        long id = req.num("ID", 0);
        int count = req.num("COUNT", 0);
        List<JsonObject> picked = new ArrayList<JsonObject>();
        for (JsonObject n : State.sorted(State.list(req.state.data.getAsJsonObject("notice"), "notices"), "TIME")) {
            long nid = n.get("ID").getAsLong();
            if (market.equals(n.get("MTID").getAsString())
                    && (count == 0 || (count > 0 ? nid > id : id == 0 || nid < id))) {
                picked.add(n);
            }
        }
        int size = count == 0 ? FIRST_PAGE : Math.abs(count);
        // newer notices: the ones right after ID, so that no notice is skipped
        int from = count > 0 ? Math.max(0, picked.size() - size) : 0;
        Reply rep = Reply.ok(req.name);
        for (JsonObject n : picked.subList(from, Math.min(picked.size(), from + size))) {
            JsonObject rec = n.deepCopy();
            rec.remove("CONTENT");
            rep.rec().addAll(rec);
        }
        return rep;
    }

    /** The detail page of the notice whose URL ends the path. */
    static byte[] detail(String path, State state) throws Exception {
        for (JsonElement e : State.list(state.data.getAsJsonObject("notice"), "notices")) {
            JsonObject n = e.getAsJsonObject();
            if (path.endsWith(n.get("URL").getAsString())) {
                return ("<html><head><meta charset=\"UTF-8\"><title>" + n.get("TITLE").getAsString() + "</title></head><body><h3>"
                        + n.get("TITLE").getAsString() + "</h3><p>" + n.get("TIME").getAsString() + " " + n.get("MTN").getAsString()
                        + "</p><p>" + n.get("CONTENT").getAsString() + "</p></body></html>").getBytes("UTF-8");
            }
        }
        return null;
    }
}
