// Stand-in for the app's backend server: anchor and broker tools and settings (anchor application
// 2000/2002-2005 900/933 900/934 900/940, value tool 2000/2000 2000/2001, live data 2000/2007 2000/2012,
// background video 2000/2010 2000/2011, points ranking 2000/2013, broker center 2200/2200-2208, greetings
// 900/926-928, feedback 100/106, camgirl profile 100/109 100/126 100/127 100/128 100/166, referral
// 1000/1002-1006, notification settings 1100/1114-1116).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class SettingHandlers {
    private SettingHandlers() {
    }

    static void register(BackendServer s) {
        s.route(2000, 2002, r -> anchorState(r));
        s.route(900, 933, r -> anchorState(r));
        s.route(2000, 2003, SettingHandlers::applyCode);
        s.route(2000, 2004, SettingHandlers::confirmBroker);
        s.route(2000, 2005, SettingHandlers::submitApplication);
        s.route(900, 934, SettingHandlers::settingArgs);
        s.route(900, 940, r -> flag(r, "_regulation_ok"));
        s.route(900, 935, SettingHandlers::onlineTimes);
        s.route(2000, 2000, r -> valueTool(r, -1));
        s.route(2000, 2001, r -> valueTool(r, r.num("gems", -1)));
        s.route(2000, 2007, r -> liveData(r, r.me(), "live_date_conf"));
        s.route(2000, 2012, r -> Reply.ok(r, Reply.obj("faq_conf", r.store.list("faq").deepCopy())));
        s.route(2000, 2010, SettingHandlers::saveBgVideo);
        s.route(2000, 2011, SettingHandlers::deleteBgVideo);
        s.route(2000, 2013, SettingHandlers::pointsRanking);
        s.route(2200, 2208, SettingHandlers::brokerState);
        s.route(2200, 2200, SettingHandlers::brokerState);
        s.route(2200, 2201, SettingHandlers::bindBroker);
        s.route(2200, 2203, r -> brokerAnchors(r, false));
        s.route(2200, 2204, r -> brokerAnchors(r, true));
        s.route(2200, 2205, SettingHandlers::review);
        s.route(2200, 2206, r -> liveData(r, r.has("anchor_userid") ? r.store.userById(r.str("anchor_userid")) // none picked yet: the first anchor
                : r.store.where("users", "_broker", r.meId()).stream().findFirst().orElse(null), "date_conf"));
        s.route(900, 926, SettingHandlers::says);
        s.route(900, 927, SettingHandlers::addSay);
        s.route(900, 928, SettingHandlers::deleteSay);
        s.route(100, 106, SettingHandlers::feedback);
        s.route(100, 109, SettingHandlers::camgirlInfo);
        s.route(100, 126, r -> evaluations(r, r.meId()));
        s.route(100, 127, r -> evaluations(r, r.str("vuserid")));
        s.route(100, 128, SettingHandlers::impressions);
        s.route(100, 166, SettingHandlers::intimacy);
        s.route(1000, 1002, SettingHandlers::divideInfo);
        s.route(1000, 1003, r -> extensionUsers(r, -1));
        s.route(1000, 1004, r -> extensionUsers(r, 1));
        s.route(1000, 1005, r -> extensionUsers(r, 0));
        s.route(1000, 1006, SettingHandlers::rewards);
        s.route(1100, 1114, r -> notifySettings(r, null));
        s.route(1100, 1115, r -> notifySettings(r, r.str("notify_id")));
        s.route(1100, 1116, SettingHandlers::notifyWindow);
    }

    // ---- anchor application ----

    static int anchorStatus(JsonObject me) {
        if (me.has("_anchor_status")) {
            return Store.i(me, "_anchor_status");
        }
        return me.has("_broker") ? -400 : -200;
    }

    private static JsonObject anchorInfo(Req r, JsonObject me) {
        JsonObject app = r.store.find("anchor_applications", "userid", r.meId());
        JsonObject broker = r.store.userById(Store.s(me, "_broker"));
        JsonObject info = UserHandlers.pub(r, me);
        info.addProperty("broker_name", Store.s(broker, "_broker_name"));
        info.addProperty("broker_invitation_code", Store.s(broker, "_broker_code"));
        for (String k : new String[] {"facebook", "whatsapp", "whatchat", "photos", "photos_wh", "short_video",
                "short_video_background", "skill_video"}) {
            info.addProperty(k, Store.s(app, k));
        }
        info.addProperty("video_example", AccountHandlers.base(r) + "files/seed_example.mp4");
        return info;
    }

    private static JsonArray named(Req r, String ids, String list, String idKey) {
        JsonArray a = new JsonArray();
        for (String id : ids.split("[,^]")) {
            JsonObject o = r.store.find(list, idKey, id.trim());
            if (o != null) {
                JsonObject c = o.deepCopy();
                c.addProperty("status", 1);
                a.add(c);
            }
        }
        return a;
    }

    private static JsonObject stateContent(Req r, JsonObject me) {
        int status = anchorStatus(me);
        JsonObject review = new JsonObject();
        String icon = AccountHandlers.base(r) + "files/seed_review.png";
        switch (status) {
            case -800: {
                JsonObject broker = r.store.userById(Store.s(me, "_pending_broker"));
                review.add("broker_info", Reply.obj("userid", Store.s(broker, "userid"), "avatar", Store.s(broker, "avatar"),
                        "nickname", Store.s(broker, "nickname"), "broker_name", Store.s(broker, "_broker_name"),
                        "broker_invitation_code", Store.s(broker, "_broker_code")));
                break;
            }
            case -400:
            case 3:
                review = Reply.obj("icon", icon, "tips1", status == 3 ? "Please fix your application" : "Fill in your host profile",
                        "tips2", Store.s(me, "_review_reason"), "tips3", "", "tips4", "", "anchor_info", anchorInfo(r, me));
                break;
            case 5: {
                JsonObject broker = r.store.userById(Store.s(me, "_broker"));
                review = Reply.obj("broker_name", Store.s(broker, "_broker_name"), "m_fee_coin", Store.s(me, "m_fee"));
                break;
            }
            default:
                review = Reply.obj("icon", icon, "tips1", status == 4 ? "Your application was not approved" : "Your application is under review",
                        "tips2", status == 4 ? Store.s(me, "_review_reason") : "We will tell you the result within 24 hours",
                        "tips3", status == 4 ? "You can apply again" : "");
        }
        return Reply.obj("base_info", Reply.obj("status", status, "video_value_switch", status == 5 ? 1 : 0), "review_info", review);
    }

    private static JsonObject anchorState(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        return Reply.ok(r, stateContent(r, me));
    }

    private static JsonObject applyCode(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        JsonObject code = r.store.find("broker_codes", "code", r.str("broker_invitation_code").trim());
        if (code == null) {
            return Reply.error(r, 2, "This invitation code does not exist");
        }
        me.addProperty("_pending_broker", Store.s(code, "broker"));
        me.addProperty("_anchor_status", -800);
        return Reply.ok(r, stateContent(r, me));
    }

    private static JsonObject confirmBroker(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        if (!me.has("_pending_broker")) {
            return Reply.error(r, 2, "Enter a broker's invitation code first");
        }
        me.addProperty("_broker", Store.s(me, "_pending_broker"));
        me.remove("_pending_broker");
        me.addProperty("_anchor_status", -400);
        return Reply.ok(r, stateContent(r, me));
    }

    private static JsonObject submitApplication(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        if (r.str("nickname").trim().isEmpty()) {
            return Reply.error(r, 2, "Please enter a nickname");
        }
        String[] photos = r.str("photos").isEmpty() ? new String[0] : r.str("photos").split("\\^");
        if (photos.length < 1) {
            return Reply.error(r, 3, "Please add your photos");
        }
        if (r.str("short_video").isEmpty() || "-1".equals(r.str("short_video"))) {
            return Reply.error(r, 4, "Please record your introduction video");
        }
        JsonObject app = r.store.find("anchor_applications", "userid", r.meId());
        if (app == null) {
            app = Reply.obj("userid", r.meId());
            r.store.add("anchor_applications", app);
        }
        for (String k : r.params.keySet()) {
            if (!k.startsWith("v_") && !k.equals("token_id")) {
                app.addProperty(k, r.str(k));
            }
        }
        app.addProperty("time", Store.now());
        for (String k : new String[] {"nickname", "birthday", "height", "height_in", "weight", "weight_lb", "occupation",
                "sexual_orientation", "passions", "signature"}) {
            if (r.has(k)) {
                me.addProperty(k, r.str(k));
            }
        }
        // the form sends ids "1^3"; the profile keeps them as the option list the app parses back
        for (String[] k : new String[][] {{"sexual_orientation", "orientations"}, {"passions", "passions"}}) {
            if (r.has(k[0])) {
                me.addProperty(k[0], named(r, r.str(k[0]), k[1], k[0] + "_id").toString());
            }
        }
        me.addProperty("_anchor_status", 2);
        return Reply.ok(r, stateContent(r, me));
    }

    private static JsonObject settingArgs(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        int type = r.num("type", 0);
        String args = r.str("args").trim();
        if (args.isEmpty()) {
            return Reply.error(r, 2, "Please fill in the field");
        }
        if (type == 13) {
            String[] pc = args.split(",");
            JsonObject code = pc.length == 2 ? r.store.find("phone_codes", "mobile", pc[0]) : null;
            if (code == null || !Store.s(code, "code").equals(pc[1])) {
                return Reply.error(r, 12, "The verification code is wrong");
            }
            me.addProperty("mobile", pc[0]);
        } else if (type == 5) {
            if (!args.matches("\\d+")) {
                return Reply.error(r, 5, "Please pick a time");
            }
            me.addProperty("mm_zdwr_time", Integer.parseInt(args));
        } else {
            String key = type == 1 ? "nickname" : type == 10 ? "signature" : type == 11 ? "occupation" : type == 14 ? "wechat" : "_arg" + type;
            me.addProperty(key, args);
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("type", type, "args", args)));
    }

    /** The online-time choices (seconds) with the signed-in user's pick marked. */
    private static JsonObject onlineTimes(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        int current = me.has("mm_zdwr_time") ? Store.i(me, "mm_zdwr_time") : 7200;
        JsonArray a = new JsonArray();
        for (int hours : new int[] {1, 2, 4, 8}) {
            a.add(Reply.obj("value", hours * 3600, "name", hours + (hours == 1 ? " hour" : " hours"),
                    "selected", current == hours * 3600 ? 1 : 0));
        }
        return Reply.ok(r, Reply.obj("mm_zdwr_info", a));
    }

    private static JsonObject flag(Req r, String key) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        me.addProperty(key, 1);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("status", 1)));
    }

    // ---- anchor tools ----

    private static JsonObject valueTool(Req r, int gems) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        if (!HomeHandlers.isAnchor(me)) {
            return Reply.error(r, 2, "Only hosts have this tool");
        }
        if (gems >= 0) {
            JsonObject level = null;
            for (JsonObject l : r.store.objs("video_price_conf")) {
                if (Store.i(l, "gems") == gems) {
                    level = l;
                }
            }
            if (level == null || Store.i(level, "status") != 1) {
                return Reply.error(r, 3, "This price is not open to you");
            }
            int needed = Store.i(level, "lv") * 500;
            if (Store.i(me, "_points") < needed) {
                return Reply.error(r, 4, "You need " + needed + " points for this price");
            }
            me.addProperty("_lv", Store.i(level, "lv"));
            me.addProperty("m_fee", gems);
            me.addProperty("m_fee_coin", String.valueOf(gems));
        }
        int lv = Math.max(1, Store.i(me, "_lv"));
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("lv", lv, "points", Store.i(me, "_points"),
                "video_price_points", (lv + 1) * 500), "tips_info", Reply.obj("title", "Video price",
                "tips", "Earn points with calls and gifts to open higher prices"),
                "user_info", UserHandlers.pub(r, me), "video_price_conf", r.store.list("video_price_conf").deepCopy()));
    }

    private static JsonObject liveData(Req r, JsonObject anchor, String conf) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        if (anchor == null) {
            return Reply.error(r, 2, "This user does not exist");
        }
        // the chosen range: "_from" days before today (UTC) for "_days" days; none chosen yet: the first
        JsonObject range = r.store.find(conf, "date_id", r.str("date_id"));
        if (range == null) {
            range = r.store.objs(conf).get(0);
        }
        long now = Store.nowSeconds();
        long from = now - now % 86400 - Store.i(range, "_from") * 86400L;
        long to = from + Store.i(range, "_days") * 86400L;
        String id = Store.s(anchor, "userid");
        int calls = 0;
        int connected = 0;
        int secs = 0;
        for (JsonObject c : r.store.where("call_records", "to", id)) {
            long t = ChatHandlers.epoch(Store.s(c, "time"));
            if (t >= from && t < to) {
                calls++;
                connected += Store.i(c, "total_time") > 0 ? 1 : 0;
                secs += Store.i(c, "total_time");
            }
        }
        int gifts = 0;
        for (JsonObject g : r.store.where("gift_sends", "to", id)) {
            long t = ChatHandlers.epoch(Store.s(g, "time"));
            gifts += t >= from && t < to ? Store.i(g, "coin") : 0;
        }
        long online = 0;
        Set<Long> days = new HashSet<>();
        for (JsonObject o : r.store.where("online_records", "userid", id)) {
            long start = Math.max(from, ChatHandlers.epoch(Store.s(o, "start")));
            long end = Math.min(to, Store.s(o, "end").isEmpty() ? now : ChatHandlers.epoch(Store.s(o, "end")));
            for (long day = start - start % 86400; day < end; day += 86400) {
                days.add(day);
            }
            online += Math.max(0, end - start);
        }
        JsonArray anchors = new JsonArray();
        for (JsonObject u : r.store.where("users", "_broker", r.meId())) {
            anchors.add(UserHandlers.pub(r, u));
        }
        if (anchors.size() == 0) {
            anchors.add(UserHandlers.pub(r, anchor)); // a host sees her own data
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("start_date", from * 1000L, "end_date", to * 1000L,
                "date_id", r.str("date_id")), "main_data", Reply.obj("total_points", secs / 60 + gifts,
                "video_points", secs / 60, "gift_points", gifts), "anchor_conf", anchors,
                "date_conf", r.store.list(conf).deepCopy(), "other_data", Reply.obj("online_time", String.valueOf(online),
                        "connect_rate", calls == 0 ? "0" : String.valueOf((double) connected / calls), "videochat_time", String.valueOf(secs),
                        "videochat_frequency", String.valueOf(calls), "average_call_duration", String.valueOf(calls == 0 ? 0 : secs / calls),
                        "online_working_days", String.valueOf(days.size()))));
    }

    private static JsonObject saveBgVideo(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        if (r.str("video").isEmpty()) {
            return Reply.error(r, 2, "Please choose a video");
        }
        me.add("video_backgorund_info", Reply.obj("video", r.str("video"), "video_time", 0,
                "video_background_url", r.str("video_background_url"),
                "width", r.str("video_background_width"), "height", r.str("video_background_height")));
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("video", r.str("video"))));
    }

    private static JsonObject deleteBgVideo(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        if (!me.has("video_backgorund_info")) {
            return Reply.error(r, 2, "No video to delete");
        }
        me.remove("video_backgorund_info");
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("video", "")));
    }

    private static JsonObject pointsRanking(Req r) {
        String dateId = r.has("date_id") ? r.str("date_id") : "1";
        JsonObject date = r.store.find("date_conf", "date_id", dateId);
        if (date == null && "400".equals(dateId)) {
            date = r.store.objs("date_conf").get(0); // the app's first load sends "400" before it has the list
        }
        if (date == null) {
            return Reply.error(r, 2, "Unknown period");
        }
        List<JsonObject> anchors = HomeHandlers.anchors(r, null);
        anchors.sort((a, b) -> Store.i(b, "_points") - Store.i(a, "_points"));
        JsonArray a = new JsonArray();
        int rank = 0;
        for (JsonObject u : anchors) {
            JsonObject o = UserHandlers.pub(r, u);
            o.addProperty("rank", ++rank);
            o.addProperty("points", String.valueOf(Store.i(u, "_points")));
            a.add(o);
        }
        JsonObject base = date.deepCopy();
        base.addProperty("tips_info", "Points of " + Store.s(date, "date_name"));
        base.addProperty("cur_timestamp", Store.nowSeconds());
        return Reply.ok(r, Reply.obj("base_info", base, "date_conf", r.store.list("date_conf").deepCopy(), "user_info", a));
    }

    // ---- broker center ----

    private static JsonObject brokerState(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        int status = me.has("_broker_status") ? Store.i(me, "_broker_status") : 1;
        JsonObject review;
        if (status == 20) {
            int red = 0;
            int n = 0;
            for (JsonObject u : r.store.where("users", "_broker", r.meId())) {
                n++;
                red += anchorStatus(u) == 2 ? 1 : 0;
            }
            review = Reply.obj("broker_name", Store.s(me, "_broker_name"), "broker_invitation_code", Store.s(me, "_broker_code"),
                    "broker_anchor_number", n, "broker_anchor_red_hot", red > 0 ? 1 : 0);
        } else {
            review = Reply.obj("status", status, "icon", AccountHandlers.base(r) + "files/seed_review.png",
                    "tips1", status == 10 ? "Your broker application is under review" : "Become a broker",
                    "tips2", "", "tips3", "");
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("status", status), "review_info", review));
    }

    private static JsonObject bindBroker(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        String code = r.str("platform_invitation_code").trim();
        String name = r.str("broker_name").trim();
        if (name.isEmpty()) {
            return Reply.error(r, 4, "Please enter the agency name"); // 2201.4 marks the name field
        }
        JsonArray codes = r.store.obj("config").has("platform_codes") ? r.store.obj("config").getAsJsonArray("platform_codes") : new JsonArray();
        boolean ok = false;
        for (int i = 0; i < codes.size(); i++) {
            ok |= codes.get(i).getAsString().equals(code);
        }
        if (!ok) {
            return Reply.error(r, 3, "This platform invitation code is wrong"); // 2201.3 marks the code field
        }
        me.addProperty("_broker_status", 20);
        me.addProperty("_broker_name", name);
        me.addProperty("_broker_code", "BRK" + r.meId());
        r.store.add("broker_codes", Reply.obj("code", "BRK" + r.meId(), "broker", r.meId()));
        return brokerState(r);
    }

    private static JsonObject brokerAnchors(Req r, boolean pending) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        if (Store.i(me, "_broker_status") != 20) {
            return Reply.error(r, 2, "You are not a broker");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : r.store.where("users", "_broker", r.meId())) {
            int st = anchorStatus(u);
            if (pending ? st == 2 : st != 2) {
                rows.add(u);
            }
        }
        int limit = r.limit(20);
        JsonArray a = new JsonArray();
        for (JsonObject u : Reply.page(rows, r.page(), limit)) {
            int st = anchorStatus(u); // as the broker screens read it: 1 waiting for the broker, 2 in review, 3 host, 4 rejected
            a.add(Reply.obj("row_id", Store.s(u, "userid"), "anchor_status", st == 2 ? 1 : st == 5 ? 3 : st == 4 ? 4 : 2, "review_time", Store.nowSeconds() * 1000L,
                    "user_info", UserHandlers.pub(r, u)));
        }
        int red = 0;
        for (JsonObject u : r.store.where("users", "_broker", r.meId())) {
            red += anchorStatus(u) == 2 ? 1 : 0;
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(rows, r.page(), limit),
                "broker_anchor_red_hot", red > 0 ? 1 : 0), pending ? "broker_review_anchor_info" : "platform_review_anchor_info", a));
    }

    /** anchor_status 2 approves the applicant (she becomes a host), anything else (3) rejects. */
    private static JsonObject review(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        JsonObject u = r.store.userById(r.str("anchor_userid"));
        if (u == null || !Store.s(u, "_broker").equals(r.meId()) || anchorStatus(u) != 2) {
            return Reply.error(r, 2, "No such application");
        }
        if (r.num("anchor_status", 0) == 2) {
            u.addProperty("_anchor_status", 5);
            u.addProperty("user_type", 2);
            if (!u.has("m_fee")) {
                u.addProperty("m_fee", 40);
                u.addProperty("m_fee_coin", "40");
            }
        } else {
            u.addProperty("_anchor_status", 4);
            u.addProperty("_review_reason", "Rejected by your broker");
        }
        return brokerAnchors(r, true);
    }

    // ---- greetings ----

    private static JsonObject sayContent(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject s : r.store.where("says", "userid", r.meId())) {
            a.add(Reply.obj("id", Store.s(s, "id"), "content", Store.s(s, "content")));
        }
        return Reply.obj("base_info", Reply.obj("say_number", 5, "tips_info", "Up to 5 greetings"),
                "say_number", 5, "tips_info", "Up to 5 greetings", "say_conf", a);
    }

    private static JsonObject says(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        return Reply.ok(r, sayContent(r));
    }

    private static JsonObject addSay(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        String text = r.str("content").trim();
        if (text.isEmpty()) {
            return Reply.error(r, 2, "Please write a greeting");
        }
        if (text.toLowerCase().matches(".*(fuck|shit|whatsapp|http).*")) {
            return Reply.error(r, 3, "The greeting has words that are not allowed");
        }
        if (r.store.where("says", "userid", r.meId()).size() >= 5) {
            return Reply.error(r, 4, "You have 5 greetings already");
        }
        JsonObject s = Reply.obj("id", r.store.nextId(), "userid", r.meId(), "content", text);
        r.store.add("says", s);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("id", Store.s(s, "id"), "content", text)));
    }

    private static JsonObject deleteSay(Req r) {
        JsonObject s = r.store.find("says", "id", r.str("say_id"));
        if (s == null || !Store.s(s, "userid").equals(r.meId())) {
            return Reply.error(r, 2, "No such greeting");
        }
        r.store.remove("says", s);
        return Reply.ok(r, sayContent(r));
    }

    // ---- feedback and profile pieces ----

    private static JsonObject feedback(Req r) {
        if (r.str("bug_info").trim().isEmpty() && r.str("bug_pic").trim().isEmpty()) {
            return Reply.error(r, 3, "Please describe the problem or add a picture");
        }
        if (r.str("bug_info").toLowerCase().matches(".*(fuck|shit).*")) {
            return Reply.error(r, 2, "Your text has words that are not allowed");
        }
        JsonObject fb = Reply.obj("userid", r.meId(), "time", Store.now());
        for (String k : r.params.keySet()) {
            if (!k.startsWith("v_") && !k.equals("token_id")) {
                fb.addProperty(k, r.str(k));
            }
        }
        r.store.add("feedback", fb);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("result", 1)));
    }

    private static JsonObject camgirlInfo(Req r) {
        JsonObject u = r.store.userById(r.has("vuserid") ? r.str("vuserid") : r.meId());
        if (u == null) {
            return Reply.error(r, 2, "This user does not exist");
        }
        String id = Store.s(u, "userid");
        JsonObject info = UserHandlers.pub(r, u);
        int love = 0;
        int nolove = 0;
        JsonArray evals = new JsonArray();
        for (JsonObject c : r.store.where("call_records", "to", id)) {
            if (c.has("star")) {
                if (Store.i(c, "star") >= 3) {
                    love++;
                } else {
                    nolove++;
                }
                evals.add(evaluation(r, c));
            }
        }
        info.addProperty("love_number", love);
        info.addProperty("nolove_number", nolove);
        JsonArray dear = new JsonArray();
        for (JsonObject f : r.store.where("follows", "to", id)) {
            dear.add(Reply.obj("user_info", UserHandlers.pub(r, r.store.userById(Store.s(f, "from"))), "dear_value", 10));
        }
        info.add("dear_info", dear);
        info.add("self_figure_info", new JsonArray());
        info.add("customer_impression_info", impressionRows(r, id));
        info.add("customer_evaluation_info", evals);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("photo_sum", UserHandlers.userPosts(r, id, false).size()), "user_info", info));
    }

    private static JsonObject evaluations(Req r, String userId) {
        if (r.store.userById(userId) == null) {
            return Reply.error(r, 2, "This user does not exist");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : r.store.where("call_records", "to", userId)) {
            if (c.has("star")) {
                rows.add(c);
            }
        }
        int limit = r.limit(20);
        JsonArray a = new JsonArray();
        for (JsonObject c : Reply.page(rows, r.page(), limit)) {
            a.add(evaluation(r, c));
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(rows, r.page(), limit)), "evaluation_info", a,
                "reason_conf", AccountHandlers.reasons(r, "complain_reasons")));
    }

    /** A rated call as CamgirlEvaluationBean reads it: user_info, adate (seconds), tag_info [{id, text, color}]. */
    private static JsonObject evaluation(Req r, JsonObject c) {
        JsonArray tags = new JsonArray();
        for (String id : Store.s(c, "tag_ids").split("[,^]")) {
            JsonObject t = r.store.find("love_tags", "id", id.trim());
            if (t == null) {
                t = r.store.find("nolove_tags", "id", id.trim());
            }
            if (t != null) {
                tags.add(Reply.obj("id", Store.s(t, "id"), "text", Store.s(t, "text"), "color", "#ff2640"));
            }
        }
        return Reply.obj("user_info", UserHandlers.pub(r, r.store.userById(Store.s(c, "from"))),
                "adate", ChatHandlers.epoch(Store.s(c, "time")), "tag_info", tags, "star", Store.i(c, "star"));
    }

    /** The tags callers picked when rating calls with userId: [{tag_info {id, text, color}, number}]. */
    private static JsonArray impressionRows(Req r, String userId) {
        JsonArray a = new JsonArray();
        for (JsonObject t : r.store.objs("love_tags")) {
            int n = 0;
            for (JsonObject c : r.store.where("call_records", "to", userId)) {
                n += ("," + Store.s(c, "tag_ids").replace('^', ',') + ",").contains("," + Store.s(t, "id") + ",") ? 1 : 0;
            }
            a.add(Reply.obj("tag_info", Reply.obj("id", Store.s(t, "id"), "text", Store.s(t, "text"), "color", "#ff2640"),
                    "number", n));
        }
        return a;
    }

    private static JsonObject impressions(Req r) {
        String userId = r.has("vuserid") ? r.str("vuserid") : r.meId();
        if (r.store.userById(userId) == null) {
            return Reply.error(r, 2, "This user does not exist");
        }
        return Reply.ok(r, Reply.obj("impression_info", impressionRows(r, userId)));
    }

    private static JsonObject intimacy(Req r) {
        String userId = r.has("other_userid") ? r.str("other_userid") : r.meId();
        if (r.store.userById(userId) == null) {
            return Reply.error(r, 2, "This user does not exist");
        }
        List<JsonObject> fans = r.store.where("follows", "to", userId);
        int limit = r.limit(20);
        JsonArray a = new JsonArray();
        int rank = (r.page() - 1) * limit;
        JsonObject mine = Reply.obj("user_info", UserHandlers.pub(r, r.me()), "dear_value", 0, "rank", 0);
        for (JsonObject f : fans) {
            rank++;
            if (Store.s(f, "from").equals(r.meId())) {
                mine = Reply.obj("user_info", UserHandlers.pub(r, r.me()), "dear_value", 10, "rank", rank);
            }
        }
        rank = (r.page() - 1) * limit;
        for (JsonObject f : Reply.page(fans, r.page(), limit)) {
            a.add(Reply.obj("user_info", UserHandlers.pub(r, r.store.userById(Store.s(f, "from"))), "dear_value", 10, "rank", ++rank));
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(fans, r.page(), limit)), "dear_info", a,
                "cur_user_dear_info", mine));
    }

    // ---- referral program ----

    private static JsonObject divideInfo(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        List<JsonObject> invited = r.store.where("extension_users", "inviter", r.meId());
        int income = 0;
        JsonArray top = new JsonArray();
        for (JsonObject e : invited) {
            income += Store.i(e, "reward");
            if (top.size() < 3) {
                top.add(UserHandlers.pub(r, r.store.userById(Store.s(e, "userid"))));
            }
        }
        String base = AccountHandlers.base(r);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("user_number", invited.size(), "total_income", income,
                "tq_reward", Store.i(me, "_reward"), "making_money_h5", base + "files/earn.html", "rule", "Earn 10% of what your friends spend",
                "background_image_button", base + "files/seed_share_btn.png", "background_image", base + "files/seed_share_bg.png",
                "share_url", base + "files/invite.html?u=" + r.meId(), "icon_url", base + "files/seed_icon.png",
                "share_title", "Join me on HolaChat", "share_describe", "Video chat with people around the world",
                "share_info", "Invite code " + r.meId(), "tq_user_info", top), "user_info", UserHandlers.pub(r, me)));
    }

    /** consumed: -1 all, 1 friends who spent, 0 friends who did not. */
    private static JsonObject extensionUsers(Req r, int consumed) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        List<JsonObject> all = r.store.where("extension_users", "inviter", r.meId());
        List<JsonObject> rows = new ArrayList<>();
        int spent = 0;
        for (JsonObject e : all) {
            spent += Store.i(e, "consumed") == 1 ? 1 : 0;
            if (consumed < 0 || Store.i(e, "consumed") == consumed) {
                rows.add(e);
            }
        }
        int limit = r.limit(20);
        JsonArray a = new JsonArray();
        for (JsonObject e : Reply.page(rows, r.page(), limit)) {
            JsonObject u = UserHandlers.pub(r, r.store.userById(Store.s(e, "userid")));
            u.addProperty("invite_user_consume", Store.i(e, "reward"));
            a.add(u);
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("user_number", all.size(), "user_consume", spent,
                "is_more", Reply.isMore(rows, r.page(), limit)), "user_info", a));
    }

    private static JsonObject rewards(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        List<JsonObject> rows = r.store.where("rewards", "userid", r.meId());
        Collections.reverse(rows);
        int total = 0;
        for (JsonObject w : rows) {
            total += Store.i(w, "reward");
        }
        int withdrawn = 0;
        for (JsonObject w : r.store.where("withdrawals", "userid", r.meId())) {
            withdrawn += Store.i(w, "reward");
        }
        int limit = r.limit(20);
        JsonArray a = new JsonArray();
        for (JsonObject w : Reply.page(rows, r.page(), limit)) {
            a.add(Reply.obj("id", Store.s(w, "id").replaceAll("\\D", ""), "adate", ChatHandlers.epoch(Store.s(w, "time")),
                    "reward", Store.i(w, "reward"),
                    "user_info", UserHandlers.pub(r, r.store.userById(Store.s(w, "from")))));
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("total_reward", total, "yes_tq_reward", withdrawn,
                "no_tq_reward", Store.i(me, "_reward"), "tips", "Rewards can be withdrawn once they reach " + PayHandlers.withdrawMin(r),
                "is_more", Reply.isMore(rows, r.page(), limit)), "reward_info", a));
    }

    // ---- notification settings ----

    private static JsonArray reminds(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject n : r.store.objs("notify_reminds")) {
            JsonObject mine = null;
            for (JsonObject s : r.store.where("notify_user_settings", "userid", r.meId())) {
                if (Store.s(s, "notify_id").equals(Store.s(n, "notify_id"))) {
                    mine = s;
                }
            }
            JsonObject o = n.deepCopy();
            if (mine != null) {
                for (String k : new String[] {"status", "start_time", "end_time"}) {
                    if (mine.has(k)) {
                        o.add(k, mine.get(k).deepCopy());
                    }
                }
            }
            a.add(o);
        }
        return a;
    }

    private static JsonObject userSetting(Req r, String notifyId) {
        for (JsonObject s : r.store.where("notify_user_settings", "userid", r.meId())) {
            if (Store.s(s, "notify_id").equals(notifyId)) {
                return s;
            }
        }
        JsonObject n = r.store.find("notify_reminds", "notify_id", notifyId);
        JsonObject s = Reply.obj("userid", r.meId(), "notify_id", notifyId, "status", Store.i(n, "status"),
                "start_time", Store.s(n, "start_time"), "end_time", Store.s(n, "end_time"));
        r.store.add("notify_user_settings", s);
        return s;
    }

    private static JsonObject notifySettings(Req r, String toggle) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        if (toggle != null) {
            if (r.store.find("notify_reminds", "notify_id", toggle) == null) {
                return Reply.error(r, 2, "Unknown setting");
            }
            JsonObject s = userSetting(r, toggle);
            s.addProperty("status", Store.i(s, "status") == 1 ? 0 : 1);
        }
        return Reply.ok(r, Reply.obj("notify_remind_info", reminds(r)));
    }

    /** type "start" / "end" with time "HH:mm" sets the do-not-disturb window (the second setting). */
    private static JsonObject notifyWindow(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        String time = r.str("time");
        if (!time.matches("\\d{1,2}:\\d{2}")) {
            return Reply.error(r, 2, "Please pick a time");
        }
        String type = r.str("type");
        List<JsonObject> all = r.store.objs("notify_reminds");
        // the master entry 10000 carries the time window the settings screen shows
        String windowId = r.store.find("notify_reminds", "notify_id", "10000") != null ? "10000"
                : all.size() > 1 ? Store.s(all.get(1), "notify_id") : Store.s(all.get(0), "notify_id");
        JsonObject s = userSetting(r, windowId);
        s.addProperty(type.contains("end") || "2".equals(type) ? "end_time" : "start_time", time);
        return Reply.ok(r, Reply.obj("notify_remind_info", reminds(r)));
    }
}
