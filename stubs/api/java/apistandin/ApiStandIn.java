/*
 * API stand-in: a small working replacement for the app's own server, which can't be had here.
 * The JDK's HttpServer on 127.0.0.1 keeps in-memory state seeded from stubs/api/data.json, stores what the
 * app posts and answers from what it holds. The routes of each part of the app live in the *Routes classes.
 */
package apistandin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiStandIn {

    /** The system property that Ip.adresse reads. */
    public static final String ADDRESS_PROPERTY = "tla.api";

    /**
     * The API's path on this server. The app writes most paths with a doubled slash (Ip.adresse + "/x"), and the
     * JDK's server reads a request path that starts with "//" as a host: under a prefix it stays a path.
     */
    public static final String PREFIX = "/api";

    private static ApiStandIn running;

    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** One request: its path groups, query, form body and the user of its token. */
    public static class Req {
        public String method;
        public String path;
        public String[] groups;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> form = new LinkedHashMap<>();
        public String rawQuery;
        public JsonObject user;

        public int group(int i) {
            return Integer.parseInt(groups[i]);
        }
    }

    public static class Reply {
        final int status;
        final JsonElement body;

        public Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static class Route {
        String method;
        Pattern pattern;
        Handler handler;
    }

    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final String dataFile;
    private HttpServer server;
    private String base;
    /** The whole state: the data file's contents, changed by what the app posts. */
    public JsonObject db;

    public ApiStandIn(String dataFile) {
        this.dataFile = dataFile;
        AccountRoutes.register(this);
        ProjectRoutes.register(this);
        ChallengeRoutes.register(this);
        RegistrationRoutes.register(this);
        GameRoutes.register(this);
        ProfileRoutes.register(this);
    }

    /** Starts the stand-in once for this JVM on a free port and points the app's address setting at it. */
    public static synchronized ApiStandIn start() throws IOException {
        if (running == null) {
            running = new ApiStandIn(System.getProperty("tla.data", "stubs/api/data.json"));
            running.listen(0);
        }
        running.reset();
        System.setProperty(ADDRESS_PROPERTY, running.base + PREFIX + "/");
        return running;
    }

    public static void main(String[] args) throws IOException {
        ApiStandIn s = new ApiStandIn(args.length > 1 ? args[1] : "stubs/api/data.json");
        s.listen(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in on " + s.base + PREFIX + "/");
    }

    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::exchange);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        reset();
    }

    /** Seeds the state anew from the data file. */
    public synchronized void reset() throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public String base() {
        return base;
    }

    public void route(String method, String regex, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.pattern = Pattern.compile(regex);
        r.handler = handler;
        routes.add(r);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (path.startsWith(PREFIX + "/")) {
                path = path.substring(PREFIX.length());
            }
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/images/")) {
                send(ex, 200, "image/png", placeholder(path));
                return;
            }
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = path;
            req.rawQuery = ex.getRequestURI().getRawQuery();
            parseForm(req.rawQuery, req.query);
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    req.form.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else {
                parseForm(text, req.form);
            }
            // a bodyless POST (a connection opened before the real read) is taken as a GET
            if (req.method.equals("POST") && text.isEmpty()) {
                req.method = "GET";
            }
            Reply reply;
            synchronized (this) {
                req.user = userOfToken(req.query.get("token"));
                reply = dispatch(req);
            }
            String json = ascii(gson.toJson(reply.body).replace("{base}", base));
            send(ex, reply.status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.US_ASCII));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", ("{\"message\":\"" + e + "\"}").replace("\\", "/").getBytes(StandardCharsets.UTF_8));
        }
    }

    private Reply dispatch(Req req) throws Exception {
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(req.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!r.method.equals(req.method)) {
                continue;
            }
            req.groups = new String[m.groupCount() + 1];
            for (int i = 0; i <= m.groupCount(); i++) {
                req.groups[i] = m.group(i);
            }
            return r.handler.handle(req);
        }
        return error(pathKnown ? 405 : 404, pathKnown ? "Method not allowed." : "Not found.");
    }

    // ---- helpers for the routes

    public JsonArray array(String key) {
        if (!db.has(key)) {
            db.add(key, new JsonArray());
        }
        return db.getAsJsonArray(key);
    }

    /** The element of the array under key whose field idKey equals id, or null. */
    public JsonObject find(String key, String idKey, Object id) {
        for (JsonElement e : array(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idKey) && o.get(idKey).getAsString().equals(String.valueOf(id))) {
                return o;
            }
        }
        return null;
    }

    /** The next free integer id of the array under key. */
    public int nextId(String key, String idKey) {
        int max = 0;
        for (JsonElement e : array(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idKey)) {
                max = Math.max(max, o.get(idKey).getAsInt());
            }
        }
        return max + 1;
    }

    public JsonObject userOfToken(String token) {
        return token == null ? null : find("users", "token", token);
    }

    public static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    public static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return new Reply(status, o);
    }

    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String k = (String) keyValues[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    /** {"data": items} */
    public static JsonObject data(JsonElement items) {
        return obj("data", items);
    }

    /**
     * One page of items as {"data": [...], "meta": {"pagination": {"links": {"next": url}}}}: the page and limit come from
     * the query; next is an absolute URL to this server that keeps the query and leaves it out on the last page.
     */
    public JsonObject page(Req req, JsonArray items, int defaultLimit) throws IOException {
        int limit = req.query.containsKey("limit") ? Integer.parseInt(req.query.get("limit")) : defaultLimit;
        int page = req.query.containsKey("page") ? Integer.parseInt(req.query.get("page")) : 1;
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(items.size(), page * limit); i++) {
            slice.add(items.get(i));
        }
        JsonObject links = new JsonObject();
        if (page * limit < items.size()) {
            Map<String, String> q = new LinkedHashMap<>(req.query);
            q.put("page", String.valueOf(page + 1));
            q.put("limit", String.valueOf(limit));
            StringBuilder next = new StringBuilder(base).append(req.path).append('?');
            for (Map.Entry<String, String> e : q.entrySet()) {
                next.append(next.charAt(next.length() - 1) == '?' ? "" : "&")
                        .append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            links.addProperty("next", next.toString());
        }
        JsonObject result = data(slice);
        result.add("meta", obj("pagination", obj("total", items.size(), "count", slice.size(),
                "current_page", page, "links", links)));
        return result;
    }

    // ---- plumbing

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            // a repeated key keeps its first value (a next link may hold page twice)
            into.putIfAbsent(k, v);
        }
    }

    /** Every non-ASCII character as \\uXXXX, so that ISO-8859-1 and UTF-8 readers both get the right text. */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 128) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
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

    /** A plain placeholder picture: one solid colour, taken from the image's name. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
