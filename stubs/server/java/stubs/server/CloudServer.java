/*
 * Stand-in for the app's cloud server ("neuroCloud"), which can't be had here: a small HTTP server
 * (JDK com.sun.net.httpserver + Gson) that keeps its data in memory (CloudStore) and serves every
 * path the app's Retrofit interfaces and OkGo URLs name, under each prefix they use
 * (/neuroCloud/..., /api/..., /service/..., /cloud/unify/... and bare /unify/...). Replies are
 * the app's ApiResponse JSON {code, msg, data}. Reference data comes from cloud-data.json beside
 * this folder. Start: `new CloudServer(0).start()` (free port, see port()) or main() (prints URL).
 */
package stubs.server;

import com.google.gson.Gson;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.logging.Logger;

/**
 * Each request has its path normalized and looks up a handler by "METHOD path", then by "* path";
 * a miss gives HTTP 404. A found handler runs on the parsed Req while holding the store's lock, so
 * handlers on the pool threads never overlap. A StoredFile result is sent as an attachment, null
 * gives a 404 JSON reply, and any other result is sent as JSON with status 200. An
 * IllegalArgumentException from a handler becomes code 400, and any other RuntimeException becomes
 * code 500, both inside the JSON body with HTTP status 200.
 */
public class CloudServer {

    static final Logger LOG = Logger.getLogger("cloud-server");
    private static final Gson GSON = new Gson();

    private final int requestedPort;
    private final CloudStore store;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private HttpServer http;

    public CloudServer(int port) {
        this.requestedPort = port;
        this.store = new CloudStore(CloudStore.loadData());
        store.routes(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("baou.server.port", 8080);
        CloudServer server = new CloudServer(port).start();
        System.out.println("Cloud server stand-in listening on " + server.url()
                + "  (point the app at it with -Dbaou.server=" + server.url() + ")");
    }

    public CloudServer start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + requestedPort, e);
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The in-memory data, e.g. for a test to read the SMS code the server logged. */
    public CloudStore store() {
        return store;
    }

    /** Registers a handler for a method ("GET", "POST", "DELETE" or "*" for any) and path. */
    void route(String method, String path, Function<Req, Object> handler) {
        routes.put(method + " " + path, handler);
    }

    /**
     * The app names one endpoint under several prefixes: Retrofit uses neuroCloud/..., OkGo uses
     * /api/... and /service/..., and file links use /cloud/unify/... or bare /unify/... . All map
     * to one path: /unify/..., /cloud/..., /data/... or /pay/... .
     */
    static String normalize(String path) {
        for (String prefix : new String[]{"/neuroCloud", "/api", "/service"}) {
            if (path.startsWith(prefix + "/")) {
                path = path.substring(prefix.length());
                break;
            }
        }
        if (path.startsWith("/cloud/unify/")) {
            path = path.substring("/cloud".length());
        }
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = normalize(ex.getRequestURI().getPath());
        try {
            Function<Req, Object> handler = routes.get(method + " " + path);
            if (handler == null) {
                handler = routes.get("* " + path);
            }
            if (handler == null) {
                LOG.info("no endpoint: " + method + " " + ex.getRequestURI());
                sendJson(ex, 404, CloudStore.fail(404, "no such endpoint: " + method + " " + path));
                return;
            }
            Req req = Req.parse(ex);
            Object out;
            synchronized (store) {
                out = handler.apply(req);
            }
            if (out instanceof CloudStore.StoredFile) {
                CloudStore.StoredFile f = (CloudStore.StoredFile) out;
                ex.getResponseHeaders().add("Content-Type", f.contentType());
                ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + f.name + "\"");
                ex.sendResponseHeaders(200, f.bytes.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(f.bytes);
                }
            } else if (out == null) {
                sendJson(ex, 404, CloudStore.fail(404, "not found"));
            } else {
                sendJson(ex, 200, (JsonElement) out);
            }
        } catch (IllegalArgumentException e) {
            sendJson(ex, 200, CloudStore.fail(400, e.getMessage()));
        } catch (RuntimeException e) {
            LOG.warning(method + " " + path + " failed: " + e);
            sendJson(ex, 200, CloudStore.fail(500, "server error: " + e.getMessage()));
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** One request: query, form and multipart values together, plus the uploaded file parts. */
    static final class Req {
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();

        static final class Part {
            final String fileName;
            final byte[] bytes;

            Part(String fileName, byte[] bytes) {
                this.fileName = fileName;
                this.bytes = bytes;
            }
        }

        static Req parse(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.addQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                r.addMultipart(body, type);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                r.addQuery(new String(body, StandardCharsets.UTF_8));
            }
            return r;
        }

        void addQuery(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        private void addMultipart(byte[] body, String type) {
            String boundary = null;
            for (String piece : type.split(";")) {
                piece = piece.trim();
                if (piece.startsWith("boundary=")) {
                    boundary = piece.substring("boundary=".length()).replace("\"", "");
                }
            }
            if (boundary == null) {
                return;
            }
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > next) {
                    break;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int contentEnd = next - 2; // CRLF before the next delimiter
                byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, contentEnd));
                String name = headerValue(headers, "name");
                String fileName = headerValue(headers, "filename");
                if (name != null) {
                    if (fileName != null) {
                        files.put(name, new Part(fileName, content));
                    } else {
                        params.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String headerValue(String headers, String key) {
            int i = headers.indexOf(key + "=\"");
            while (i > 0 && Character.isLetter(headers.charAt(i - 1))) {
                i = headers.indexOf(key + "=\"", i + 1);
            }
            if (i < 0) {
                return null;
            }
            int from = i + key.length() + 2;
            int to = headers.indexOf('"', from);
            return to < 0 ? null : headers.substring(from, to);
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }

        /** The first value, or null when absent or blank ("null" too, as OkGo sends it). */
        String str(String key) {
            List<String> values = params.get(key);
            String v = values == null || values.isEmpty() ? null : values.get(0);
            return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v.trim();
        }

        Integer integer(String key) {
            String v = str(key);
            try {
                return v == null ? null : Integer.valueOf(v);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(key + " is not a number: " + v);
            }
        }

        Long longValue(String key) {
            String v = str(key);
            return v == null ? null : Long.valueOf(v);
        }

        int integer(String key, int fallback) {
            Integer v = integer(key);
            return v == null ? fallback : v;
        }

        /** All values of a repeated or comma-joined parameter, as integers. */
        List<Integer> integers(String key) {
            List<Integer> out = new ArrayList<>();
            for (String v : params.getOrDefault(key, new ArrayList<>())) {
                for (String piece : v.split(",")) {
                    if (!piece.trim().isEmpty()) {
                        out.add(Integer.valueOf(piece.trim()));
                    }
                }
            }
            return out;
        }

        JsonObject json(String key) {
            String v = str(key);
            if (v == null) {
                throw new IllegalArgumentException("missing " + key);
            }
            return GSON.fromJson(v, JsonObject.class);
        }
    }
}
