/*
 * The backend stand-in's endpoints for a shop's page and the buying that starts from it (see BackendStandIn):
 * the shop's details, cameras, related lives and videos, fans, follows, goods, payment, vouchers, and the
 * mall web pages they open (shop, product, orders, and the owner's transactions and goods). Each works on the in-memory data, with the parameters and
 * result shapes that com.lorratec.http.Request sends and parses.
 */
package stubserver;

import stubserver.BackendStandIn.ApiError;
import stubserver.BackendStandIn.Api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class ShopEndpoints {
    static void register(final BackendStandIn s, Map<String, Api> api, Map<String, Api> mall) {
        api.put("/shop/detail", c -> {
            Map<String, Object> owner = owner(s, c.get("shop_id"));
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            for (String k : new String[]{"uid", "Name", "Address", "image_url", "head_image_url", "Longitude", "Latitude"}) d.put(k, owner.get(k));
            d.put("camera_list", cameras(s, c.get("shop_id")));
            if (Boolean.TRUE.equals(owner.get("isLive"))) d.put("mobile_live", camera("1", owner.get("video_url"), owner.get("image_url")));
            if (owner.get("invited_uid") != null) d.put("invite_live", LiveEndpoints.camera(s.find("users", "uid", owner.get("invited_uid"))));
            d.put("focus_state", c.sessionUid != null && Endpoints.followed(s, c.sessionUid).contains(owner.get("uid")) ? 1 : 0);
            if (c.sessionUid != null) d.putAll(Endpoints.xmpp(s, Endpoints.user(c.sessionUid, s)));
            d.put("xmpp_live_chat_id", "live" + owner.get("uid"));
            return d;
        });
        api.put("/shop/camera_list", c -> cameras(s, c.get("shop_id")));
        api.put("/shop/live_list", c -> {
            List<Map<String, Object>> lives = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> u : s.table("users")) {
                if (Boolean.TRUE.equals(u.get("isLive")) && String.valueOf(c.get("shop_id")).equals(u.get("at_shop_id"))) {
                    // Each live carries its shop's name and address, which the shop page's choice cards show.
                    Map<String, Object> live = Endpoints.user(u), shop = owner(s, c.get("shop_id"));
                    live.put("Name", shop.get("Name"));
                    live.put("Address", shop.get("Address"));
                    lives.add(live);
                }
            }
            return c.page(lives);
        });
        api.put("/video/get_list", c -> {
            List<Map<String, Object>> videos = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> v : s.table("videos")) if (c.matches("shop_id", v) && c.matches("activity_id", v)) videos.add(v);
            return c.page(videos);
        });
        api.put("/shop/fansi_list", c -> {
            String uid = c.uid();
            List<Map<String, Object>> anchors = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> f : s.table("follows")) {
                Map<String, Object> fan = s.find("users", "uid", f.get("uid"));
                if (uid.equals(f.get("to_uid")) && "1".equals(fan.get("verified_anchor"))) anchors.add(Endpoints.user(fan));
            }
            return anchors;
        });

        mall.put("/Shop/getInfoById", c -> {
            owner(s, c.get("shopId"));
            return Endpoints.common(s, "shop", c.get("shopId"), 0);
        });
        mall.put("/Product/getProductListByShopId", c -> {
            List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> g : s.table("goods")) {
                if (String.valueOf(c.get("shopId")).equals(g.get("shop_id"))) {
                    Map<String, Object> p = new LinkedHashMap<String, Object>(g);
                    p.put("img", s.base() + "/img/shop.png");
                    p.put("linkurl", s.base() + "/wap/product?id=" + g.get("id"));
                    goods.add(p);
                }
            }
            int size = c.num("pageSize", 10), index = c.num("pageIndex", 0);
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("result", goods.subList(Math.min(goods.size(), index * size), Math.min(goods.size(), index * size + size)));
            r.put("count", goods.size());
            return r;
        });
        mall.put("/Payment/payment", c -> {
            String code = String.valueOf(c.get("code"));
            Map<String, Object> order = s.find("orders", "order_no", code);
            if (order == null) {
                Map<String, Object> g = s.find("goods", "id", code.split("-")[0]);
                if (g == null) throw new ApiError(0, "订单不存在");
                order = new LinkedHashMap<String, Object>();
                order.put("uid", c.uid());
                order.put("shop_id", g.get("shop_id"));
                order.put("state", "payment");
                order.put("order_no", code);
                order.put("goods", g.get("name"));
                order.put("amount", g.get("price"));
                s.table("orders").add(order);
            }
            if (!"payment".equals(order.get("state"))) throw new ApiError(0, "订单已支付");
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("type", c.num("type", 1));
            if (c.num("type", 1) == 1) {
                r.put("info", "out_trade_no=\"" + code + "\"&total_fee=\"" + order.get("amount") + "\"&subject=\"" + order.get("goods") + "\"");
            } else {
                Map<String, Object> w = new LinkedHashMap<String, Object>();
                w.put("appid", "wx-standin");
                w.put("partnerid", "standin");
                w.put("prepayid", code);
                w.put("noncestr", code);
                w.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                w.put("packet", "Sign=WXPay");
                // The sign is only a hash of the order code, not a WeChat Pay signature over the
                // parameters with a merchant key. The appid, partnerid and prepayid are also made
                // up, so these values only fill the shape the app reads, and WeChat would refuse
                // them.
                w.put("sign", Integer.toHexString(code.hashCode()));
                r.put("info", w);
            }
            return r;
        });
        mall.put("/Shop/validationVoucher", c -> {
            List<String> wrong = new ArrayList<String>();
            List<Map<String, Object>> right = new ArrayList<Map<String, Object>>();
            for (String code : String.valueOf(c.get("vouchers")).split(",")) {
                Map<String, Object> v = s.find("vouchers", "code", code.trim());
                if (v == null || !String.valueOf(c.get("shopId")).equals(v.get("shop_id")) || Boolean.TRUE.equals(v.get("used"))) wrong.add(code.trim());
                else right.add(v);
            }
            if (!wrong.isEmpty()) {
                c.message = "商券号无效或已使用";
                return String.join(",", wrong);
            }
            for (Map<String, Object> v : right) v.put("used", true);
            return null;
        });

        s.pages.put("/shop", c -> {
            Map<String, Object> owner = owner(s, c.get("shop_id"));
            return "<h3>" + owner.get("Name") + "</h3><p>" + owner.get("Address") + "</p><a href=\"tel:" + owner.get("mobile") + "\">电话</a>";
        });
        s.pages.put("/product", c -> {
            Map<String, Object> g = s.find("goods", "id", c.get("id"));
            if (g == null) throw new ApiError(0, "商品不存在");
            String order = g.get("id") + "-" + (s.table("orders").size() + 1) + "-" + System.nanoTime() % 100000;
            return "<h3>" + g.get("name") + "</h3><p>¥ " + g.get("price") + "</p>"
                    + "<a href=\"" + s.base() + "/wap/pay?id=" + g.get("id") + "&OrderNo=" + order + "&type=1\">支付宝支付</a>"
                    + "<a href=\"" + s.base() + "/wap/pay?id=" + g.get("id") + "&OrderNo=" + order + "&type=2\">微信支付</a>";
        });
        s.pages.put("/orders", c -> {
            StringBuilder html = new StringBuilder("<ul>");
            for (Map<String, Object> o : s.table("orders")) {
                if (o.get("uid").equals(c.uid()) && ("all".equals(c.get("state")) || o.get("state").equals(c.get("state")))) {
                    html.append("<li>").append(o.get("order_no")).append(" ").append(o.get("goods")).append(" ").append(o.get("state")).append("</li>");
                }
            }
            return html.append("</ul>").toString();
        });
        s.pages.put("/transactions", c -> shopPage(s, c.get("shop_id"), "orders", o -> o.get("order_no") + " " + o.get("goods") + " ¥ " + o.get("amount") + " " + o.get("state")));
        s.pages.put("/goods", c -> shopPage(s, c.get("shop_id"), "goods", g -> g.get("name") + " ¥ " + g.get("price")));
    }

    /** The owner's web page of a table: the shop's name, then a line for each of the shop's records. */
    static String shopPage(BackendStandIn s, String shopId, String table, Function<Map<String, Object>, String> line) throws ApiError {
        StringBuilder html = new StringBuilder("<h3>" + owner(s, shopId).get("Name") + "</h3><ul>");
        for (Map<String, Object> r : s.table(table)) if (r.get("shop_id").equals(shopId)) html.append("<li>").append(line.apply(r)).append("</li>");
        return html.append("</ul>").toString();
    }

    static Map<String, Object> owner(BackendStandIn s, String shopId) throws ApiError {
        Map<String, Object> owner = shopId == null ? null : s.find("users", "shop_id", shopId);
        if (owner == null) throw new ApiError(0, "no such shop");
        return owner;
    }

    static Map<String, Object> camera(String type, Object videoUrl, Object imageUrl) {
        Map<String, Object> cam = new LinkedHashMap<String, Object>();
        cam.put("type", type);
        cam.put("video_url", videoUrl);
        cam.put("image_url", imageUrl);
        cam.put("realtime_image_url", imageUrl);
        return cam;
    }

    static List<Map<String, Object>> cameras(BackendStandIn s, String shopId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> cam : s.table("cameras")) if (shopId.equals(cam.get("shop_id"))) out.add(cam);
        return out;
    }

    /** The lives a home row opens: the owner's phone live while it is on, then the shop's cameras. */
    static Map<String, Object> withLives(BackendStandIn s, Map<String, Object> shop) {
        List<Map<String, Object>> lives = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> cams = new ArrayList<Map<String, Object>>(cameras(s, (String) shop.get("shop_id")));
        if (Boolean.TRUE.equals(shop.get("isLive"))) cams.add(0, camera("1", shop.get("video_url"), shop.get("image_url")));
        for (Map<String, Object> cam : cams) {
            Map<String, Object> live = new LinkedHashMap<String, Object>(cam);
            live.put("uid", shop.get("uid"));
            live.put("shop_id", shop.get("shop_id"));
            live.put("shop_name", shop.get("Name"));
            live.put("is_shop", "1");
            lives.add(live);
        }
        shop.put("live_list", lives);
        return shop;
    }

    static Map<String, Object> follow(BackendStandIn s, BackendStandIn.Call c, boolean on) throws ApiError {
        String uid = c.uid(), to = c.get("to_uid");
        Endpoints.user(to, s);
        List<String> pair = Arrays.asList(uid, to);
        s.table("follows").removeIf(f -> pair.equals(Arrays.asList(f.get("uid"), f.get("to_uid"))));
        if (on) {
            Map<String, Object> f = new LinkedHashMap<String, Object>();
            f.put("uid", uid);
            f.put("to_uid", to);
            s.table("follows").add(f);
        }
        Map<String, Object> state = new LinkedHashMap<String, Object>();
        state.put("focus_state", on ? "1" : "0");
        return state;
    }
}
