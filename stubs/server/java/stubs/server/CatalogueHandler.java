package stubs.server;

import stubs.server.State.Product;
import stubs.server.State.Sku;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import static stubs.server.Http.*;

/**
 * Stand-in web API, catalogue and search: product search with filters, facets, sort and pages
 * (URL key "search"), autocomplete words, the category tree, brand lists and colour families.
 */
final class CatalogueHandler {
    private final State s;
    CatalogueHandler(State s) { this.s = s; }

    static final String[][] SORTS = {{"relevance", "Best Match"}, {"min-price", "Price: Low to High"}, {"max-price", "Price: High to Low"},
            {"rating", "Top Rated"}, {"newest", "Newest"}, {"title", "Name: A to Z"}};
    /** Query keys that select products; anything else (pagesize, queryRule...) is carried but not a filter. */
    static final String[] FILTERS = {"category", "brand", "collection", "facet", "color", "size", "price", "store"};

    void routes(Routes r) {
        r.add("GET", "/search", this::search);
        r.add("GET", "/search/products", this::search);
        r.add("GET", "/search/autocomplete", this::autocomplete);
        r.add("GET", "/search/color/v1", req -> colorFamilies());
        r.add("GET", "/navcat/products", req -> categoryNode(null, "products", "All Products", s.categoryTree, req.qi("depth", 9), s.products));
        r.add("GET", "/cms/contents", this::cmsContents);
        r.add("GET", "/brands", req -> brands(req.qb("top")));
    }

    // ------------------------------------------------------------------ search
    Object search(Req req) {
        Map<String, String> q = new LinkedHashMap<>();
        req.query.forEach((k, v) -> q.put(k, v.get(0)));
        String term = q.getOrDefault("q", "").trim();
        if (term.isEmpty() && q.get("term") != null) q.put("q", term = q.remove("term").trim());
        // refinements the app adds itself come as r=name:value;name:value (its store filter: r=stores:N)
        if (q.get("r") != null) for (String rv : q.remove("r").split(";")) {
            int c = rv.indexOf(':');
            if (c > 0) q.put(rv.startsWith("stores:") ? "store" : rv.substring(0, c), rv.substring(c + 1));
        }
        int page = Math.max(1, toInt(q.get("page"), 1));
        int pageSize = Math.max(1, toInt(q.get("pagesize"), 48));
        String sort = q.getOrDefault("sort", "relevance");
        boolean outlet = Boolean.parseBoolean(q.get("outlet"));

        List<Product> found = new ArrayList<>();
        Map<Product, Integer> score = new LinkedHashMap<>();
        for (Product p : s.products) {
            if (outlet && !p.outlet) continue;
            int sc = term.isEmpty() || term.equals("*") ? 1 : matchScore(p, term);
            if (sc > 0 && passes(p, q, null)) { found.add(p); score.put(p, sc); }
        }
        Comparator<Product> order;
        switch (sort) {
            case "min-price": order = Comparator.comparingDouble(p -> p.price); break;
            case "max-price": order = Comparator.comparingDouble((Product p) -> p.price).reversed(); break;
            case "rating": order = Comparator.comparingDouble((Product p) -> p.rating()).reversed(); break;
            case "newest": order = Comparator.comparing((Product p) -> p.created).reversed(); break;
            case "title": order = Comparator.comparing(Product::cleanTitle, String.CASE_INSENSITIVE_ORDER); break;
            default: order = Comparator.comparing((Product p) -> score.get(p)).reversed().thenComparing(p -> p.id);
        }
        found.sort(order);
        int total = found.size(), pages = Math.max(1, (total + pageSize - 1) / pageSize);
        List<Object> results = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < Math.min(total, page * pageSize); i++) results.add(searchProduct(found.get(i), req.base()));

