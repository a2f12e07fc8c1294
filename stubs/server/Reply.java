// Stand-in for the app's backend server: the reply envelope {status, id, description, content}.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class Reply {
    private Reply() {
    }

    /** Success: status 0, id the v_cmd (the tracker upload looks for {"status":0,"id":700,). */
    static JsonObject ok(Req req, JsonElement content) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 0);
        r.addProperty("id", req.vCmd);
        r.addProperty("description", "");
        r.add("content", content == null ? new JsonObject() : content);
        return r;
    }

    /** Failure "<v_cmd>.<code>" with the text the app shows. */
    static JsonObject error(Req req, int code, String description) {
        return errorId(req.vCmd + "." + code, description);
    }

    static JsonObject errorId(String id, String description) {
        JsonObject r = new JsonObject();
        r.addProperty("status", -1);
        r.addProperty("id", id);
        r.addProperty("description", description);
        r.add("content", new JsonObject());
        return r;
    }

    /** The reply for a call that needs a signed-in user and has none. */
    static JsonObject noUser(Req req) {
        return error(req, 1, "Please sign in again");
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String key, Object v) {
        if (v == null) {
            o.addProperty(key, "");
        } else if (v instanceof JsonElement) {
            o.add(key, (JsonElement) v);
        } else if (v instanceof Number) {
            o.addProperty(key, (Number) v);
        } else if (v instanceof Boolean) {
            o.addProperty(key, (Boolean) v);
        } else {
            o.addProperty(key, v.toString());
        }
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** The page-th slice (1-based) of items; isMore tells whether more follow. */
    static <T> List<T> page(List<T> items, int page, int limit) {
        int from = Math.min(items.size(), (page - 1) * limit);
        int to = Math.min(items.size(), from + limit);
        return items.subList(from, to);
    }

    static int isMore(List<?> items, int page, int limit) {
        return items.size() > page * limit ? 1 : 0;
    }
}
