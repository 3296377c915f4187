package stubs.server;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Http.*;

/**
 * Stand-in web API: everything the server knows. Catalogue, stores, class events and settings
 * come from the JSON files in stubs/server/data; accounts, sessions, carts, checkouts, orders and
 * wish lists live in memory for the life of the server. Only the server's one request thread
 * touches it (calls from tests synchronize on the instance).
 */
final class State {
    // ---------------- data files ----------------
    static final class Colour { String label, family, hex; }
    static final class Review { int rating; String title, text, author, date; }
    static final class Product {
        String id, title, brand, description, created;
        List<String> categories = new ArrayList<>(), collections = new ArrayList<>(), facets = new ArrayList<>();
        double price; Double compareAt;
        boolean outlet, onlineOnly, dealOfTheDay, hazardous, oversize;
        List<Colour> colors = new ArrayList<>();
        List<String> sizes = new ArrayList<>(), features = new ArrayList<>();
        Map<String, Integer> stock = new HashMap<>();
        Map<String, String> specs = new LinkedHashMap<>();
        List<Review> reviews = new ArrayList<>();
        List<Map<String, Object>> videos = new ArrayList<>();    // the product's videos (ProductVideo shape; heroImageUrl a stand-in media path)
        transient List<Sku> skus = new ArrayList<>();

        double rating() { return reviews.isEmpty() ? 0 : Math.round(reviews.stream().mapToInt(r -> r.rating).average().orElse(0) * 10) / 10.0; }
        String brandId() { return slug(brand); }
        String cleanTitle() { return title.startsWith(brand) ? title.substring(brand.length()).trim() : title; }
        int available() { return skus.stream().mapToInt(s -> s.quantity).sum(); }
    }
    static final class Sku {
        String sku, upc, color, size; Product product; int quantity; double price;
        Colour colour() { return product.colors.stream().filter(c -> c.label.equals(color)).findFirst().orElse(null); }
        String description() { return product.title + (color != null ? ", " + color : "") + (size != null ? ", " + size : ""); }
    }

    // ---------------- in-memory state ----------------
    static final class Line { long id; String sku; int quantity; String shipMethod = "STANDARD"; int storeId; double giftAmount; Map<String, Object> certificate; long created = System.currentTimeMillis(); }
    static final class Cart { int orderId; String externalOrderId; List<Line> lines = new ArrayList<>(); List<String> coupons = new ArrayList<>(); }
    static final class Account {
        long id; String email, password, firstName, lastName, zip, phone, memberNumber, universalId, tempPassword;
        String memberType = "NOT_APPLICABLE", reviewerId, screenName, preferredStoreName;
        int failures, preferredStore; boolean employee, promoEmails, guest; long joined = System.currentTimeMillis();
        Cart cart; List<Map<String, Object>> addresses = new ArrayList<>(), cards = new ArrayList<>(), giftCards = new ArrayList<>();
        List<Line> saved = new ArrayList<>();
        boolean captchaRequired;   // account: sign-in asks for a captcha token until one comes
        boolean isMember() { return memberNumber != null; }
    }
    static final class Session {
        String unsecureToken, secureToken, rememberMe; Account account; Cart cart; List<Line> saved = new ArrayList<>();
        EventCart eventCart;
        boolean loggedIn() { return account != null && !account.guest; }
    }
    static final class Order {
        String id; long userId, placed; String lastName, zip, email, shipMethod; int storeId; boolean retail;
        List<Map<String, Object>> lines = new ArrayList<>(), tenders = new ArrayList<>();
        Map<String, Double> totals; Map<String, Object> shipTo, billTo;
    }
    static final class Checkout {
        String externalOrderId; Cart cart; Session session; Map<String, Object> shipTo, billTo;
        String shipMethod = "STANDARD", customerType, memberNumber, orderNumber; boolean dividendOptOut;
        List<Map<String, Object>> tenders = new ArrayList<>();
    }
    static final class Wishlist {
        long id; String externalId, name, description; long ownerId; boolean isPublic; long created, updated;
        List<Map<String, Object>> items = new ArrayList<>();
    }
    static final class EventCart { int id; String token; List<Integer> sessionIds = new ArrayList<>(); List<Map<String, Object>> people = new ArrayList<>(); String status = "OPEN"; }

