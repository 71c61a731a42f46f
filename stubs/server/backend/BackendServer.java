/*
 * Stand-in for the app's backend (the real server can't be had): a small working HTTP server on the JDK's
 * com.sun.net.httpserver and Gson, written from the app's callers (shared notes: api.md). It serves every
 * endpoint under /pension/ on 127.0.0.1 and a free port, keeps its data in memory (loaded from seed.json
 * beside this file) and answers in the app's envelope {"code":"00","msg":...,"data":...}, always HTTP 200.
 * Each area of the API registers its routes from its own class (LoginApi, HomeApi, ...).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class BackendServer {
    public static final String PREFIX = "/pension/";
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A failure answered as {"code":code,"msg":msg}: the app wants numeric string codes. */
    public static class Fail extends RuntimeException {
        public final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A reply whose envelope the handler sets itself (e.g. the salt travels in msg). */
    public static class Reply {
        public final String msg;
        public final Object data;

        public Reply(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final boolean open;
        final Handler handler;

        Route(String method, String pattern, boolean open, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.open = open;
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals("*") && !this.method.equals(method) || path.length != parts.length) {
                return null;
            }
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                } else if (!parts[i].equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private static BackendServer sInstance;

    private final HttpServer mServer;
    private final List<Route> mRoutes = new ArrayList<>();
    public Store store;
    /** token → account row of the logged-in user */
    public final Map<String, JsonObject> sessions = new LinkedHashMap<>();
    /** account → the salt last given to it; used once */
    public final Map<String, String> salts = new LinkedHashMap<>();
    /** every request served, "METHOD path", newest last: lets a caller see what the app asked */
    public final List<String> log = new CopyOnWriteArrayList<>();

    /** The one server of this process, started on first use. */
    public static synchronized BackendServer get() {
        if (sInstance == null) {
            try {
                sInstance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    private BackendServer() throws IOException {
        store = Store.load();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext(PREFIX, this::serve);
        mServer.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        LoginApi.register(this);
        HomeApi.register(this);
        AdvisoryApi.register(this);
        ReservationApi.register(this);
        LeaveApi.register(this);
        ServiceApi.register(this);
        RoomApi.register(this);
        DynamicApi.register(this);
        MemberApi.register(this);
        EvaluationApi.register(this);
        CareApi.register(this);
        ScheduleApi.register(this);
        EmployeeApi.register(this);
        mServer.start();
    }

    /** Puts the seed data back and forgets every session. */
    public synchronized void reset() {
        store = Store.load();
        sessions.clear();
        salts.clear();
        log.clear();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** A route that needs a valid token. */
    public void route(String method, String pattern, Handler handler) {
        mRoutes.add(new Route(method, pattern, false, handler));
    }

    /** A route that is reached before log-in. */
    public void open(String method, String pattern, Handler handler) {
        mRoutes.add(new Route(method, pattern, true, handler));
    }

    /** Serves the files of a folder as they are, by GET at urlPrefix + file name (e.g. uploaded files). */
    public void serveFiles(String urlPrefix, java.nio.file.Path dir) {
        mServer.createContext(urlPrefix, ex -> {
            String name = ex.getRequestURI().getPath().substring(urlPrefix.length());
            java.nio.file.Path file = dir.resolve(name);
            boolean found = java.nio.file.Files.isRegularFile(file);
            byte[] out = found ? java.nio.file.Files.readAllBytes(file) : new byte[0];
            ex.sendResponseHeaders(found ? 200 : 404, found ? out.length : -1);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        // one request at a time, its reply written before the next request can change the rows it holds
        synchronized (this) {
            JsonObject envelope = new JsonObject();
            try {
                Req req = new Req(ex);
                log.add(req.method + " " + req.path);
                envelope = dispatch(req);
            } catch (Fail f) {
                envelope.addProperty("code", f.code);
                envelope.addProperty("msg", f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                envelope = new JsonObject();
                envelope.addProperty("code", "500");
                envelope.addProperty("msg", "服务器错误：" + e);
            }
            out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject dispatch(Req req) throws Exception {
        String[] path = req.path.split("/");
        for (Route route : mRoutes) {
            Map<String, String> vars = route.match(req.method, path);
            if (vars == null) {
                continue;
            }
            req.vars.putAll(vars);
            if (!route.open) {
                req.user = req.token == null ? null : sessions.get(req.token);
                if (req.user == null) {
                    throw new Fail("1008", "登录已失效，请重新登录");
                }
            }
            Object result = route.handler.handle(req);
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", "00");
            if (result instanceof Reply) {
                envelope.addProperty("msg", ((Reply) result).msg);
                result = ((Reply) result).data;
            } else {
                envelope.addProperty("msg", "成功");
            }
            envelope.add("data", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
            return envelope;
        }
        throw new Fail("404", "接口不存在：" + req.method + " " + req.path);
    }

    /** One request: path below /pension/, query and form params merged, JSON body, multipart files. */
    public static class Req {
        public final String method;
        public final String path;
        public final String token;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> vars = new LinkedHashMap<>();
        /** uploaded files: part name → bytes, with the file names in fileNames */
        public final List<String> fileNames = new ArrayList<>();
        public final List<byte[]> files = new ArrayList<>();
        public String body = "";
        public JsonObject user;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath().substring(PREFIX.length());
            token = ex.getRequestHeaders().getFirst("token");
            parseQuery(ex.getRequestURI().getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9));
            } else {
                body = new String(raw, StandardCharsets.UTF_8);
                if (type.startsWith("application/x-www-form-urlencoded")) {
                    parseQuery(body);
                }
            }
        }

        private void parseQuery(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.put(key, value);
            }
        }

        private void parseMultipart(byte[] raw, String boundary) {
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (fileName != null) {
                    fileNames.add(new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    files.add(content.getBytes(StandardCharsets.ISO_8859_1));
                } else if (name != null) {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(key + "=\"");
            return i < 0 ? null : head.substring(i + key.length() + 2, head.indexOf('"', i + key.length() + 2));
        }

        public String param(String key) {
            String value = params.get(key);
            return value == null || value.isEmpty() ? null : value;
        }

        public int intParam(String key, int fallback) {
            String value = param(key);
            return value == null ? fallback : Integer.parseInt(value);
        }

        public String var(String key) {
            return vars.get(key);
        }

        /** The JSON body parsed to a tree (object or array). */
        public JsonElement json() {
            return GSON.fromJson(body, JsonElement.class);
        }

        /** The orgId the app sends, or the user's first org when it sends none. */
        public String orgId() {
            String org = param("orgId");
            return org != null ? org : user == null ? null : user.get("orgId").getAsString();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
