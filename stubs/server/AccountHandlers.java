// Stand-in for the app's backend server: sign-in and account endpoints (oauth 100/142, sign-up 100/143,
// default avatar 100/183, upload host 100/104, login config 800/805, hosts 800/806-809, heartbeat 900/920,
// trackers 700/700, online flags 100/101 100/136 100/160 100/167, update 100/182 100/119, phone codes
// 900/944-946, phone binding 900/959, account deletion 100/174-177).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Random;

/**
 * Registers handlers under pairs of request numbers; each reads parameters from Req, reads and
 * changes JSON records in the shared Store, and answers through Reply. Sign-in and sign-up issue a
 * new token and return the user with config values. The phone paths check the code kept in
 * phone_codes. sendCode allows one send per 60 seconds and, after three sends, gives a picture
 * captcha instead until submitCaptcha accepts it. Online-status calls open or close the caller's
 * online_records entry, and handlers that need a caller answer Reply.noUser when r.me() is null.
 */
final class AccountHandlers {
    private static final Random RANDOM = new Random();

    private AccountHandlers() {
    }

    static void register(BackendServer s) {
        s.route(100, 142, AccountHandlers::oauth);
        s.route(100, 143, AccountHandlers::signUp);
        s.route(100, 183, r -> Reply.ok(r, Reply.obj("base_info",
                Reply.obj("default_avatar", r.store.obj("config").has("default_avatar")
                        ? Store.s(r.store.obj("config"), "default_avatar") : base(r) + "files/seed_default_avatar.png"))));
        s.route(100, 104, r -> Reply.ok(r, Reply.obj("file_svr_url", base(r) + "upload", "type", r.str("type"))));
        s.route(800, 805, AccountHandlers::loginConfig);
        s.route(800, 806, AccountHandlers::domains);
        s.route(800, 807, r -> Reply.ok(r, Reply.obj("base_info", Reply.obj("time", Store.nowSeconds()))));
        s.route(800, 808, AccountHandlers::reportRoute);
        s.route(800, 809, r -> Reply.ok(r, Reply.obj("base_info", Reply.obj("host", host(r), "time", Store.nowSeconds()))));
        s.route(900, 920, r -> online(r, 1));
        s.route(100, 101, r -> online(r, 0));
        s.route(100, 136, r -> online(r, r.num("flag", 0)));
        s.route(100, 160, r -> online(r, 1));
        s.route(100, 167, AccountHandlers::camgirlOffline);
        s.route(700, 700, AccountHandlers::trackers);
        s.route(100, 182, AccountHandlers::checkUpdate);
        s.route(100, 184, AccountHandlers::identity);
        s.route(100, 119, AccountHandlers::checkUpdate);
        s.route(900, 944, AccountHandlers::sendCode);
        s.route(900, 945, AccountHandlers::captcha);
        s.route(900, 946, AccountHandlers::submitCaptcha);
        s.route(900, 959, AccountHandlers::bindPhone);
        s.route(100, 174, r -> Reply.ok(r, Reply.obj("reason_conf", reasons(r, "cancellation_tags"))));
        s.route(100, 175, AccountHandlers::cancelReason);
        s.route(100, 176, AccountHandlers::cancelAccount);
        s.route(100, 177, AccountHandlers::undoCancel);
    }

    static String base(Req r) {
        return r.baseUrl;
    }

    /** A host as the app stores it: no trailing "/" (it appends "/1.2.1/dispatch.php"). */
    static String host(Req r) {
        String b = base(r);
        return b.endsWith("/") ? b.substring(0, b.length() - 1) : b;
    }

    static JsonObject configInfo(Req r, JsonObject user) {
        JsonObject c = Reply.obj("im_rmb", "100", "heartbeat_interval_time", 60, "customer_heartbeat_interval_time", 60,
                "notify_day_nubmer", "3", "notify_windows_nubmer", "1", "mm_call_customer_status", 1, "cps_switch", 0,
                "mm_wr_lx_status", 0, "mobile", user == null ? "" : Store.s(user, "mobile"),
                "videocall_camera_reversal_status", 0, "videocall_time_tips_info", "", "send_pic_xlj_status", Store.i(r.store.obj("config"), "send_pic_xlj_status"),
                "user_login_type", user == null ? "" : Store.s(user, "_login_type"),
                "user_login_lately_type", user == null ? "" : Store.s(user, "_login_type"));
        return c;
    }

