/*
 * The endpoints of the backend stand-in (see BackendStandIn): each works on the in-memory data, with the
 * parameters and result shapes that com.lorratec.http.Request and MallRequest send and parse.
 */
package stubserver;

import stubserver.BackendStandIn.ApiError;
import stubserver.BackendStandIn.Api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Endpoints {
    static final String[] ORDER_STATES = {"all", "payment", "delivery", "receipt", "use", "refund"};

    static void register(final BackendStandIn s, Map<String, Api> api, Map<String, Api> mall) {
        api.put("/user/login", c -> {
            Map<String, Object> u;
            if ("2".equals(c.get("type"))) {
                String openid = c.get("openid"), sso = c.get("sso_type");
                if (openid == null || openid.isEmpty()) throw new ApiError(1029, "no open id");
                u = null;
                for (Map<String, Object> r : s.table("users")) {
                    if (openid.equals(r.get("openid")) && String.valueOf(sso).equals(r.get("sso_type"))) u = r;
                }
                if (u == null) {
                    u = newUser(s);
                    u.put("openid", openid);
                    u.put("sso_type", sso);
                    u.put("nick", c.get("nick"));
                    u.put("sex", c.get("sex"));
                    u.put("head_image_url", c.get("head_image_url"));
                }
            } else {
                u = s.find("users", "mobile", c.get("mobile"));
                if (u == null) throw new ApiError(10012, "phone not registered");
                if (!String.valueOf(u.get("password")).equals(c.get("userpwd"))) throw new ApiError(1029, "wrong password");
            }
            if ("0".equals(u.get("status"))) throw new ApiError(1102, "account forbidden");
            c.newSession = (String) u.get("uid");
            return user(u);
        });
        api.put("/user/center", c -> {
            Map<String, Object> u = user(c.uid(), s);
            int fans = 0, follows = 0;
            for (Map<String, Object> f : s.table("follows")) {
                if (u.get("uid").equals(f.get("to_uid"))) fans++;
                if (u.get("uid").equals(f.get("uid"))) follows++;
            }
            int videos = 0;
            for (Map<String, Object> v : s.table("videos")) if (u.get("uid").equals(v.get("uid"))) videos++;
            u.put("f_count", String.valueOf(fans));
            u.put("w_count", String.valueOf(follows));
            u.put("v_count", String.valueOf(videos));
            int unread = 0;
            for (Map<String, Object> m : s.table("messages")) if (u.get("uid").equals(m.get("uid")) && !Boolean.TRUE.equals(m.get("read"))) unread++;
            u.put("m_count", unread);
            return u;
        });
        api.put("/user/simple_info", c -> user(c.uid(), s));
        api.put("/user/get_xmpp_info", c -> {
            Map<String, Object> x = xmpp(s, user(c.uid(), s));
            x.put("xmpp_live_chat_id", "live" + x.get("xmpp_username"));
            return x;
        });
        api.put("/anchor/start_live", c -> {
            Map<String, Object> u = s.find("users", "uid", c.uid());
            LiveEndpoints.start(s, u, c.get("shop_id"), c.get("is_invite") != null);
            Map<String, Object> x = xmpp(s, u);
            x.put("xmpp_live_chat_id", "live" + u.get("uid"));
            return x;
        });
        api.put("/anchor/entry_house_info", c -> {
            Map<String, Object> house = user(c.get("uid"), s);
            LiveEndpoints.entered(s.find("users", "uid", c.get("uid")), c.sessionUid);
            house.put("is_live", Boolean.TRUE.equals(house.remove("isLive")) ? "1" : "0");
            house.put("share_url", s.base() + "/wap/live?uid=" + house.get("uid"));
            house.put("focus_state", followed(s, c.sessionUid == null ? "" : c.sessionUid).contains(house.get("uid")) ? "1" : "0");
            if (c.sessionUid != null) house.putAll(xmpp(s, user(c.sessionUid, s)));
            house.put("xmpp_live_chat_id", "live" + house.get("uid"));
            return house;
        });
        api.put("/anchor/get_push_token", c -> {
            String uid = c.uid();
            Map<String, Object> t = new LinkedHashMap<String, Object>();
            t.put("publish_url", "rtmp://127.0.0.1/live/" + uid);
            t.put("test_publish_url", "rtmp://127.0.0.1/test/" + uid);
            t.put("cdn", "local");
            return t;
        });
        api.put("/gift/glist", c -> c.page(s.table("gifts")));
        api.put("/version/index", c -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> v = (Map<String, Object>) s.data.get("version");
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            boolean newer = BackendStandIn.num(v.get("version_code")) > c.num("version_code", 0);
            info.put("upgrade", newer ? "1" : "0");
            info.put("mandatory_upgrade", newer ? v.get("mandatory") : "0");
            info.put("update_info", v.get("update_info"));
            info.put("update_url", v.get("update_url"));
            return info;
        });
        api.put("/advertising/get_bg_images", c -> {
            Map<String, Object> bg = s.find("bg_images", "position", c.get("position"));
            if (bg == null) throw new ApiError(0, "no image");
            return bg;
        });
        api.put("/advertising/get_ad_list", c -> {
            List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : s.table("ads")) if (a.get("ad_position_sign").equals(c.get("ad_position_sign")) && c.matches("tid", a)) ads.add(a);
            return c.page(ads);
        });
        api.put("/shop/get_live_list", c -> c.page(BackendStandIn.byDistance(shopsLive(s), c.dbl("latitude"), c.dbl("longitude"))));
        api.put("/user/nearby", c -> {
            List<Map<String, Object>> near = new ArrayList<Map<String, Object>>();
            String sex = c.get("sex");
            for (Map<String, Object> u : s.table("users")) {
                if (u.get("uid").equals(c.sessionUid) || (!"2".equals(sex) && sex != null && !sex.equals(u.get("sex")))) continue;
                Map<String, Object> n = user(u);
                n.put("distance", String.valueOf(Math.round(BackendStandIn.distance(c.dbl("latitude"), c.dbl("longitude"),
                        BackendStandIn.num(u.get("Latitude")), BackendStandIn.num(u.get("Longitude"))))));
                near.add(n);
            }
            near.sort((a, b) -> Double.compare(BackendStandIn.num(a.get("distance")), BackendStandIn.num(b.get("distance"))));
            return c.page(near);
        });
        api.put("/anchor/get_focus_user_list", c -> {
            List<Map<String, Object>> lives = new ArrayList<Map<String, Object>>();
            for (String uid : followed(s, c.uid())) {
                Map<String, Object> u = s.find("users", "uid", uid);
                if (Boolean.TRUE.equals(u.get("isLive"))) lives.add(user(u));
            }
            return c.page(lives);
        });
        api.put("/video/follow_user_vlist", c -> {
            List<String> f = followed(s, c.uid());
            List<Map<String, Object>> videos = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> v : s.table("videos")) if (f.contains(v.get("uid"))) videos.add(v);
            return c.page(videos);
        });
        api.put("/shop/get_focus_list", c -> {
            String uid = c.uid();
            List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>();
            for (String followed : followed(s, uid)) {
                Map<String, Object> owner = s.find("users", "uid", followed);
                if ("1".equals(owner.get("is_shop"))) shops.add(user(owner));
            }
            return c.page(shops);
        });

        mall.put("/User/getOrdersUrlwithNumberTips", c -> {
            String uid = c.uid();
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < ORDER_STATES.length; i++) {
                int n = 0;
                for (Map<String, Object> o : s.table("orders")) {
                    if (uid.equals(o.get("uid")) && (i == 0 || ORDER_STATES[i].equals(o.get("state")))) n++;
                }
                Map<String, Object> e = new LinkedHashMap<String, Object>();
                e.put("type", String.valueOf(i));
                e.put("number", String.valueOf(n));
                e.put("url", s.base() + "/wap/orders?state=" + ORDER_STATES[i]);
                list.add(e);
            }
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("result", list);
            r.put("count", list.size());
            return r;
        });
        mall.put("/Shop/getTransactionInfo", c -> {
            int n = 0;
            for (Map<String, Object> o : s.table("orders")) if (String.valueOf(c.get("shopId")).equals(o.get("shop_id"))) n++;
            return common(s, "transactions", c.get("shopId"), n);
        });
        mall.put("/Shop/getGoodsPage", c -> {
            int n = 0;
            for (Map<String, Object> g : s.table("goods")) if (String.valueOf(c.get("shopId")).equals(g.get("shop_id"))) n++;
            return common(s, "goods", c.get("shopId"), n);
        });
        AccountEndpoints.register(s, api, mall);
        WalletEndpoints.register(s, api, mall);
        DiscoveryEndpoints.register(s, api, mall);
        ShopEndpoints.register(s, api, mall);
        LiveEndpoints.register(s, api, mall);
        NewerEndpoints.register(s, api, mall);
        VideoEndpoints.register(s, api, mall);
        LiveWatchEndpoints.register(s, api, mall);
        RankEndpoints.register(s, api, mall);
    }

    /** A new user, with an XMPP account in prosody when it runs. */
    static Map<String, Object> newUser(BackendStandIn s) {
        Map<String, Object> u = new LinkedHashMap<String, Object>();
        u.put("uid", String.valueOf(1000 + s.table("users").size() + 1));
        u.put("is_shop", "0");
        u.put("status", "1");
        u.put("first_login", "1");
        u.put("xmpp_password", "pw" + u.get("uid"));
        s.table("users").add(u);
        if (new java.io.File("target/xmpp/prosody.cfg.lua").exists()) {
            try {
                new ProcessBuilder("prosodyctl", "--config", "target/xmpp/prosody.cfg.lua", "register", (String) u.get("uid"), "localhost", (String) u.get("xmpp_password")).start().waitFor();
            } catch (Exception noProsody) {
            }
        }
        return u;
    }

    static Map<String, Object> common(BackendStandIn s, String page, String shopId, int n) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("number", String.valueOf(n));
        r.put("url", s.base() + "/wap/" + page + "?shop_id=" + shopId);
        return r;
    }

    /** Shops with their owner's live: the owner's user record, which carries shop_id and the live's fields. */
    static List<Map<String, Object>> shopsLive(BackendStandIn s) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> u : s.table("users")) if ("1".equals(u.get("is_shop"))) out.add(ShopEndpoints.withLives(s, user(u)));
        return out;
    }

    static List<String> followed(BackendStandIn s, String uid) {
        List<String> out = new ArrayList<String>();
        for (Map<String, Object> f : s.table("follows")) if (uid.equals(f.get("uid"))) out.add((String) f.get("to_uid"));
        return out;
    }

    static Map<String, Object> xmpp(BackendStandIn s, Map<String, Object> u) {
        @SuppressWarnings("unchecked")
        Map<String, Object> x = (Map<String, Object>) s.data.get("xmpp");
        Map<String, Object> info = new LinkedHashMap<String, Object>(x);
        info.put("xmpp_username", u.get("uid"));
        info.put("xmpp_nick", u.get("nick"));
        info.put("xmpp_password", s.find("users", "uid", u.get("uid")).get("xmpp_password"));
        return info;
    }

    static Map<String, Object> user(String uid, BackendStandIn s) throws ApiError {
        Map<String, Object> u = s.find("users", "uid", uid);
        if (u == null) throw new ApiError(10012, "no such user");
        return user(u);
    }

    /** A user as the app sees it: the record without its secrets. */
    static Map<String, Object> user(Map<String, Object> u) {
        Map<String, Object> out = new LinkedHashMap<String, Object>(u);
        out.remove("password");
        out.remove("xmpp_password");
        return out;
    }
}
