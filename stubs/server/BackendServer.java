// Stand-in for the app's backend server: a loopback HTTP server answering the dispatch endpoints
// (POST <base>[1.2.1/]dispatch.php?v_class=C&v_cmd=M), the upload server and stored files (GET).
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** Answers one dispatch request from its params and the store. */
    public interface Handler {
        JsonObject handle(Req req);
    }

    private static BackendServer running;

    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private final Store store;

    private BackendServer(int port, Store store) throws IOException {
        System.setProperty("java.awt.headless", "true"); // captcha pictures are drawn off screen
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        AccountHandlers.register(this);
        HomeHandlers.register(this);
        UserHandlers.register(this);
        ChatHandlers.register(this);
        SettingHandlers.register(this);
        PayHandlers.register(this);
        http.start();
        store.rebase(getBaseUrl());
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 picks a free port), seeded from seed.json. */
    public static synchronized BackendServer start(int port) {
        try {
            if (running != null) {
                running.stop();
            }
            running = new BackendServer(port, Store.seeded());
            return running;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start on port " + port, e);
        }
    }

    /**
     * Starts it and points the app at it: sets the system properties "holachat.server" and
     * "holachat.server.backup" that comm.AppConstants reads, and its baseUrl / backupUrl fields in
     * case the class is already loaded.
     */
    public static synchronized BackendServer startForApp(int port) {
        BackendServer server = start(port);
        System.setProperty("holachat.server", server.getBaseUrl());
        System.setProperty("holachat.server.backup", server.getBaseUrl());
        try {
            Class<?> constants = Class.forName("com.oblalio.holachat.comm.AppConstants", true,
                    BackendServer.class.getClassLoader());
            constants.getField("baseUrl").set(null, server.getBaseUrl());
            constants.getField("backupUrl").set(null, server.getBaseUrl());
            constants.getField("bestUrl").set(null, ""); // a best host picked against an earlier server is stale
        } catch (ReflectiveOperationException e) {
            // the app is not on the class path (a plain run of the stand-in): the properties suffice
        }
        return server;
    }

    public synchronized void stop() {
        http.stop(0);
        if (running == this) {
            running = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base the app prefixes to "dispatch.php?...", ending with "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public Store getStore() {
        return store;
    }

    /** The SMS code last sent to mobile by 900/944 (what the user would read on the phone), or "". */
    public String lastCode(String mobile) {
        JsonObject code = store.find("phone_codes", "mobile", mobile);
        return code == null ? "" : Store.s(code, "code");
    }

    void route(int vClass, int vCmd, Handler handler) {
        routes.put(vClass + "/" + vCmd, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                byte[] data = store.file(path.substring("/files/".length()));
                if (data == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/octet-stream", data);
                }
                return;
            }
            Req req = Req.parse(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                    body, store);
            req.baseUrl = getBaseUrl();
            JsonObject reply;
            if (path.endsWith("/upload")) {
                reply = FileHandlers.upload(req, getBaseUrl());
            } else if (path.endsWith("dispatch.php")) {
                Handler handler = routes.get(req.vClass + "/" + req.vCmd);
                if (handler == null) {
                    reply = Reply.error(req, 99, "unknown endpoint " + req.vClass + "/" + req.vCmd);
                } else {
                    synchronized (store) {
                        reply = handler.handle(req);
                    }
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            store.log(req.vClass + "/" + req.vCmd + " " + req.params + " -> " + reply);
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
