package stubs.server;

import stubs.server.State.Colour;
import stubs.server.State.Product;
import stubs.server.State.Review;
import stubs.server.State.Sku;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Http.*;

/**
 * Stand-in web API, product details and reviews: the product page (by style, sku or barcode),
 * deal of the day, videos, bundles, inventory, review lists and summaries, reviewer
 * registration, review submission (Bazaarvoice form) and the product images (drawn PNGs).
 */
final class ProductHandler {
    private final State s;
    ProductHandler(State s) { this.s = s; }

    void routes(Routes r) {
        r.add("GET", "/products/deal-of-the-day", req -> details(dealOfTheDay(), null, req.base()));
        r.add("GET", "/products/barcode/{code}", this::byBarcode);
        r.add("GET", "/products/videos/{styleId}", req -> videos(product(req.p("styleId")), req.base()));
        r.add("GET", "/products/bundle/info/v1", req -> bundleInfo());
        r.add("POST", "/products", this::bundleDetails);
        r.add("GET", "/products/{id}", this::byId);
        r.add("GET", "/product-reviews/{styleId}", this::reviewPage);
        r.add("GET", "/product/reviews/{styleId}", this::reviewSummary);
        r.add("POST", "/product/reviews/user", this::registerReviewer);
        r.add("POST", "/data/submitreview.json", this::submitReview);
        r.add("GET", "/inventory/skuInventoryLevels", req -> { List<Object> l = new ArrayList<>(); for (Sku k : product(str(req.q("style"))).skus) l.add(o("sku", k.sku, "invLevel", k.quantity == 0 ? "OUT_OF_STOCK" : k.quantity < 3 ? "LOW" : "IN_STOCK")); return l; });
        r.add("GET", "/inventory/map", this::inventoryMap);
        r.add("GET", "/storeInventory/{sku}/{price}", this::storeInventory);
        r.add("GET", "/media/{name}", this::media);
        r.add("GET", "/media/{name}/{size}", this::media);             // UrlBuilder "media": /media/{uuid}/{size}
        r.add("GET", "/media/product/{name}/{size}", this::media);     // "productFeaturedMedia": /media/product/{sku}/{size}
    }

    Product product(String id) {
        Product p = s.product(id);
        if (p == null || (id.length() != 6 && !s.skus.containsKey(id))) throw err(404, 404, "Product " + id + " not found.");
        return p;
    }

    Object byId(Req req) {
        String id = req.p("id");
        return details(product(id), id.length() == 10 ? id : null, req.base(), "true".equals(req.q("filterByInventory")));
    }

    Object byBarcode(Req req) {
        String code = req.p("code").replaceAll("\\D", "");
        Sku k = s.upcs.get(code);
        if (k == null) k = s.upcs.get(String.format("%12s", code).replace(' ', '0'));
        if (k == null) k = s.skus.get(code);
        if (k == null) throw err(404, 404, "No product has the barcode " + code + ".");
        return details(k.product, k.sku, req.base(), "true".equals(req.q("filterByInventory")));
    }

    /** A deal product, a different one each day. */
    Product dealOfTheDay() {
        List<Product> deals = new ArrayList<>();
        for (Product p : s.products) if (p.dealOfTheDay || p.compareAt != null) deals.add(p);
        return deals.get(s.today.getDayOfYear() % deals.size());
    }

    static Map<String, Object> price(Product p) {
        return o("min", p.price, "max", p.price, "compareAt", p.compareAt == null ? p.price : p.compareAt);
    }
    static String image(String base, Product p, Colour c) { return base + "/media/" + p.id + "-" + State.slug(c.label) + ".png"; }

    Map<String, Object> reviewsSummary(Product p) {
        Map<String, Object> histo = new LinkedHashMap<>();
        for (int i = 1; i <= 5; i++) { int n = i; histo.put(String.valueOf(i), p.reviews.stream().filter(r -> r.rating == n).count()); }
        return o("overall", p.rating(), "total", p.reviews.size(), "maxRange", 5, "ratingHistogram", histo);
    }

    /** The product page: the keys ProductDetails reads (org.json) and the valrivio Product model reads (Gson). */
    Map<String, Object> details(Product p, String requestedSku, String base) { return details(p, requestedSku, base, false); }