    private static JsonObject oauth(Req r) {
        String account = r.str("account");
        String type = r.str("type");
        if (account.isEmpty() || type.isEmpty()) {
            return Reply.error(r, 1, "Missing account");
        }
        JsonObject user;
        if ("3".equals(type)) {
            // phone sign-in: account is the number, unionid the code sent by 900/944
            JsonObject code = r.store.find("phone_codes", "mobile", account);
            if (code == null || !Store.s(code, "code").equals(r.str("unionid"))) {
                return Reply.error(r, 3, "The verification code is wrong");
            }
            user = r.store.find("users", "mobile", account);
        } else {
            user = r.store.userByAccount(account);
        }
        if (user == null) {
            return Reply.error(r, 10, "This account is not registered yet");
        }
        if (user.has("_banned") && user.get("_banned").getAsBoolean()) {
            return Reply.error(r, 7, Store.s(user, "_ban_text"));
        }
        user.addProperty("token_id", "tok-" + Store.s(user, "userid") + "-" + r.store.nextId());
        user.addProperty("user_status", 1);
        user.addProperty("last_login_time", Store.nowSeconds());
        user.addProperty("_login_type", type);
        return Reply.ok(r, Reply.obj("user_info", r.store.selfUser(user), "base_info", configInfo(r, user)));
    }

    private static JsonObject signUp(Req r) {
        String account = r.str("account");
        String nickname = r.str("nickname").trim();
        if (account.isEmpty() && r.str("mobile").isEmpty()) {
            return Reply.error(r, 1, "Missing account");
        }
        if (nickname.isEmpty()) {
            return Reply.error(r, 2, "Please enter a nickname");
        }
        if (nickname.length() > 32) {
            return Reply.error(r, 3, "The nickname is too long");
        }
        if ("3".equals(r.str("type"))) {
            JsonObject code = r.store.find("phone_codes", "mobile", r.str("mobile"));
            if (code == null || !Store.s(code, "code").equals(r.str("message_code"))) {
                return Reply.error(r, 4, "The verification code is wrong");
            }
        }
        JsonObject user = account.isEmpty() ? null : r.store.userByAccount(account);
        if (user == null) {
            String id = String.valueOf(10100 + r.store.count("users", "user_type", "0") + r.store.objs("users").size());
            while (r.store.userById(id) != null) {
                id = String.valueOf(Integer.parseInt(id) + 1);
            }
            user = Reply.obj("userid", id, "_account", account.isEmpty() ? r.str("mobile") : account,
                    "idx", id, "wy_accid", "acc" + id, "wy_token", "wy-" + id, "user_type", 0,
                    "covers", "[]", "vip", "0", "total_treasure_coin", 0, "official_status", 0, "nodisturb_status", 0,
                    "register_time", Store.nowSeconds() * 1000L, "country_id", "1", "country_name", "United States");
            r.store.add("users", user);
        }
        String type = r.str("type");
        user.addProperty("_login_type", type);
        user.addProperty("nickname", nickname);
        user.addProperty("gender", r.str("gender"));
        user.addProperty("birthday", r.str("birthday"));
        user.addProperty("avatar", r.str("avatar"));
        user.addProperty("mobile", "3".equals(type) ? r.str("mobile") : Store.s(user, "mobile"));
        for (String k : new String[] {"signature", "permanent_city", "career", "expect_object", "friends_program",
                "height", "weight", "lon", "lat"}) {
            if (r.has(k)) {
                user.addProperty(k, r.str(k));
            }
        }
        user.addProperty("token_id", "tok-" + Store.s(user, "userid") + "-" + r.store.nextId());
        user.addProperty("user_status", 1);
        return Reply.ok(r, Reply.obj("user_info", r.store.selfUser(user), "base_info", configInfo(r, user)));
    }

    private static JsonObject loginConfig(Req r) {
        JsonObject me = r.me();
        JsonObject share = Reply.obj("content", "Join me on HolaChat", "url", base(r) + "files/share.html?u=" + r.meId());
        JsonObject b = Reply.obj("wechat_status", 0, "qq_status", 0, "weibo_status", 0, "mobile_status", 1, "qq_appid", "",
                "view_mm_price_status", 1, "view_mm_wait_time", 3, "view_mm_detail_time", 5,
                "dynamic_video_duration", 15, "mm_auth_video_duration", 30, "home_view_module", 1,
                "video_countdown_switch", 1, "video_countdown_2_minute", 120, "video_countdown_1_minute", 60,
                "share_conf", share, "team_hola_im_status", 1, "mm_channel_view_price", 0,
                "user_type", me == null ? 0 : Store.i(me, "user_type"));
        return Reply.ok(r, Reply.obj("base_info", b));
    }

