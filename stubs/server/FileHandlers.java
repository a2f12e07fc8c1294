// Stand-in for the app's backend server: the upload server (the file_svr_url that 100/104 hands out).
// Stores the posted file's bytes and answers {status 0, cmd "0", content.url} with the URL that
// serves them back by GET <base>files/<key>.
package server;

import com.google.gson.JsonObject;

import java.util.Map;

final class FileHandlers {
    private FileHandlers() {
    }

    static JsonObject upload(Req req, String baseUrl) {
        JsonObject r = new JsonObject();
        if (req.files.isEmpty()) {
            r.addProperty("status", -1);
            r.addProperty("cmd", "-1");
            r.addProperty("id", "upload.1");
            r.addProperty("description", "no file in the upload");
            r.add("content", new JsonObject());
            return r;
        }
        Map.Entry<String, byte[]> part = req.files.entrySet().iterator().next();
        String key = req.store.putFile(req.fileNames.get(part.getKey()), part.getValue());
        JsonObject content = new JsonObject();
        content.addProperty("url", baseUrl + "files/" + key);
        content.addProperty("size", part.getValue().length);
        content.addProperty("type", req.str("type"));
        r.addProperty("status", 0);
        r.addProperty("cmd", "0");
        r.addProperty("id", "upload.0");
        r.addProperty("description", "");
        r.add("content", content);
        JsonObject record = Reply.obj("key", key, "url", content.get("url").getAsString(),
                "userid", req.str("userid"), "user_type", req.str("user_type"),
                "wy_videocall_uuid", req.str("wy_videocall_uuid"), "time", Store.now());
        req.store.add("uploads", record);
        return r;
    }
}
