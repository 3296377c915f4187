package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;

import static stubs.server.Http.*;

/**
 * STAND-IN for the shop's web API (the real one can't be had here). JDK com.sun.net.httpserver +
 * Gson, no framework, no Android classes. It listens on 127.0.0.1 only, computes every answer from
 * the request and its state (stubs/server/data/*.json + memory), and never calls out.
 *
 * <h3>Where to point the app</h3>
 * <ul>
 * <li>Retrofit services built on {@code "scheme://" + apiHost + getApiBasePath()}: with apiHost
 *     {@code 127.0.0.1:PORT} (no "retailer" in it) ApiServices picks {@code /rs}, so the endpoint is
 *     <b>{@code http://127.0.0.1:PORT/rs}</b>. {@code /mobile-gateway/rest} is served too, same routes.</li>
 * <li>The site adapter (bare host), maps.googleapis.com, api.bazaarvoice.com, www.googleapis.com
 *     /urlshortener/v1, www.google.com and recs.torvoria.com: all <b>{@code http://127.0.0.1:PORT}</b>
 *     (paths are served with or without the /rs prefix).</li>
 * <li>Scheme is plain http: ApiServices must use "http://" for the stand-in host.</li>
 * <li>Sessions: cookies REI_SESSION_ID / REI_SSL_SESSION_ID (either one; tokens are those returned
 *     by login/guest/create-user). A call that starts or changes a session answers with both of its
 *     cookies ("NAME=value; Path=/"), which SessionCookieClient reads. Without a cookie a request uses the
 *     server's one anonymous session (its cart is shared by all cookie-less callers).</li>
 * <li>Errors: HTTP 4xx with {"code":status,"error":[{"code":N,"message":...}],"success":false,
 *     "errorCode":N,"errorMsg":...} (both layouts the app's converters read).</li>
 * </ul>
 * URL keys (UrlBuilder / ApiSessionReset): {@link #URL_KEYS} maps each key to its path under
 * http://127.0.0.1:PORT; GET /url-keys returns the same table as JSON. Endpoint list: {@code
 * GET /routes}. Start: {@code StandInServer s = StandInServer.start(0); s.baseUrl(); s.stop();}
 * or {@code java -cp classes:gson.jar stubs.server.StandInServer [port]}.
 */
public final class StandInServer {
    /** UrlBuilder keys -> path under the host ({name} = parameter). Pages are simple HTML. */
    public static final Map<String, String> URL_KEYS = new LinkedHashMap<>();
    static {
        String[][] keys = {
            {"launchSettings", "/rs/launch-settings"}, {"search", "/rs/search"}, {"searchAutoComplete", "/rs/search/autocomplete"},
            {"productViewStyle", "/rs/products/{productId}"}, {"productViewBarcode", "/rs/products/barcode/{productId}"},
            {"brandsAll", "/rs/brands"}, {"brandsTop", "/rs/brands?top=true"},
            {"imageBase", "/media"}, {"media", "/media/{mediaId}"}, {"productFeaturedMedia", "/media/{mediaId}"},
            {"storeFront", "/media/store-{storeNumber}"}, {"storeFrontIcon", "/media/store-{storeNumber}-icon"},
            {"shopLandingImage", "/media/landing-{id}"}, {"ARMarkers", "/rs/ar/markers"},
            {"cartUpdateItems", "/rs/cart/items"}, {"cartSubmitOrder", "/rs/checkout/orders/{orderId}/submit-request"},
            {"cartAddMembership", "/rs/cart/membership"}, {"cartCreditCardAdd", "/rs/user/creditcard"},
            {"cartStateCountries", "/rs/checkout/state-countries"}, {"cartPaypalToken", "/rs/checkout/paypal-token?orderId={orderId}&expressCheckout={expressCheckout}"},
            {"addressScrub", "/rs/address/scrub"}, {"giftCardMedia", "/rs/giftcard/media"},
            {"reiAccountAddressAdd", "/rs/user/address"}, {"reiAccountAddressDelete", "/rs/user/address/{addressId}"},
            {"reiSecureAccountInfo", "/rs/user/{userId}"}, {"reiAccountChangeEmail", "/rs/user/email"},
            {"wishlistForAccount", "/rs/wishlist"}, {"wishlistCreate", "/rs/wishlist"}, {"wishlistEdit", "/rs/wishlist/{wishlistId}"},
            {"wishlistAddItem", "/rs/wishlist/{wishlistId}/item"}, {"wishlistDeleteItem", "/rs/wishlist/{wishlistId}/item/{itemId}"},
            {"wishlistFindPublic", "/rs/wishlist/search?firstName={firstName}&lastName={lastName}"},
            {"wishlistGetPublic", "/rs/wishlist/public/{externalId}"}, {"wishlistSharePublic", "/page/wishlist/{externalId}"},
            {"shippingDetails", "/page/shippingDetails"}, {"feedback", "/page/feedback"}, {"bazaarVoiceTerms", "/page/bazaarVoiceTerms"},
        };
        for (String[] k : keys) URL_KEYS.put(k[0], k[1]);
        for (String page : new String[]{"webHelp", "pagePrivacy", "pageTermsOfUse", "pageTaxInfo", "pageSiteRules", "pageInterestBasedAds",
                "pageDealOfTheDayInfo", "pageBecomeAMember", "pageCardSecurityCodeInfo", "pagePreOrderDetails", "pageMembersOnlyDetails",
                "pageMembersFirstDetails", "pageBonusCard"}) URL_KEYS.put(page, "/page/" + page);
        HomeHandler.PAGES.forEach((path, key) -> URL_KEYS.put(key, path));   // the paths UrlBuilder builds; /page/{key} serves them too
        URL_KEYS.put("pageBecomeAMember", "/membership/join");
    }
    static final String[] PREFIXES = {"/mobile-gateway/rest", "/rs"};