    /** inStockOnly (filterByInventory=true): the variants list leaves out the skus that are sold out. */
    Map<String, Object> details(Product p, String requestedSku, String base, boolean inStockOnly) {
        List<Object> variants = new ArrayList<>(), media = new ArrayList<>(), specs = new ArrayList<>(), sizes = new ArrayList<>(), related = new ArrayList<>();
        for (Sku k : p.skus) {
            if (inStockOnly && k.quantity == 0) continue;
            Colour c = k.colour();
            // A style without sizes is sold in "One Size" (the label the size picker knows).
            variants.add(o("sku", k.sku, "size", k.size == null ? "One Size" : k.size, "quantity", k.quantity, "price", k.price, "compareAtPrice", p.compareAt == null ? k.price : p.compareAt,
                    "status", k.quantity > 0 ? "AVAILABLE" : null, "hideDisplayPrice", false,
                    "color", o("label", c.label, "displayLabel", c.label, "colorFamily", c.family, "code", p.colors.indexOf(c) + 1),
                    "identifiers", list(o("type", "UPC", "value", k.upc)), "campaigns", list(), "restrictions", list()));
        }
        for (int i = 0; i < p.colors.size(); i++) {
            Colour c = p.colors.get(i);
            String img = image(base, p, c);
            media.add(o("type", "image", "mediaUuid", p.id + "-" + State.slug(c.label), "isFeatured", i == 0, "label", c.label,
                    "color", o("label", c.label), "sku", p.skus.stream().filter(k -> k.color.equals(c.label)).findFirst().map(k -> k.sku).orElse(null),
                    "large", img, "product", img, "reference", img, "hiRes", img, "lowRes", img, "swatchColors", list(c.hex)));
        }
        int order = 1;
        for (Map.Entry<String, String> e : p.specs.entrySet()) specs.add(o("name", e.getKey(), "values", list(e.getValue()), "displayOrder", order++));
        for (String size : p.sizes) sizes.add(o("label", size));
        for (Product x : curated(p)) related.add(o("id", x.id, "title", x.title, "displayPrice", price(x), "reviewsSummary", reviewsSummary(x)));
        List<Object> crumbs = new ArrayList<>();
        for (String c : s.categoryPath(p.categories.get(0))) crumbs.add(o("id", c, "label", s.categoryLabels.get(c)));
        List<Object> messages = new ArrayList<>();
        if (p.hazardous) messages.add(o("type", "Restriction", "internalRuleName", "hazmat", "message", "This item ships by ground only."));
        // Shipping messages: the oversize charge, else free shipping (from the threshold on) or the threshold; store pickup for items sold in stores.
        double freeOver = toDouble(s.shipping.get("freeOver"), 50);
        if (p.oversize) messages.add(o("type", "Shipping", "internalRuleName", "oversize", "message", "An oversize charge applies."));
        else if (p.price >= freeOver) messages.add(o("type", "Shipping", "internalRuleName", "freeShipping", "message", "This item ships for free."));
        else messages.add(o("type", "Shipping", "internalRuleName", "freeShippingThreshold", "message", String.format(java.util.Locale.US, "Orders of $%.0f or more ship for free.", freeOver)));
        if (!p.onlineOnly) messages.add(o("type", "Shipping", "internalRuleName", "storePickup", "message", "Shipping is free with store pickup."));
        return o("id", p.id, "requestedSku", requestedSku, "title", p.title, "cleanTitle", p.cleanTitle(),
                "brand", o("label", p.brand, "canonicalName", p.brandId(), "id", p.brandId()),
                "primaryCategory", o("id", p.categories.get(0), "label", s.categoryLabels.get(p.categories.get(0))),
                "categories", o("path", crumbs),
                "isOnlineOnly", p.onlineOnly, "isRetailOnly", false, "isOutlet", p.outlet, "isDealOfTheDay", p == dealOfTheDay(),
                "isFreeShipping", p.price >= toDouble(s.shipping.get("freeOver"), 50), "isGiftBoxable", !p.oversize, "isOverSize", p.oversize,
                "oversizeCharge", p.oversize ? 20 : 0, "isHazardous", p.hazardous, "isRspuOnly", false, "showSwatches", p.colors.size() > 1,
                "sellingCopy", p.description, "origin", "Imported", "showStoreInventory", "yes",
                "displayPrice", price(p), "reviewsSummary", reviewsSummary(p), "features", p.features,
                "specifications", o("specs", specs, "sizes", p.sizes), "relatedAccessories", related,
                "variants", variants, "sizeLabel", "Size", "colorLabel", "Color", "media", media, "messages", messages,
                "videos", videos(p, base), "sizes", sizes);
    }

