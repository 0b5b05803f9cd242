/*
 * The backend stand-in's search and discovery endpoints (see BackendStandIn): hot keywords, users and shops
 * found by a keyword, shop applications, and the calls of the older discovery screens (activities, lives,
 * videos, follows), with the parameters and result shapes that com.lorratec.http.Request
 * sends and parses.
 */
package stubserver;

import stubserver.BackendStandIn.ApiError;
import stubserver.BackendStandIn.Api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
class DiscoveryEndpoints {

    static void register(final BackendStandIn s, Map<String, Api> api, Map<String, Api> mall) {
        api.put("/search/get_hot_search_keyword", c -> {
            String word = c.get("keyword") == null ? "" : c.get("keyword").trim();
            List<Map<String, Object>> words = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> k : s.table("hot_keywords")) if (String.valueOf(k.get("keyword")).contains(word)) words.add(k);
            words.sort((a, b) -> Double.compare(BackendStandIn.num(b.get("hits")), BackendStandIn.num(a.get("hits"))));
            return c.page(words);
        });
        api.put("/search/user_list", c -> {
            String word = c.get("nick") == null ? "" : c.get("nick").trim();
            if (c.num("limit", 0) == 0) searched(s, word);
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> u : s.table("users")) {
                if (word.isEmpty() || !(String.valueOf(u.get("nick")).contains(word) || word.equals(u.get("uid")))) continue;
                Map<String, Object> r = Endpoints.user(u);
                r.put("id", u.get("uid"));
                r.put("is_live", Boolean.TRUE.equals(r.remove("isLive")) ? "1" : "0");
                found.add(r);
            }
            return c.page(found);
        });
        api.put("/search/shop_list", c -> {
            String word = c.get("name") == null ? "" : c.get("name").trim();
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> u : BackendStandIn.byDistance(Endpoints.shopsLive(s), c.dbl("latitude"), c.dbl("longitude"))) {
                if (word.isEmpty() || !(String.valueOf(u.get("Name")).contains(word) || word.equals(u.get("shop_id")))) continue;
                u.put("distance", String.valueOf(Math.round(BackendStandIn.distance(c.dbl("latitude"), c.dbl("longitude"),
                        BackendStandIn.num(u.get("Latitude")), BackendStandIn.num(u.get("Longitude"))))));
                u.put("is_live", Boolean.TRUE.equals(u.remove("isLive")) ? "1" : "0");
                found.add(u);
            }
            return c.page(found);
        });
        api.put("/shop/apply", c -> {
            Map<String, Object> apply = new LinkedHashMap<String, Object>();
            apply.put("uid", c.uid());
            for (String k : new String[]{"name", "shop_type", "full_name", "mobile", "location"}) {
                String v = c.get(k);
                if (v == null || v.trim().isEmpty() || "null".equals(v)) throw new ApiError(10001, "missing " + k);
                apply.put(k, v.trim());
            }
            apply.put("status", "0");
            s.table("shop_applies").add(apply);
            return null;
        });
        registerDiscovery(s, api);
    }

    /**
     * The older discovery screens' calls; another area's endpoint of the same path comes first.
     */
    static void registerDiscovery(final BackendStandIn s, Map<String, Api> api) {
        api.putIfAbsent("/hot_activity", c -> {
            // Dates are epoch seconds, as the app reads them.
            double now = System.currentTimeMillis() / 1000;
            Map<String, Object> groups = new LinkedHashMap<String, Object>();
            for (String g : new String[]{"notice", "started", "end"}) groups.put(g, new ArrayList<Object>());
            for (Map<String, Object> a : s.table("activities")) {
                String group = now < BackendStandIn.num(a.get("start_date")) ? "notice"
                        : now > BackendStandIn.num(a.get("end_date")) ? "end" : "started";
                ((List<Object>) groups.get(group)).add(a);
            }
            return groups;
        });
        api.putIfAbsent("/anchor/get_live_list", c -> {
            List<Map<String, Object>> lives = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> u : s.table("users")) if (Boolean.TRUE.equals(u.get("isLive"))) lives.add(Endpoints.user(u));
            lives.sort((a, b) -> Double.compare(BackendStandIn.num(b.get("h_count")), BackendStandIn.num(a.get("h_count"))));
            return c.page(lives);
        });
    }

    /** A new search (the users' first page) counts the word once more among the hot keywords. */
    static void searched(BackendStandIn s, String word) {
        if (word.isEmpty()) return;
        Map<String, Object> k = s.find("hot_keywords", "keyword", word);
        if (k == null) {
            k = new LinkedHashMap<String, Object>();
            k.put("keyword", word);
            s.table("hot_keywords").add(k);
        }
        k.put("hits", String.valueOf((long) BackendStandIn.num(k.get("hits")) + 1));
    }
}
