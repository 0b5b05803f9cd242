/*
 * The account endpoints of the backend stand-in (see BackendStandIn): registration and password reset by SMS
 * code, settings, profile, real-name verification, follows and fans, another user's page (details, videos,
 * album, contribution list) and the message centre. The stand-in is the SMS gateway as well: it makes a random
 * code per number, keeps it in the table sms_codes and prints "SMS to <number>: <code>".
 */
package stubserver;

import stubserver.BackendStandIn.ApiError;
import stubserver.BackendStandIn.Api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class AccountEndpoints {
    /** The message types: the name the data keeps, and the number the app sends and shows. */
    static final String[][] MESSAGE_TYPES = {{"ship", "3"}, {"invitation", "1"}, {"system", "9"}, {"focuse", "2"}};
    static final String[] PROFILE = {"nick", "sex", "birthday", "head_image_url", "image_url", "province", "city", "signature", "tag", "get_notice", "age", "job"};
    static final Random RANDOM = new Random();

    static void register(final BackendStandIn s, Map<String, Api> api, Map<String, Api> mall) {
        api.put("/send_sms/send", c -> {
            String mobile = c.get("mobile");
            if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) throw new ApiError(10010, "手机号码格式不正确");
            boolean known = s.find("users", "mobile", mobile) != null;
            if (known && !"2".equals(c.get("type"))) throw new ApiError(10011, "该手机号已注册");
            if (!known && "2".equals(c.get("type"))) throw new ApiError(10012, "手机号不存在");
            Map<String, Object> sms = s.find("sms_codes", "mobile", mobile);
            if (sms == null) {
                sms = new LinkedHashMap<String, Object>();
                sms.put("mobile", mobile);
                s.table("sms_codes").add(sms);
            }
            sms.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
            System.out.println("SMS to " + mobile + ": " + sms.get("code"));
            return null;
        });
        api.put("/send_sms/check_code", c -> {
            code(s, c);
            return null;
        });
        api.put("/send_sms/check_code_and_save", c -> {
            Map<String, Object> sms = code(s, c), u = s.find("users", "mobile", c.get("mobile"));
            String type = c.get("type"), pwd = c.get("userpwd");
            if ("3".equals(type)) {
                if (u != null) throw new ApiError(10011, "该手机号已注册");
                s.find("users", "uid", c.uid()).put("mobile", c.get("mobile"));
            } else {
                if (pwd == null || pwd.length() < 6 || !pwd.equals(c.get("con_userpwd"))) throw new ApiError(10013, "两次密码不一致");
                if ("1".equals(type)) {
                    if (u != null) throw new ApiError(10011, "该手机号已注册");
                    u = Endpoints.newUser(s);
                    u.put("mobile", c.get("mobile"));
                    u.put("nick", c.get("mobile"));
                    u.put("sex", "1");
                } else if (u == null) {
                    throw new ApiError(10012, "手机号不存在");
                }
                u.put("password", pwd);
            }
            s.table("sms_codes").remove(sms);
            return null;
        });
        api.put("/user/check_mob_register", c -> {
            if (s.find("users", "mobile", c.get("mobile")) != null) throw new ApiError(10011, "该手机号已注册");
            return null;
        });
        api.put("/user/check_nick", c -> {
            for (Map<String, Object> u : s.table("users")) {
                if (String.valueOf(c.get("nick")).equals(u.get("nick")) && !u.get("uid").equals(c.uid())) throw new ApiError(10014, "昵称已被使用");
            }
            return null;
        });
        api.put("/tag/tlist", c -> c.page(s.table("tags")));
        api.put("/user/get_notice_status", c -> {
            Map<String, Object> n = new LinkedHashMap<String, Object>();
            n.put("get_notice", s.find("users", "uid", c.uid()).getOrDefault("get_notice", "1"));
            return n;
        });
        api.put("/user/update_info", c -> {
            Map<String, Object> u = s.find("users", "uid", c.uid());
            for (String k : PROFILE) if (c.get(k) != null && !("age".equals(k) && "0".equals(c.get(k)))) u.put(k, c.get(k));
            if (c.get("tag") != null) {
                List<Object> tags = new ArrayList<Object>();
                for (String id : c.get("tag").replaceAll("[\\[\\] ]", "").split(",")) {
                    Map<String, Object> t = s.find("tags", "id", id);
                    if (t != null) tags.add(t);
                }
                u.put("tag_list", tags);
            }
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("complete_info_reward", 0);
            return info;
        });
        api.put("/user/check_verified", c -> {
            Map<String, Object> u = Endpoints.user(c.uid(), s), v = new LinkedHashMap<String, Object>();
            for (String k : new String[]{"uid", "type_id", "mobile", "full_name", "id_card", "card_photo1", "card_photo2"}) v.put(k, u.get(k));
            if (v.get("type_id") == null) v.put("type_id", "0");
            v.put("verified_anchor", "1".equals(u.get("verified_anchor")) || u.containsKey("full_name") ? u.get("verified_anchor") : "9");
            return v;
        });
        api.put("/user/verified", c -> {
            Map<String, Object> u = s.find("users", "uid", c.uid());
            for (String k : new String[]{"full_name", "id_card", "card_photo1", "card_photo2"}) u.put(k, c.get(k));
            u.put("verified_anchor", "0");
            return null;
        });
        api.put("/user/detail_info", c -> {
            Map<String, Object> u = counted(s, Endpoints.user(c.uid(), s));
            u.put("is_push", Boolean.TRUE.equals(u.get("isLive")) ? "1" : "0");
            u.put("a_count", String.valueOf(s.table("albums").stream().filter(a -> u.get("uid").equals(a.get("uid"))).count()));
            u.put("focus_state", c.sessionUid == null ? "0" : focusState(s, c.sessionUid, (String) u.get("uid")).get("focus_state"));
            return u;
        });
        api.put("/user/follow_list", c -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (String uid : Endpoints.followed(s, c.uid())) out.add(Endpoints.user(uid, s));
            return c.page(out);
        });
        api.put("/user/fansi_list", c -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> f : s.table("follows")) if (c.uid().equals(f.get("to_uid"))) out.add(Endpoints.user((String) f.get("uid"), s));
            return c.page(out);
        });
        api.put("/advertising/get_invitation_images", c -> s.table("invitation_images"));
        api.put("/user/message_type", c -> {
            String uid = c.uid();
            Map<String, Object> types = new LinkedHashMap<String, Object>();
            for (String[] t : MESSAGE_TYPES) {
                List<Map<String, Object>> list = messages(s, uid, t[0]);
                if (list.isEmpty()) continue;
                Map<String, Object> last = message(list.get(0), t[1]);
                boolean unread = false;
                for (Map<String, Object> m : list) unread |= !Boolean.TRUE.equals(m.get("read"));
                last.put("status", unread ? "0" : "1");
                types.put(t[0], last);
            }
            return types;
        });
        api.put("/user/get_user_message_list", c -> {
            String name = null;
            for (String[] t : MESSAGE_TYPES) if (t[1].equals(c.get("msg_type"))) name = t[0];
            List<Object> out = new ArrayList<Object>();
            for (Object m : c.page(messages(s, c.uid(), name))) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = (Map<String, Object>) m;
                row.put("read", true);
                out.add(message(row, c.get("msg_type")));
            }
            return out;
        });
    }

    /** The SMS code record of the number, if the code sent matches it. */
    static Map<String, Object> code(BackendStandIn s, BackendStandIn.Call c) throws ApiError {
        Map<String, Object> sms = s.find("sms_codes", "mobile", c.get("mobile"));
        if (sms == null || !sms.get("code").equals(c.get("code"))) throw new ApiError(10015, "验证码错误");
        return sms;
    }

    static Map<String, Object> focusState(BackendStandIn s, String uid, String to) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("focus_state", Endpoints.followed(s, uid).contains(to) ? "1" : "0");
        return r;
    }

    /** The user with the fans, follows and videos counts that the user centre shows. */
    static Map<String, Object> counted(BackendStandIn s, Map<String, Object> u) {
        int fans = 0, videos = 0;
        for (Map<String, Object> f : s.table("follows")) if (u.get("uid").equals(f.get("to_uid"))) fans++;
        for (Map<String, Object> v : s.table("videos")) if (u.get("uid").equals(v.get("uid"))) videos++;
        u.put("f_count", String.valueOf(fans));
        u.put("w_count", String.valueOf(Endpoints.followed(s, (String) u.get("uid")).size()));
        u.put("v_count", String.valueOf(videos));
        return u;
    }

    /** The user's messages of one type, newest first. */
    static List<Map<String, Object>> messages(BackendStandIn s, String uid, String type) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : s.table("messages")) if (uid.equals(m.get("uid")) && m.get("msg_type").equals(type)) out.add(m);
        Collections.reverse(out);
        return out;
    }

    /** A message as the app reads it: the type as its number, read as status 1. */
    static Map<String, Object> message(Map<String, Object> m, String type) {
        Map<String, Object> out = new LinkedHashMap<String, Object>(m);
        out.put("msg_type", type);
        out.put("status", Boolean.TRUE.equals(m.get("read")) ? "1" : "0");
        out.remove("read");
        return out;
    }
}