    /** The product's videos, their picture on this server. */
    static List<Object> videos(Product p, String base) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : p.videos) { Map<String, Object> x = new LinkedHashMap<>(v); x.put("heroImageUrl", base + v.get("heroImageUrl")); out.add(x); }
        return out;
    }

    /** The styles curated with a product: the best-rated others of its top category (the page's accessories). */
    List<Product> curated(Product p) {
        String top = s.categoryPath(p.categories.get(0)).get(0);
        List<Product> out = new ArrayList<>();
        s.products.stream().filter(x -> x != p && s.inCategory(x, top)).sorted(Comparator.comparing((Product x) -> -x.rating())).limit(3).forEach(out::add);
        return out;
    }

    /** Bundle info (BundleInfoItemResponse by style id): every style that has curated styles. */
    Object bundleInfo() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Product p : s.products) {
            List<Object> styles = new ArrayList<>();
            for (Product x : curated(p)) styles.add(x.id);
            String top = s.categoryPath(p.categories.get(0)).get(0);
            if (!styles.isEmpty()) out.put(p.id, o("label", "Shop all " + s.categoryLabels.get(top), "relatedStyles", styles, "searchUrl", "/c/" + top, "type", 1));
        }
        return out;
    }

    /** Bundle details (BundleDetailItemResponse) of the posted style ids. */
    Object bundleDetails(Req req) {
        List<Object> out = new ArrayList<>();
        for (Object id : req.list()) {
            Product p = s.productsById.get(str(id));
            if (p == null) continue;
            List<Object> skus = new ArrayList<>(), images = new ArrayList<>();
            for (Sku k : p.skus) skus.add(o("skuId", k.sku, "status", k.quantity > 0 ? "available" : "unavailable"));
            for (int i = 0; i < p.colors.size(); i++) {
                Colour c = p.colors.get(i);
                images.add(o("mediaId", p.id + "-" + State.slug(c.label), "featured", i == 0, "color", o("name", c.label, "colorFamily", c.family, "id", i + 1), "type", "image"));
            }
            Map<String, Object> review = reviewsSummary(p);
            out.add(o("styleId", p.id, "name", p.cleanTitle(), "merchName", p.title, "brand", o("name", p.brand, "canonicalName", p.brandId()),
                    "media", o("images", images), "reviewSummary", o("averageRating", review.get("overall"), "count", review.get("total")), "skus", skus,
                    "stylePrice", o("displayPrice", o("minimum", p.price, "maximum", p.price), "compareAtPrice", o("minimum", p.price, "maximum", p.compareAt == null ? p.price : p.compareAt))));
        }
        return out;
    }

    // ------------------------------------------------------------------ reviews
    List<Review> sortedReviews(Product p, String sort) {
        List<Review> l = new ArrayList<>(p.reviews);
        if ("rating".equals(sort) || "highest".equals(sort)) l.sort(Comparator.comparingInt((Review r) -> -r.rating));
        else if ("lowest".equals(sort)) l.sort(Comparator.comparingInt(r -> r.rating));
        else l.sort(Comparator.comparing((Review r) -> r.date).reversed());
        return l;
    }
    Map<String, Object> review(Product p, Review r) {
        return o("rating", r.rating, "dateModified", r.date, "styleId", p.id, "title", r.title, "text", r.text,
                "author", o("nickname", r.author, "name", r.author), "syndicated", false);
    }

    Object reviewPage(Req req) {
        Product p = product(req.p("styleId"));
        int offset = Math.max(0, req.qi("offset", 0)), size = Math.max(1, req.qi("size", 10));
        List<Review> all = sortedReviews(p, req.q("sort"));
        List<Object> content = new ArrayList<>();
        for (int i = offset; i < Math.min(all.size(), offset + size); i++) content.add(review(p, all.get(i)));
        return o("totalPages", (all.size() + size - 1) / size, "totalElements", all.size(), "content", content, "offsetSize", size, "minimumElementOnPage", offset);
    }

    Object reviewSummary(Req req) {
        Product p = product(req.p("styleId"));
        int offset = Math.max(0, req.qi("offset", 0)), limit = Math.max(1, req.qi("limit", req.qi("size", 10)));
        List<Review> all = sortedReviews(p, req.q("sort"));
        List<Object> page = new ArrayList<>();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) page.add(review(p, all.get(i)));
        boolean more = offset + limit < all.size();
        return o("id", p.id, "asOf", s.today.toString(), "type", "style", "reviewCount", all.size(), "minRatingRange", 1, "maxRatingRange", 5,
                "averageRating", p.rating(), "ratingHistogram", reviewsSummary(p).get("ratingHistogram"), "reviews", page,
                "pageInfo", o("next", more ? "offset=" + (offset + limit) + "&limit=" + limit : null, "totalCount", all.size(), "hasNextPage", more));
    }

    Object registerReviewer(Req req) {
        State.Account a = AccountHandler.signedIn(req);
        // The app tells 2416 (taken) and 2417 (invalid) apart.
        String name = req.f("screenName") == null ? "" : req.f("screenName").trim();
        if (name.isEmpty()) throw err(400, 2417, "Screen name is required.");
        for (State.Account other : s.accounts.values())
            if (other != a && name.equalsIgnoreCase(other.screenName)) throw err(400, 2416, "That screen name is taken.");
        a.screenName = name;
        if (a.reviewerId == null) a.reviewerId = "R" + s.nextId();
        return o("id", a.reviewerId, "screenName", a.screenName);
    }

    /** Bazaarvoice-style form: action=submit stores the review; without it (preview) only checks the fields. */
    Object submitReview(Req req) {
        Map<String, Object> f = req.map();
        String productId = str(f.get("productid"));
        Product p = productId == null ? null : s.product(productId);
        Map<String, Object> fieldErrors = new LinkedHashMap<>();
        if (p == null) fieldErrors.put("productid", o("Field", "productid", "Code", "ERROR_PARAM_INVALID_PRODUCT_ID", "Message", "Unknown product."));
        int rating = toInt(f.get("rating"), 0);
        if (rating < 1 || rating > 5) fieldErrors.put("rating", o("Field", "rating", "Code", "ERROR_FORM_REQUIRED", "Message", "Rating is required."));
        for (String field : new String[]{"title", "reviewtext", "usernickname"})
            if (str(f.get(field)) == null || str(f.get(field)).trim().isEmpty())
                fieldErrors.put(field, o("Field", field, "Code", "ERROR_FORM_REQUIRED", "Message", field + " is required."));
        String text = str(f.get("reviewtext"));
        if (text != null && !text.trim().isEmpty() && text.trim().length() < 20)
            fieldErrors.put("reviewtext", o("Field", "reviewtext", "Code", "ERROR_FORM_TOO_SHORT", "Message", "Review must be at least 20 characters."));
        boolean submit = "submit".equals(req.q("action")) || "submit".equals(str(f.get("action")));
        // The app fetches the form with the bare call (no answers yet): that call gets the form, not the checks.
        if (!submit && p != null) return o("HasErrors", false, "Errors", list(), "FormErrors", o("FieldErrors", o(), "FieldErrorOrder", list()),
                "Form", list(), "Data", reviewFormData());
        Map<String, Object> reviewOut = null;
        if (fieldErrors.isEmpty() && submit) {
            Review r = new Review();
            r.rating = rating; r.title = str(f.get("title")).trim(); r.text = text.trim(); r.author = str(f.get("usernickname")).trim(); r.date = s.today.toString();
            p.reviews.add(r);
            reviewOut = o("Id", "rv" + s.nextId(), "Rating", rating, "Title", r.title, "ReviewText", r.text, "UserNickname", r.author);
        }
        boolean errors = !fieldErrors.isEmpty();
        return o("HasErrors", errors, "Errors", errors ? list(o("Code", "ERROR_FORM_SUBMIT", "Message", "Please correct the highlighted fields.")) : list(),
                "FormErrors", o("FieldErrors", fieldErrors, "FieldErrorOrder", new ArrayList<>(fieldErrors.keySet())),
                "Review", reviewOut, "SubmissionId", reviewOut == null ? null : reviewOut.get("Id"), "Form", list(), "Data", reviewFormData());
    }

    /** The review form's fields (Bazaarvoice "Data"): the required ones are the ones submit checks. */
    static Map<String, Object> reviewFormData() {
        Map<String, Object> fields = new LinkedHashMap<>();
        Object[][] defs = {{"rating", "IntegerInput", true, "Overall rating", 0, 5}, {"title", "TextInput", true, "Review title", 0, 50},
                {"reviewtext", "TextAreaInput", true, "Review", 20, 10000}, {"usernickname", "TextInput", true, "Nickname", 4, 25},
                {"useremail", "TextInput", false, "Email", 0, 255}, {"isrecommended", "BooleanInput", false, "Would you recommend this product?", 0, 0},
                {"agreedtotermsandconditions", "BooleanInput", false, "I agree to the terms and conditions", 0, 0}};
        for (Object[] d : defs) fields.put((String) d[0], o("Id", d[0], "Type", d[1], "Required", d[2], "Label", d[3], "MinLength", d[4], "MaxLength", d[5], "Options", list()));
        return o("Fields", fields, "FieldsOrder", new ArrayList<>(fields.keySet()), "Groups", o(), "GroupsOrder", list());
    }

    // ------------------------------------------------------------------ inventory
    static String storeStatus(int qty) { return qty == 0 ? "Out Of Stock" : qty < 3 ? "Limited Availability" : "Available"; }

    Object storeInventory(Req req) {
        Sku k = s.skus.get(req.p("sku"));
        if (k == null) throw notFound("Sku " + req.p("sku"));
        List<Object> out = new ArrayList<>();
        for (Object st : s.stores) {
            int n = toInt(asMap(st).get("storeNumber"), 0), q = s.storeStock(k, n);
            out.add(o("storeNumber", n, "inventoryStatus", storeStatus(q), "quantity", q));
        }
        return out;
    }

    Object inventoryMap(Req req) {
        Product p = product(String.valueOf(req.q("style")));
        List<String> locs = req.qAll("location");
        Map<String, Object> out = new LinkedHashMap<>();
        for (Sku k : p.skus) {
            Map<String, Object> byLoc = new LinkedHashMap<>();
            for (String l : locs) for (String one : l.split(",")) {
                int n = toInt(one, -1), q = s.storeStock(k, n);
                if (s.store(n) != null) byLoc.put(String.valueOf(n), o("location", n, "sivAvailabilityStatus", storeStatus(q), "quantity", q, "sku", k.sku));
            }
            out.put(k.sku, o("locations", byLoc));
        }
        return out;
    }

    // ------------------------------------------------------------------ images
    /** A drawn PNG: the product in its colour ("100001-red.png"), else a plain tile named by its path. */
    Object media(Req req) throws IOException {
        String name = req.p("name").replaceAll("\\.(png|jpg|jpeg|webp)$", "");
        Color fill = new Color(0x4E6E5D), mark = Color.WHITE;
        Product p = name.length() >= 6 ? s.productsById.get(name.substring(0, 6)) : null;
        if (p != null) {
            Colour c = p.colors.stream().filter(x -> name.endsWith("-" + State.slug(x.label))).findFirst().orElse(p.colors.get(0));
            fill = Color.decode(c.hex);
            mark = fill.getRed() + fill.getGreen() + fill.getBlue() > 600 ? Color.DARK_GRAY : Color.WHITE;
        } else fill = new Color(Math.abs(name.hashCode()) & 0x7F7F7F);
        int side = toInt(req.p("size"), 320), w = req.qi("w", side), h = req.qi("h", side);
        BufferedImage img = new BufferedImage(Math.min(w, 1200), Math.min(h, 1200), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(fill); g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(mark); g.fillOval(img.getWidth() / 4, img.getHeight() / 4, img.getWidth() / 2, img.getHeight() / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Res.raw("image/png", out.toByteArray());
    }
}
