/*
 * The endpoint of the backend stand-in (see BackendStandIn) for the anchors' ranking (ui.RankActivity): anchors
 * ordered by the value of the gifts they received (table gift_records), with the parameters and result shape
 * that com.lorratec.http.Request sends and parses.
 */
package stubserver;

import stubserver.BackendStandIn.Api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RankEndpoints {

    static void register(final BackendStandIn s, Map<String, Api> api, Map<String, Api> mall) {
        api.put("/ranking/index", c -> {
            Map<String, Double> sums = new LinkedHashMap<String, Double>();
            for (Map<String, Object> g : s.table("gift_records")) {
                Double before = sums.get(g.get("anchor_uid"));
                sums.put((String) g.get("anchor_uid"), (before == null ? 0 : before) + BackendStandIn.num(g.get("price")) * BackendStandIn.num(g.get("quantity")));
            }
            List<Map<String, Object>> rank = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, Double> e : sums.entrySet()) {
                Map<String, Object> u = Endpoints.user(e.getKey(), s);
                u.put("coin", String.valueOf(e.getValue()));
                rank.add(u);
            }
            rank.sort((a, b) -> Double.compare(BackendStandIn.num(b.get("coin")), BackendStandIn.num(a.get("coin"))));
            return c.page(rank);
        });
    }
}