    private static JsonObject domains(Req r) {
        JsonArray list = new JsonArray();
        int n = 1;
        for (JsonObject d : r.store.objs("domains")) {
            JsonObject o = d.deepCopy();
            String h = Store.s(d, "host").isEmpty() ? host(r) : Store.s(d, "host").replace("{port}",
                    host(r).substring(host(r).lastIndexOf(':') + 1));
            o.addProperty("host", h);
            o.addProperty("name", Store.s(d, "name").isEmpty() ? "Line " + n : Store.s(d, "name"));
            if (Store.s(d, "filename").isEmpty()) {
                o.addProperty("filename", h + "/files/seed_speedtest.png");
                o.addProperty("size", r.store.file("seed_speedtest.png").length);
            }
            list.add(o);
            n++;
        }
        // domain_conf is read as text and parsed by Gson into ChooseHttpBean
        return Reply.ok(r, Reply.obj("domain_conf", list.toString()));
    }

    private static JsonObject reportRoute(Req r) {
        JsonObject rec = Reply.obj("userid", r.str("userid"), "time", Store.now());
        for (String k : r.params.keySet()) {
            if (!k.startsWith("v_")) {
                rec.addProperty(k, r.str(k));
            }
        }
        r.store.add("route_reports", rec);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("host", host(r))));
    }

    private static JsonObject online(Req r, int status) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        JsonObject open = null; // the online record still running (live data counts online time from these)
        for (JsonObject o : r.store.where("online_records", "userid", r.meId())) {
            open = Store.s(o, "end").isEmpty() ? o : open;
        }
        if (status == 0 && open != null) {
            open.addProperty("end", Store.now());
        } else if (status != 0 && open == null) {
            r.store.add("online_records", Reply.obj("userid", r.meId(), "start", Store.now(), "end", ""));
        }
        me.addProperty("user_status", status);
        me.addProperty("last_login_time", Store.nowSeconds());
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("user_status", status, "server_time", Store.nowSeconds())));
    }

    private static JsonObject camgirlOffline(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        me.addProperty("nodisturb_status", 1);
        return online(r, 0);
    }

    private static JsonObject trackers(Req r) {
        String batch = r.str("batch_tracker");
        JsonArray ids = new JsonArray();
        for (String rec : batch.split("\\|")) {
            if (rec.trim().isEmpty()) {
                continue;
            }
            String[] cols = rec.split("\\^", -1);
            r.store.add("trackers", Reply.obj("userid", r.str("userid"), "record", rec));
            ids.add(cols[0]);
        }
        return Reply.ok(r, ids);
    }

    static int versionNumber(String v) {
        String[] p = v.split("\\.");
        int n = 0;
        for (int i = 0; i < 3; i++) {
            int x = 0;
            try {
                x = i < p.length ? Integer.parseInt(p[i].replaceAll("\\D", "")) : 0;
            } catch (NumberFormatException ignored) {
            }
            n = n * 100 + x;
        }
        return n;
    }

    private static JsonObject checkUpdate(Req r) {
        JsonObject v = r.store.obj("app_version");
        String client = r.has("app_client_version") ? r.str("app_client_version") : r.str("app_version_inner");
        int clientCode = client.contains(".") ? versionNumber(client) : r.num("app_version_inner", 0);
        int server = Store.i(v, "version_code");
        int flag = server > clientCode ? 1 : 0;
        JsonObject info = Reply.obj("flag", flag, "status", Store.s(v, "force").isEmpty() ? "0" : Store.s(v, "force"),
                "app_client_version", Store.s(v, "version"), "update_info", Store.s(v, "update_info"),
                "apk_url", Store.s(v, "apk_url"), "download_number", "0", "app_name", Store.s(v, "app_name"),
                "app_version_inner", server);
        return Reply.ok(r, Reply.obj("base_info", info, "upgrade_info", info.deepCopy()));
    }

    /** UserApi.submitIdentityAuth posts name and card number to 100/184 (a number chosen for it; 100/182 is the update check). */
    private static JsonObject identity(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        String card = r.str("id_card").trim();
        if (r.str("real_name").trim().isEmpty() || !card.matches("[0-9A-Za-z]{6,20}")) {
            return Reply.error(r, 2, "Please enter your name and a valid ID number");
        }
        me.addProperty("name", r.str("real_name").trim());
        me.addProperty("id_card", card);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("result", "1")));
    }

    private static JsonObject sendCode(Req r) {
        String mobile = r.str("mobile");
        if (!mobile.matches("\\+?\\d{6,15}")) {
            return Reply.error(r, 2, "Please enter a valid phone number");
        }
        JsonObject code = r.store.find("phone_codes", "mobile", mobile);
        if (code == null) {
            code = Reply.obj("mobile", mobile);
            r.store.add("phone_codes", code);
        }
        long last = code.has("sent_at") ? code.get("sent_at").getAsLong() : 0;
        int sends = Store.i(code, "sends");
        if (Store.nowSeconds() - last < 60 && sends > 0) {
            return Reply.error(r, 1, "Please wait 60 seconds before asking for a new code");
        }
        if (sends >= 3 && !"1".equals(Store.s(code, "captcha_ok"))) {
            String answer = String.valueOf(1000 + RANDOM.nextInt(9000));
            code.addProperty("captcha", answer);
            return Reply.ok(r, Reply.obj("base_info", Reply.obj("status", 2, "image_content", captchaImage(answer))));
        }
        if (!code.has("code") || Store.s(code, "code").isEmpty() || !code.has("fixed")) {
            // six digits: the phone sign-in screen refuses shorter codes
            code.addProperty("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
        }
        code.addProperty("sends", sends + 1);
        code.addProperty("sent_at", Store.nowSeconds());
        code.addProperty("type", r.str("type"));
        code.addProperty("captcha_ok", "0");
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("status", 3, "mobile", mobile)));
    }

    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /** The captcha digits drawn as a Base64 PNG (seven-segment strokes, so no font is needed). */
    static String captchaImage(String answer) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(new java.awt.Color(40, 40, 120));
        for (int i = 0; i < answer.length(); i++) {
            int bits = SEGMENTS[answer.charAt(i) - '0'];
            int x = 10 + i * 27;
            int[][] seg = {{x + 3, 6, 14, 3}, {x + 17, 8, 3, 14}, {x + 17, 25, 3, 14}, {x + 3, 39, 14, 3},
                    {x, 25, 3, 14}, {x, 8, 3, 14}, {x + 3, 22, 14, 3}};
            for (int b = 0; b < 7; b++) {
                if ((bits & (1 << b)) != 0) {
                    g.fillRect(seg[b][0], seg[b][1], seg[b][2], seg[b][3]);
                }
            }
        }
        g.dispose();
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            // a data URI: VerifiCodeDialog decodes the part after the comma
            return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject captcha(Req r) {
        String mobile = r.str("mobile");
        JsonObject code = r.store.find("phone_codes", "mobile", mobile);
        if (code == null) {
            code = Reply.obj("mobile", mobile);
            r.store.add("phone_codes", code);
        }
        String answer = String.valueOf(1000 + RANDOM.nextInt(9000));
        code.addProperty("captcha", answer);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("image_content", captchaImage(answer))));
    }

    private static JsonObject submitCaptcha(Req r) {
        JsonObject code = r.store.find("phone_codes", "mobile", r.str("mobile"));
        if (code == null || !Store.s(code, "captcha").equals(r.str("image_code"))) {
            return Reply.error(r, 4, "The picture code is wrong"); // 946.4: VerifiCodeDialog shows a new picture
        }
        code.addProperty("captcha_ok", "1");
        code.addProperty("sends", 0);
        code.addProperty("sent_at", 0);
        if (Store.s(code, "code").isEmpty()) {
            // the accepted picture sends the SMS code: the screens only start their countdown
            code.addProperty("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("status", 1)));
    }

    private static JsonObject bindPhone(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        String mobile = r.str("mobile");
        JsonObject code = r.store.find("phone_codes", "mobile", mobile);
        if (code == null || !Store.s(code, "code").equals(r.str("message_code"))) {
            return Reply.error(r, 5, "The verification code is wrong"); // 959.5: the app's wrong-code text
        }
        JsonObject other = r.store.find("users", "mobile", mobile);
        if (other != null && other != me) {
            return Reply.error(r, 3, "This number is bound to another account");
        }
        me.addProperty("mobile", mobile);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("mobile", mobile)));
    }

    /** A reason list as the app's parseReasonTags reads it: [{id, reason}]. */
    static JsonArray reasons(Req r, String name) {
        JsonArray out = new JsonArray();
        for (JsonObject t : r.store.objs(name)) {
            out.add(Reply.obj("id", Store.s(t, "id"), "reason", Store.s(t, "content")));
        }
        return out;
    }

    private static JsonObject cancelReason(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        me.addProperty("_cancel_reason", r.str("reason"));
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("reason", r.str("reason"))));
    }

    private static JsonObject cancelAccount(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        me.addProperty("logout_status", "1");
        me.addProperty("_cancel_time", Store.now());
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("logout_status", "1")));
    }

    private static JsonObject undoCancel(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        if (!"1".equals(Store.s(me, "logout_status"))) {
            return Reply.error(r, 2, "No account deletion is pending");
        }
        me.addProperty("logout_status", "0");
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("logout_status", "0")));
    }
}
