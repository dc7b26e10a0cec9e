// Part of the stand-in exchange server (see StandInServer): start-up: addresses, version file and APK, images, breeds, system info, the trade list.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class StartupHandlers {
    static void register(StandInServer s) {
        s.on("espot-frontend", "communicate_addr_info", StartupHandlers::addresses);
        for (String servlet : new String[]{"espot-frontend", "intspot-frontend"}) {
            s.on(servlet, "breed_commodity_query", StartupHandlers::breeds);
            s.on(servlet, "sys_info", StartupHandlers::systemInfo);
        }
        s.on("espot-frontend", "espot_trade_query", StartupHandlers::trades);
        s.page("/espot-frontend/version", "application/json; charset=UTF-8", StartupHandlers::version);
        s.page("/espot-frontend/apk/", "application/vnd.android.package-archive", StartupHandlers::apk);
        s.page("/espot-frontend/image/", "image/png", (path, state) -> png(path));
    }

    /** The addresses the app reads at start: version file, image folders, terms page, bank server, banners. */
    static Reply addresses(Request req) {
        JsonObject urls = req.market().getAsJsonObject("urls");
        String base = StandInServer.base();
        Reply rep = Reply.ok(req.name);
        rep.result().add("V", base + "espot-frontend/version")
                .add("S", base + urls.get("store").getAsString())
                .add("C", base + urls.get("commodity").getAsString())
                .add("O", base + urls.get("order").getAsString())
                .add("M", base + urls.get("terms").getAsString())
                .add("B", base + urls.get("bank").getAsString());
        for (JsonElement image : urls.getAsJsonArray("images")) {
            rep.rec().add("B", base + image.getAsString());
        }
        return rep;
    }

    /** Every breed of the market with its commodities. */
    static Reply breeds(Request req) {
        return Reply.ok(req.name).recs(State.list(req.market(), "breeds"));
    }

    /** Trade day, rules and warehouses of the market; fails while the market has none set. */
    static Reply systemInfo(Request req) {
        JsonObject info = req.market().getAsJsonObject("sysinfo");
        if (info == null) {
            throw Reply.fail(-20, "市场系统参数未设置");
        }
        Reply rep = Reply.ok(req.name);
        rep.result().addAll(info);
        rep.list().child("WARS").addAll(req.market().getAsJsonObject("wars"));
        return rep;
    }

    /**
     * The market's trades, newest first, one page (PN from 1, PS rows; a number or size below 1 fails);
     * UT is the newest trade's time.
     */
    static Reply trades(Request req) {
        int pageNo = req.num("PN", 1);
        int pageSize = req.num("PS", 10);
        if (pageNo < 1 || pageSize < 1) {
            throw Reply.fail(-11, "分页参数错误");
        }
        List<JsonObject> all = State.sorted(State.list(req.market(), "trades"), "T");
        Reply rep = Reply.ok(req.name);
        rep.result().add("UT", all.isEmpty() ? "" : all.get(0).get("T").getAsString());
        return rep.recs(State.page(all, pageNo, pageSize));
    }

    /** The version file the app reads: {"android": {versionName, versionNum, forceUpdate, updatePath}}; none: not found. */
    static byte[] version(String path, State state) throws Exception {
        JsonObject v = state.market("espot").getAsJsonObject("version");
        if (v == null) {
            return null;
        }
        v = v.deepCopy();
        v.addProperty("updatePath", StandInServer.base() + v.get("updatePath").getAsString());
        JsonObject file = new JsonObject();
        file.add("android", v);
        return file.toString().getBytes("UTF-8");
    }

    /** The package of the version on offer (a zip naming that version); other names are not found. */
    static byte[] apk(String path, State state) throws Exception {
        JsonObject v = state.market("espot").getAsJsonObject("version");
        if (v == null || !path.endsWith(v.get("updatePath").getAsString())) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("assets/version.json"));
        zip.write(v.toString().getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    /** A small picture, its colour drawn from the path, with a light band across it. */
    static byte[] png(String path) throws Exception {
        BufferedImage image = new BufferedImage(360, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 360, 160);
        g.setColor(new Color(255, 255, 255, 120));
        g.fillRect(0, 60, 360, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
