/*
 * The endpoints of the backend stand-in (see BackendStandIn) that the newer MVP screens call (wallet, earnings,
 * bank cards, withdrawal, contribution ranking, search, shop goods, followed anchors, user videos, user info,
 * nearby shops, cities, categories and business districts): each works on the in-memory data, with the
 * parameters and result shapes that com.lorratec.http.Request and MallRequest send and parse.
 */
package stubserver;

import stubserver.BackendStandIn.ApiError;
import stubserver.BackendStandIn.Api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class NewerEndpoints {

    static void register(final BackendStandIn s, Map<String, Api> api, Map<String, Api> mall) {
        api.putIfAbsent("/anchor/get_focus_list", c -> {
            List<Map<String, Object>> lives = new ArrayList<Map<String, Object>>();
            for (String uid : Endpoints.followed(s, c.uid())) {
                Map<String, Object> u = s.find("users", "uid", uid);
                if (Boolean.TRUE.equals(u.get("isLive"))) lives.add(Endpoints.user(u));
            }
            return c.page(lives);
        });
        api.put("/city/get_list", c -> s.table("cities"));
        api.put("/advertising/get_tag_ad_list", c -> c.page(BackendStandIn.byDistance(tagged(s, "cid", c.get("cid"), c.get("city_id")), c.dbl("latitude"), c.dbl("longitude"))));
        api.put("/tag/get_classify_list", c -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> t : s.table("tag_classifies")) if (t.get("tid").equals(c.get("tid"))) out.add(t);
            return out;
        });
        api.put("/advertising/get_tag_user_list", c -> c.page(BackendStandIn.byDistance(tagged(s, "tid", c.get("tid"), "0"), c.dbl("latitude"), c.dbl("longitude"))));

    }

    /** The rows of a table that belong to a user. */
    static List<Map<String, Object>> mine(BackendStandIn s, String table, String uid) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : s.table(table)) if (uid.equals(r.get("uid"))) out.add(r);
        return out;
    }

    /** The uid, if that user's identity is verified; else 10133. */
    static String verified(BackendStandIn s, String uid) throws ApiError {
        if (!"1".equals(s.find("users", "uid", uid).get("verified_anchor"))) throw new ApiError(10133, "not verified");
        return uid;
    }

    /** Shops tagged with the key's value (a category or a district) in a city ("0": any), each with its owner's live. */
    static List<Map<String, Object>> tagged(BackendStandIn s, String key, String value, String cityId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : s.table("shop_tags")) {
            if (!t.get(key).equals(value) || !("0".equals(cityId) || t.get("city_id").equals(cityId))) continue;
            Map<String, Object> shop = Endpoints.user(s.find("users", "shop_id", t.get("shop_id")));
            Map<String, Object> live = new LinkedHashMap<String, Object>();
            for (String k : new String[]{"uid", "nick", "shop_id", "image_url", "video_url"}) live.put(k, shop.get(k));
            live.put("shop_name", shop.get("Name"));
            List<Object> lives = new ArrayList<Object>();
            lives.add(live);
            shop.put("live_list", lives);
            out.add(shop);
        }
        return out;
    }
}