    final Path dataDir;
    final List<Product> products;
    final Map<String, Product> productsById = new LinkedHashMap<>();
    final Map<String, Sku> skus = new LinkedHashMap<>(), upcs = new HashMap<>();
    final List<Map<String, Object>> categoryTree;
    final Map<String, String> categoryLabels = new LinkedHashMap<>(), categoryParents = new HashMap<>();
    final List<Object> coupons, issuedGiftCards;
    final Map<String, Object> membership, giftCardProduct, launchSettings, shipping;
    final List<Object> stores, programs, eventData;
    final List<Object> members;   // co-op members on file (data/members.json); member lookup searches them
    final List<Object> accessDeprecatedVersions;   // settings.json "access"."deprecatedVersions": access-check versions (the app's Accept ...;v=N) that answer DEPRECATED
    final Map<String, Object> places;
    final LocalDate today = LocalDate.now();
    final Map<Integer, Integer> seatsTaken = new HashMap<>();

    final Map<String, Session> sessions = new HashMap<>();
    final Session anonymous;
    final Map<String, Account> accounts = new LinkedHashMap<>();   // by lower-case email
    final Map<Long, Account> accountsById = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Checkout> checkouts = new HashMap<>();
    final Map<Long, Wishlist> wishlists = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long seq = 1000;

    State(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        Map<String, Object> cat = read("catalogue.json");
        products = GSON.fromJson(GSON.toJson(cat.get("products")), new TypeToken<List<Product>>() {}.getType());
        for (Product p : products) {
            productsById.put(p.id, p);
            List<String> sizes = p.sizes.isEmpty() ? java.util.Collections.singletonList(null) : p.sizes;
            for (int c = 0; c < p.colors.size(); c++) {
                for (int s = 0; s < sizes.size(); s++) {
                    Sku k = new Sku();
                    k.product = p; k.color = p.colors.get(c).label; k.size = sizes.get(s); k.price = p.price;
                    k.sku = p.id + String.format("%02d%02d", c + 1, sizes.get(s) == null ? 0 : s + 1);
                    k.upc = "00" + k.sku;
                    k.quantity = p.stock.getOrDefault(k.color + (k.size == null ? "" : "/" + k.size), 10);
                    p.skus.add(k); skus.put(k.sku, k); upcs.put(k.upc, k);
                }
            }
        }
        categoryTree = castList(cat.get("categories"));
        indexCategories(categoryTree, null);
        coupons = asList(cat.get("coupons"));
        issuedGiftCards = asList(cat.get("giftCards"));
        membership = asMap(cat.get("membership"));
        giftCardProduct = asMap(cat.get("giftCard"));
        Map<String, Object> st = read("stores.json");
        stores = asList(st.get("stores"));
        places = asMap(st.get("places"));
        Map<String, Object> ev = read("class-events.json");
        programs = asList(ev.get("programs"));
        eventData = asList(ev.get("events"));
        Map<String, Object> settings = read("settings.json");
        launchSettings = asMap(settings.get("launchSettings"));
        shipping = asMap(settings.get("shipping"));
        accessDeprecatedVersions = asList(asMap(settings.get("access")).get("deprecatedVersions"));
        members = asList(read("members.json").get("members"));
        anonymous = newSession(null);
    }

