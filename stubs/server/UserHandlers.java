// Stand-in for the app's backend server: users, profiles, follows, blacklist and posts (100/111 100/115
// 100/135 100/138 100/180 100/145 100/143-free edits 100/144 100/147 100/124 100/122 100/169, 900/930 search,
// 900/951 900/954 900/903 blacklist, 1400/14xx posts, comments and likes, 1100/1112-1117 post notices,
// 100/107 100/108 100/112 single fields).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class UserHandlers {
    private UserHandlers() {
    }

    static void register(BackendServer s) {
        s.route(100, 111, r -> oneUser(r, r.store.userById(r.has("other_userid") ? r.str("other_userid") : r.str("userid"))));
        s.route(100, 115, r -> oneUser(r, r.store.userByAccid(r.str("wy_accid"))));
        s.route(100, 169, UserHandlers::privacy);
        s.route(100, 135, r -> userList(r, r.str("userids"), "userid"));
        s.route(100, 138, r -> userList(r, r.str("wy_accids"), "wy_accid"));
        s.route(100, 180, UserHandlers::detail);
        s.route(100, 145, UserHandlers::updateProfile);
        s.route(100, 107, r -> setField(r, "avatar", r.str("avatar")));
        s.route(100, 108, r -> setField(r, "nickname", r.str("nickname")));
        s.route(100, 112, r -> setField(r, "signature", r.str("signature")));
        s.route(100, 144, UserHandlers::editConfig);
        s.route(100, 147, UserHandlers::follow);
        s.route(100, 113, UserHandlers::follow);
        s.route(100, 124, UserHandlers::blockByType);
        s.route(100, 122, UserHandlers::report);
        s.route(900, 930, UserHandlers::search);
        s.route(900, 951, UserHandlers::blacklist);
        s.route(900, 954, r -> setBlock(r, r.str("userid_b"), r.num("type", 0) == 1, ""));
        s.route(900, 903, r -> setBlock(r, r.str("userid_b"), true, r.str("content")));
        s.route(1400, 1400, UserHandlers::publish);
        s.route(1400, 1401, UserHandlers::comment);
        s.route(1400, 1402, UserHandlers::like);
        s.route(1400, 1403, r -> posts(r, userPosts(r, r.has("other_userid") ? r.str("other_userid") : r.meId(), false)));
        s.route(1400, 1404, UserHandlers::comments);
        s.route(1400, 1405, r -> postAction(r, "report"));
        s.route(1400, 1406, r -> postAction(r, "block"));
        s.route(1400, 1407, UserHandlers::photoWall);
        s.route(1400, 1410, UserHandlers::videos);
        s.route(1400, 1411, UserHandlers::deletePost);
        s.route(1400, 1412, r -> followList(r, true));
        s.route(1400, 1430, r -> followList(r, false));
        s.route(1400, 1413, r -> mediaView(r, "pic_url"));
        s.route(1400, 1414, r -> mediaView(r, "video_url"));
        s.route(1400, 1415, UserHandlers::viewedMe);
        s.route(1400, 1416, r -> visitors(r, "detail"));
        s.route(1400, 1417, r -> visitors(r, "pic"));
        s.route(1400, 1418, r -> visitors(r, "video"));
        s.route(1400, 1419, r -> visitors(r, "dynamic"));
        s.route(1400, 1425, UserHandlers::viewPost);
        s.route(1400, 1427, r -> posts(r, feed(r, 1)));
        s.route(1400, 1428, r -> posts(r, feed(r, 0)));
        s.route(1400, 1432, r -> posts(r, feed(r, 2)));
        s.route(1400, 1429, UserHandlers::deleteComment);
        s.route(1100, 1112, UserHandlers::markNoticeRead);
        s.route(1100, 1113, UserHandlers::notices);
        s.route(1100, 1117, UserHandlers::noticeHeader);
    }

    // ---- users ----

    static JsonObject pub(Req r, JsonObject u) {
        return r.store.publicUser(u, r.meId());
    }

    static JsonArray pubList(Req r, List<JsonObject> users) {
        JsonArray a = new JsonArray();
        for (JsonObject u : users) {
            a.add(pub(r, u));
        }
        return a;
    }

    private static JsonObject oneUser(Req r, JsonObject u) {
        if (u == null) {
            return Reply.error(r, 2, "This user does not exist");
        }
        JsonObject o = u == r.me() ? r.store.selfUser(u) : pub(r, u);
        return Reply.ok(r, Reply.obj("user_info", o));
    }

    private static JsonObject privacy(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        if (r.has("type")) {
            // the switch index the screen sends: 0 toggles the distance (lbs) switch
            String key = r.num("type", 0) == 0 ? "lbs_status" : "city_status";
            me.addProperty(key, "1".equals(Store.s(me, key)) ? "0" : "1");
        }
        return Reply.ok(r, Reply.obj("user_info", r.store.selfUser(me)));
    }

    private static JsonObject userList(Req r, String ids, String key) {
        JsonArray a = new JsonArray();
        for (String id : ids.split("[,^]")) {
            JsonObject u = r.store.find("users", key, id.trim());
            if (u != null) {
                a.add(pub(r, u));
            }
        }
        return Reply.ok(r, Reply.obj("user_info", a));
    }

    private static JsonObject detail(Req r) {
        JsonObject u = r.store.userById(r.str("other_userid"));
        if (u == null) {
            return Reply.error(r, 2, "This user does not exist");
        }
        String viewer = r.meId();
        if (!viewer.isEmpty() && !viewer.equals(Store.s(u, "userid"))) {
            r.store.add("visits", Reply.obj("from", viewer, "to", Store.s(u, "userid"), "time", Store.now()));
        }
        List<JsonObject> posts = userPosts(r, Store.s(u, "userid"), false);
        int limit = r.num("pmd_limit", 3);
        JsonObject info = pub(r, u);
        JsonArray dear = new JsonArray();
        for (JsonObject f : r.store.where("follows", "to", Store.s(u, "userid"))) {
            JsonObject fan = r.store.userById(Store.s(f, "from"));
            if (fan != null) {
                dear.add(Reply.obj("user_info", pub(r, fan), "dear_value", 1));
            }
        }
        info.add("dear_info", dear);
        JsonArray pdm = new JsonArray();
        for (JsonObject p : Reply.page(posts, 1, limit)) {
            pdm.add(postJson(r, p));
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("pdm_is_more", posts.size() > limit ? 1 : 0,
                "pdm_sum", posts.size()), "user_info", info, "pdm_info", pdm));
    }

    private static JsonObject updateProfile(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        if (r.params.containsKey("nickname") && r.str("nickname").trim().isEmpty()) {
            return Reply.error(r, 2, "Please enter a nickname");
        }
        if (r.str("signature").length() > 200) {
            return Reply.error(r, 3, "The signature is too long");
        }
        String[] keys = {"nickname", "birthday", "occupation", "height", "height_in", "weight", "weight_lb",
                "sexual_orientation", "passions", "signature"};
        for (String k : keys) {
            if (r.params.containsKey(k) && !"-1".equals(r.str(k))) {
                me.addProperty(k, r.str(k).trim());
            }
        }
        // the chosen ids ("1^3") are kept as the option list the app parses back
        for (String[] k : new String[][] {{"sexual_orientation", "orientations"}, {"passions", "passions"}}) {
            if (r.params.containsKey(k[0]) && !"-1".equals(r.str(k[0])) && !r.str(k[0]).startsWith("[")) {
                JsonArray chosen = new JsonArray();
                for (String id : r.str(k[0]).split("[\\^,]")) {
                    JsonObject o = r.store.find(k[1], k[0] + "_id", id.trim());
                    if (o != null) {
                        JsonObject c = o.deepCopy();
                        c.addProperty("status", 1);
                        chosen.add(c);
                    }
                }
                me.addProperty(k[0], chosen.toString());
            }
        }
        if (r.has("country") && !"-1".equals(r.str("country"))) {
            JsonObject c = r.store.find("countries", "country_id", r.str("country"));
            if (c != null && !r.str("country").equals(Store.s(me, "country_id"))) {
                me.addProperty("country_id", Store.s(c, "country_id"));
                me.addProperty("country_name", Store.s(c, "country_name"));
                me.addProperty("country_icon", Store.s(c, "country_icon"));
                me.addProperty("country_modify_number", Store.i(me, "country_modify_number") - 1); // changes left
            }
        }
        if (r.params.containsKey("covers") && !"-1".equals(r.str("covers"))) {
            JsonArray covers = new JsonArray();
            for (String c : r.str("covers").split("\\^")) {
                if (!c.trim().isEmpty()) {
                    covers.add(c.trim());
                }
            }
            me.addProperty("covers", covers.toString());
            if (covers.size() > 0) {
                me.addProperty("avatar", covers.get(0).getAsString());
            }
        }
        return Reply.ok(r, Reply.obj("user_info", r.store.selfUser(me)));
    }

    private static JsonObject setField(Req r, String key, String value) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        if (value.trim().isEmpty() && !key.equals("signature")) {
            return Reply.error(r, 2, "The " + key + " must not be empty");
        }
        me.addProperty(key, value.trim());
        return Reply.ok(r, Reply.obj("user_info", r.store.selfUser(me), "base_info", Reply.obj(key, value.trim())));
    }

    private static JsonObject editConfig(Req r) {
        // as the parser reads them: {id, name, city_conf / career_two_conf: [{id, name}]} and {id, name}
        JsonArray provinces = new JsonArray();
        int pid = 0;
        for (JsonObject p : r.store.objs("cities")) {
            JsonArray cities = new JsonArray();
            int cid = ++pid * 100;
            for (JsonElement c : p.getAsJsonArray("cities")) {
                cities.add(Reply.obj("id", ++cid, "name", c.getAsString()));
            }
            provinces.add(Reply.obj("id", pid, "name", Store.s(p, "province"), "city_conf", cities));
        }
        JsonArray careers = new JsonArray();
        for (JsonObject c : r.store.objs("careers")) {
            JsonArray jobs = new JsonArray();
            jobs.add(Reply.obj("id", Store.s(c, "id"), "name", Store.s(c, "name")));
            careers.add(Reply.obj("id", Store.s(c, "id"), "name", Store.s(c, "name"), "career_two_conf", jobs));
        }
        JsonArray expects = new JsonArray();
        for (JsonObject e : r.store.objs("passions")) {
            expects.add(Reply.obj("id", Store.s(e, "passions_id"), "name", Store.s(e, "passions_name")));
        }
        JsonArray programs = new JsonArray();
        for (JsonObject e : r.store.objs("orientations")) {
            programs.add(Reply.obj("id", Store.s(e, "sexual_orientation_id"), "name", Store.s(e, "sexual_orientation_name")));
        }
        JsonObject perfect = Reply.obj("province_city_conf", provinces, "career_conf", careers,
                "expect_object_conf", expects, "friends_program_conf", programs);
        return Reply.ok(r, Reply.obj("perfect_info", perfect));
    }

    private static JsonObject follow(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        String other = r.has("other_userid") ? r.str("other_userid") : r.str("vuserid");
        if (r.store.userById(other) == null || other.equals(r.meId())) {
            return Reply.error(r, 2, "You cannot follow this user");
        }
        int flag;
        JsonObject existing = null;
        for (JsonObject f : r.store.where("follows", "from", r.meId())) {
            if (Store.s(f, "to").equals(other)) {
                existing = f;
            }
        }
        if (existing != null) {
            r.store.remove("follows", existing);
            flag = 0;
        } else {
            r.store.add("follows", Reply.obj("from", r.meId(), "to", other, "time", Store.now()));
            flag = 1;
        }
        int fans = r.store.count("follows", "to", other);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("flag", flag, "fans_sum", fans, "attention_status", flag)));
    }

    private static JsonObject blockByType(Req r) {
        // HolaApi.setVuserType: type 1 blocks, 0 unblocks
        return setBlock(r, r.str("vuserid"), r.num("type", 1) == 1, "");
    }

    static JsonObject setBlock(Req r, String other, boolean block, String content) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        if (r.store.userById(other) == null) {
            return Reply.error(r, 2, "This user does not exist");
        }
        JsonObject existing = null;
        for (JsonObject b : r.store.where("blacklist", "from", r.meId())) {
            if (Store.s(b, "to").equals(other)) {
                existing = b;
            }
        }
        if (block && existing == null) {
            r.store.add("blacklist", Reply.obj("from", r.meId(), "to", other, "content", content, "time", Store.now()));
        } else if (!block && existing != null) {
            r.store.remove("blacklist", existing);
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("blacklist_status", block ? 1 : 0, "userid_b", other)));
    }

    private static JsonObject report(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        if (r.str("type").isEmpty() || r.store.userById(r.str("vuserid")) == null) {
            return Reply.error(r, 2, "Please choose a reason");
        }
        r.store.add("reports", Reply.obj("from", r.meId(), "to", r.str("vuserid"), "type", r.str("type"),
                "mobile", r.str("mobile"), "content", r.str("content"), "time", Store.now()));
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("result", 1)));
    }

    private static JsonObject search(Req r) {
        String kw = r.str("keywords").trim().toLowerCase();
        List<JsonObject> hits = new ArrayList<>();
        if (!kw.isEmpty()) {
            for (JsonObject u : r.store.objs("users")) {
                if (Store.s(u, "nickname").toLowerCase().contains(kw) || Store.s(u, "userid").equals(kw)
                        || Store.s(u, "idx").equals(kw)) {
                    if (!Store.s(u, "userid").equals(r.meId()) && !u.has("_banned")) {
                        hits.add(u);
                    }
                }
            }
        }
        int limit = r.limit(16);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(hits, r.page(), limit)),
                "user_info", pubList(r, Reply.page(hits, r.page(), limit))));
    }

    private static JsonObject blacklist(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        List<JsonObject> rows = r.store.where("blacklist", "from", r.meId());
        Collections.reverse(rows);
        int limit = r.limit(24);
        JsonArray a = new JsonArray();
        for (JsonObject b : Reply.page(rows, r.page(), limit)) {
            JsonObject u = r.store.userById(Store.s(b, "to"));
            if (u != null) {
                JsonObject o = pub(r, u);
                o.addProperty("content", Store.s(b, "content"));
                a.add(o);
            }
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(rows, r.page(), limit)), "user_info", a));
    }

    // ---- posts ----

    static List<JsonObject> userPosts(Req r, String userId, boolean videoOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : r.store.where("posts", "userid", userId)) {
            if (!p.has("deleted") && (!videoOnly || !Store.s(p, "video").isEmpty())) {
                out.add(p);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** type 0: every post, 1: posts with a video, 2: posts of the users I follow. */
    private static List<JsonObject> feed(Req r, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : r.store.objs("posts")) {
            if (p.has("deleted") || r.store.blocks(r.meId(), Store.s(p, "userid"))) {
                continue;
            }
            if (type == 1 && Store.s(p, "video").isEmpty()) {
                continue;
            }
            if (type == 2 && !r.store.follows(r.meId(), Store.s(p, "userid"))) {
                continue;
            }
            out.add(p);
        }
        Collections.reverse(out);
        return out;
    }

    /** A stored "yyyy-MM-dd HH:mm:ss" time as the epoch milliseconds the post, comment and notice lists parse (DateUtils2). */
    static String seconds(JsonObject o) {
        return String.valueOf(ChatHandlers.epoch(Store.s(o, "time")) * 1000L);
    }

    static JsonObject postJson(Req r, JsonObject p) {
        String uuid = Store.s(p, "uuid");
        String owner = Store.s(p, "userid");
        JsonObject o = Reply.obj("id", Store.s(p, "id"), "uuid", uuid, "time", seconds(p), "userid", owner,
                "text", Store.s(p, "text"), "pic", Store.s(p, "pic"));
        JsonArray wh = new JsonArray();
        JsonElement pics = p.get("pic_wh");
        if (pics != null && pics.isJsonArray()) {
            for (JsonElement e : pics.getAsJsonArray()) {
                JsonObject w = e.getAsJsonObject().deepCopy();
                w.addProperty("forward_status", 0);
                w.addProperty("forward_num", "0");
                wh.add(w);
            }
        }
        o.add("pic_wh", wh);
        o.addProperty("fans_sum", String.valueOf(r.store.count("follows", "to", owner)));
        o.addProperty("like_num", String.valueOf(r.store.count("likes", "pdm_uuid", uuid)));
        o.addProperty("attention_status", r.store.follows(r.meId(), owner) ? 1 : 0);
        o.addProperty("like_status", liked(r, uuid) ? 1 : 0);
        int replies = 0;
        boolean mine = false;
        for (JsonObject c : r.store.where("comments", "pdm_uuid", uuid)) {
            if (!c.has("deleted")) {
                replies++;
                mine |= Store.s(c, "userid").equals(r.meId());
            }
        }
        o.addProperty("reply_num", String.valueOf(replies));
        o.addProperty("reply_status", mine ? 1 : 0);
        o.addProperty("view_num", Store.i(p, "view_num"));
        o.add("video", Reply.obj("video", Store.s(p, "video"), "video_time", Store.i(p, "video_time"),
                "video_background", Store.s(p, "video_background"), "forward_status", 0, "forward_num", "0"));
        o.add("user_info", pub(r, r.store.userById(owner)));
        return o;
    }

    private static boolean liked(Req r, String uuid) {
        for (JsonObject l : r.store.where("likes", "pdm_uuid", uuid)) {
            if (Store.s(l, "userid").equals(r.meId())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject posts(Req r, List<JsonObject> posts) {
        int limit = r.limit(15);
        JsonArray a = new JsonArray();
        for (JsonObject p : Reply.page(posts, r.page(), limit)) {
            a.add(postJson(r, p));
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(posts, r.page(), limit),
                "pdm_sum", posts.size()), "pdm_info", a));
    }

    private static JsonObject publish(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        String text = r.str("text").trim();
        String pic = "-1".equals(r.str("pic")) ? "" : r.str("pic");
        String video = "-1".equals(r.str("video")) ? "" : r.str("video");
        if (text.isEmpty() && pic.isEmpty() && video.isEmpty()) {
            return Reply.error(r, 2, "Write something or add a picture or a video");
        }
        // MsgPublishActivity sends "url^WIDTHxHEIGHT|url^WIDTHxHEIGHT"
        JsonArray wh = new JsonArray();
        for (String entry : pic.split("\\|")) {
            String[] part = entry.split("\\^");
            if (!part[0].trim().isEmpty()) {
                String[] size = part.length > 1 && part[1].matches("\\d+x\\d+") ? part[1].split("x") : new String[] {"640", "640"};
                wh.add(Reply.obj("url", part[0].trim(), "width", Integer.parseInt(size[0]), "height", Integer.parseInt(size[1])));
            }
        }
        if (wh.size() > 0) {
            pic = wh.get(0).getAsJsonObject().get("url").getAsString();
        }
        if (wh.size() > 9) {
            return Reply.error(r, 3, "At most 9 pictures");
        }
        String id = r.store.nextId();
        JsonObject p = Reply.obj("uuid", "pdm-" + id, "id", id, "userid", r.meId(), "text", text, "pic", pic,
                "pic_wh", wh, "video", video, "video_background", "-1".equals(r.str("video_background")) ? "" : r.str("video_background"),
                "video_time", 0, "time", Store.now(), "view_num", 0);
        r.store.add("posts", p);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("pdm_uuid", "pdm-" + id), "pdm_info", postJson(r, p)));
    }

    private static JsonObject livePost(Req r, String uuid) {
        JsonObject p = r.store.find("posts", "uuid", uuid);
        return p == null || p.has("deleted") ? null : p;
    }

    static JsonObject commentJson(Req r, JsonObject c) {
        return Reply.obj("uuid", Store.s(c, "uuid"), "userid", Store.s(c, "userid"), "text", Store.s(c, "text"),
                "time", seconds(c), "pdm_uuid", Store.s(c, "pdm_uuid"),
                "user_info", pub(r, r.store.userById(Store.s(c, "userid"))));
    }

    private static List<JsonObject> liveComments(Req r, String uuid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : r.store.where("comments", "pdm_uuid", uuid)) {
            if (!c.has("deleted")) {
                out.add(c);
            }
        }
        Collections.reverse(out);
        return out;
    }

    private static JsonObject comment(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        JsonObject p = livePost(r, r.str("pdm_uuid"));
        if (p == null) {
            return Reply.error(r, 2, "This post was deleted");
        }
        String text = r.str("text").trim();
        if (text.isEmpty()) {
            return Reply.error(r, 3, "Please write a comment");
        }
        String id = r.store.nextId();
        JsonObject c = Reply.obj("uuid", "pdr-" + id, "pdm_uuid", Store.s(p, "uuid"), "userid", r.meId(), "text", text,
                "time", Store.now());
        r.store.add("comments", c);
        notifyOwner(r, p, 2, text, "pdr-" + id);
        List<JsonObject> all = liveComments(r, Store.s(p, "uuid"));
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", 0, "pdr_num", all.size()),
                "pdm_info", postJson(r, p), "pdr_info", commentJson(r, c)));
    }

    private static void notifyOwner(Req r, JsonObject p, int type, String text, String pdrUuid) {
        if (Store.s(p, "userid").equals(r.meId())) {
            return;
        }
        r.store.add("post_notifies", Reply.obj("notify_id", "n-" + r.store.nextId(), "userid", Store.s(p, "userid"),
                "sub_notify_type", type, "from", r.meId(), "pdm_uuid", Store.s(p, "uuid"), "text", text,
                "pdr_uuid", pdrUuid, "time", Store.now(), "read", 0));
    }

    private static JsonObject comments(Req r) {
        JsonObject p = livePost(r, r.str("pdm_uuid"));
        if (p == null) {
            return Reply.error(r, 2, "This post was deleted");
        }
        List<JsonObject> all = liveComments(r, Store.s(p, "uuid"));
        int limit = r.limit(24);
        JsonArray a = new JsonArray();
        for (JsonObject c : Reply.page(all, r.page(), limit)) {
            a.add(commentJson(r, c));
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(all, r.page(), limit), "pdr_num", all.size()),
                "pdm_info", postJson(r, p), "pdr_info", a));
    }

    private static JsonObject like(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        JsonObject p = livePost(r, r.str("pdm_uuid"));
        if (p == null) {
            return Reply.error(r, 2, "This post was deleted");
        }
        String uuid = Store.s(p, "uuid");
        JsonObject mine = null;
        for (JsonObject l : r.store.where("likes", "pdm_uuid", uuid)) {
            if (Store.s(l, "userid").equals(r.meId())) {
                mine = l;
            }
        }
        if (mine != null) {
            r.store.remove("likes", mine);
        } else {
            r.store.add("likes", Reply.obj("pdm_uuid", uuid, "userid", r.meId(), "time", Store.now()));
            notifyOwner(r, p, 1, "", "");
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("zan_status", mine == null ? 1 : 0,
                "like_num", String.valueOf(r.store.count("likes", "pdm_uuid", uuid)))));
    }

    private static JsonObject postAction(Req r, String kind) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        JsonObject p = livePost(r, r.str("pdm_uuid"));
        String owner = p != null ? Store.s(p, "userid") : r.str("other_userid");
        if (r.store.userById(owner) == null) {
            return Reply.error(r, 2, "This post was deleted");
        }
        if ("block".equals(kind)) {
            return setBlock(r, owner, true, "post " + r.str("pdm_uuid"));
        }
        r.store.add("reports", Reply.obj("from", r.meId(), "to", owner, "pdm_uuid", r.str("pdm_uuid"), "type", "post",
                "time", Store.now()));
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("result", 1)));
    }

    private static JsonObject deletePost(Req r) {
        JsonObject p = livePost(r, r.str("pdm_uuid"));
        if (p == null) {
            return Reply.error(r, 2, "This post was already deleted");
        }
        if (!Store.s(p, "userid").equals(r.meId())) {
            return Reply.error(r, 3, "You can only delete your own posts");
        }
        p.addProperty("deleted", true);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("pdm_uuid", Store.s(p, "uuid"))));
    }

    private static JsonObject deleteComment(Req r) {
        JsonObject c = r.store.find("comments", "uuid", r.str("pdr_uuid"));
        if (c == null || c.has("deleted")) {
            return Reply.error(r, 2, "This comment was already deleted");
        }
        JsonObject p = r.store.find("posts", "uuid", Store.s(c, "pdm_uuid"));
        if (!Store.s(c, "userid").equals(r.meId()) && (p == null || !Store.s(p, "userid").equals(r.meId()))) {
            return Reply.error(r, 3, "You cannot delete this comment");
        }
        c.addProperty("deleted", true);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("pdr_uuid", Store.s(c, "uuid"))));
    }

    private static JsonObject viewPost(Req r) {
        JsonObject p = livePost(r, r.str("pdm_uuid"));
        if (p == null) {
            return Reply.error(r, 2, "This post was deleted");
        }
        p.addProperty("view_num", Store.i(p, "view_num") + 1);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("view_num", Store.i(p, "view_num"))));
    }

    private static JsonObject mediaView(Req r, String key) {
        JsonObject p = livePost(r, r.str("pdm_uuid"));
        if (p == null) {
            return Reply.error(r, 2, "This post was deleted");
        }
        p.addProperty("view_num", Store.i(p, "view_num") + 1);
        r.store.add("media_views", Reply.obj("userid", r.meId(), "pdm_uuid", Store.s(p, "uuid"), "url", r.str(key)));
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("view_num", Store.i(p, "view_num"))));
    }

    /** Each picture of the user's posts, as UserPicBean reads it (pdm_uuid, pic_wh {width, height}). */
    private static JsonObject photoWall(Req r) {
        String owner = r.has("other_userid") ? r.str("other_userid") : r.has("vuserid") ? r.str("vuserid") : r.meId();
        List<JsonObject> pics = new ArrayList<>();
        for (JsonObject p : userPosts(r, owner, false)) {
            JsonObject post = postJson(r, p);
            for (JsonElement e : post.getAsJsonArray("pic_wh")) {
                JsonObject wh = e.getAsJsonObject();
                pics.add(Reply.obj("id", Store.s(post, "id"), "text", Store.s(post, "text"), "time", Store.s(post, "time"),
                        "userid", owner, "pic", Store.s(wh, "url"),
                        "pic_wh", Reply.obj("width", Store.i(wh, "width"), "height", Store.i(wh, "height")),
                        "pdm_uuid", Store.s(post, "uuid"), "fans_sum", Store.s(post, "fans_sum"), "like_num", Store.s(post, "like_num"),
                        "forward_num", "0", "attention_status", Store.i(post, "attention_status"),
                        "like_status", Store.i(post, "like_status"), "forward_status", 0, "user_info", post.get("user_info")));
            }
        }
        int limit = r.limit(20);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(pics, r.page(), limit), "sum", pics.size()),
                "pic_info", Reply.arr(Reply.page(pics, r.page(), limit))));
    }

    private static JsonObject videos(Req r) {
        List<JsonObject> vids = userPosts(r, r.has("other_userid") ? r.str("other_userid") : r.meId(), true);
        int limit = r.limit(12);
        JsonArray a = new JsonArray();
        for (JsonObject p : Reply.page(vids, r.page(), limit)) {
            JsonObject post = postJson(r, p);
            a.add(Reply.obj("id", Store.s(post, "id"), "text", Store.s(post, "text"), "time", Store.s(post, "time"),
                    "userid", Store.s(post, "userid"), "pdm_uuid", Store.s(post, "uuid"), "video", Store.s(p, "video"),
                    "video_background", Store.s(p, "video_background"), "fans_sum", Store.s(post, "fans_sum"),
                    "like_num", Store.s(post, "like_num"), "video_time", Store.i(p, "video_time"), "forward_num", "0",
                    "attention_status", Store.i(post, "attention_status"), "like_status", Store.i(post, "like_status"),
                    "forward_status", 0, "user_info", post.get("user_info")));
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(vids, r.page(), limit)), "video_info", a));
    }

    /** following (1412) or fans (1430) of the signed-in user. */
    private static JsonObject followList(Req r, boolean following) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        List<JsonObject> rows = r.store.where("follows", following ? "from" : "to", r.meId());
        Collections.reverse(rows);
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject f : rows) {
            JsonObject u = r.store.userById(Store.s(f, following ? "to" : "from"));
            if (u != null) {
                users.add(u);
            }
        }
        int limit = r.limit(20);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(users, r.page(), limit),
                "attention_sum", r.store.count("follows", "from", r.meId()),
                "fans_sum", r.store.count("follows", "to", r.meId())),
                "user_info", pubList(r, Reply.page(users, r.page(), limit))));
    }

    private static JsonArray visitorRows(Req r, List<JsonObject> visits) {
        JsonArray a = new JsonArray();
        for (JsonObject v : visits) {
            JsonObject u = r.store.userById(Store.s(v, "from"));
            if (u != null) {
                JsonObject o = pub(r, u);
                o.addProperty("view_time", ChatHandlers.epoch(Store.s(v, "time")) * 1000L); // the stored visit, in ms
                a.add(o);
            }
        }
        return a;
    }

    private static JsonObject viewedMe(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        List<JsonObject> visits = r.store.where("visits", "to", r.meId());
        Collections.reverse(visits);
        int limit = r.limit(20);
        JsonObject detail = Reply.obj("sum", visits.size(), "is_more", Reply.isMore(visits, r.page(), limit),
                "user_info", visitorRows(r, Reply.page(visits, r.page(), limit)));
        JsonObject empty = Reply.obj("sum", 0, "is_more", 0, "user_info", new JsonArray());
        return Reply.ok(r, Reply.obj("detail_info", detail, "pic_info", empty, "video_info", empty.deepCopy(),
                "dynamic_info", empty.deepCopy()));
    }

    private static JsonObject visitors(Req r, String kind) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        if (!"1".equals(Store.s(r.me(), "vip"))) {
            return Reply.error(r, 8, "Become VIP to see who viewed you");
        }
        List<JsonObject> visits = "detail".equals(kind) ? r.store.where("visits", "to", r.meId()) : new ArrayList<>();
        Collections.reverse(visits);
        int limit = r.limit(20);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(visits, r.page(), limit), "sum", visits.size()),
                "user_info", visitorRows(r, Reply.page(visits, r.page(), limit))));
    }

    // ---- post notices ----

    private static List<JsonObject> myNotices(Req r) {
        List<JsonObject> out = r.store.where("post_notifies", "userid", r.meId());
        Collections.reverse(out);
        return out;
    }

    private static JsonObject notices(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        List<JsonObject> all = myNotices(r);
        int limit = r.limit(20);
        JsonArray a = new JsonArray();
        for (JsonObject n : Reply.page(all, r.page(), limit)) {
            JsonObject from = r.store.userById(Store.s(n, "from"));
            JsonObject p = r.store.find("posts", "uuid", Store.s(n, "pdm_uuid"));
            // NotifyPicViewHolder reads sub_notify_type 1000 as a like and 2000 as a comment
            a.add(Reply.obj("notify_id", Store.s(n, "notify_id"), "sub_notify_type", String.valueOf(Store.i(n, "sub_notify_type") * 1000),
                    "notify_time", seconds(n), "read_status", Store.i(n, "read"),
                    "notify_object", p == null ? new JsonObject() : postJson(r, p),
                    "notify_content", Reply.obj("text", Store.s(n, "text"), "pdr_uuid", Store.s(n, "pdr_uuid")),
                    "send_userinfo", Reply.obj("id", Store.s(from, "userid"), "nickname", Store.s(from, "nickname"),
                            "avatar", Store.s(from, "avatar"), "gender", Store.s(from, "gender"))));
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(all, r.page(), limit)), "notify_info", a));
    }

    private static JsonObject markNoticeRead(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        String id = r.str("notify_id");
        int marked = 0;
        for (JsonObject n : myNotices(r)) {
            if ("-1".equals(id) || Store.s(n, "notify_id").equals(id)) {
                n.addProperty("read", 1);
                marked++;
            }
        }
        if (marked == 0) {
            return Reply.error(r, 2, "No such notice");
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("marked", marked)));
    }

    private static JsonObject noticeHeader(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        JsonArray users = new JsonArray();
        int unread = 0;
        for (JsonObject n : myNotices(r)) {
            if (Store.i(n, "read") == 0) {
                unread++;
                boolean listed = false;
                for (int i = 0; i < users.size(); i++) {
                    listed |= Store.s(users.get(i).getAsJsonObject(), "userid").equals(Store.s(n, "from"));
                }
                if (!listed && users.size() < 3) {
                    users.add(pub(r, r.store.userById(Store.s(n, "from"))));
                }
            }
        }
        return Reply.ok(r, Reply.obj("notify_info", Reply.obj("notify_user_info", users, "notify_sum", unread)));
    }
}
