// Stand-in for the app's backend server: the in-memory store, seeded from the seed.json it ships
// (system property holachat.server.seed, else the classpath resource server/seed.json, else
// stubs/server/seed.json under the working directory). Everything the app writes lands here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class Store {
    private final JsonObject root;
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private long counter = 1000;

    Store(JsonObject root) {
        this.root = root;
    }

    static Store seeded() {
        return new Store(JsonParser.parseString(readSeed()).getAsJsonObject());
    }

    private static String readSeed() {
        try {
            String prop = System.getProperty("holachat.server.seed");
            if (prop != null && new File(prop).isFile()) {
                return new String(Files.readAllBytes(new File(prop).toPath()), StandardCharsets.UTF_8);
            }
            InputStream in = Store.class.getResourceAsStream("/server/seed.json");
            if (in != null) {
                try (InputStream s = in) {
                    return new String(s.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
            for (; dir != null; dir = dir.getParentFile()) {
                File f = new File(dir, "stubs/server/seed.json");
                if (f.isFile()) {
                    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the backend stand-in's seed.json", e);
        }
        throw new IllegalStateException("backend stand-in: seed.json not found (set -Dholachat.server.seed=...)");
    }

    /** Puts the server's base URL where the seed says {base}. */
    synchronized void rebase(String baseUrl) {
        JsonElement e = rebase(root, baseUrl);
        for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            root.add(en.getKey(), en.getValue());
        }
    }

    private static JsonElement rebase(JsonElement e, String baseUrl) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), rebase(en.getValue(), baseUrl));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(rebase(x, baseUrl));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("{base}")) {
            return new com.google.gson.JsonPrimitive(e.getAsString().replace("{base}", baseUrl));
        }
        return e;
    }

    // ---- collections ----

    /** The named collection (created empty when the seed has none). */
    public synchronized JsonArray list(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            root.add(name, e);
        }
        return e.getAsJsonArray();
    }

    public synchronized List<JsonObject> objs(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The named object of the seed (created empty when missing). */
    public synchronized JsonObject obj(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            root.add(name, e);
        }
        return e.getAsJsonObject();
    }

    public synchronized JsonObject find(String name, String key, String value) {
        for (JsonObject o : objs(name)) {
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> where(String name, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : objs(name)) {
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    public synchronized boolean remove(String name, JsonObject item) {
        return list(name).remove(item);
    }

    public synchronized void add(String name, JsonObject item) {
        list(name).add(item);
    }

    public synchronized String nextId() {
        return String.valueOf(++counter);
    }

    // ---- users ----

    public synchronized JsonObject userById(String id) {
        return id == null || id.isEmpty() ? null : find("users", "userid", id);
    }

    public synchronized JsonObject userByAccount(String account) {
        return find("users", "_account", account);
    }

    public synchronized JsonObject userByAccid(String accid) {
        return find("users", "wy_accid", accid);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public synchronized boolean follows(String from, String to) {
        for (JsonObject f : objs("follows")) {
            if (s(f, "from").equals(from) && s(f, "to").equals(to)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean blocks(String from, String to) {
        for (JsonObject f : objs("blacklist")) {
            if (s(f, "from").equals(from) && s(f, "to").equals(to)) {
                return true;
            }
        }
        return false;
    }

    public synchronized int count(String name, String key, String value) {
        return where(name, key, value).size();
    }

    /** The user as other users see it: private fields ("_..." and tokens) left out, counts computed. */
    public synchronized JsonObject publicUser(JsonObject u, String viewerId) {
        JsonObject o = new JsonObject();
        viewerId = viewerId == null ? "" : viewerId;
        if (u == null) {
            return o;
        }
        for (Entry<String, JsonElement> e : u.entrySet()) {
            String k = e.getKey();
            if (!k.startsWith("_") && !k.equals("token_id") && !k.equals("wy_token")
                    && (viewerId.equals(s(u, "userid")) || !(k.equals("mobile") || k.equals("id_card") || k.equals("name")))) {
                o.add(k, e.getValue().deepCopy());
            }
        }
        String id = s(u, "userid");
        o.addProperty("fans_sum", count("follows", "to", id));
        o.addProperty("attention_sum", count("follows", "from", id));
        o.addProperty("attention_status", follows(viewerId, id) ? 1 : 0);
        o.addProperty("blacklist_status", blocks(viewerId, id) ? 1 : 0);
        o.addProperty("age", age(s(u, "birthday")));
        if (!o.has("video_backgorund_info")) {
            o.add("video_backgorund_info", Reply.obj("video", "", "video_time", 0, "video_background_url", "")); // no profile video
        }
        if (!o.has("formal_test_flag")) {
            o.addProperty("formal_test_flag", "1"); // a formal account unless the seed marks a test one
        }
        return o;
    }

    /** The user as the user itself sees it (with the session tokens). */
    public synchronized JsonObject selfUser(JsonObject u) {
        JsonObject o = publicUser(u, s(u, "userid"));
        o.addProperty("token_id", s(u, "token_id"));
        o.addProperty("wy_token", s(u, "wy_token"));
        return o;
    }

    static int age(String birthday) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
            Calendar b = Calendar.getInstance();
            b.setTime(d);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return Math.max(0, age);
        } catch (Exception e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- files ----

    public synchronized String putFile(String name, byte[] data) {
        String safe = name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        String key = nextId() + "_" + safe;
        files.put(key, data);
        return key;
    }

    /** A stored file; the seed's own pictures ("seed_...") are served as a small placeholder PNG. */
    public synchronized byte[] file(String key) {
        byte[] data = files.get(key);
        if (data == null && key.startsWith("seed_")) {
            data = java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        }
        return data;
    }

    // ---- log ----

    synchronized void log(String line) {
        log.add(line);
        if (log.size() > 500) {
            log.remove(0);
        }
        if (Boolean.getBoolean("holachat.server.log")) {
            System.out.println("[backend] " + line);
        }
    }

    /** The last requests and replies, newest last (for tests and the start command). */
    public synchronized List<String> requestLog() {
        return new ArrayList<>(log);
    }
}
