// Stand-in for the theme store (index.php lists, banner images, theme zips), the weather forecast (forecastrss) and the search suggestion (complete/search) servers: a local HTTP server on 127.0.0.1 that computes every answer from the request and the data files themes.tsv, places.tsv and words.txt.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    // The files a theme folder holds besides detail_theme.json (names from ThemeManager and the theme loaders).
    private static final String[] FILES = {"cover.png", "ic_background_desktop.png", "ic_background.png", "ic_user.png",
            "ic_this_pc.png", "ic_google.png", "ic_recycle.png", "ic_folder.png", "ic_start.png", "ic_start_press.png",
            "ic_cortana.png", "ic_chrome.png", "ic_call.png", "ic_message.png", "ic_contact.png", "ic_noti.png"};

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }

    /** Starts the server on 127.0.0.1 (port 0: any free one) and returns its base URL; its threads are daemons. */
    public static String start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StandInServer::handle);
        // The dispatcher thread inherits the daemon flag of the thread that starts the server.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] type = {"application/json; charset=UTF-8"};
        int code = 200;
        byte[] body;
        try {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
            body = answer(exchange.getRequestURI().getPath(), query, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/", type);
            if (body == null) {
                code = 404;
                body = "not found".getBytes(UTF_8);
                type[0] = "text/plain";
            }
        } catch (RuntimeException e) {
            code = 400;
            body = String.valueOf(e).getBytes(UTF_8);
            type[0] = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type[0]);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] answer(String path, Map<String, String> query, String base, String[] type) throws IOException {
        if (path.equals("/index.php") && "theme".equals(query.get("index"))) {
            StringBuilder list = list(query.get("action"), base);
            return list == null ? null : list.toString().getBytes(UTF_8);
        }
        if (path.equals("/forecastrss")) {
            return forecast(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon"))).toString().getBytes(UTF_8);
        }
        if (path.equals("/complete/search")) {
            type[0] = "text/xml; charset=UTF-8";
            return suggestions(query.getOrDefault("q", "")).getBytes(UTF_8);
        }
        Matcher m = Pattern.compile("/banner/(\\w+)\\.png|/zip/(\\w+)\\.zip").matcher(path);
        if (!m.matches()) {
            return null;
        }
        for (Map<String, Object> t : themes()) {
            int rgb = Integer.parseInt(t.get("color").toString(), 16);
            if (t.get("theme_id").toString().equals(m.group(1))) {
                type[0] = "image/png";
                return png(480, 240, rgb);
            }
            if (t.get("theme_id").toString().equals(m.group(2))) {
                type[0] = "application/zip";
                return zip(t, rgb);
            }
        }
        return null;
    }

    // banner: the featured themes; hot: the 4 most downloaded; all: every theme, newest first; suggest: those marked suggest.
    private static StringBuilder list(String action, String base) throws IOException {
        List<Map<String, Object>> themes = themes();
        List<StringBuilder> out = new ArrayList<>();
        if ("getbanner".equals(action)) {
            for (Map<String, Object> t : themes) {
                if (t.get("feature").equals(1L)) {
                    out.add(obj("name", t.get("title"), "url", base + "banner/" + t.get("theme_id") + ".png"));
                }
            }
            return obj("banner", arr(out));
        }
        Predicate<Map<String, Object>> keep = "getAllTheme".equals(action) || "getHotTheme".equals(action) ? t -> true
                : "getSuggestTheme".equals(action) ? t -> t.get("suggest").equals(true) : null;
        if (keep == null) {
            return null;
        }
        themes.sort(Comparator.comparingLong(t -> -(Long) t.get("getHotTheme".equals(action) ? "count" : "time")));
        for (Map<String, Object> t : themes) {
            if (keep.test(t) && !("getHotTheme".equals(action) && out.size() == 4)) {
                Map<String, Object> item = new LinkedHashMap<>(t);
                item.remove("color");
                item.remove("author");
                item.put("id_theme", t.get("theme_id"));
                item.put("banner", "banner/" + t.get("theme_id") + ".png");
                item.put("url_download", "zip/" + t.get("theme_id") + ".zip");
                item.put("active", false);
                out.add(json(item));
            }
        }
        return obj("themes", arr(out));
    }

    // The nearest place in places.tsv gives the city and condition; the temperature (Fahrenheit) falls with the latitude.
    private static StringBuilder forecast(double lat, double lon) throws IOException {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] p : rows("places.tsv")) {
            double dLat = Double.parseDouble(p[1]) - lat;
            double dLon = ((Double.parseDouble(p[2]) - lon + 540) % 360 - 180) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLon * dLon < bestDistance) {
                bestDistance = dLat * dLat + dLon * dLon;
                best = p;
            }
        }
        String temp = String.valueOf(Math.round(90 - 0.8 * Math.abs(lat)));
        return obj("query", obj("count", 1, "results", obj("channel", obj("location", obj("city", best[0]),
                "item", obj("condition", obj("code", best[4], "temp", temp, "text", best[3]))))));
    }

    private static String suggestions(String q) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
        int n = 0;
        for (String word : Files.readAllLines(data("words.txt").toPath(), UTF_8)) {
            // Gives at most ten words that begin with the query, case aside, in the file's order,
            // while the live suggestion service ranks its own answers rather than listing a word
            // file.
            if (!q.isEmpty() && n < 10 && word.toLowerCase(Locale.ROOT).startsWith(q.toLowerCase(Locale.ROOT))) {
                n++;
                xml.append("<CompleteSuggestion><suggestion data=\"").append(word.replace("&", "&amp;")
                        .replace("<", "&lt;").replace("\"", "&quot;")).append("\"/></CompleteSuggestion>");
            }
        }
        return xml.append("</toplevel>").toString();
    }

    // The zip holds one folder named after the theme id, as FileUtils.loadThemeList and the theme loaders read it.
    private static byte[] zip(Map<String, Object> t, int rgb) throws IOException {
        String id = t.get("theme_id").toString();
        StringBuilder detail = obj("id", id, "author", t.get("author"), "sortOrder", t.get("count"), "description", t.get("des"),
                "folderName", "cover.png", "title", t.get("title"), "subtitle", "ic_background.png", "iconName", "ic_user.png",
                "iconPath", "ic_this_pc.png", "packageName", "ic_google.png", "className", "ic_recycle.png",
                "category", "ic_folder.png", "summary", "ic_start.png", "extra", "ic_start_press.png",
                "shortcut", "ic_cortana.png", "action", "ic_chrome.png", "data", "ic_call.png", "uri", "ic_message.png",
                "note", "ic_contact.png", "color", "ic_noti.png", "icon", "ic_background_desktop.png");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(id + "/detail_theme.json"));
            zip.write(detail.toString().getBytes(UTF_8));
            for (String file : FILES) {
                zip.putNextEntry(new ZipEntry(id + "/" + file));
                // Every image here is a solid block of the theme's colour, with icons tinted by
                // their file name, where a real theme pack carries drawn artwork.
                zip.write(file.startsWith("ic_background") ? png(360, 640, rgb) : file.equals("cover.png")
                        ? png(240, 400, rgb) : png(96, 96, rgb ^ (file.hashCode() & 0x3f3f3f)));
            }
        }
        return bytes.toByteArray();
    }

    // A solid-colour RGB PNG.
    private static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] raw = new byte[h * (w * 3 + 1)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (w * 3 + 1);
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(idat)) {
            deflater.write(raw);
        }
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(type.getBytes(UTF_8));
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // themes.tsv: a header line, then one theme a line; whole numbers and true/false keep their JSON types.
    private static List<Map<String, Object>> themes() throws IOException {
        List<String[]> rows = rows("themes.tsv");
        List<Map<String, Object>> themes = new ArrayList<>();
        for (String[] row : rows.subList(1, rows.size())) {
            Map<String, Object> t = new LinkedHashMap<>();
            for (int i = 0; i < row.length; i++) {
                String v = row[i];
                t.put(rows.get(0)[i], v.matches("-?\\d+") && !rows.get(0)[i].matches("theme_id|color") ? (Object) Long.valueOf(v)
                        : v.equals("true") || v.equals("false") ? (Object) Boolean.valueOf(v) : v);
            }
            themes.add(t);
        }
        return themes;
    }

    private static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data(name).toPath(), UTF_8)) {
            if (!line.isBlank()) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    // The data files sit next to this class; -Dstandin.data=<dir> points elsewhere.
    private static File data(String name) {
        return new File(System.getProperty("standin.data", "stubs/standin/server"), name);
    }

    private static StringBuilder obj(Object... kv) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return json(map);
    }

    private static StringBuilder json(Map<?, ?> map) {
        StringBuilder s = new StringBuilder("{");
        for (Map.Entry<?, ?> e : map.entrySet()) {
            Object v = e.getValue();
            s.append(s.length() > 1 ? "," : "").append(str(e.getKey())).append(':')
                    .append(v instanceof Number || v instanceof Boolean || v instanceof StringBuilder ? v.toString() : str(v));
        }
        return s.append('}');
    }

    private static StringBuilder arr(List<StringBuilder> items) {
        return new StringBuilder("[").append(String.join(",", items)).append(']');
    }

    private static String str(Object s) {
        return '"' + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
