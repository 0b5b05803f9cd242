/*
 * The backend stand-in's money endpoints (see BackendStandIn): recharge price options and orders, profit from the
 * gifts given in lives (table gift_records: sender_uid, anchor_uid, gid, price, quantity, add_time) and from shop
 * rebates (rebate_records), bank cards and withdrawals. Payments are not taken here: an order stays unpaid
 * (status "0") and the user's coins stay as they are.
 */
package stubserver;

import stubserver.BackendStandIn.ApiError;
import stubserver.BackendStandIn.Api;

import java.math.BigDecimal;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class WalletEndpoints {
    static void register(final BackendStandIn s, Map<String, Api> api, Map<String, Api> mall) {
        final String privateKey = rsaKey();
        api.put("/order/get_price_option", c -> {
            List<Object> types = new ArrayList<Object>();
            for (Map<String, Object> t : s.table("recharge_types")) {
                Map<String, Object> type = new LinkedHashMap<String, Object>(t);
                type.put("private_key", privateKey);
                types.add(type);
            }
            return types;
        });
        api.put("/order/create_order", c -> {
            String uid = c.uid();
            Map<String, Object> item = priceOption(s, c.get("item_id"));
            if (item == null) throw new ApiError(10200, "no such price option");
            Map<String, Object> order = new LinkedHashMap<String, Object>();
            order.put("order_no", String.format("R%d%04d", now(), s.table("recharge_orders").size() + 1));
            order.put("uid", uid);
            order.put("item_id", item.get("id"));
            order.put("order_amount", item.get("price"));
            order.put("get_number", item.get("coin"));
            order.put("additional_yb", "0");
            order.put("status", "0");
            order.put("payment_type", "");
            order.put("payment_time", "");
            order.put("add_time", String.valueOf(now()));
            s.table("recharge_orders").add(order);
            return order;
        });
        api.put("/order/get_weixin_order_info", c -> {
            Map<String, Object> order = own(s, "recharge_orders", "order_no", c.get("order_no"), c.uid());
            if (!"0".equals(order.get("status"))) throw new ApiError(10201, "order is not awaiting payment");
            // The appid, partnerid and prepayid are made up here rather than obtained from WeChat
            // Pay's order service. The sign is the MD5 of the map's toString plus the generated
            // private key, unlike WeChat Pay, which signs the sorted key=value pairs with the
            // merchant's API key.
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("appid", "wx" + s.port());
            info.put("partnerid", "1900000109");
            info.put("prepayid", "wx" + order.get("order_no"));
            info.put("noncestr", Long.toHexString(System.nanoTime()));
            info.put("timestamp", String.valueOf(now()));
            info.put("sign", md5(info.toString() + privateKey));
            return info;
        });
        api.put("/order/record", c -> {
            String uid = c.uid();
            List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : s.table("recharge_orders")) if (uid.equals(o.get("uid"))) orders.add(0, o);
            return c.page(orders);
        });
        api.put("/order/detail", c -> own(s, "recharge_orders", "order_no", c.get("order_no"), c.uid()));
        api.put("/anchor/profit", c -> {
            String uid = c.uid();
            Map<String, Object> p = new LinkedHashMap<String, Object>();
            p.put("today_get_coin", today(s, uid).toPlainString());
            p.put("rebate", profit(s, uid).toPlainString());
            return p;
        });
        // a shop's wallet reads its profit from the user's details
        final Api details = api.get("/user/detail_info");
        api.put("/user/detail_info", c -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> u = (Map<String, Object>) details.call(c);
            u.put("today_get_coin", today(s, (String) u.get("uid")).toPlainString());
            u.put("money", profit(s, (String) u.get("uid")).toPlainString());
            return u;
        });
        api.put("/anchor/gift_record", c -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> g : received(s, c.uid())) {
                Map<String, Object> r = new LinkedHashMap<String, Object>(g);
                r.put("add_time", (long) BackendStandIn.num(g.get("add_time")));
                r.put("currency", amount(g).toPlainString());
                rows.add(0, r);
            }
            return c.page(rows);
        });
        api.put("/anchor/rebate_record", c -> {
            String uid = c.uid();
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : s.table("rebate_records")) {
                if (!uid.equals(r.get("uid"))) continue;
                Map<String, Object> row = new LinkedHashMap<String, Object>(r);
                row.put("add_time", (long) BackendStandIn.num(r.get("add_time")));
                rows.add(0, row);
            }
            return c.page(rows);
        });
        api.put("/user/get_bank_info", c -> {
            List<Object> cards = new ArrayList<Object>();
            for (Map<String, Object> card : cards(s, verified(s, c.uid()))) {
                Map<String, Object> shown = new LinkedHashMap<String, Object>();
                for (String k : new String[]{"bank_name", "card_number", "card_type"}) shown.put(k, card.get(k));
                cards.add(shown);
            }
            return cards;
        });
        api.put("/user/add_bank_info", c -> {
            String uid = verified(s, c.uid()), holder = c.get("card_holder"), number = c.get("card_number");
            if (holder == null || holder.trim().isEmpty()) throw new ApiError(10101, "持卡人姓名不能为空");
            if (number == null || number.trim().isEmpty()) throw new ApiError(10102, "账号不能为空");
            for (Map<String, Object> card : cards(s, uid)) if (number.equals(card.get("card_number"))) throw new ApiError(10103, "该卡已绑定");
            Map<String, Object> card = new LinkedHashMap<String, Object>();
            card.put("uid", uid);
            card.put("card_holder", holder);
            card.put("card_number", number);
            card.put("id_card", c.get("id_card"));
            card.put("bank_name", "支付宝");
            card.put("card_type", "支付宝账号");
            if (number.matches("\\d+")) {
                card.put("bank_name", "银行卡");
                card.put("card_type", "借记卡");
                for (Map<String, Object> bin : s.table("bank_bins")) {
                    if (number.startsWith((String) bin.get("prefix"))) {
                        card.put("bank_name", bin.get("bank_name"));
                        card.put("card_type", bin.get("card_type"));
                    }
                }
            }
            s.table("bank_cards").add(card);
            return null;
        });
        api.put("/user/extract", c -> {
            String uid = verified(s, c.uid());
            BigDecimal amount;
            try {
                amount = new BigDecimal(c.get("extract_number"));
            } catch (Exception e) {
                throw new ApiError(10104, "提现金额不正确");
            }
            if (amount.signum() <= 0) throw new ApiError(10104, "提现金额不正确");
            if (amount.compareTo(profit(s, uid)) > 0) throw new ApiError(10105, "提现金额超过可提现总额");
            Map<String, Object> card = null;
            for (Map<String, Object> k : cards(s, uid)) if (k.get("card_number").equals(c.get("card_number"))) card = k;
            if (card == null) throw new ApiError(10106, "请选择已绑定的银行卡");
            Map<String, Object> e = new LinkedHashMap<String, Object>();
            e.put("extract_id", String.valueOf(9000 + s.table("extracts").size() + 1));
            e.put("uid", uid);
            e.put("extract_number", amount.toPlainString());
            e.put("card_number", card.get("card_number"));
            e.put("bank_name", card.get("bank_name"));
            e.put("card_type", card.get("card_type"));
            e.put("full_name", card.get("card_holder"));
            e.put("status", "1");
            e.put("remark", "");
            e.put("add_time", String.valueOf(now()));
            e.put("update_time", String.valueOf(now()));
            s.table("extracts").add(e);
            return null;
        });
        api.put("/user/extract_record", c -> {
            String uid = c.uid();
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> e : s.table("extracts")) if (uid.equals(e.get("uid"))) rows.add(0, e);
            return c.page(rows);
        });
        api.put("/user/extract_detail", c -> own(s, "extracts", "extract_id", c.get("extract_id"), c.uid()));
    }

    /** What the user may still withdraw: gifts received and rebates, less withdrawals not refused (status 3). */
    static BigDecimal profit(BackendStandIn s, String uid) {
        BigDecimal p = BigDecimal.ZERO;
        for (Map<String, Object> g : received(s, uid)) p = p.add(amount(g));
        for (Map<String, Object> r : s.table("rebate_records")) if (uid.equals(r.get("uid"))) p = p.add(new BigDecimal(String.valueOf(r.get("divided_amount"))));
        for (Map<String, Object> e : s.table("extracts")) {
            if (uid.equals(e.get("uid")) && !"3".equals(e.get("status"))) p = p.subtract(new BigDecimal(String.valueOf(e.get("extract_number"))));
        }
        return p;
    }

    /** The gifts received since midnight. */
    static BigDecimal today(BackendStandIn s, String uid) {
        long today = startOfToday();
        BigDecimal got = BigDecimal.ZERO;
        for (Map<String, Object> g : received(s, uid)) if (BackendStandIn.num(g.get("add_time")) >= today) got = got.add(amount(g));
        return got;
    }

    static List<Map<String, Object>> received(BackendStandIn s, String uid) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : s.table("gift_records")) if (uid.equals(g.get("anchor_uid"))) out.add(g);
        return out;
    }

    static BigDecimal amount(Map<String, Object> gift) {
        return new BigDecimal(String.valueOf(gift.get("price"))).multiply(new BigDecimal(String.valueOf(gift.get("quantity"))));
    }

    static List<Map<String, Object>> cards(BackendStandIn s, String uid) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> card : s.table("bank_cards")) if (uid.equals(card.get("uid"))) out.add(card);
        return out;
    }

    /** The uid, when its owner has passed the real-name check; else the code the wallet screens handle. */
    static String verified(BackendStandIn s, String uid) throws ApiError {
        if (!"1".equals(Endpoints.user(uid, s).get("verified_anchor"))) throw new ApiError(10133, "未实名认证");
        return uid;
    }

    static Map<String, Object> own(BackendStandIn s, String table, String key, String value, String uid) throws ApiError {
        Map<String, Object> r = s.find(table, key, value);
        if (r == null || !uid.equals(r.get("uid"))) throw new ApiError(10202, "no such record");
        return r;
    }

    static Map<String, Object> priceOption(BackendStandIn s, String id) {
        for (Map<String, Object> t : s.table("recharge_types")) {
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> items = (List<Map<String, Object>>) t.get("items");
            for (Map<String, Object> item : items) if (item.get("id").equals(id)) return item;
        }
        return null;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long startOfToday() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        return day.getTimeInMillis() / 1000;
    }

    /** The key the app signs Alipay orders with (RechargeType.private_key), made for each run. */
    static String rsaKey() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            return Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
