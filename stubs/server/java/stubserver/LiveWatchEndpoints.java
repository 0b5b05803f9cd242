/*
 * The endpoints of the backend stand-in (see BackendStandIn) that a viewer's live screen calls: the room's state,
 * gifts (each recorded in gift_records: uid sender, to_uid anchor, gid, price, quantity, time), follows, the
 * anchor's contribution list summed from the gifts, shares and reports; with the parameters and result shapes
 * that com.lorratec.http.Request sends and parses.
 */
package stubserver;

import stubserver.BackendStandIn.ApiError;
import stubserver.BackendStandIn.Api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LiveWatchEndpoints {
    static final int TOO_FEW_COINS = 10201;

    static void register(final BackendStandIn s, Map<String, Api> api, Map<String, Api> mall) {
        api.put("/gift/give", c -> {
            Map<String, Object> from = s.find("users", "uid", c.sessionUid), to = s.find("users", "uid", c.get("uid"));
            Map<String, Object> gift = s.find("gifts", "gid", c.get("gid"));
            if (from == null) throw new ApiError(11, "not logged in");
            if (to == null || gift == null || from == to) throw new ApiError(11, "cannot give this gift");
            double quantity = Math.max(1, c.num("quantity", 1)), cost = BackendStandIn.num(gift.get("price")) * quantity;
            if (BackendStandIn.num(from.get("coin")) < cost) throw new ApiError(TOO_FEW_COINS, "余额不足，请充值");
            from.put("coin", amount(BackendStandIn.num(from.get("coin")) - cost));
            to.put("coupon", amount(BackendStandIn.num(to.get("coupon")) + cost));
            Map<String, Object> record = new LinkedHashMap<String, Object>();
            record.put("sender_uid", from.get("uid"));
            record.put("anchor_uid", to.get("uid"));
            record.put("gid", gift.get("gid"));
            record.put("price", gift.get("price"));
            record.put("quantity", String.valueOf((int) quantity));
            record.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
            s.table("gift_records").add(record);
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("user_coin", from.get("coin"));
            out.put("user_coupon", from.get("coupon") == null ? "0" : from.get("coupon"));
            return out;
        });
        api.put("/user/focus_state", c -> focus(Endpoints.followed(s, c.sessionUid).contains(c.get("to_uid"))));
        api.put("/user/add_follow", c -> {
            Map<String, Object> to = s.find("users", "uid", c.get("to_uid"));
            if (c.sessionUid == null || to == null || c.sessionUid.equals(c.get("to_uid"))) throw new ApiError(11, "cannot follow");
            if (!Endpoints.followed(s, c.sessionUid).contains(c.get("to_uid"))) {
                Map<String, Object> f = new LinkedHashMap<String, Object>();
                f.put("uid", c.sessionUid);
                f.put("to_uid", c.get("to_uid"));
                s.table("follows").add(f);
            }
            return focus(true);
        });
        api.put("/user/cancle_follow", c -> {
            s.table("follows").removeIf(f -> f.get("uid").equals(c.sessionUid) && f.get("to_uid").equals(c.get("to_uid")));
            return focus(false);
        });
        api.put("/anchor/get_house_contribution_list", c -> {
            Map<String, Double> sums = new LinkedHashMap<String, Double>();
            for (Map<String, Object> g : s.table("gift_records")) {
                if (!g.get("anchor_uid").equals(c.get("uid"))) continue;
                Double before = sums.get(g.get("sender_uid"));
                sums.put((String) g.get("sender_uid"), (before == null ? 0 : before) + BackendStandIn.num(g.get("price")) * BackendStandIn.num(g.get("quantity")));
            }
            List<Map<String, Object>> rank = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, Double> e : sums.entrySet()) {
                Map<String, Object> u = Endpoints.user(e.getKey(), s);
                u.put("coupon", amount(e.getValue()));
                rank.add(u);
            }
            rank.sort((a, b) -> Double.compare(BackendStandIn.num(b.get("coupon")), BackendStandIn.num(a.get("coupon"))));
            return c.page(rank);
        });
        api.put("/share_record/add_share_msg", c -> record(s, "share_records", c, "type", "top_id", "share_type"));
        api.put("/report/add_report", c -> record(s, "reports", c, "type", "report_id", "report_type", "content"));
    }

    static Map<String, Object> focus(boolean followed) {
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("focus_state", followed ? "1" : "0");
        return f;
    }

    /** Stores the call's fields, with the session's user and the time, in the table. */
    static Object record(BackendStandIn s, String table, BackendStandIn.Call c, String... fields) throws ApiError {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("uid", c.uid());
        for (String f : fields) r.put(f, c.get(f));
        r.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        s.table(table).add(r);
        return null;
    }

    static String amount(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
