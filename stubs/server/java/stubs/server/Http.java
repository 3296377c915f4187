package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in web API: request/response plumbing shared by the handlers (routing, query/form/JSON
 * bodies, cookies, error bodies, tiny JSON builders). JDK + Gson only.
 */
final class Http {
    private Http() {}

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler { Object handle(Req r) throws Exception; }

    /** One endpoint: method + path template such as "/cart/item/{itemId}". */
    static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
            StringBuilder re = new StringBuilder();
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+?)");
                names.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(template.substring(last)));
            this.pattern = Pattern.compile(re + "/?");
        }
    }

    /** Adds routes; each handler class registers its own area through this. */
    interface Routes { void add(String method, String template, Handler handler); }

    /** A parsed request. Body fields come from a JSON object or a form, whichever was sent. */
    static final class Req {
        final String method, path, host;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, List<String>> query;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> cookies = new LinkedHashMap<>();
        final String rawBody;
        Object body;               // Map (JSON object or form), List (JSON array) or null
        State.Session session;     // filled by the server before the handler runs

        Req(HttpExchange ex, String path) throws IOException {
            this.method = ex.getRequestMethod().toUpperCase();
            this.path = path;
            this.query = parseQuery(ex.getRequestURI().getRawQuery());
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            String h = headers.getOrDefault("host", "127.0.0.1");
            this.host = h;
            for (String part : headers.getOrDefault("cookie", "").split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim().replace("\"", ""));
            }
            this.rawBody = readAll(ex.getRequestBody());
            String type = headers.getOrDefault("content-type", "");
            String trimmed = rawBody.trim();
            if (type.contains("form-urlencoded")) {
                Map<String, Object> form = new LinkedHashMap<>();
                parseQuery(rawBody).forEach((k, v) -> form.put(k, v.get(0)));
                body = form;
            } else if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                body = GSON.fromJson(JsonParser.parseString(trimmed), Object.class);
            }
        }

        String p(String name) { return params.get(name); }
        String q(String name) { List<String> v = query.get(name); return v == null || v.isEmpty() ? null : v.get(0); }
        List<String> qAll(String name) { return query.getOrDefault(name, Collections.emptyList()); }
        int qi(String name, int def) { return toInt(q(name), def); }
        double qd(String name, double def) { return toDouble(q(name), def); }
        boolean qb(String name) { return Boolean.parseBoolean(q(name)); }

        @SuppressWarnings("unchecked")
        Map<String, Object> map() {
            if (body instanceof Map) return (Map<String, Object>) body;
            if (body instanceof List && !((List<?>) body).isEmpty() && ((List<?>) body).get(0) instanceof Map)
                return (Map<String, Object>) ((List<?>) body).get(0);
            return new LinkedHashMap<>();
        }
        @SuppressWarnings("unchecked")
        List<Object> list() { return body instanceof List ? (List<Object>) body : new ArrayList<>(); }
        String f(String name) { return str(map().get(name)); }
        String fNotBlank(String name, String what) {
            String v = f(name);
            if (v == null || v.trim().isEmpty()) throw err(400, 101, what + " is required.");
            return v.trim();
        }
        String base() { return "http://" + host; }
    }

    /** A response other than a plain 200 JSON body. */
    static final class Res {
        int status = 200;
        Object body;
        byte[] raw;
        String contentType = "application/json;charset=UTF-8";
        Res(int status, Object body) { this.status = status; this.body = body; }
        static Res raw(String type, byte[] bytes) { Res r = new Res(200, null); r.raw = bytes; r.contentType = type; return r; }
    }

    /** Thrown by handlers; becomes the API's error body (both error layouts the app reads). */
    static final class ApiError extends RuntimeException {
        final int status, code;
        ApiError(int status, int code, String message) { super(message); this.status = status; this.code = code; }
        Map<String, Object> body(String path) {
            return o("code", status, "success", false, "errorCode", code, "errorMsg", getMessage(),
                    "error", list(o("code", code, "message", getMessage(), "path", path, "parameterName", "")));
        }
    }

    static ApiError err(int status, int code, String message) { return new ApiError(status, code, message); }
    static ApiError notFound(String what) { return err(404, 404, what + " not found."); }

    // ---- tiny JSON builders and readers ----
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    @SafeVarargs static <T> List<T> list(T... items) { List<T> l = new ArrayList<>(); Collections.addAll(l, items); return l; }

    static String str(Object o) {
        if (o == null) return null;
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }
    static int toInt(Object o, int def) { return (int) toDouble(o, def); }
    static long toLong(Object o, long def) {
        if (o instanceof Number) return ((Number) o).longValue();
        try { return o == null ? def : Long.parseLong(str(o).trim()); } catch (NumberFormatException e) { return (long) toDouble(o, def); }
    }
    static double toDouble(Object o, double def) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try { return o == null ? def : Double.parseDouble(str(o).trim()); } catch (NumberFormatException e) { return def; }
    }
    static boolean toBool(Object o) { return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(str(o)); }
    static double money(double v) { return Math.round(v * 100.0) / 100.0; }
    @SuppressWarnings("unchecked") static Map<String, Object> asMap(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }
    @SuppressWarnings("unchecked") static List<Object> asList(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<>(); }

    static String enc(String s) {
        try { return URLEncoder.encode(s == null ? "" : s, "UTF-8"); } catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }
    static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = dec(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : dec(pair.substring(eq + 1));
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
