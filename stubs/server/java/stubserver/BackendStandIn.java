/*
 * Stand-in for the app's own server, which cannot be had: the main API (Constants.API_HOST = base + "/api"),
 * the mall API (MALL_API_HOST = base + "/mall", AES-wrapped as MallRequest sends it) and the web pages
 * (WAP_HOST = base + "/wap"). A small working replacement on the JDK's HTTP server: data lives in memory,
 * seeded from stubs/server/data.json; /user/login opens a session by cookie and later calls act for that
 * session's user. Paging: "limit" is the page index, "offset" the page size.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStandIn {
    public static final String SESSION_COOKIE = "SESSID";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Seeded records: users, lives, videos, gifts, ads, bg_images, orders, follows, version; and what
     * the endpoint files add (cameras, goods, vouchers). */
    final Map<String, Object> data;
    /** The paths called, in order (tests read it). */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** Upload tokens given out, with the key each is for; the files uploaded, by key. */
    final Map<String, String> uploadTokens = new ConcurrentHashMap<String, String>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    private final HttpServer server;
    private final String encryptKey;

    interface Api { Object call(Call c) throws ApiError; }

    static class ApiError extends Exception {
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    /** One request: its form fields and the session's user (null before login). */
    class Call {
        final Map<String, String> p;
        final String sessionUid;
        String newSession;
        /** A message sent beside a successful result. */
        String message;
        Call(Map<String, String> p, String sessionUid) { this.p = p; this.sessionUid = sessionUid; }
        String get(String k) { return p.get(k); }
        int num(String k, int def) {
            try { return Integer.parseInt(p.get(k).trim()); } catch (Exception e) { return def; }
        }
        double dbl(String k) {
            try { return Double.parseDouble(p.get(k)); } catch (Exception e) { return 0; }
        }
        /** Whether the record holds the value sent for k, or none was sent. */
        boolean matches(String k, Map<String, Object> record) { return p.get(k) == null || p.get(k).equals(record.get(k)); }
        /** The uid sent (the mall's mi_uid too), else the session's user. */
        String uid() throws ApiError {
            String u = p.get("uid");
            if (u == null || u.isEmpty()) u = p.get("userId");
            if (u == null || u.isEmpty()) u = p.get("mi_uid");
            if (u == null || u.isEmpty()) u = sessionUid;
            if (u == null) throw new ApiError(11, "not logged in");
            return u;
        }
        List<Object> page(List<?> all) {
            int size = num("offset", 20), index = num("limit", 0);
            List<Object> out = new ArrayList<Object>();
            for (int i = index * size; i < Math.min(all.size(), index * size + size); i++) out.add(all.get(i));
            return out;
        }
    }

    private final Map<String, Api> api = new HashMap<String, Api>();
    private final Map<String, Api> mall = new HashMap<String, Api>();
    /** Web pages by path: each gives its body's HTML; its call's "uid" is the mall cookie's user. */
    final Map<String, Api> pages = new HashMap<String, Api>();

    public BackendStandIn(int port, File dataFile, String encryptKey) throws IOException {
        this.encryptKey = encryptKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String json = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8).replace("{base}", base());
        data = GSON.fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        final File images = new File(dataFile.getParentFile(), "img");
        server.createContext("/img/", ex -> {
            File f = new File(images, new File(ex.getRequestURI().getPath()).getName());
            byte[] png = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(f.isFile() ? 200 : 404, png.length == 0 ? -1 : png.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(png); }
        });
        server.createContext("/api/", ex -> serve(ex, false));
        server.createContext("/mall/", ex -> serve(ex, true));
        server.createContext("/wap/", this::page);
        server.createContext("/upload", ex -> VideoEndpoints.upload(this, ex));
        server.createContext("/files/", ex -> VideoEndpoints.file(this, ex));
        Endpoints.register(this, api, mall);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public String base() { return "http://127.0.0.1:" + port(); }

    public void stop() { server.stop(0); }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> table(String name) {
        Object t = data.get(name);
        if (t == null) { t = new ArrayList<Object>(); data.put(name, t); }
        return (List<Map<String, Object>>) t;
    }

    public Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> r : table(table)) if (value != null && value.equals(r.get(key))) return r;
        return null;
    }

    private void serve(HttpExchange ex, boolean isMall) throws IOException {
        String path = ex.getRequestURI().getPath().substring(isMall ? 5 : 4).trim();
        calls.add(path);
        Map<String, String> p = form(ex);
        if (isMall && p.containsKey("encrypt")) {
            p = GSON.fromJson(aes(Cipher.DECRYPT_MODE, p.get("encrypt")), new TypeToken<Map<String, String>>() {}.getType());
        }
        String sid = cookie(ex, SESSION_COOKIE);
        Call call = new Call(p, sid == null ? null : sessions.get(sid));
        Map<String, Object> env = new LinkedHashMap<String, Object>();
        Api handler = (isMall ? mall : api).get(path);
        int status = 200;
        if (handler == null) {
            status = 404;
            env.put("result_code", 404);
        } else {
            try {
                Object result;
                synchronized (this) { result = handler.call(call); }
                env.put("result_code", 1);
                env.put("result_data", result);
                if (call.message != null) env.put(isMall ? "message" : "result_msg", call.message);
            } catch (ApiError e) {
                env.put("result_code", e.code);
                env.put(isMall ? "message" : "result_msg", e.getMessage());
            }
        }
        if (call.newSession != null) {
            String id = UUID.randomUUID().toString();
            sessions.put(id, call.newSession);
            ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + id + "; Path=/");
        }
        String body = GSON.toJson(env);
        if (isMall && status == 200) {
            body = GSON.toJson(Collections.singletonMap("result", aes(Cipher.ENCRYPT_MODE, body)));
        }
        send(ex, status, "application/json; charset=utf-8", body);
    }

    /** The web pages the app opens in its WebView: a plain page per path, listing the data it names. */
    private void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(4);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (path.startsWith("/activity")) {
            html.append("<h3>活动</h3><ul>");
            for (Map<String, Object> a : table("activities")) html.append("<li>").append(a.get("title")).append("</li>");
            html.append("</ul>");
        } else if (pages.containsKey(path)) {
            Map<String, String> p = form(ex);
            String uid = cookie(ex, "userId");
            try {
                if (uid != null) p.put("uid", URLDecoder.decode(aes(Cipher.DECRYPT_MODE, URLDecoder.decode(uid, "UTF-8")), "UTF-8"));
                synchronized (this) { html.append(pages.get(path).call(new Call(p, null))); }
            } catch (Exception e) {
                html.append("<p>").append(e.getMessage()).append("</p>");
            }
        } else {
            html.append("<p>").append(path).append("</p>");
        }
        send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    private static String cookie(HttpExchange ex, String name) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) for (String c : cookie.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return null;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<String, String>();
        String q = ex.getRequestURI().getRawQuery();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String part : ((q == null ? "" : q) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            String[] kv = part.split("=", 2);
            p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return p;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    /** The mall API's encoding: AES/ECB/PKCS5Padding with ENCRYPT_KEY, Base64 text. */
    String aes(int mode, String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, new SecretKeySpec(encryptKey.getBytes(StandardCharsets.UTF_8), "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }

    static <T extends Map<String, Object>> List<T> byDistance(List<T> rows, final double lat, final double lng) {
        List<T> out = new ArrayList<T>(rows);
        Collections.sort(out, Comparator.comparingDouble(r -> distance(lat, lng, num(r.get("Latitude")), num(r.get("Longitude")))));
        return out;
    }

    static double num(Object o) {
        try { return Double.parseDouble(String.valueOf(o)); } catch (Exception e) { return 0; }
    }
}
