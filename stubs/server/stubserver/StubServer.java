// Stand-in for the app's backend (registry, gateways, storage), which cannot be had: a small HTTP server
// on this machine that answers the endpoints the app calls, computing each answer from its stored state.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Routes are registered by path prefix: the segments after the prefix are the request's path values.
 * Answers are {"status":200,"message":…,"data":…,"attach":…}; a handler fails with {@link Fail}.
 */
public class StubServer {
    public static final int DEFAULT_PORT = 18801;
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A failed call: answered with its status and message (HTTP 200, as the app reads the body). */
    public static class Fail extends RuntimeException {
        final int status;
        final Object attach;

        public Fail(int status, String message) {
            this(status, message, null);
        }

        public Fail(int status, String message, Object attach) {
            super(message);
            this.status = status;
            this.attach = attach;
        }
    }

    /** A raw answer (file download) instead of the JSON envelope. */
    public static class Raw {
        final byte[] bytes;
        final String contentType;

        public Raw(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private final HttpServer http;
    private final TreeMap<String, Handler> routes = new TreeMap<>();
    private final Store store;

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        new RegistryApi(this, store).register();
        new StorageApi(this, store).register();
        new BasicApi(this, store).register();
        new MessageApi(this, store).register();
        new DirectoryApi(this, store).register();
        new RegistrationApi(this, store).register();
        new AttendanceApi(this, store).register();
        new AccountApi(this, store).register();
        new AppApi(this, store).register();
        new BoardApi(this, store).register();
        new CardApi(this, store).register();
        new ContactApi(this, store).register();
        new GroupApi(this, store).register();
        new OrganApi(this, store).register();
        new TaskApi(this, store).register();
    }

    /** Starts on the port with the seed data of stubs/server/seed/. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port, Store.load(new File("stubs/server/seed")));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    void route(String pathPrefix, Handler handler) {
        routes.put(pathPrefix, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        Object answer;
        try {
            Req req = parse(ex);
            answer = dispatch(req);
        } catch (Fail f) {
            answer = envelope(f.status, f.getMessage(), null, f.attach);
        } catch (Exception e) {
            e.printStackTrace();
            answer = envelope(500, "服务器错误: " + e, null, null);
        }
        byte[] bytes;
        String type;
        if (answer instanceof Raw) {
            bytes = ((Raw) answer).bytes;
            type = ((Raw) answer).contentType;
        } else {
            bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object dispatch(Req req) throws Exception {
        String path = req.path;
        while (true) {
            Handler h = routes.get(path);
            if (h != null) {
                String rest = req.path.substring(path.length());
                for (String s : rest.split("/")) {
                    if (!s.isEmpty()) req.pathValues.add(URLDecoder.decode(s, "UTF-8"));
                }
                Object data = h.handle(req);
                return data instanceof Raw ? data : envelope(200, "成功", data, null);
            }
            int i = path.lastIndexOf('/');
            if (i <= 0) throw new Fail(404, "接口不存在: " + req.path);
            path = path.substring(0, i);
        }
    }

    static Map<String, Object> envelope(int status, String message, Object data, Object attach) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        m.put("data", data);
        m.put("attach", attach);
        return m;
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath().replaceAll("/+$", "");
        parseForm(ex.getRequestURI().getRawQuery(), r.query);
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            r.headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
        }
        r.body = readAll(ex.getRequestBody());
        String type = r.headers.getOrDefault("content-type", "");
        String text = new String(r.body, StandardCharsets.UTF_8);
        if (type.contains("multipart/")) {
            Multipart.parse(type, r.body, r.form, r.files);
        } else if (type.contains("json") || text.trim().startsWith("{")) {
            if (!text.trim().isEmpty()) {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) r.json = e.getAsJsonObject();
            }
        } else {
            parseForm(text, r.form);
        }
        return r;
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    /** One request: path values, query, form or JSON body, headers, uploaded files. */
    public static class Req {
        public String method;
        public String path;
        public final List<String> pathValues = new ArrayList<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, Multipart.Part> files = new LinkedHashMap<>();
        public JsonObject json;
        public byte[] body;

        /** A named value from the query string, the form body or the JSON body. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        public String path(int i) {
            return i < pathValues.size() ? pathValues.get(i) : null;
        }

        public String token() {
            String t = headers.get("authorization");
            return t != null ? t : param("token");
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer s = start(port);
        System.out.println("server stand-in on " + s.baseUrl());
    }
}
