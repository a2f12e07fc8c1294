// Stand-in for the app's backend server: chat and calls (text 200/203, welcome tips 900/922 900/923,
// chat settings 900/949 900/952 900/953 900/950, complaints 900/948, translation 200/207 200/208,
// calls 500/501-529 and audio 1300/13xx, call history 500/502, gifts 400/407 400/408 400/425,
// report during a call 100/123).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ChatHandlers {
    /** Messages a non-VIP user may send an anchor before the VIP offer ("203.8"). */
    static final int FREE_MESSAGES = 3;

    private ChatHandlers() {
    }

    static void register(BackendServer s) {
        s.route(200, 203, ChatHandlers::sendText);
        s.route(900, 922, r -> welcome(r, 1));
        s.route(900, 923, r -> welcome(r, 2));
        s.route(900, 949, ChatHandlers::chatSetting);
        s.route(900, 952, r -> mute(r, "im"));
        s.route(900, 953, r -> mute(r, "call"));
        s.route(900, 950, ChatHandlers::mutedByMe);
        s.route(900, 948, ChatHandlers::complain);
        s.route(200, 207, ChatHandlers::translateConf);
        s.route(200, 208, ChatHandlers::pickLanguage);
        for (int audio = 0; audio <= 1; audio++) {
            int c = audio == 0 ? 500 : 1300;
            s.route(c, c + 1, ChatHandlers::callStatus);
            s.route(c, c + 7, ChatHandlers::rateCall);
            s.route(c, c + 8, ChatHandlers::ringTime);
            s.route(c, c + 9, ChatHandlers::peerInfo);
            s.route(c, c + 16, ChatHandlers::checkFee);
            s.route(c, c + 21, ChatHandlers::dearRanking);
            s.route(c, c + 22, ChatHandlers::charmRanking);
        }
        s.route(500, 527, ChatHandlers::peerInfo);
        s.route(500, 502, ChatHandlers::callHistory);
        s.route(500, 511, ChatHandlers::recommend);
        s.route(500, 520, ChatHandlers::visitAnchor);
        s.route(500, 523, ChatHandlers::callInfo);
        s.route(500, 526, ChatHandlers::callRecordType);
        s.route(500, 528, r -> Reply.ok(r, Reply.obj("invalid_call_conf", r.store.list("invalid_call_reasons").deepCopy())));
        s.route(500, 529, ChatHandlers::invalidCall);
        s.route(400, 407, ChatHandlers::gifts);
        s.route(400, 408, ChatHandlers::sendGift);
        s.route(400, 425, ChatHandlers::giftEffects);
        s.route(100, 123, ChatHandlers::reportInCall);
    }

    // ---- text chat ----

    static JsonObject storeMessage(Req r, String from, String to, String text, String smsUuid) {
        JsonObject m = Reply.obj("from", from, "to", to, "text", text,
                "sms_uuid", smsUuid.isEmpty() ? "sms-" + r.store.nextId() : smsUuid, "time", Store.now());
        r.store.add("messages", m);
        return m;
    }

    private static int sentTo(Req r, String to) {
        int n = 0;
        for (JsonObject m : r.store.where("messages", "from", r.meId())) {
            if (Store.s(m, "to").equals(to)) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject setting(Req r, String owner, String other) {
        for (JsonObject s : r.store.where("chat_settings", "owner", owner)) {
            if (Store.s(s, "other").equals(other)) {
                return s;
            }
        }
        JsonObject s = Reply.obj("owner", owner, "other", other, "im_status", 0, "call_status", 0, "complain_status", 0);
        r.store.add("chat_settings", s);
        return s;
    }

    private static JsonObject sendText(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        String toId = r.str("receive_userid");
        JsonObject to = r.store.userById(toId);
        if (to == null) {
            return Reply.error(r, 1, "This user does not exist");
        }
        String text = r.str("message").trim();
        if (text.isEmpty()) {
            return Reply.error(r, 3, "Please type a message");
        }
        if (r.store.blocks(toId, r.meId())) {
            return Reply.error(r, 5, Store.s(to, "nickname") + " does not accept your messages");
        }
        if (Store.i(setting(r, toId, r.meId()), "im_status") == 1) {
            return Reply.error(r, 6, Store.s(to, "nickname") + " has turned off messages from you");
        }
        boolean payer = !HomeHandlers.isAnchor(me) && HomeHandlers.isAnchor(to);
        int cost = 0;
        if (payer && !"1".equals(Store.s(me, "vip"))) {
            if (sentTo(r, toId) >= FREE_MESSAGES) {
                return Reply.error(r, 8, "Become VIP to keep chatting with " + Store.s(to, "nickname"));
            }
        } else if (payer) {
            cost = to.has("vip_sms_fee") ? Store.i(to, "vip_sms_fee") : 2;
            if (Store.i(me, "total_treasure_coin") < cost) {
                return Reply.error(r, 2, "Not enough coins to send a message");
            }
            me.addProperty("total_treasure_coin", Store.i(me, "total_treasure_coin") - cost);
        }
        JsonObject m = storeMessage(r, r.meId(), toId, text, r.str("sms_uuid"));
        deliver(me, to, m);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("sms_uuid", Store.s(m, "sms_uuid"), "cost", cost,
                "total_treasure_coin", Store.i(me, "total_treasure_coin"))));
    }

    /** Delivers the stored text through NIM as the app server does: from me to the peer, with the ids the chat reads. */
    private static void deliver(JsonObject me, JsonObject to, JsonObject m) {
        IMMessage message = MessageBuilder.createTextMessage(Store.s(to, "wy_accid"), SessionTypeEnum.P2P, Store.s(m, "text"));
        message.setFromAccount(Store.s(me, "wy_accid"));
        Map<String, Object> ext = new HashMap<>();
        ext.put("sms_uuid", Store.s(m, "sms_uuid"));
        ext.put("userId", Store.s(me, "userid"));
        ext.put("text_type", 1);
        message.setRemoteExtension(ext);
        NIMClient.receiveMessage(message);
    }

    private static JsonObject welcome(Req r, int kind) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        JsonObject assistant = r.store.userById("129027");
        String text = kind == 1 ? "Welcome to HolaChat, " + Store.s(r.me(), "nickname") + "!"
                : "Hi " + Store.s(r.me(), "nickname") + ", ask me anything about HolaChat.";
        if (assistant != null) {
            storeMessage(r, "129027", r.meId(), text, "");
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("tips", text)));
    }

    private static JsonObject chatSetting(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        String other = r.str("userid_b");
        JsonObject u = r.store.userById(other);
        if (u == null) {
            return Reply.error(r, 2, "This user does not exist");
        }
        JsonObject s = setting(r, r.meId(), other);
        JsonArray reasons = new JsonArray();
        for (JsonObject c : r.store.objs("complain_reasons")) {
            reasons.add(Store.s(c, "content"));
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("userid_b", other, "im_status", Store.i(s, "im_status"),
                "call_status", Store.i(s, "call_status"), "blacklist_status", r.store.blocks(r.meId(), other) ? 1 : 0,
                "complain_status", Store.i(s, "complain_status")), "user_info", UserHandlers.pub(r, u),
                "reason_conf", reasons.toString()));
    }

    /** type 0 = on (receive), 1 = muted. */
    private static JsonObject mute(Req r, String kind) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        String other = r.str("userid_b");
        if (r.store.userById(other) == null) {
            return Reply.error(r, 2, "This user does not exist");
        }
        JsonObject s = setting(r, r.meId(), other);
        s.addProperty(kind + "_status", r.num("type", 0) == 0 ? 0 : 1);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj(kind + "_status", Store.i(s, kind + "_status"))));
    }

    private static JsonObject mutedByMe(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        JsonArray ids = new JsonArray();
        for (JsonObject s : r.store.where("chat_settings", "owner", r.meId())) {
            if (Store.i(s, "im_status") == 1 || Store.i(s, "call_status") == 1) {
                ids.add(Store.s(s, "other"));
            }
        }
        return Reply.ok(r, Reply.obj("im_call_userids", ids));
    }

    private static JsonObject complain(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        String other = r.str("userid_b");
        if (r.store.userById(other) == null) {
            return Reply.error(r, 2, "This user does not exist");
        }
        if (r.str("reason").trim().isEmpty() && r.str("content").trim().isEmpty()) {
            return Reply.error(r, 3, "Please tell us what happened");
        }
        setting(r, r.meId(), other).addProperty("complain_status", 1);
        r.store.add("complaints", Reply.obj("from", r.meId(), "to", other, "reason", r.str("reason"),
                "content", r.str("content"), "time", Store.now()));
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("complain_status", 1)));
    }

    private static JsonObject translateConf(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        String picked = Store.s(me, "_lang_translate_id");
        JsonObject sel = r.store.find("languages", "lang_translate_id", picked.isEmpty() ? "1" : picked);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("select_language_translate_conf",
                sel == null ? "" : sel.toString()), "language_translate_conf", r.store.list("languages").toString()));
    }

    private static JsonObject pickLanguage(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        JsonObject lang = r.store.find("languages", "lang_translate_id", r.str("lang_translate_id"));
        if (lang == null) {
            return Reply.error(r, 2, "Unknown language");
        }
        me.addProperty("_lang_translate_id", Store.s(lang, "lang_translate_id"));
        return Reply.ok(r, Reply.obj("base_info", lang.deepCopy()));
    }

    // ---- calls ----

    private static String callUuid(Req r) {
        for (String k : new String[] {"videocall_uuid", "wy_videocall_uuid", "audiocall_uuid", "wy_audiocall_uuid"}) {
            if (r.has(k)) {
                return r.str(k);
            }
        }
        return "";
    }

    private static JsonObject call(Req r) {
        String id = callUuid(r);
        JsonObject c = r.store.find("call_records", "videocall_uuid", id);
        if (c == null) {
            c = r.store.find("call_records", "wy_uuid", id);
        }
        return c;
    }

    private static JsonObject callUserJson(Req r, JsonObject u) {
        JsonObject o = UserHandlers.pub(r, u);
        o.addProperty("mm_cover", Store.s(u, "avatar"));
        return o;
    }

    /** type 1 places a call; 2 answers; 3 hangs up (charging the caller per minute); 4 times out. */
    private static JsonObject callStatus(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        int type = r.num("type", 1);
        if (type == 1) {
            JsonObject peer = r.store.userById(r.str("call_userid"));
            if (peer == null) {
                peer = r.store.userByAccid(r.str("customer_channel_id"));
            }
            if (peer == null || peer == me) {
                return Reply.error(r, 1, "This user cannot be called");
            }
            if (r.store.blocks(Store.s(peer, "userid"), r.meId()) || Store.i(setting(r, Store.s(peer, "userid"), r.meId()), "call_status") == 1) {
                return Reply.error(r, 5, Store.s(peer, "nickname") + " does not accept your calls");
            }
            if (Store.i(peer, "nodisturb_status") == 1) {
                return Reply.error(r, 6, Store.s(peer, "nickname") + " does not want to be disturbed now");
            }
            if (Store.i(peer, "user_status") != 1) {
                return Reply.error(r, 3, Store.s(peer, "nickname") + " is " + (Store.i(peer, "user_status") == 2 ? "busy" : "offline"));
            }
            int fee = HomeHandlers.isAnchor(peer) && !HomeHandlers.isAnchor(me) ? Store.i(peer, "m_fee") : 0;
            if (Store.i(me, "total_treasure_coin") < fee) {
                return Reply.error(r, 2, "Not enough coins: a call with " + Store.s(peer, "nickname") + " costs " + fee + " a minute");
            }
            String uuid = "call-" + r.store.nextId();
            JsonObject c = Reply.obj("videocall_uuid", uuid, "wy_uuid", uuid, "from", r.meId(), "to", Store.s(peer, "userid"),
                    "total_time", 0, "status", 0, "time", Store.now(), "type", r.vClass == 1300 ? 1 : 2, "fee", fee,
                    "started", 0);
            r.store.add("call_records", c);
            return Reply.ok(r, callContent(r, c, peer));
        }
        JsonObject c = call(r);
        if (c == null) {
            return Reply.error(r, 4, "No such call");
        }
        if (type == 2) {
            if (!r.str("wy_videocall_uuid").isEmpty() || !r.str("wy_audiocall_uuid").isEmpty()) {
                // the NIM chat id: the rating (500/507) names the call by it
                c.addProperty("wy_uuid", r.str(r.has("wy_videocall_uuid") ? "wy_videocall_uuid" : "wy_audiocall_uuid"));
            }
            c.addProperty("status", 1);
            c.addProperty("started", Store.nowSeconds());
        } else if (type == 3 && Store.i(c, "status") == 1) {
            endCall(r, c);
        } else {
            c.addProperty("status", Store.i(c, "status") == 1 ? 2 : 3);
        }
        JsonObject peer = r.store.userById(Store.s(c, "from").equals(r.meId()) ? Store.s(c, "to") : Store.s(c, "from"));
        return Reply.ok(r, callContent(r, c, peer));
    }

    private static void endCall(Req r, JsonObject c) {
        long secs = Math.max(1, Store.nowSeconds() - c.get("started").getAsLong());
        int minutes = (int) ((secs + 59) / 60);
        int charge = minutes * Store.i(c, "fee");
        JsonObject caller = r.store.userById(Store.s(c, "from"));
        JsonObject callee = r.store.userById(Store.s(c, "to"));
        charge = Math.min(charge, Store.i(caller, "total_treasure_coin"));
        caller.addProperty("total_treasure_coin", Store.i(caller, "total_treasure_coin") - charge);
        caller.addProperty("total_consume_coin", Store.i(caller, "total_consume_coin") + charge);
        if (callee != null && charge > 0) {
            callee.addProperty("_reward", Store.i(callee, "_reward") + charge);
            callee.addProperty("_points", Store.i(callee, "_points") + charge);
            r.store.add("income", Reply.obj("id", "i-" + r.store.nextId(), "userid", Store.s(callee, "userid"),
                    "from", Store.s(caller, "userid"), "type", 3, "des", "Video call", "coin", charge, "total_fee", charge,
                    "time", Store.now(), "total_time", secs, "gift_name", "", "gift_position", 0));
        }
        c.addProperty("status", 2);
        c.addProperty("total_time", secs);
        c.addProperty("total_consume_coin", charge);
    }

    private static JsonObject callContent(Req r, JsonObject c, JsonObject peer) {
        JsonObject me = r.me();
        JsonObject base = Reply.obj("videocall_uuid", Store.s(c, "videocall_uuid"), "video_id", Store.s(c, "videocall_uuid"),
                "audiocall_uuid", Store.s(c, "videocall_uuid"), "audio_id", Store.s(c, "videocall_uuid"),
                "surplus_total_treasure_coin", Store.i(me, "total_treasure_coin"),
                "customer_channel_id", Store.s(peer, "wy_accid"), "m_fee_coin", Store.i(c, "fee"), "timeout", 30,
                "camera_status", "1", "camera_tips", "", "status", Store.i(c, "status"), "total_time", Store.i(c, "total_time"),
                "total_consume_coin", Store.i(c, "total_consume_coin"),
                "dear_value", r.store.follows(Store.s(c, "from"), Store.s(c, "to")) ? 10 : 0,
                "love_tags", r.store.list("love_tags").deepCopy(), "nolove_tags", r.store.list("nolove_tags").deepCopy());
        return Reply.obj("base_info", base, "user_info", callUserJson(r, peer), "cur_user_info", callUserJson(r, me));
    }

    private static JsonObject rateCall(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        JsonObject c = call(r);
        if (c == null) {
            return Reply.error(r, 2, "No such call");
        }
        int star = r.num("star", 0);
        if (star < 1 || star > 5) {
            return Reply.error(r, 3, "Please rate the call");
        }
        c.addProperty("star", star);
        c.addProperty("feel_type", r.str("feel_type"));
        c.addProperty("tag_ids", r.str("tag_ids"));
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("star", star)));
    }

    private static JsonObject ringTime(Req r) {
        JsonObject c = call(r);
        if (c == null) {
            return Reply.error(r, 2, "No such call");
        }
        c.addProperty("ring_time", Store.nowSeconds());
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("videocall_uuid", Store.s(c, "videocall_uuid"))));
    }

    private static JsonObject peerInfo(Req r) {
        JsonObject u = r.store.userById(r.str("other_userid"));
        if (u == null) {
            return Reply.error(r, 2, "This user does not exist");
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("dear_value", r.store.follows(Store.s(u, "userid"), r.meId()) ? 10 : 0,
                "total_treasure_coin", Store.i(u, "total_treasure_coin"), "m_fee_coin", Store.i(r.me(), "m_fee")),
                "user_info", UserHandlers.pub(r, u)));
    }

    private static JsonObject checkFee(Req r) {
        JsonObject c = call(r);
        if (c == null) {
            return Reply.error(r, 2, "No such call");
        }
        JsonObject caller = r.store.userById(Store.s(c, "from"));
        if (Store.i(caller, "total_treasure_coin") < Store.i(c, "fee")) {
            return Reply.error(r, 3, "Not enough coins to go on");
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("total_treasure_coin", Store.i(caller, "total_treasure_coin"))));
    }

    private static JsonObject dearRanking(Req r) {
        JsonObject c = call(r);
        String anchor = c == null ? r.meId() : Store.s(c, "to");
        JsonArray a = new JsonArray();
        int rank = 0;
        JsonObject mine = Reply.obj("rank", 0, "dear_value", 0, "user_info", UserHandlers.pub(r, r.me()));
        for (JsonObject f : r.store.where("follows", "to", anchor)) {
            JsonObject u = r.store.userById(Store.s(f, "from"));
            JsonObject row = Reply.obj("rank", ++rank, "dear_value", 10, "user_info", UserHandlers.pub(r, u));
            a.add(row);
            if (Store.s(u, "userid").equals(r.meId())) {
                mine = row.deepCopy();
            }
        }
        return Reply.ok(r, Reply.obj("dear_info", a, "customer_dear_info", mine));
    }

    private static JsonObject charmRanking(Req r) {
        List<JsonObject> anchors = HomeHandlers.anchors(r, null);
        anchors.sort((a, b) -> Store.i(b, "charm_value") - Store.i(a, "charm_value"));
        JsonArray a = new JsonArray();
        int rank = 0;
        JsonObject c = call(r);
        String anchor = c == null ? "" : Store.s(c, "to");
        JsonObject mm = Reply.obj("rank", 0, "charm_value", 0);
        for (JsonObject u : anchors) {
            JsonObject row = Reply.obj("rank", ++rank, "charm_value", Store.i(u, "charm_value"), "user_info", UserHandlers.pub(r, u));
            a.add(row);
            if (Store.s(u, "userid").equals(anchor)) {
                mm = row.deepCopy();
            }
        }
        return Reply.ok(r, Reply.obj("charm_info", a, "mm_charm_info", mm));
    }

    /** type "all" or "miss" (calls to me nobody answered); rows flat as CallRecord.parseList reads them. */
    private static JsonObject callHistory(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        boolean missOnly = "miss".equals(r.str("type")) || "1".equals(r.str("type"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : r.store.objs("call_records")) {
            boolean mineCall = Store.s(c, "from").equals(r.meId()) || Store.s(c, "to").equals(r.meId());
            boolean missed = Store.s(c, "to").equals(r.meId()) && Store.i(c, "total_time") == 0;
            if (mineCall && (!missOnly || missed)) {
                rows.add(c);
            }
        }
        Collections.reverse(rows);
        int limit = r.limit(20);
        JsonArray a = new JsonArray();
        for (JsonObject c : Reply.page(rows, r.page(), limit)) {
            boolean out = Store.s(c, "from").equals(r.meId());
            JsonObject peer = r.store.userById(out ? Store.s(c, "to") : Store.s(c, "from"));
            int total = Store.i(c, "total_time");
            long start = c.has("started") && Store.i(c, "started") > 0 ? c.get("started").getAsLong() : epoch(Store.s(c, "time"));
            int ring = c.has("ring_time") ? (int) Math.max(0, c.get("ring_time").getAsLong() - epoch(Store.s(c, "time"))) : -1;
            a.add(Reply.obj("start_time", start, "end_time", start + total, "total_time", total, "wait_time", Math.max(0, ring),
                    "way", out ? 1 : 2, "type", total > 0 ? 3 : out ? 4 : 5, "bell_time", ring,
                    "open_close_status", Store.i(peer, "open_close_status"), "video_id", Store.s(c, "videocall_uuid"),
                    "video_audio", Store.i(c, "type") == 1 ? "audio" : "video", "userid", Store.s(peer, "userid"),
                    "nickname", Store.s(peer, "nickname"), "birthday", Store.s(peer, "birthday"), "avatar", Store.s(peer, "avatar"),
                    "star_number", Store.i(peer, "star_number"), "m_fee", Store.i(peer, "m_fee"),
                    "user_type", Store.i(peer, "user_type"), "total_consume", Store.i(peer, "total_consume_coin"),
                    "total_treasure", Store.i(peer, "total_treasure_coin"), "channel_id", Store.s(peer, "wy_accid"),
                    "user_status", Store.i(peer, "user_status"), "nodisturb_status", Store.i(peer, "nodisturb_status"),
                    "vip", Store.s(peer, "vip")));
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(rows, r.page(), limit)), "videocall_info", a));
    }

    static long epoch(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return Store.nowSeconds();
        }
    }

    private static JsonObject recommend(Req r) {
        List<JsonObject> anchors = HomeHandlers.anchors(r, null);
        anchors.removeIf(u -> Store.s(u, "userid").equals(r.str("mm_userid")) || Store.i(u, "user_status") != 1);
        return Reply.ok(r, Reply.obj("user_info", UserHandlers.pubList(r, anchors.subList(0, Math.min(4, anchors.size())))));
    }

    private static JsonObject visitAnchor(Req r) {
        JsonObject u = r.store.userById(r.str("mm_userid"));
        if (u == null) {
            return Reply.error(r, 2, "This user does not exist");
        }
        if (!r.meId().isEmpty() && !r.meId().equals(Store.s(u, "userid"))) {
            r.store.add("visits", Reply.obj("from", r.meId(), "to", Store.s(u, "userid"), "time", Store.now()));
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("mm_userid", Store.s(u, "userid"))));
    }

    private static JsonObject callInfo(Req r) {
        JsonObject c = call(r);
        if (c == null) {
            return Reply.error(r, 2, "No such call");
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("status", Store.i(c, "status"),
                "dear_value", r.store.follows(Store.s(c, "from"), Store.s(c, "to")) ? 10 : 0, "mm_userid", Store.s(c, "to"))));
    }

    private static JsonObject callRecordType(Req r) {
        JsonObject c = call(r);
        if (c == null) {
            return Reply.error(r, 2, "No such call");
        }
        c.addProperty("record_type", r.str("type"));
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("record_type", r.str("type"), "total_time", Store.i(c, "total_time"))));
    }

    private static JsonObject invalidCall(Req r) {
        JsonObject c = call(r);
        if (c == null) {
            return Reply.error(r, 2, "No such call");
        }
        if (r.store.find("invalid_call_reasons", "reason_id", r.str("reason_id")) == null) {
            return Reply.error(r, 3, "Please pick a reason");
        }
        c.addProperty("invalid_reason", r.str("reason_id"));
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("reason_id", r.str("reason_id"))));
    }

    // ---- gifts ----

    private static JsonObject gifts(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("coin", Store.i(me, "total_treasure_coin")),
                "gift_conf", r.store.list("gifts").deepCopy()));
    }

    private static JsonObject sendGift(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        JsonObject to = r.store.userById(r.str("vuserid"));
        JsonObject gift = r.store.find("gifts", "id", r.str("gift_id"));
        if (to == null || gift == null) {
            return Reply.error(r, 3, "This gift cannot be sent");
        }
        // gift_position names where the gift is sent from (2 profile, 3 chat...): one gift per send.
        int count = 1;
        int cost = Store.i(gift, "coin") * count;
        if (Store.i(me, "total_treasure_coin") < cost) {
            return Reply.error(r, 2, "Not enough coins");
        }
        me.addProperty("total_treasure_coin", Store.i(me, "total_treasure_coin") - cost);
        me.addProperty("total_consume_coin", Store.i(me, "total_consume_coin") + cost);
        to.addProperty("charm_value", Store.i(to, "charm_value") + cost);
        to.addProperty("_reward", Store.i(to, "_reward") + cost);
        r.store.add("gift_sends", Reply.obj("from", r.meId(), "to", Store.s(to, "userid"), "gift_id", Store.s(gift, "id"),
                "count", count, "coin", cost, "videocall_uuid", r.str("videocall_uuid"), "time", Store.now()));
        r.store.add("income", Reply.obj("id", "i-" + r.store.nextId(), "userid", Store.s(to, "userid"), "from", r.meId(),
                "type", 1, "des", "Gift " + Store.s(gift, "name"), "coin", cost, "total_fee", cost, "time", Store.now(),
                "total_time", 0, "gift_name", Store.s(gift, "name"), "gift_position", r.num("gift_position", 0)));
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("surplus_coin", Store.i(me, "total_treasure_coin"), "coin",
                Store.i(me, "total_treasure_coin")), "gift_conf", r.store.list("gifts").deepCopy()));
    }

    private static JsonObject giftEffects(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject g : r.store.objs("gifts")) {
            a.add(Reply.obj("id", Store.s(g, "id"), "name", Store.s(g, "name"), "svga", Store.s(g, "svga")));
        }
        return Reply.ok(r, Reply.obj("svga_conf", a));
    }

    private static JsonObject reportInCall(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        if (r.store.userById(r.str("vuserid")) == null) {
            return Reply.error(r, 2, "This user does not exist");
        }
        r.store.add("reports", Reply.obj("from", r.meId(), "to", r.str("vuserid"), "type", "call",
                "wy_videocall_uuid", r.str("wy_videocall_uuid"), "content", r.str("content"), "time", Store.now()));
        UserHandlers.setBlock(r, r.str("vuserid"), true, r.str("content"));
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("blacklist_flag", 1)));
    }
}
