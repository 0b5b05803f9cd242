/*
 * The going-live endpoints of the backend stand-in (see BackendStandIn): the anchor's room info, its live's
 * start and end with the live's totals, and the shops a user may go live at; on the in-memory data, with the
 * parameters and result shapes that com.lorratec.http.Request sends and parses.
 */
package stubserver;

import stubserver.BackendStandIn.Api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LiveEndpoints {
    static void register(final BackendStandIn s, Map<String, Api> api, Map<String, Api> mall) {
        api.put("/anchor/get_last_house_info", c -> {
            Map<String, Object> u = Endpoints.user(c.uid(), s), house = new LinkedHashMap<String, Object>();
            house.put("title", u.get("title"));
            house.put("share_url", s.base() + "/wap/live?uid=" + u.get("uid"));
            return house;
        });
        api.put("/anchor/update_house_info", c -> {
            Map<String, Object> u = s.find("users", "uid", c.uid());
            for (String k : new String[]{"title", "image_url", "orientation", "cate_id"}) if (c.get(k) != null) u.put(k, c.get(k));
            return null;
        });
        api.put("/anchor/get_house_info", c -> {
            Map<String, Object> u = Endpoints.user(c.uid(), s);
            Map<String, Object> house = new LinkedHashMap<String, Object>(u);
            boolean live = Boolean.TRUE.equals(house.remove("isLive"));
            house.put("is_live", live ? "1" : "0");
            house.put("is_push", live ? "1" : "0");
            house.put("h_count", String.valueOf(viewers(u).size()));
            house.put("coupon", String.valueOf(coupon(u)));
            return house;
        });
        api.put("/anchor/end_live", c -> {
            Map<String, Object> u = s.find("users", "uid", c.uid());
            Map<String, Object> totals = new LinkedHashMap<String, Object>();
            long seconds = (System.currentTimeMillis() - (long) BackendStandIn.num(u.getOrDefault("live_start", System.currentTimeMillis()))) / 1000;
            totals.put("duration", String.format("%d小时%02d分钟%02d秒钟", seconds / 3600, seconds / 60 % 60, seconds % 60));
            totals.put("viewer", String.valueOf(viewers(u).size()));
            totals.put("coupon", String.valueOf(coupon(u)));
            u.put("isLive", false);
            if (u.get("live_shop_id") != null) s.find("users", "shop_id", u.remove("live_shop_id")).remove("invited_uid");
            return totals;
        });
        api.put("/shop/get_list", c -> BackendStandIn.byDistance(Endpoints.shopsLive(s), c.dbl("latitude"), c.dbl("longitude")));
    }

    /** Marks the user's live as started now, at the shop given (an invited anchor's live streams into that shop's). */
    static void start(BackendStandIn s, Map<String, Object> u, String shopId, boolean invite) {
        u.put("isLive", true);
        u.put("live_start", (double) System.currentTimeMillis());
        u.put("live_coupon", u.getOrDefault("coupon", "0"));
        u.put("live_viewers", new ArrayList<Object>());
        u.put("video_url", "rtmp://127.0.0.1/live/" + u.get("uid"));
        u.remove("live_shop_id");
        if (shopId != null) {
            u.put("live_shop_id", shopId);
            if (invite) s.find("users", "shop_id", shopId).put("invited_uid", u.get("uid"));
        }
    }

    /** A live as a shop's camera: its stream and picture. */
    static Map<String, Object> camera(Map<String, Object> u) {
        Map<String, Object> cam = new LinkedHashMap<String, Object>();
        cam.put("type", "mobile");
        cam.put("video_url", u.get("video_url"));
        cam.put("image_url", u.get("image_url"));
        return cam;
    }

    /** Records a viewer (not the anchor) entering the anchor's live room. */
    static void entered(Map<String, Object> anchor, String viewer) {
        List<Object> v = viewers(anchor);
        if (viewer != null && !viewer.equals(anchor.get("uid")) && Boolean.TRUE.equals(anchor.get("isLive")) && !v.contains(viewer)) v.add(viewer);
    }

    @SuppressWarnings("unchecked")
    static List<Object> viewers(Map<String, Object> u) {
        Object v = u.get("live_viewers");
        if (v == null) u.put("live_viewers", v = new ArrayList<Object>());
        return (List<Object>) v;
    }

    static long coupon(Map<String, Object> u) {
        return Math.round(BackendStandIn.num(u.getOrDefault("coupon", "0")) - BackendStandIn.num(u.getOrDefault("live_coupon", u.getOrDefault("coupon", "0"))));
    }
}
