/*
 * Stand-in for the app's API server (and its ads and analytics servers): a small working
 * replacement on loopback for tests and the phone driver. It keeps its state in memory, starting
 * from seed.json, and computes each answer from that state and the request, in the envelope that
 * HttpBase, HttpResponse and the GsonHttpResponseHandlers read.
 */
package cn.velvotor.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    /** The system property that points the app at a server. */
    public static final String SETTING = "velvotor.server";
    /** The code of a request that needs a signed-in session. */
    static final String SIGN_IN = "E1039";

    /** A route's answer: the body of a SUCCESSFUL reply. */
    public interface Route {
        Object answer(Request request) throws Failure;
    }

    /** A refused request: a FAILED reply with the server's code and message under body.error. */
    public static class Failure extends Exception {
        final String code;
        final int httpStatus;

        public Failure(String code, String message) {
            this(200, code, message);
        }

        public Failure(int httpStatus, String code, String message) {
            super(message);
            this.code = code;
            this.httpStatus = httpStatus;
        }
    }

    /** One request: its route, the parts of the route that the pattern matched, its fields. */
    public static class Request {
        public final String method;
        public final String route;
        public final List<String> parts = new ArrayList<String>();
        public final Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
        final String session;
        /** Set by a sign-in: the session the reply hands out as its PHPSESSID cookie. */
        String newSession;
        /** The request's body as sent. */
        public String text;
        /** Fields that a route puts beside body at the top of the reply (a list's "others"). */
        public final JsonObject beside = new JsonObject();
        /** Set by a route that answers a file (a byte[]) instead of the envelope: its type. */
        public String fileType;

        Request(String method, String route, String session) {
            this.method = method;
            this.route = route;
            this.session = session;
        }

        public String get(String name) {
            List<String> values = fields.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public List<String> all(String name) {
            List<String> values = fields.get(name);
            return values == null ? new ArrayList<String>() : values;
        }

        public int getInt(String name, int defaultValue) {
            String value = get(name);
            return value == null || value.trim().isEmpty() ? defaultValue : Integer.parseInt(value.trim());
        }

        public String require(String name) throws Failure {
            String value = get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Failure("E1002", "Missing field: " + name);
            }
            return value.trim();
        }

        public String part(int i) {
            return parts.get(i);
        }
    }

    final Gson gson = new Gson();
    State state;
    private final Map<Pattern, Route> routes = new LinkedHashMap<Pattern, Route>();
    private HttpServer server;
    private final List<String> log = new ArrayList<String>();

    public ApiServer() {
        state = new State(loadSeed());
        Routes.register(this);
    }

    /** Starts again from the seed, as a new run of the server would. */
    public synchronized void reset() {
        state = new State(loadSeed());
        routes.clear();
        Routes.register(this);
        log.clear();
    }

    /** The verification code last sent to this mobile number, as its owner reads it off the SMS. */
    public String lastCode(String mobile) {
        synchronized (state) {
            return state.codes.get(mobile);
        }
    }

    static JsonObject loadSeed() {
        InputStream in = ApiServer.class.getResourceAsStream("seed.json");
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Routes may hold {n} for a number or {s} for any one path segment. */
    public void route(String pattern, Route route) {
        String regex = Pattern.quote(pattern).replace("{n}", "\\E(\\d+)\\Q").replace("{s}", "\\E([^/]+)\\Q");
        routes.put(Pattern.compile(regex), route);
    }

    /** Starts on a free loopback port and returns the address for the setting. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The routes asked for so far, in order. */
    public synchronized List<String> log() {
        return new ArrayList<String>(log);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
        String route;
        if (path.startsWith("/index.php")) {
            // The app appends its route unencoded as s=...; a route may carry its own ?query.
            String s = query == null ? "" : query.replaceFirst("^s=", "");
            int q = s.indexOf('?');
            if (q >= 0) {
                parse(s.substring(q + 1), fields);
                s = s.substring(0, q);
            } else if (s.indexOf('&') >= 0) {
                parse(s.substring(s.indexOf('&') + 1), fields);
                s = s.substring(0, s.indexOf('&'));
            }
            route = URLDecoder.decode(s, "UTF-8");
        } else {
            route = path.replaceFirst("^/api\\.php/", "ads/").replaceFirst("^/", "");
            parse(query, fields);
        }
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            parse(text, fields);
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        Matcher m = cookie == null ? null : Pattern.compile("PHPSESSID=([^;\\s]+)").matcher(cookie);
        Request request = new Request(exchange.getRequestMethod(), route, m != null && m.find() ? m.group(1) : null);
        request.fields.putAll(fields);
        request.text = text;
        synchronized (this) {
            log.add(request.method + " " + route);
            System.out.println("ROUTE " + request.method + " " + route);
        }
        int status = 200;
        JsonObject reply = new JsonObject();
        byte[] file = null;
        try {
            Route handler;
            State state;
            synchronized (this) {
                handler = find(route, request);
                state = this.state;
            }
            if (handler == null) {
                throw new Failure(404, null, "No such route: " + route);
            }
            Object body;
            synchronized (state) {
                body = handler.answer(request);
            }
            file = request.fileType != null ? (byte[]) body : null;
            reply.addProperty("status", "SUCCESSFUL");
            reply.add("body", body instanceof JsonElement ? (JsonElement) body : gson.toJsonTree(body));
            for (Map.Entry<String, JsonElement> field : request.beside.entrySet()) {
                reply.add(field.getKey(), field.getValue());
            }
        } catch (Failure f) {
            status = f.httpStatus;
            if (SIGN_IN.equals(f.code)) {
                // A missing or expired session is told apart: an OAuth-style error beside the code.
                reply.addProperty("status", "UNAUTHORIZED");
                JsonObject error = new JsonObject();
                error.addProperty("error", "invalid_session");
                error.addProperty("error_description", f.getMessage());
                reply.add("error", error);
            } else {
                reply.addProperty("status", "FAILED");
            }
            if (f.code != null) {
                JsonObject error = new JsonObject();
                error.addProperty("code", f.code);
                error.addProperty("message", f.getMessage());
                JsonObject body = new JsonObject();
                body.add("error", error);
                reply.add("body", body);
            }
        } catch (RuntimeException e) {
            status = 500;
            reply.addProperty("status", "FAILED");
            e.printStackTrace();
        }
        byte[] bytes = file != null ? file : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file != null ? request.fileType : "application/json; charset=utf-8");
        if (request.newSession != null) {
            exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + request.newSession + "; path=/");
        }
        // Each connection serves one request: the client never reuses one that the server dropped.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Route find(String route, Request request) {
        for (Map.Entry<Pattern, Route> entry : routes.entrySet()) {
            Matcher m = entry.getKey().matcher(route);
            if (m.matches()) {
                for (int i = 1; i <= m.groupCount(); i++) {
                    request.parts.add(m.group(i));
                }
                return entry.getValue();
            }
        }
        return null;
    }

    private static void parse(String text, Map<String, List<String>> fields) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!fields.containsKey(name)) {
                fields.put(name, new ArrayList<String>());
            }
            fields.get(name).add(value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A new session id, as the sign-in hands out. */
    static String newSession() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The older API's list: how many there are, and the page of them under the key. */
    static JsonObject counted(JsonArray all, String key, int offset, int limit) {
        JsonObject body = new JsonObject();
        body.addProperty("count", all.size());
        body.add(key, page(all, offset, limit));
        return body;
    }

    static JsonArray page(JsonArray all, int offset, int limit) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(offset, 0); i < all.size() && page.size() < limit; i++) {
            page.add(all.get(i));
        }
        return page;
    }
}