        String category = q.get("category");
        List<Object> path = new ArrayList<>();
        if (category != null) for (String c : s.categoryPath(category)) path.add(o("label", s.categoryLabels.getOrDefault(c, c), "value", c, "link", qs(q, "category", c, "page", null)));
        List<Object> sorts = new ArrayList<>();
        for (String[] so : SORTS) sorts.add(o("label", so[1], "value", so[0], "queryString", qs(q, "sort", so[0], "page", null), "selected", so[0].equals(sort)));
        List<Object> applied = new ArrayList<>();
        for (String f : FILTERS) if (q.get(f) != null)
            // a leaf (an entry with "children" is a group); its value is the refinement's name, the store's is "stores"
            applied.add(o("label", label(f, q.get(f)), "value", f.equals("store") ? "stores" : f, "link", qs(q, f, null, "page", null)));

        String title = q.get("brand") != null ? brandLabel(q.get("brand")) : category != null ? s.categoryLabels.getOrDefault(category, category)
                : !term.isEmpty() ? "Results for \"" + term + "\"" : q.get("collection") != null ? label("collection", q.get("collection")) : outlet ? "Outlet" : "All Products";
        String next = page < pages ? qs(q, "page", String.valueOf(page + 1)) : null;
        Map<String, Object> out = o(
                "query", o("totalResults", total),
                "totalResults", total, "totalPages", pages,
                "searchRequest", o("searchTerm", term.isEmpty() ? null : term, "brand", q.get("brand"), "category", category, "collection", q.get("collection"),
                        "sortBy", sort, "outlet", outlet, "page", page, "initialRefinement", q.get("facet") != null ? "facet:" + q.get("facet") : null),
                "results", results,
                "facets", facets(q, found),
                "appliedRefinements", applied,
                "categoryPath", path,
                "menus", list(o("name", "sort", "items", sorts)),
                "pagination", o("nextPage", next == null ? null : o("queryString", next), "currentPage", page, "totalPages", pages),
                "nextPageUrl", next, "firstPageUrl", qs(q, "page", null),
                "pageMetaData", o("pageTitle", title, "clearAllLink", term.isEmpty() ? "q=*" : "q=" + enc(term), "bookmarkLink", req.base() + "/search?" + qs(q, "page", null),
                        "seofriendlyLink", req.base() + "/search?" + qs(q, "page", null)),
                "supplementalAnalyticsData", o("latestCategorySelection", category, "latestUserRefinementName", applied.isEmpty() ? null : lastFilter(q),
                        "latestUserRefinementValue", applied.isEmpty() ? null : q.get(lastFilter(q))),
                "storeSearchEnabled", true);
        if (total == 0 && !term.isEmpty()) {
            List<Object> items = new ArrayList<>();
            for (String w : suggestions(term)) items.add(o("word", w, "queryString", "q=" + enc(w)));
            out.put("suggestion", o("items", items));
        }
        return out;
    }

    private String lastFilter(Map<String, String> q) {
        String last = null;
        for (String k : q.keySet()) for (String f : FILTERS) if (f.equals(k)) last = k;
        return last;
    }

    /** Words of the query, each matched against the product's words (case, plural "s" and prefix tolerant). */
    int matchScore(Product p, String term) {
        Set<String> strong = words(p.title + " " + p.brand), weak = new LinkedHashSet<>(strong);
        StringBuilder more = new StringBuilder(p.description + " " + String.join(" ", p.collections) + " " + String.join(" ", p.facets));
        for (String c : p.categories) for (String x : s.categoryPath(c)) more.append(' ').append(x).append(' ').append(s.categoryLabels.get(x));
        for (State.Colour c : p.colors) more.append(' ').append(c.label);
        weak.addAll(words(more.toString()));
        int total = 0;
        for (String w : words(term)) {
            if (strong.stream().anyMatch(x -> same(x, w))) total += 3;
            else if (weak.stream().anyMatch(x -> same(x, w))) total += 1;
            else return 0;
        }
        return total;
    }
    static boolean same(String word, String typed) {
        String a = stem(word), b = stem(typed);
        return a.equals(b) || (b.length() >= 3 && a.startsWith(b));
    }
    static String stem(String w) { return w.length() > 3 && w.endsWith("s") ? w.substring(0, w.length() - 1) : w; }
    static Set<String> words(String text) {
        Set<String> out = new LinkedHashSet<>();
        for (String w : text.toLowerCase(Locale.US).split("[^a-z0-9]+")) if (!w.isEmpty()) out.add(w);
        return out;
    }

    /** Does the product pass every filter in q (skipping one, for facet counts)? */
    boolean passes(Product p, Map<String, String> q, String skip) {
        for (String f : FILTERS) {
            String v = q.get(f);
            if (v == null || f.equals(skip)) continue;
            if (!filter(f, v).test(p)) return false;
        }
        return true;
    }
    Predicate<Product> filter(String f, String v) {
        switch (f) {
            case "category": return p -> s.inCategory(p, v);
            case "brand": return p -> p.brandId().equals(State.slug(v));
            case "collection": return p -> p.collections.contains(v);
            case "facet": return p -> p.facets.contains(v) || ("scd-deals".equals(v) && p.compareAt != null);
            case "color": return p -> p.colors.stream().anyMatch(c -> c.family.equalsIgnoreCase(v) || c.label.equalsIgnoreCase(v));
            case "size": return p -> p.skus.stream().anyMatch(k -> v.equalsIgnoreCase(k.size) && k.quantity > 0);
            case "price": {
                String[] mm = v.split("-");
                double lo = toDouble(mm[0], 0), hi = mm.length > 1 ? toDouble(mm[1], Double.MAX_VALUE) : Double.MAX_VALUE;
                return p -> p.price >= lo && p.price <= hi;
            }
            case "store": return p -> p.skus.stream().anyMatch(k -> s.storeStock(k, toInt(v, -1)) > 0);
            default: return p -> true;
        }
    }

    List<Object> facets(Map<String, String> q, List<Product> found) {
        List<Object> out = new ArrayList<>();
        // categories below the chosen one (or the top level), counted over the results
        String cat = q.get("category");
        List<Object> catItems = new ArrayList<>();
        for (Map.Entry<String, String> c : s.categoryLabels.entrySet()) {
            String parent = s.categoryParents.get(c.getKey());
            if (cat == null ? parent != null : !cat.equals(parent)) continue;
            long n = found.stream().filter(p -> s.inCategory(p, c.getKey())).count();
            if (n > 0) catItems.add(o("label", c.getValue(), "title", c.getValue(), "name", c.getKey(), "count", n, "selected", false,
                    "queryString", qs(q, "category", c.getKey(), "page", null)));
        }
        if (!catItems.isEmpty()) out.add(o("name", "n1", "title", "Category", "multiSelect", false, "selected", false, "items", catItems));
        out.add(facet(q, "brand", "Brand", p -> list(p.brandId()), v -> brandLabel(v)));
        out.add(facet(q, "color", "Color", p -> { List<String> l = new ArrayList<>(); p.colors.forEach(c -> l.add(c.family)); return l; }, v -> cap(v)));
        out.add(facet(q, "size", "Size", p -> { List<String> l = new ArrayList<>(); p.skus.forEach(k -> { if (k.size != null && k.quantity > 0) l.add(k.size); }); return l; }, v -> v));
        out.add(facet(q, "price", "Price", p -> list(p.price < 50 ? "0-50" : p.price < 100 ? "50-100" : p.price < 200 ? "100-200" : "200-"), v -> label("price", v)));
        // the stores holding the results (the app offers its store filter only when the answer has a "stores" facet)
        Map<String, Object> stores = facet(q, "store", "Stores", p -> { List<String> l = new ArrayList<>(); for (Object st : s.stores) { int n = toInt(asMap(st).get("storeNumber"), -1);
            if (p.skus.stream().anyMatch(k -> s.storeStock(k, n) > 0)) l.add(String.valueOf(n)); } return l; }, v -> label("store", v));
        stores.put("name", "stores");
        out.add(stores);
        out.removeIf(f -> asList(asMap(f).get("items")).isEmpty());
        return out;
    }

    private Map<String, Object> facet(Map<String, String> q, String name, String title, java.util.function.Function<Product, List<String>> values,
                                      java.util.function.Function<String, String> labeller) {
        Map<String, Integer> counts = new TreeMap<>();
        for (Product p : s.products) {
            if (!passes(p, q, name) || (Boolean.parseBoolean(q.get("outlet")) && !p.outlet)) continue;
            String term = q.getOrDefault("q", "");
            if (!term.isEmpty() && !term.equals("*") && matchScore(p, term) == 0) continue;
            for (String v : new LinkedHashSet<>(values.apply(p))) counts.merge(v, 1, Integer::sum);
        }
        String chosen = q.get(name);
        List<Object> items = new ArrayList<>();
        counts.forEach((v, n) -> items.add(o("label", labeller.apply(v), "title", labeller.apply(v), "name", v, "count", n,
                "selected", v.equalsIgnoreCase(chosen), "queryString", qs(q, name, v.equalsIgnoreCase(chosen) ? null : v, "page", null))));
        return o("name", name, "title", title, "multiSelect", false, "selected", chosen != null,
                "queryString", qs(q, name, null, "page", null), "undoQueryString", qs(q, name, null, "page", null), "items", items);
    }

    /** The query string with some keys set (value) or removed (null), keys kept in their order. */
    static String qs(Map<String, String> q, String... changes) {
        Map<String, String> m = new LinkedHashMap<>(q);
        for (int i = 0; i + 1 < changes.length; i += 2) { if (changes[i + 1] == null) m.remove(changes[i]); else m.put(changes[i], changes[i + 1]); }
        StringBuilder sb = new StringBuilder();
        m.forEach((k, v) -> sb.append(sb.length() == 0 ? "" : "&").append(enc(k)).append('=').append(enc(v)));
        return sb.toString();
    }

    String label(String f, String v) {
        switch (f) {
            case "brand": return brandLabel(v);
            case "category": return s.categoryLabels.getOrDefault(v, v);
            case "price": return v.endsWith("-") ? "$" + v.substring(0, v.length() - 1) + " and up" : "$" + v.replace("-", " - $");
            case "store": { Map<String, Object> st = s.store(toInt(v, -1)); return st == null ? "Store " + v : str(st.get("storeDisplayName")); }
            default: return cap(v.replace('-', ' '));
        }
    }
    String brandLabel(String v) {
        for (Product p : s.products) if (p.brandId().equals(State.slug(v))) return p.brand;
        return v;
    }
    static String cap(String v) { return v.isEmpty() ? v : Character.toUpperCase(v.charAt(0)) + v.substring(1); }

    /** Close words from the catalogue for a query that found nothing (edit distance up to 2). */
    List<String> suggestions(String term) {
        Set<String> vocab = new LinkedHashSet<>();
        for (Product p : s.products) { vocab.addAll(words(p.title + " " + p.brand)); p.categories.forEach(c -> vocab.addAll(words(s.categoryLabels.get(c)))); }
        List<String> out = new ArrayList<>();
        for (String w : words(term)) for (String v : vocab) if (v.length() > 2 && distance(w, v) <= 2 && !out.contains(v)) out.add(v);
        return out;
    }
    static int distance(String a, String b) {
        int[] prev = new int[b.length() + 1], cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) prev[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1, prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
            int[] t = prev; prev = cur; cur = t;
        }
        return prev[b.length()];
    }

    /** One search result row: the valrivio SearchProduct fields plus the colour details the product grid reads. */
    Map<String, Object> searchProduct(Product p, String base) {
        List<Object> colours = new ArrayList<>(), available = new ArrayList<>();
        Sku first = null;
        for (State.Colour c : p.colors) {
            Sku sample = p.skus.stream().filter(k -> k.color.equals(c.label) && k.quantity > 0).findFirst()
                    .orElse(p.skus.stream().filter(k -> k.color.equals(c.label)).findFirst().orElse(null));
            if (first == null && sample != null && sample.quantity > 0) first = sample;
            String img = p.id + "-" + State.slug(c.label);   // the media uuid: the grid asks /media/{uuid}/{size}
            colours.add(o("colorFamily", c.family, "imageURIs", list(img), "sampleSku", sample == null ? null : sample.sku,
                    "swatchColors", list(c.hex), "swatchURI", img, "vendorColorName", c.label));
            available.add(o("color", c.label, "sku", sample == null ? null : sample.sku));
        }
        if (first == null) first = p.skus.get(0);
        return o("prodId", p.id, "id", p.id, "sku", first.sku, "cleanTitle", p.cleanTitle(), "title", p.cleanTitle(), "description", p.title,
                "brand", p.brand, "displayPrice", ProductHandler.price(p), "outlet", p.outlet, "isOutlet", p.outlet, "isOnlineOnly", p.onlineOnly,
                "rating", p.rating(), "reviewCount", p.reviews.size(), "thumbnailImageLink", ProductHandler.image(base, p, p.colors.get(0)),
                "availableColors", available, "link", "/product/" + p.id,
                "colorDetails", o("colors", colours, "displayType", "swatch", "featuredVendorColor", first.color));
    }

    // ------------------------------------------------------------------ the rest of the catalogue
    Object autocomplete(Req req) {
        String typed = req.q("q") == null ? "" : req.q("q").toLowerCase(Locale.US).trim();
        Set<String> out = new LinkedHashSet<>();
        for (Product p : s.products) { out.add(p.cleanTitle().toLowerCase(Locale.US)); out.add(p.brand.toLowerCase(Locale.US)); }
        for (String label : s.categoryLabels.values()) out.add(label.toLowerCase(Locale.US));
        List<String> l = new ArrayList<>();
        for (String w : out) if (typed.isEmpty() || w.contains(typed)) l.add(w);
        return l;
    }

    Map<String, Object> categoryNode(String parent, String id, String label, List<Map<String, Object>> children, int depth, List<Product> within) {
        List<Object> kids = new ArrayList<>();
        if (depth > 0) for (Map<String, Object> c : children) {
            String cid = str(c.get("id"));
            kids.add(categoryNode(id, cid, str(c.get("label")), State.castList(c.get("children")), depth - 1, within));
        }
        long count = parent == null ? within.size() : within.stream().filter(p -> s.inCategory(p, id)).count();
        // Category (valrivio nav model) reads canonicalName and title
        return o("id", id, "canonicalName", id, "label", label, "title", label, "name", label, "parentId", parent, "count", count,
                "queryString", parent == null ? "q=*" : "category=" + id, "children", kids);
    }

    Object colorFamilies() {
        Map<String, Set<String>> fam = new TreeMap<>();
        for (Product p : s.products) for (State.Colour c : p.colors) fam.computeIfAbsent(c.family, k -> new LinkedHashSet<>()).add(c.hex);
        List<Object> out = new ArrayList<>();
        fam.forEach((k, v) -> out.add(o("colorFamily", k, "swatchColors", new ArrayList<>(v))));
        return out;
    }

    /** Brands of the catalogue, most products first when "top". */
    List<Object> brands(boolean top) {
        Map<String, Integer> counts = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Product p : s.products) counts.merge(p.brand, 1, Integer::sum);
        List<String> names = new ArrayList<>(counts.keySet());
        if (top) names.sort(Comparator.comparing((String n) -> -counts.get(n)));
        List<Object> out = new ArrayList<>();
        for (String n : names) out.add(o("id", State.slug(n), "label", n, "title", n, "canonicalName", State.slug(n), "count", counts.get(n), "url", "/b/" + State.slug(n)));
        return top ? out.subList(0, Math.min(4, out.size())) : out;
    }

    /** CMS documents; the mobile brand list is a JSON string holding a JSON string of templates (BrandManager parses both). */
    Object cmsContents(Req req) {
        String key = req.q("key");
        if (key == null || !key.endsWith("brand-list")) throw notFound("Content " + key);
        List<Object> templates = new ArrayList<>();
        for (Object b : brands(false)) templates.add(o("id", asMap(b).get("id"), "title", asMap(b).get("label"), "url", asMap(b).get("url")));
        Map<String, Object> doc = o("canonicalHandleUUID", "brand-list", "canonicalPath", key, "createdBy", "stand-in", "creationDate", s.today.toString(),
                "encodedCanonicalHandlePath", key, "encodedLogicalPath", key, "keywords", list(), "lastModifiedDate", s.today.toString(), "live", true,
                "template", GSON.toJson(templates));
        return o(key, GSON.toJson(doc));
    }
}
