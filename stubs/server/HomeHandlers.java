// Stand-in for the app's backend server: home lists (300/301 300/304 300/305, 900/925, 1900/1900
// 1900/1903 1900/1904), channel browser 1900/1901 1900/1902, options 100/178, banners 100/179, do-not-disturb 100/114, say hi 900/931,
// call requests 900/932, online checks 900/929 900/957.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class HomeHandlers {
    private HomeHandlers() {
    }

    static void register(BackendServer s) {
        s.route(300, 301, r -> grid(r, anchors(r, null)));
        s.route(300, 304, r -> ranking(r, "total_consume_coin"));
        s.route(300, 305, r -> ranking(r, "total_treasure_coin"));
        s.route(1900, 1900, r -> ranking(r, "charm_value"));
        s.route(1900, 1903, HomeHandlers::byCountry);
        s.route(1900, 1904, HomeHandlers::findPage);
        s.route(1900, 1901, HomeHandlers::channels);
        s.route(1900, 1902, HomeHandlers::channelUsers);
        s.route(900, 925, HomeHandlers::dynamic);
        s.route(100, 178, HomeHandlers::options);
        s.route(100, 179, r -> Reply.ok(r, Reply.obj("rotation_conf", r.store.list("banners").deepCopy())));
        s.route(100, 114, HomeHandlers::disturb);
        s.route(900, 931, HomeHandlers::sayHi);
        s.route(900, 932, HomeHandlers::callRequest);
        s.route(900, 929, r -> onlineCheck(r, r.str("customer_userid")));
        s.route(900, 957, r -> onlineCheck(r, r.str("customer_userid")));
    }

    static boolean isAnchor(JsonObject u) {
        int t = Store.i(u, "user_type");
        return t == 2 || t == 7;
    }

    /** Anchors others may see (not banned, not blocked by me), online first, then by charm. */
    static List<JsonObject> anchors(Req r, String countryId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : r.store.objs("users")) {
            if (isAnchor(u) && !u.has("_banned") && !Store.s(u, "userid").equals(r.meId())
                    && !r.store.blocks(r.meId(), Store.s(u, "userid"))
                    && (countryId == null || countryId.isEmpty() || "0".equals(countryId)
                    || countryId.equals(Store.s(u, "country_id")))) {
                out.add(u);
            }
        }
        out.sort((a, b) -> {
            int oa = Store.i(a, "user_status") == 1 ? 0 : 1;
            int ob = Store.i(b, "user_status") == 1 ? 0 : 1;
            return oa != ob ? oa - ob : Store.i(b, "charm_value") - Store.i(a, "charm_value");
        });
        return out;
    }

    private static JsonObject grid(Req r, List<JsonObject> users) {
        int limit = r.limit(30);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(users, r.page(), limit)),
                "user_info", UserHandlers.pubList(r, Reply.page(users, r.page(), limit)),
                "banner_info", r.store.list("banners").deepCopy()));
    }

    private static JsonObject ranking(Req r, String key) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject u : r.store.objs("users")) {
            if (!u.has("_banned") && Store.i(u, "user_type") != 8 && ("charm_value".equals(key) ? isAnchor(u) : !isAnchor(u))) {
                users.add(u);
            }
        }
        users.sort((a, b) -> Store.i(b, key) - Store.i(a, key));
        int limit = r.limit(20);
        JsonArray a = new JsonArray();
        int rank = (r.page() - 1) * limit;
        for (JsonObject u : Reply.page(users, r.page(), limit)) {
            JsonObject o = UserHandlers.pub(r, u);
            o.addProperty("rank", ++rank);
            a.add(o);
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(users, r.page(), limit)), "user_info", a));
    }

    private static JsonObject byCountry(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        List<JsonObject> users = anchors(r, r.str("country_id"));
        int limit = r.limit(20);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(users, r.page(), limit)),
                "country_info", Reply.obj("user_info", UserHandlers.pubList(r, Reply.page(users, r.page(), limit)))));
    }

    /** The channel browser's tabs (as WebInfoBean reads them): one per country that has anchors to show. */
    private static JsonObject channels(Req r) {
        JsonArray conf = new JsonArray();
        for (JsonObject c : r.store.objs("countries")) {
            if (!anchors(r, Store.s(c, "country_id")).isEmpty()) {
                conf.add(Reply.obj("id", Store.s(c, "country_id"), "title", Store.s(c, "country_name"),
                        "icon", Store.s(c, "country_icon"), "type", "1", "goto_url", ""));
            }
        }
        return Reply.ok(r, Reply.obj("channel_conf", conf));
    }

    /** One channel's anchors, a page at a time (tag_id is the channel id of 1900/1901). */
    private static JsonObject channelUsers(Req r) {
        if (!r.has("tag_id")) {
            return Reply.error(r, 2, "Missing channel");
        }
        List<JsonObject> users = anchors(r, r.str("tag_id"));
        int limit = r.limit(16);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(users, r.page(), limit)),
                "user_info", UserHandlers.pubList(r, Reply.page(users, r.page(), limit))));
    }

    private static JsonObject countryPage(Req r, JsonObject country, List<JsonObject> users) {
        int shown = Math.min(users.size(), 4);
        return Reply.obj("country_conf", country.deepCopy(),
                "user_info", UserHandlers.pubList(r, users.subList(0, shown)),
                "more_info", Reply.obj("is_more", users.size() > shown ? 1 : 0, "more_tips", "More",
                        "more_icon", Store.s(country, "country_icon")));
    }

    private static JsonObject findPage(Req r) {
        int limit = r.limit(5);
        List<JsonObject> countries = new ArrayList<>();
        for (JsonObject c : r.store.objs("countries")) {
            if (!anchors(r, Store.s(c, "country_id")).isEmpty()) {
                countries.add(c);
            }
        }
        JsonArray countryInfo = new JsonArray();
        for (JsonObject c : Reply.page(countries, r.page(), limit)) {
            countryInfo.add(countryPage(r, c, anchors(r, Store.s(c, "country_id"))));
        }
        JsonObject content = Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(countries, r.page(), limit)),
                "country_info", countryInfo);
        if (r.page() == 1) {
            List<JsonObject> all = anchors(r, null);
            List<JsonObject> newest = new ArrayList<>(all);
            newest.sort((a, b) -> Long.compare(b.get("register_time") == null ? 0 : b.get("register_time").getAsLong(),
                    a.get("register_time") == null ? 0 : a.get("register_time").getAsLong()));
            JsonObject world = Reply.obj("country_id", "0", "country_name", "New people", "country_icon", "");
            content.add("newpeople_info", countryPage(r, world, newest));
            JsonObject global = Reply.obj("country_id", "0", "country_name", "Global", "country_icon", "");
            content.add("global_info", countryPage(r, global, all));
            List<JsonObject> charm = new ArrayList<>(all);
            charm.sort((a, b) -> Store.i(b, "charm_value") - Store.i(a, "charm_value"));
            content.add("charm_info", Reply.obj("user_info", UserHandlers.pubList(r, charm.subList(0, Math.min(3, charm.size())))));
        }
        return Reply.ok(r, content);
    }

    /** For anchors: the customers, each with what the anchor may still do (say hi, call). */
    private static JsonObject dynamic(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        int type = r.num("type", 0);
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject u : r.store.objs("users")) {
            if (isAnchor(u) || u.has("_banned") || Store.i(u, "user_type") == 8 || u == me) {
                continue;
            }
            boolean keep = type == 0 || (type == 1 && Store.i(u, "user_status") == 1)
                    || (type == 2 && "1".equals(Store.s(u, "vip"))) || (type >= 3 && Store.i(u, "total_treasure_coin") > 0);
            if (keep) {
                users.add(u);
            }
        }
        int limit = r.limit(30);
        JsonArray a = new JsonArray();
        for (JsonObject u : Reply.page(users, r.page(), limit)) {
            JsonObject o = UserHandlers.pub(r, u);
            boolean said = saidHi(r, Store.s(u, "userid"));
            // As DynamicBean reads them: say_hello_status 0 = hi already said; total_status 1 call, 2 say hi, 3 said.
            o.addProperty("say_hello_status", said ? 0 : 1);
            o.addProperty("videocall_status", Store.i(u, "user_status") == 1 ? 1 : 0);
            o.addProperty("dear_value", r.store.follows(Store.s(u, "userid"), r.meId()) ? 10 : 0);
            o.addProperty("tips", Store.i(u, "user_status") == 1 ? "Online now" : "Offline");
            o.addProperty("total_status", said ? 3 : Store.i(u, "user_status") == 1 ? 1 : 2);
            a.add(o);
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(users, r.page(), limit)), "user_info", a));
    }

    private static boolean saidHi(Req r, String to) {
        for (JsonObject s : r.store.where("say_hi", "from", r.meId())) {
            if (Store.s(s, "to").equals(to)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject options(Req r) {
        JsonObject conf = new JsonObject();
        String type = r.str("type");
        boolean all = type.isEmpty() || "-1".equals(type) || "all".equals(type);
        if (all || type.contains("country")) {
            conf.add("country_conf", r.store.list("countries").deepCopy());
        }
        if (all || type.contains("passions")) {
            conf.add("passions_conf", r.store.list("passions").deepCopy());
        }
        if (all || type.contains("sexual")) {
            conf.add("sexual_orientation_conf", r.store.list("orientations").deepCopy());
        }
        if (all || type.contains("height")) {
            conf.add("height_conf", r.store.list("heights").deepCopy());
        }
        if (all || type.contains("weight")) {
            conf.add("weight_conf", r.store.list("weights").deepCopy());
        }
        if (conf.size() == 0) {
            return Reply.error(r, 2, "Unknown option type " + type);
        }
        return Reply.ok(r, Reply.obj("optional_conf", conf));
    }

    private static JsonObject disturb(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        int status = r.num("status", 0);
        me.addProperty("nodisturb_status", status);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("nodisturb_status", status)));
    }

    private static JsonObject sayHi(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        String to = r.str("vuserid");
        if (r.store.userById(to) == null) {
            return Reply.error(r, 2, "This user does not exist");
        }
        if (saidHi(r, to)) {
            return Reply.error(r, 3, "You already said hi");
        }
        List<JsonObject> says = r.store.where("says", "userid", r.meId());
        String text = says.isEmpty() ? "Hi!" : Store.s(says.get(0), "content");
        r.store.add("say_hi", Reply.obj("from", r.meId(), "to", to, "text", text, "time", Store.now()));
        ChatHandlers.storeMessage(r, r.meId(), to, text, "");
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("say_hello_status", 0)));
    }

    private static JsonObject callRequest(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        JsonObject other = r.store.userById(r.str("vuserid"));
        if (other == null) {
            return Reply.error(r, 2, "This user does not exist");
        }
        if (Store.i(other, "user_status") != 1) {
            return Reply.error(r, 3, Store.s(other, "nickname") + " is offline now");
        }
        r.store.add("call_requests", Reply.obj("from", r.meId(), "to", r.str("vuserid"), "time", Store.now()));
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("videocall_status", 1)));
    }

    private static JsonObject onlineCheck(Req r, String userId) {
        JsonObject u = r.store.userById(userId);
        if (u == null) {
            return Reply.error(r, 2, "This user does not exist");
        }
        int status = Store.i(u, "user_status");
        if (status != 1) {
            return Reply.error(r, 3, Store.s(u, "nickname") + " is not available");
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("user_status", status)));
    }
}