    private void indexCategories(List<Map<String, Object>> nodes, String parent) {
        for (Map<String, Object> n : nodes) {
            categoryLabels.put(str(n.get("id")), str(n.get("label")));
            if (parent != null) categoryParents.put(str(n.get("id")), parent);
            indexCategories(castList(n.get("children")), str(n.get("id")));
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> castList(Object o) { return (List<Map<String, Object>>) (List<?>) asList(o); }

    private Map<String, Object> read(String name) throws IOException {
        return asMap(whole(GSON.fromJson(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8), Object.class)));
    }
    /** Gson reads every number as a double; whole numbers in the data files become ints again. */
    private static Object whole(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o) && Math.abs((Double) o) < Integer.MAX_VALUE) return ((Double) o).intValue();
        if (o instanceof Map) asMap(o).replaceAll((k, v) -> whole(v));
        if (o instanceof List) asList(o).replaceAll(State::whole);
        return o;
    }

    /** stubs/server/data: -Dstandin.data=DIR, else searched upward from the working directory. */
    static Path findDataDir() {
        String prop = System.getProperty("standin.data");
        if (prop != null) return Paths.get(prop);
        for (Path p = Paths.get(System.getProperty("user.dir")).toAbsolutePath(); p != null; p = p.getParent()) {
            Path d = p.resolve("stubs/server/data");
            if (Files.isDirectory(d)) return d;
            if (Files.isDirectory(p.resolve("main/stubs/server/data"))) return p.resolve("main/stubs/server/data");
        }
        throw new IllegalStateException("stubs/server/data not found from " + System.getProperty("user.dir") + " (set -Dstandin.data)");
    }

    // ---------------- helpers used by several handlers ----------------
    synchronized long nextId() { return ++seq; }
    String token() { return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE); }

    Session newSession(Account a) {
        Session s = new Session();
        s.unsecureToken = token(); s.secureToken = token(); s.rememberMe = token();
        s.account = a;
        s.cart = a != null ? cartOf(a) : newCart();
        sessions.put(s.unsecureToken, s); sessions.put(s.secureToken, s);
        return s;
    }
    Cart newCart() { Cart c = new Cart(); c.orderId = (int) nextId(); c.externalOrderId = "W" + c.orderId; return c; }
    Cart cartOf(Account a) { if (a.cart == null) a.cart = newCart(); return a.cart; }

    /** Signs a session's owner in: a fresh session whose cart is the account's, holding what the old one held. */
    Session signIn(Session from, Account a) {
        Session s = newSession(a);
        if (from != null && from.cart != s.cart) {
            for (Line l : from.cart.lines) mergeLine(s.cart, l.sku, l.quantity);
            from.cart.lines.clear();
        }
        return s;
    }
    void mergeLine(Cart cart, String sku, int qty) {
        for (Line l : cart.lines) if (l.sku.equals(sku) && l.giftAmount == 0) { l.quantity += qty; return; }
        Line l = new Line(); l.id = nextId(); l.sku = sku; l.quantity = qty; cart.lines.add(l);
    }

    Account account(String email) { return email == null ? null : accounts.get(email.trim().toLowerCase(Locale.US)); }
    Account addAccount(String email, String password, String first, String last, String zip) {
        Account a = new Account();
        a.id = nextId(); a.email = email.trim().toLowerCase(Locale.US); a.password = password;
        a.firstName = first; a.lastName = last; a.zip = zip; a.universalId = token();
        accounts.put(a.email, a); accountsById.put(a.id, a);
        return a;
    }

    Product product(String id) { return id == null ? null : productsById.get(id.length() >= 6 ? id.substring(0, 6) : id); }

    static String slug(String s) { return s == null ? "" : s.toLowerCase(Locale.US).replace("'", "").replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", ""); }

    /** Categories from a product's own up to the top, each id once. */
    List<String> categoryPath(String id) {
        List<String> path = new ArrayList<>();
        for (String c = id; c != null && !path.contains(c); c = categoryParents.get(c)) path.add(0, c);
        return path;
    }
    boolean inCategory(Product p, String category) {
        for (String c : p.categories) if (categoryPath(c).contains(category)) return true;
        return false;
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double r = 3958.8, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * r * Math.asin(Math.sqrt(a)) * 10) / 10.0;
    }

    /** A place typed by the user ("Seattle", "98109", "Portland, OR" or "47.6,-122.3") as lat/lng, or null. */
    double[] locate(String place) {
        if (place == null || place.trim().isEmpty()) return null;
        String s = place.trim().toLowerCase(Locale.US);
        String[] parts = s.split(",");
        if (parts.length == 2) {
            try { return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())}; } catch (NumberFormatException ignored) { }
        }
        for (String key : new String[]{s, parts[0].trim(), s.replaceAll("[^0-9]", "")}) {
            List<Object> ll = asList(places.get(key));
            if (ll.size() == 2) return new double[]{toDouble(ll.get(0), 0), toDouble(ll.get(1), 0)};
        }
        for (Object o : stores) {
            Map<String, Object> st = asMap(o);
            if (s.contains(str(st.get("city")).toLowerCase(Locale.US)) || s.equals(str(st.get("zip"))))
                return new double[]{toDouble(st.get("latitude"), 0), toDouble(st.get("longitude"), 0)};
        }
        return null;
    }

    Map<String, Object> store(int number) {
        for (Object o : stores) if (toInt(asMap(o).get("storeNumber"), -1) == number) return asMap(o);
        return null;
    }

    /** Units of a sku on a store's shelf: worked out from the sku's online stock and the store number. */
    int storeStock(Sku k, int storeNumber) {
        if (k.quantity == 0) return 0;
        return Math.floorMod((k.sku + "/" + storeNumber).hashCode(), 6);
    }
}
