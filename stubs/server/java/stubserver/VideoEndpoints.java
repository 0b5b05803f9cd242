/*
 * The backend stand-in's recorded videos, comments, likes, video categories, album and uploads (see BackendStandIn). Uploads stand in
 * for the image/video store: /upload takes the Qiniu form upload (token, key, file) that the app's
 * UploadManager sends to Constants.UPLOAD_HOST, keeps the file under its key, and /files/<key> serves it back.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import stubserver.BackendStandIn.Api;
import stubserver.BackendStandIn.ApiError;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class VideoEndpoints {

    static void register(final BackendStandIn s, Map<String, Api> api, Map<String, Api> mall) {
        api.put("/video/detail", c -> {
            Map<String, Object> v = video(s, c.get("vid"));
            v.put("click_num", String.valueOf((int) BackendStandIn.num(v.get("click_num")) + 1));
            Map<String, Object> out = new LinkedHashMap<String, Object>(v);
            out.put("share_url", s.base() + "/wap/video?vid=" + v.get("vid"));
            return out;
        });
        api.put("/video/vlist", c -> {
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> v : s.table("videos")) if (c.uid().equals(v.get("uid"))) mine.add(v);
            return c.page(mine);
        });
        api.put("/video/delete", c -> {
            Map<String, Object> v = video(s, c.get("vid"));
            if (!v.get("uid").equals(c.sessionUid)) throw new ApiError(1003, "not your video");
            s.table("videos").remove(v);
            return null;
        });
        api.put("/comment/get_comment_list", c -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : s.table("comments")) {
                if (String.valueOf(c.get("type")).equals(m.get("type")) && String.valueOf(c.get("top_id")).equals(m.get("top_id"))) list.add(m);
            }
            Collections.reverse(list);
            return c.page(list);
        });
        api.put("/comment/add", c -> {
            Map<String, Object> u = Endpoints.user(session(c), s);
            String content = c.get("content");
            if (content == null || content.trim().isEmpty()) throw new ApiError(1001, "empty comment");
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("comment_id", String.valueOf(s.table("comments").size() + 1));
            m.put("type", c.get("type"));
            m.put("top_id", c.get("top_id"));
            m.put("pid", c.get("pid") == null ? "0" : c.get("pid"));
            m.put("uid", u.get("uid"));
            m.put("nick", u.get("nick"));
            m.put("head_image_url", u.get("head_image_url"));
            m.put("content", content);
            m.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
            s.table("comments").add(m);
            return m;
        });
        api.put("/user/album_list", c -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : s.table("albums")) if (c.uid().equals(a.get("uid"))) list.add(a);
            return c.page(list);
        });
        api.put("/user/del_user_album", c -> {
            Map<String, Object> a = s.find("albums", "album_id", c.get("album_id"));
            if (a == null) throw new ApiError(1002, "no such picture");
            if (!a.get("uid").equals(session(c))) throw new ApiError(1003, "not your picture");
            s.table("albums").remove(a);
            return null;
        });
        api.put("/upload/get_img_token", c -> token(s, c));
        api.put("/upload/get_video_token", c -> token(s, c));
        api.put("/upload/save_album_data", c -> {
            String uid = session(c);
            Map<String, Object> a = new LinkedHashMap<String, Object>();
            a.put("album_id", nextId(s, "albums", "album_id", 1));
            a.put("uid", uid);
            a.put("image_url", uploaded(s, c.get("key")));
            a.put("title", c.get("title"));
            a.put("description", c.get("description"));
            s.table("albums").add(a);
            return a;
        });
        api.put("/upload/save_video_data", c -> {
            Map<String, Object> u = Endpoints.user(session(c), s);
            Map<String, Object> v = new LinkedHashMap<String, Object>();
            v.put("vid", nextId(s, "videos", "vid", 3001));
            v.put("uid", u.get("uid"));
            v.put("name", c.get("title"));
            v.put("title", c.get("title"));
            v.put("video_url", uploaded(s, c.get("key")));
            v.put("image_url", c.get("image_url"));
            v.put("duration", c.get("duration"));
            v.put("cate_id", c.get("cate_id"));
            v.put("activity_id", c.get("activity_id"));
            v.put("item_type", "2");
            v.put("click_num", "0");
            v.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
            for (String k : new String[]{"Name", "Address"}) v.put(k, u.get(k));
            s.table("videos").add(v);
            return v;
        });
        api.put("/up/add", c -> {
            String uid = session(c), type = c.get("type"), topId = c.get("top_id");
            Map<String, Object> liked = "2".equals(type) ? s.find("albums", "album_id", topId) : s.find("videos", "vid", topId);
            if (liked == null) throw new ApiError(1002, "nothing to like");
            for (Map<String, Object> up : s.table("ups")) {
                if (uid.equals(up.get("uid")) && type.equals(up.get("type")) && topId.equals(up.get("top_id"))) throw new ApiError(1005, "already liked");
            }
            Map<String, Object> up = new LinkedHashMap<String, Object>();
            up.put("uid", uid);
            up.put("type", type);
            up.put("top_id", topId);
            s.table("ups").add(up);
            liked.put("up_count", String.valueOf((int) BackendStandIn.num(liked.get("up_count")) + 1));
            return up;
        });
        api.put("/cate/get_list", c -> c.page(s.table("cates")));
        api.put("/user/get_user_type_list", c -> c.page(s.table("user_types")));
    }

    static String session(BackendStandIn.Call c) throws ApiError {
        if (c.sessionUid == null) throw new ApiError(11, "not logged in");
        return c.sessionUid;
    }

    /** One more than the largest id in the table, or first. */
    static String nextId(BackendStandIn s, String table, String key, int first) {
        int id = first;
        for (Map<String, Object> r : s.table(table)) id = Math.max(id, (int) BackendStandIn.num(r.get(key)) + 1);
        return String.valueOf(id);
    }

    static Map<String, Object> video(BackendStandIn s, String vid) throws ApiError {
        Map<String, Object> v = s.find("videos", "vid", vid);
        if (v == null) throw new ApiError(1002, "no such video");
        return v;
    }

    /** An upload token for one key, from the session's user. */
    static Map<String, Object> token(BackendStandIn s, BackendStandIn.Call c) throws ApiError {
        String key = c.get("key");
        if (key == null || key.isEmpty()) throw new ApiError(1001, "no key");
        session(c);
        // Qiniu's form: access key, signature, and the URL-safe Base64 put policy (scope and deadline)
        String policy = "{\"scope\":\"standin:" + key + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        // The middle field here is a random UUID, whereas a Qiniu upload token carries an
        // HMAC-SHA1 signature of the encoded policy made with the secret key. Only this server's
        // uploadTokens map accepts the token.
        String token = "standin:" + UUID.randomUUID() + ":" + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        s.uploadTokens.put(token, key);
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        t.put("up_token", token);
        t.put("domain", s.base() + "/files");
        t.put("domain_prefix", s.base() + "/files/");
        return t;
    }

    /** The URL of a file uploaded under the key. */
    static String uploaded(BackendStandIn s, String key) throws ApiError {
        if (key == null || !s.uploads.containsKey(key)) throw new ApiError(1004, "nothing uploaded under " + key);
        return s.base() + "/files/" + key;
    }

    /** The form upload: multipart fields token, key and file; the token must have been given for that key. */
    static void upload(BackendStandIn s, HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = BackendStandIn.readAll(ex.getRequestBody());
        Map<String, byte[]> parts = type != null && type.contains("boundary=")
                ? multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "")) : new LinkedHashMap<String, byte[]>();
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
        int status;
        String json;
        // The token is checked only against the key it was issued for. The policy's deadline is
        // not checked here, so a token keeps working as long as its uploadTokens entry stays,
        // unlike Qiniu, which refuses a token once its deadline has passed.
        if (token == null || key == null || !key.equals(s.uploadTokens.get(token)) || !parts.containsKey("file")) {
            status = 401;
            json = "{\"error\":\"bad token\"}";
        } else {
            s.uploads.put(key, parts.get("file"));
            status = 200;
            // The hash is the hex of Java's Arrays.hashCode of the file's bytes, unlike Qiniu,
            // which returns its SHA-1-based etag of the content. It changes with the bytes but
            // cannot be compared with a hash from Qiniu.
            json = "{\"key\":\"" + key + "\",\"hash\":\"" + Integer.toHexString(java.util.Arrays.hashCode(parts.get("file"))) + "\"}";
        }
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(out); }
    }

    /** Serves an uploaded file back under /files/<key>. */
    static void file(BackendStandIn s, HttpExchange ex) throws IOException {
        byte[] f = s.uploads.get(ex.getRequestURI().getPath().substring("/files/".length()));
        ex.sendResponseHeaders(f == null ? 404 : 200, f == null || f.length == 0 ? -1 : f.length);
        try (OutputStream o = ex.getResponseBody()) { if (f != null) o.write(f); }
    }

    /** The named parts of a multipart/form-data body. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headerStart = at + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                byte[] value = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            at = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
