// Stand-in for the app's backend server: one parsed request (query, form / multipart / JSON body)
// with the signed-in user resolved from the common params (userid, token_id).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded parts that carried a filename: field name -> bytes. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> fileNames = new LinkedHashMap<>();
    public int vClass;
    public int vCmd;
    /** The base URL of the server that received the request (ends with "/"). */
    public String baseUrl = "";
    final Store store;

    private Req(Store store) {
        this.store = store;
    }

    static Req parse(String rawQuery, String contentType, byte[] body, Store store) {
        Req req = new Req(store);
        req.form(rawQuery);
        String type = contentType == null ? "" : contentType.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            req.multipart(contentType, body);
        } else if (text.startsWith("{")) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                JsonElement v = e.getValue();
                req.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else if (!text.isEmpty()) {
            req.form(text);
        }
        req.vClass = req.num("v_class", 0);
        req.vCmd = req.num("v_cmd", 0);
        return req;
    }

    private void form(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void multipart(String contentType, byte[] body) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // the CRLF before the boundary
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = headerValue(head, "name");
            String fileName = headerValue(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, data);
                    fileNames.put(name, fileName);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String head, String key) {
        String marker = " " + key + "=\"";
        int i = head.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = head.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int s = i + marker.length();
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public String str(String key) {
        String v = params.get(key);
        return v == null || "null".equals(v) ? "" : v;
    }

    public boolean has(String key) {
        return !str(key).isEmpty();
    }

    public int num(String key, int def) {
        try {
            return (int) Double.parseDouble(str(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 1-based page the app asks for (param "page"). */
    public int page() {
        return Math.max(1, num("page", 1));
    }

    /** Page size the app asks for (param "limit"); def when absent or 0. */
    public int limit(int def) {
        int l = num("limit", def);
        return l <= 0 ? def : l;
    }

    /** The signed-in user named by the common params, or null. */
    public JsonObject me() {
        return store.userById(str("userid"));
    }

    public String meId() {
        JsonObject me = me();
        return me == null ? "" : me.get("userid").getAsString();
    }
}
