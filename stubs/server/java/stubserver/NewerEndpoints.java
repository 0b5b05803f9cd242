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
        api.putIfAbsent("/anchor/profit", c -> {
            Map<String, Object> u = Endpoints.user(c.uid(), s), p = new LinkedHashMap<String, Object>();
            p.put("today_get_coin", u.get("today_get_coin"));
            p.put("rebate", u.get("rebate"));
            return p;
        });
        api.putIfAbsent("/anchor/gift_record", c -> c.page(mine(s, "gift_records", c.uid())));
        api.putIfAbsent("/anchor/rebate_record", c -> c.page(mine(s, "rebate_records", c.uid())));
        api.putIfAbsent("/user/get_bank_info", c -> mine(s, "bank_cards", verified(s, c.uid())));
        api.putIfAbsent("/user/extract", c -> {
            Map<String, Object> u = s.find("users", "uid", verified(s, c.uid()));
            double amount = c.dbl("extract_number"), rebate = BackendStandIn.num(u.get("rebate"));
            boolean ownCard = false;
            for (Map<String, Object> card : mine(s, "bank_cards", c.uid())) ownCard |= card.get("card_number").equals(c.get("card_number"));
            if (!ownCard) throw new ApiError(10106, "no such bank card");
            if (amount <= 0 || amount > rebate) throw new ApiError(10105, "over the profit");
            u.put("rebate", String.valueOf(rebate - amount));
            Map<String, Object> e = new LinkedHashMap<String, Object>();
            e.put("uid", c.uid());
            e.put("extract_number", String.valueOf(amount));
            e.put("card_number", c.get("card_number"));
            s.table("extracts").add(e);
            return null;
        });
        api.putIfAbsent("/search/user_list", c -> {
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> u : s.table("users")) {
                if (String.valueOf(u.get("nick")).contains(c.get("nick"))) {
                    Map<String, Object> r = Endpoints.user(u);
                    r.put("id", u.get("uid"));
                    r.put("is_push", Boolean.TRUE.equals(u.get("isLive")) ? "1" : "0");
                    found.add(r);
                }
            }
            return c.page(found);
        });
        api.putIfAbsent("/search/shop_list", c -> {
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> u : Endpoints.shopsLive(s)) if (String.valueOf(u.get("Name")).contains(c.get("name"))) found.add(u);
            return c.page(BackendStandIn.byDistance(found, c.dbl("latitude"), c.dbl("longitude")));
        });
        api.putIfAbsent("/anchor/get_focus_list", c -> {
            List<Map<String, Object>> lives = new ArrayList<Map<String, Object>>();
            for (String uid : Endpoints.followed(s, c.uid())) {
                Map<String, Object> u = s.find("users", "uid", uid);
                if (Boolean.TRUE.equals(u.get("isLive"))) lives.add(Endpoints.user(u));
            }
            return c.page(lives);
        });
        api.putIfAbsent("/video/vlist", c -> c.page(mine(s, "videos", c.uid())));
        api.putIfAbsent("/video/delete", c -> {
            Map<String, Object> v = s.find("videos", "vid", c.get("vid"));
            if (v == null || !v.get("uid").equals(c.uid())) throw new ApiError(10301, "no such video");
            s.table("videos").remove(v);
            return null;
        });
        api.putIfAbsent("/user/update_info", c -> {
            Map<String, Object> u = s.find("users", "uid", c.uid());
            for (String k : new String[]{"nick", "sex", "birthday", "head_image_url", "image_url", "province", "city", "signature", "tag", "get_notice", "age", "job"}) {
                if (c.get(k) != null) u.put(k, c.get(k));
            }
            return Endpoints.user(u);
        });
        api.putIfAbsent("/shop/get_list", c -> BackendStandIn.byDistance(Endpoints.shopsLive(s), c.dbl("latitude"), c.dbl("longitude")));
        api.put("/city/get_list", c -> s.table("cities"));
        api.put("/advertising/get_tag_ad_list", c -> c.page(BackendStandIn.byDistance(tagged(s, "cid", c.get("cid"), c.get("city_id")), c.dbl("latitude"), c.dbl("longitude"))));
        api.put("/tag/get_classify_list", c -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> t : s.table("tag_classifies")) if (t.get("tid").equals(c.get("tid"))) out.add(t);
            return out;
        });
        api.put("/advertising/get_tag_user_list", c -> c.page(BackendStandIn.byDistance(tagged(s, "tid", c.get("tid"), "0"), c.dbl("latitude"), c.dbl("longitude"))));

        mall.putIfAbsent("/Product/getProductListByShopId", c -> {
            List<Object> goods = new ArrayList<Object>();
            for (Map<String, Object> g : s.table("goods")) if (String.valueOf(c.get("shopId")).equals(g.get("shop_id"))) goods.add(g);
            int size = c.num("pageSize", 10), from = c.num("pageIndex", 0) * size;
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("result", goods.subList(Math.min(from, goods.size()), Math.min(from + size, goods.size())));
            r.put("count", goods.size());
            return r;
        });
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