    private final HttpServer http;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "stand-in-api"); t.setDaemon(true); return t; });
    private final List<Route> routes = new ArrayList<>();
    private final boolean log = Boolean.getBoolean("standin.log");
    final State state;

    private StandInServer(int port, Path dataDir) throws IOException {
        state = new State(dataDir);
        Routes add = (m, t, h) -> routes.add(new Route(m, t, h));
        new CatalogueHandler(state).routes(add);
        new ProductHandler(state).routes(add);
        CartHandler cart = new CartHandler(state);
        cart.routes(add);
        new CheckoutHandler(state, cart).routes(add);
        new AccountHandler(state).routes(add);
        new OrderHandler(state).routes(add);
        new WishlistHandler(state).routes(add);
        new StoreHandler(state).routes(add);
        new ClassEventHandler(state).routes(add);
        new HomeHandler(state).routes(add);
        new DeviceCheckHandler().routes(add);
        add.add("GET", "/url-keys", r -> URL_KEYS);
        add.add("GET", "/routes", r -> { List<String> l = new ArrayList<>(); for (Route x : routes) l.add(x.method + " " + x.pattern); return l; });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port), data from stubs/server/data. */
    public static StandInServer start(int port) throws IOException { return new StandInServer(port, State.findDataDir()); }
    public static StandInServer start(int port, Path dataDir) throws IOException { return new StandInServer(port, dataDir); }

    public int port() { return http.getAddress().getPort(); }
    /** http://127.0.0.1:PORT (bare host: site adapter, third-party stand-ins, media, pages). */
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    /** http://127.0.0.1:PORT/rs: the Retrofit endpoint ApiServices builds for a non-production host. */
    public String apiBaseUrl() { return baseUrl() + "/rs"; }
    /** host:port, the value for ApiServices' apiHost. */
    public String hostAndPort() { return "127.0.0.1:" + port(); }
    /** Stops; an answer already being written is finished first (up to a second), so no client reads half of one. */
    public void stop() { http.stop(1); executor.shutdown(); }

    /** Test set-up: an account that can sign in (login checks this password). */
    public void addAccount(String email, String password, String firstName, String lastName) {
        synchronized (state) { state.addAccount(email, password, firstName, lastName, "98109"); }
    }
    /** Test set-up: this account's next sign-in asks for a captcha (error 1407) until one is sent. */
    public void requireCaptcha(String email) {
        synchronized (state) { state.account(email).captchaRequired = true; }
    }
    /** Test set-up: a delivered order of the catalogue's first item for this account (placed 10 minutes ago); returns its order number. */
    public String addOrder(String email) {
        synchronized (state) { return OrderHandler.pastOrder(state, state.account(email)).id; }
    }
    /** Test set-up: an order placed just now (still processing) for this account, paid with a card of this checkout type code; returns its order number. */
    public String addNewOrder(String email, String creditCardType, String maskedNumber) {
        synchronized (state) {
            State.Order o = OrderHandler.pastOrder(state, state.account(email));
            o.placed = System.currentTimeMillis();
            o.tenders.get(0).put("creditCardType", creditCardType);
            o.tenders.get(0).put("maskedNumber", maskedNumber);
            return o.id;
        }
    }
    /** Test set-up: a store pickup order for this account at this store (placed 10 minutes ago: ready for pickup); returns its order number. */
    public String addPickupOrder(String email, int storeNumber) {
        synchronized (state) {
            State.Order o = OrderHandler.pastOrder(state, state.account(email));
            o.shipMethod = "SHIP_TO_STORE";
            o.lines.get(0).put("storeId", storeNumber);
            return o.id;
        }
    }
    /** The temporary password the last reset request for this email produced (what the e-mail would carry). */
    public String temporaryPassword(String email) {
        synchronized (state) { State.Account a = state.account(email); return a == null ? null : a.tempPassword; }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        for (String p : PREFIXES) if (path.equals(p) || path.startsWith(p + "/")) { path = path.substring(p.length()); break; }
        if (path.isEmpty()) path = "/";
        Res res;
        Req req = null;
        State.Session given = null;
        synchronized (state) {
            try {
                req = new Req(ex, path);
                req.session = given = session(req);
                res = dispatch(req);
            } catch (ApiError e) {
                res = new Res(e.status, e.body(path));
            } catch (Exception e) {
                e.printStackTrace();
                res = new Res(500, new ApiError(500, 500, "Stand-in server error: " + e).body(path));
            }
        }
        // Set by a call that starts or changes the session only: an answer to a call made before a sign-in
        // must not hand the old tokens back.
        if (req != null && req.session != null && req.session != state.anonymous && req.session != given) {
            ex.getResponseHeaders().add("Set-Cookie", "REI_SESSION_ID=" + req.session.unsecureToken + "; Path=/");
            ex.getResponseHeaders().add("Set-Cookie", "REI_SSL_SESSION_ID=" + req.session.secureToken + "; Path=/");
        }
        byte[] bytes = res.raw != null ? res.raw : (res.body instanceof String ? (String) res.body : GSON.toJson(res.body)).getBytes(StandardCharsets.UTF_8);
        if (res.body instanceof String && res.raw == null && res.contentType.startsWith("application/json")) res.contentType = "text/html;charset=UTF-8";
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + res.status);
        boolean noBody = res.status == 204 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(res.status, noBody ? -1 : bytes.length);
        if (!noBody) try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        ex.close();
    }

    private Res dispatch(Req req) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(req.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(req.method)) continue;
            for (int i = 0; i < route.names.size(); i++) req.params.put(route.names.get(i), dec(m.group(i + 1)));
            Object out = route.handler.handle(req);
            return out instanceof Res ? (Res) out : new Res(200, out == null ? o() : out);
        }
        throw pathKnown ? err(405, 405, req.method + " not allowed on " + req.path) : err(404, 404, "No such endpoint: " + req.method + " " + req.path);
    }

    private State.Session session(Req r) {
        for (String name : new String[]{"REI_SSL_SESSION_ID", "REI_SESSION_ID"}) {
            State.Session s = state.sessions.get(r.cookies.get(name));
            if (s != null) return s;
        }
        String auth = r.headers.getOrDefault("authorization", "").replaceFirst("(?i)^bearer\\s+", "");
        State.Session s = state.sessions.get(auth);
        return s != null ? s : state.anonymous;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = start(port);
        System.out.println("Stand-in web API on " + s.baseUrl() + "  (Retrofit endpoint " + s.apiBaseUrl() + ", data " + s.state.dataDir + ")");
        Thread.currentThread().join();
    }
}
