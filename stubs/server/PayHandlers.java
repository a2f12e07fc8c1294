// Stand-in for the app's backend server: coins, VIP and money (offers 400/448 400/447 400/446 100/165
// 100/151, orders 400/441 400/443, purchase checks 400/442 400/444 against the billing stand-in,
// cancel 400/421 400/422, order detail 400/409 3700/3711, history 3700/3705, balance 400/410 400/411,
// income and spending 400/428 400/406 400/430, call prices 400/429 400/437, wallet and withdrawals
// 1000/1010 1000/1011 1000/1013 1000/1014).
package server;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class PayHandlers {
    private PayHandlers() {
    }

    static void register(BackendServer s) {
        s.route(400, 448, PayHandlers::offers);
        s.route(400, 447, PayHandlers::offers);
        s.route(400, 446, PayHandlers::inCallOffer);
        s.route(100, 165, PayHandlers::vipPage);
        s.route(100, 151, PayHandlers::vipSheet);
        s.route(400, 441, r -> createOrder(r, "coin"));
        s.route(400, 443, r -> createOrder(r, "vip"));
        s.route(400, 442, r -> verify(r, "coin"));
        s.route(400, 444, r -> verify(r, "vip"));
        s.route(400, 421, r -> Reply.ok(r, Reply.obj("fail_tips", r.store.list("pay_fail_tips").deepCopy())));
        s.route(400, 422, PayHandlers::cancelOrder);
        s.route(400, 409, PayHandlers::orderInfo);
        s.route(3700, 3711, PayHandlers::tradeDetail);
        s.route(3700, 3705, PayHandlers::history);
        s.route(400, 410, PayHandlers::balance);
        s.route(400, 411, PayHandlers::balance);
        s.route(400, 428, r -> records(r, true));
        s.route(400, 406, r -> records(r, false));
        s.route(400, 430, PayHandlers::clearRecords);
        s.route(400, 429, PayHandlers::prices);
        s.route(400, 437, PayHandlers::setPrices);
        s.route(1000, 1010, PayHandlers::wallet);
        s.route(1000, 1011, PayHandlers::withdraw);
        s.route(1000, 1013, PayHandlers::saveAccount);
        s.route(1000, 1014, PayHandlers::withdrawals);
    }

    static JsonObject offers(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        JsonArray confs = new JsonArray();
        for (JsonObject o : r.store.objs("coin_offers")) {
            confs.add(o.deepCopy());
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("total_coin", Store.i(me, "total_treasure_coin"),
                "chit_info", "", "pay_tips", "Coins are added after Google Play confirms the payment"), "pay_confs", confs));
    }

    private static JsonObject inCallOffer(Req r) {
        List<JsonObject> all = r.store.objs("coin_offers");
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        if (all.isEmpty()) {
            return Reply.error(r, 2, "No offer");
        }
        return Reply.ok(r, Reply.obj("pay_conf", all.get(0).deepCopy()));
    }

    private static JsonArray vipInfo(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject o : r.store.objs("vip_offers")) {
            JsonObject c = new JsonObject();
            for (String k : o.keySet()) {
                if (!k.startsWith("_")) {
                    c.add(k, o.get(k).deepCopy());
                }
            }
            a.add(c);
        }
        return a;
    }

    private static JsonObject vipPage(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("issue_coin", 0, "total_coin", Store.i(me, "total_treasure_coin"),
                "vip_expire_time", expireMillis(me), "vip", Store.s(me, "vip")),
                "viewpager_info", r.store.list("vip_pages").deepCopy(), "pay_info", vipInfo(r)));
    }

    /** The stored VIP expiry ("yyyy-MM-dd") in milliseconds, as My VIP formats it; 0 when there is none. */
    private static long expireMillis(JsonObject me) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(Store.s(me, "vip_expire_time")).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static JsonObject vipSheet(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        String tips = "1".equals(Store.s(me, "vip")) ? "VIP until " + Store.s(me, "vip_expire_time")
                : "Become VIP to chat without limits";
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("tips", tips), "pay_info", vipInfo(r),
                "viewpager_info", r.store.list("vip_pages").deepCopy()));
    }

    private static JsonObject createOrder(Req r, String kind) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        JsonObject offer = r.store.find("coin".equals(kind) ? "coin_offers" : "vip_offers", "product_id", r.str("product_id"));
        if (offer == null) {
            return Reply.error(r, 2, "This product is not on sale");
        }
        String uuid = "ord-" + r.store.nextId();
        String name = "coin".equals(kind) ? Store.i(offer, "coin") + " coins" : "VIP " + Store.s(offer, "name");
        String price = "coin".equals(kind) ? Store.s(offer, "fee_yuan") : Store.s(offer, "total_fee");
        JsonObject order = Reply.obj("order_uuid", uuid, "userid", r.meId(), "product_id", r.str("product_id"),
                "order_name", name, "order_description", name, "order_price", price,
                "coin", "coin".equals(kind) ? Store.i(offer, "coin") : 0, "order_time", Store.now(),
                "order_status", 0, "order_pay_type", "google", "kind", kind, "verified", false,
                "order_client_time", r.str("order_client_time"), "gem_pay_category", r.str("gem_pay_category"));
        r.store.add("orders", order);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("order_uuid", uuid, "order_name", name,
                "order_description", name, "order_price", price, "coin", Store.i(order, "coin"), "order_time", Store.s(order, "order_time"))));
    }

    /** Credits an order only for a purchase the billing stand-in really issued for that product. */
    private static JsonObject verify(Req r, String kind) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        String token = r.str("purchase_token");
        if (!BillingStandIn.isIssuedToken(token)) {
            return Reply.error(r, 2, "This purchase could not be verified");
        }
        Purchase purchase = BillingStandIn.getIssuedPurchase(token);
        JsonObject order = r.store.find("orders", "order_uuid", r.str("order_uuid"));
        if (order == null || !Store.s(order, "userid").equals(r.meId()) || !kind.equals(Store.s(order, "kind"))) {
            return Reply.error(r, 3, "No such order");
        }
        if (purchase == null || !Store.s(order, "product_id").equals(purchase.getSku())
                || !Store.s(order, "product_id").equals(r.str("product_id"))) {
            return Reply.error(r, 4, "The purchase does not match the order");
        }
        if (r.store.find("orders", "purchase_token", token) != null) {
            return Reply.error(r, 4, "This purchase was already used");
        }
        if (Store.i(order, "order_status") == 1) {
            return Reply.error(r, 4, "This order is already paid"); // a discard code: the app drops the purchase
        }
        order.addProperty("purchase_token", token);
        order.addProperty("package_name", r.str("package_name"));
        order.addProperty("verified", true);
        order.addProperty("order_status", 1);
        if ("coin".equals(kind)) {
            me.addProperty("total_treasure_coin", Store.i(me, "total_treasure_coin") + Store.i(order, "coin"));
        } else {
            JsonObject offer = r.store.find("vip_offers", "product_id", Store.s(order, "product_id"));
            Calendar until = Calendar.getInstance();
            try {
                Date cur = new SimpleDateFormat("yyyy-MM-dd").parse(Store.s(me, "vip_expire_time"));
                if (cur.after(until.getTime())) {
                    until.setTime(cur);
                }
            } catch (Exception ignored) {
            }
            until.add(Calendar.DAY_OF_YEAR, offer == null ? 30 : Math.max(1, Store.i(offer, "_days")));
            me.addProperty("vip", "1");
            me.addProperty("vip_expire_time", new SimpleDateFormat("yyyy-MM-dd").format(until.getTime()));
            // as the app server does, the buyer then gets the official "VIP paid" notice (type 19) over NIM
            com.netease.nimlib.sdk.NIMClient.receiveCustomNotification("hola_official", Reply.obj("official_notify_type", 19,
                    "notify_idx", "pay-" + Store.s(order, "order_uuid"), "description", Store.s(order, "order_name"),
                    "notify_time", Store.nowSeconds(), "ext", Reply.obj("order_pay_type", "google",
                    "order_uuid", Store.s(order, "order_uuid"), "vip_expire_time", Store.s(me, "vip_expire_time"))).toString());
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("total_treasure_coin", Store.i(me, "total_treasure_coin"),
                "vip", Store.s(me, "vip"), "vip_expire_time", Store.s(me, "vip_expire_time"), "order_uuid", Store.s(order, "order_uuid"))));
    }

    private static JsonObject cancelOrder(Req r) {
        JsonObject order = r.store.find("orders", "order_uuid", r.str("order_uuid"));
        if (order == null || !Store.s(order, "userid").equals(r.meId())) {
            return Reply.error(r, 2, "No such order");
        }
        if (Store.i(order, "order_status") == 1) {
            return Reply.error(r, 3, "This order is already paid");
        }
        order.addProperty("order_status", 2);
        order.addProperty("cancel_reason", r.str("reason"));
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("order_status", 2)));
    }

    private static JsonObject orderInfo(Req r) {
        JsonObject order = r.store.find("orders", "order_uuid", r.str("order_uuid"));
        if (order == null || !Store.s(order, "userid").equals(r.meId())) {
            return Reply.error(r, 2, "No such order");
        }
        return Reply.ok(r, Reply.obj("recharge_info", Reply.obj("order_name", Store.s(order, "order_name"),
                "order_description", Store.s(order, "order_description"), "order_status", Store.s(order, "order_status"),
                "coin", Store.s(order, "coin"), "order_uuid", Store.s(order, "order_uuid"),
                "order_pay_type", Store.s(order, "order_pay_type"), "order_time", Store.s(order, "order_time"),
                "order_price", cents(Store.s(order, "order_price")))));
    }

    /** A price as the order screens read it: whole cents ("4.99" -> "499"). */
    private static String cents(String price) {
        try {
            return String.valueOf(Math.round(Double.parseDouble(price) * 100));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /** Orders (type 1) and withdrawals (type 4) of the user, newest first, as trade_info rows. */
    private static List<JsonObject> trades(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : r.store.where("orders", "userid", r.meId())) {
            JsonObject remark = Reply.obj("order_uuid", Store.s(o, "order_uuid"), "pay_type", Store.s(o, "order_pay_type"),
                    "cash_description", "", "status", Store.s(o, "order_status"), "product_id", Store.s(o, "product_id"));
            rows.add(Reply.obj("id", Store.s(o, "order_uuid"), "adate", Store.s(o, "order_time"), "cost", cents(Store.s(o, "order_price")),
                    "guda_coin", Store.s(o, "coin"), "type", 1, "status", Store.s(o, "order_status"),
                    "description", Store.s(o, "order_name"), "remark", remark.toString(), "read_status", 1));
        }
        for (JsonObject w : r.store.where("withdrawals", "userid", r.meId())) {
            // the detail reads 1 processing, 2 paid, 3 failed (the list's process_status is 0, 1, 2)
            int status = Store.i(w, "process_status") + 1;
            JsonObject remark = Reply.obj("order_uuid", Store.s(w, "id"), "status", status, "cash", Store.s(w, "reward"),
                    "cash_description", status == 1 ? "Processing" : status == 2 ? "Paid" : "Failed",
                    "account", Store.s(w, "account"), "cash_start_time", Store.s(w, "adate"),
                    "cash_end_time", Store.i(w, "process_status") == 1 ? Store.s(w, "adate") : "", "reason", Store.s(w, "reason"));
            rows.add(Reply.obj("id", Store.s(w, "id"), "adate", Store.s(w, "adate"), "cost", Store.s(w, "reward"),
                    "guda_coin", Store.s(w, "reward"), "type", 4, "status", Store.s(w, "process_status"),
                    "description", "Withdrawal", "remark", remark.toString(), "read_status", 1));
        }
        rows.sort((a, b) -> Store.s(b, "adate").compareTo(Store.s(a, "adate")));
        return rows;
    }

    private static JsonObject history(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        List<JsonObject> rows = trades(r);
        int limit = r.limit(24);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(rows, r.page(), limit)),
                "trade_info", Reply.arr(Reply.page(rows, r.page(), limit))));
    }

    private static JsonObject tradeDetail(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        for (JsonObject t : trades(r)) {
            if (Store.s(t, "id").equals(r.str("order_uuid"))) {
                JsonArray a = new JsonArray();
                a.add(t);
                return Reply.ok(r, Reply.obj("trade_info", a));
            }
        }
        return Reply.error(r, 2, "No such record");
    }

    private static JsonObject balance(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("surplus_guda_coin", r.vCmd == 411 ? Store.i(me, "_reward")
                : Store.i(me, "total_treasure_coin"))));
    }

    private static JsonObject records(Req r, boolean income) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        List<JsonObject> rows = new ArrayList<>();
        if (income) {
            for (JsonObject i : r.store.where("income", "userid", r.meId())) {
                if (!i.has("cleared") && inDateRange(r, Store.s(i, "time"))) {
                    rows.add(i);
                }
            }
        } else {
            for (JsonObject i : r.store.where("income", "from", r.meId())) {
                if (!i.has("cleared_by_payer")) {
                    rows.add(i);
                }
            }
        }
        Collections.reverse(rows);
        int limit = r.limit(20);
        JsonArray a = new JsonArray();
        int total = 0;
        for (JsonObject i : rows) {
            total += Store.i(i, "coin");
        }
        for (JsonObject i : Reply.page(rows, r.page(), limit)) {
            JsonObject other = r.store.userById(Store.s(i, income ? "from" : "userid"));
            JsonObject user = Reply.obj("userid", Store.s(other, "userid"), "nickname", Store.s(other, "nickname"),
                    "avatar", Store.s(other, "avatar"), "user_type", Store.i(other, "user_type"), "birthday", Store.s(other, "birthday"),
                    "total_consume", Store.i(other, "total_consume_coin"), "total_treasure", Store.i(other, "total_treasure_coin"),
                    "user_status", Store.i(other, "user_status"), "nodisturb_status", Store.i(other, "nodisturb_status"));
            a.add(Reply.obj("id", Store.s(i, "id"), "adate", ChatHandlers.epoch(Store.s(i, "time")) * 1000L, "type", Store.i(i, "type"), "des", Store.s(i, "des"),
                    "coin", Store.i(i, "coin"), "total_fee", Store.i(i, "total_fee"), "idx", Store.s(other, "idx"), "read_status", 1,
                    "remark", Reply.obj("total_time", Store.i(i, "total_time"), "gift_position", Store.i(i, "gift_position"),
                            "gift_name", Store.s(i, "gift_name"), "user_info", user)));
        }
        JsonObject content = Reply.obj("base_info", Reply.obj("income", total, "is_more", Reply.isMore(rows, r.page(), limit),
                "timezone", "UTC", "start_date", ChatHandlers.epoch(rangeStart(r) + " 00:00:00") * 1000L, "end_date", Store.nowSeconds() * 1000L),
                income ? "income_info" : "disburse_info", a);
        if (income) {
            content.add("date_conf", r.store.list("date_conf").deepCopy());
        }
        return Reply.ok(r, content);
    }

    /** The date filter camgirls send as "type" (date_conf ids: 1 today, 2 yesterday, 3 this week). */
    private static String rangeStart(Req r) {
        Calendar c = Calendar.getInstance();
        int type = r.num("type", 0);
        if (type == 2) {
            c.add(Calendar.DAY_OF_YEAR, -1);
        } else if (type == 3) {
            c.add(Calendar.DAY_OF_YEAR, -7);
        } else if (type != 1) {
            c.add(Calendar.YEAR, -10);
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static boolean inDateRange(Req r, String time) {
        if (r.num("type", 0) == 0) {
            return true;
        }
        String day = time.length() >= 10 ? time.substring(0, 10) : time;
        String start = rangeStart(r);
        if (r.num("type", 0) == 2) {
            return day.equals(start);
        }
        return day.compareTo(start) >= 0;
    }

    private static JsonObject clearRecords(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        boolean income = r.num("type", 1) == 1;
        int n = 0;
        for (JsonObject i : r.store.where("income", income ? "userid" : "from", r.meId())) {
            i.addProperty(income ? "cleared" : "cleared_by_payer", true);
            n++;
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("cleared", n)));
    }

    private static JsonObject priceContent(Req r, JsonObject me) {
        JsonArray conf = new JsonArray();
        for (JsonObject p : r.store.objs("video_price_conf")) {
            // a tier as PriceConfig reads it: video_coin, audio_price, text_price, divide_ratio (a fraction)
            JsonObject tier = p.deepCopy();
            tier.addProperty("video_coin", Store.i(p, "gems"));
            conf.add(tier);
        }
        return Reply.obj("base_info", Reply.obj("service_price_tips", "Prices are coins per minute"),
                "mm_service_price", Reply.obj("video_coin", Store.i(me, "m_fee"), "audio_price", Store.i(me, "audio_fee"),
                        "text_price", Store.i(me, "sms_fee"), "divide_ratio", "0.5"), "service_price_conf", conf);
    }

    private static JsonObject prices(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        return Reply.ok(r, priceContent(r, me));
    }

    private static JsonObject setPrices(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        if (!HomeHandlers.isAnchor(me)) {
            return Reply.error(r, 2, "Only hosts set call prices");
        }
        int video = r.num("video_price", -1);
        if (video < 0 || video > 1000) {
            return Reply.error(r, 3, "This price is not allowed");
        }
        me.addProperty("m_fee", video);
        me.addProperty("m_fee_coin", String.valueOf(video));
        me.addProperty("audio_fee", Math.max(0, r.num("audio_price", 0)));
        me.addProperty("sms_fee", Math.max(0, r.num("text_price", 0)));
        return Reply.ok(r, priceContent(r, me));
    }

    private static JsonObject walletInfo(Req r, JsonObject me) {
        JsonObject acc = r.store.find("withdraw_accounts", "userid", r.meId());
        return Reply.obj("no_tq_reward", Store.i(me, "_reward"), "account", Store.s(acc, "account"), "name", Store.s(acc, "name"),
                "mobile", Store.s(me, "mobile"), "rule", "Withdraw at least " + withdrawMin(r) + "; paid within 3 working days.");
    }

    /** The smallest withdrawal (seed config withdraw_min). */
    static int withdrawMin(Req r) {
        return Store.i(r.store.obj("config"), "withdraw_min");
    }

    private static JsonObject wallet(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        return Reply.ok(r, Reply.obj("base_info", walletInfo(r, me)));
    }

    private static JsonObject withdraw(Req r) {
        JsonObject me = r.me();
        if (me == null) {
            return Reply.noUser(r);
        }
        int amount = r.num("reward", 0);
        JsonObject acc = r.store.find("withdraw_accounts", "userid", r.meId());
        if (Store.s(me, "mobile").isEmpty()) {
            return Reply.error(r, 5, "Please bind your phone number first");
        }
        if (acc == null) {
            return Reply.error(r, 4, "Please set your withdrawal account first");
        }
        if (amount < withdrawMin(r)) {
            return Reply.error(r, 3, "Withdraw at least " + withdrawMin(r));
        }
        if (amount > Store.i(me, "_reward")) {
            return Reply.error(r, 2, "The amount is more than your balance");
        }
        me.addProperty("_reward", Store.i(me, "_reward") - amount);
        r.store.add("withdrawals", Reply.obj("id", "w-" + r.store.nextId(), "userid", r.meId(), "reward", amount,
                "type", r.num("type", 1), "process_status", 0, "adate", Store.now(), "account", Store.s(acc, "account"),
                "name", Store.s(acc, "name")));
        return Reply.ok(r, Reply.obj("base_info", walletInfo(r, me)));
    }

    private static JsonObject saveAccount(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        String name = r.str("name").trim();
        String account = r.str("account").trim();
        if (name.isEmpty() || account.isEmpty()) {
            return Reply.error(r, 2, "Please enter the name and the account");
        }
        JsonObject acc = r.store.find("withdraw_accounts", "userid", r.meId());
        if (acc == null) {
            acc = Reply.obj("userid", r.meId());
            r.store.add("withdraw_accounts", acc);
        }
        acc.addProperty("name", name);
        acc.addProperty("account", account);
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("name", name, "account", account)));
    }

    private static JsonObject withdrawals(Req r) {
        if (r.me() == null) {
            return Reply.noUser(r);
        }
        List<JsonObject> rows = r.store.where("withdrawals", "userid", r.meId());
        Collections.reverse(rows);
        int limit = r.limit(24);
        JsonArray a = new JsonArray();
        for (JsonObject w : Reply.page(rows, r.page(), limit)) {
            a.add(Reply.obj("id", Store.s(w, "id"), "adate", ChatHandlers.epoch(Store.s(w, "adate")), "reward", Store.i(w, "reward"),
                    "type", Store.i(w, "type"), "process_status", Store.i(w, "process_status")));
        }
        return Reply.ok(r, Reply.obj("base_info", Reply.obj("is_more", Reply.isMore(rows, r.page(), limit)), "reward_info", a));
    }
}
