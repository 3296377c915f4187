package stubs.server;

import stubs.server.State.Product;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Http.*;

/**
 * Stand-in web API, home content and settings: the launch settings the app loads at start
 * (settings.json plus values worked out from the catalogue), the home page's marketing promos
 * (made from the catalogue's deals and collections), the web pages the app opens (URL keys
 * page*, webHelp...), recommendations (recs.torvoria.com paths), the URL shortener and AR markers.
 */
final class HomeHandler {
    private final State s;
    HomeHandler(State s) { this.s = s; }

    void routes(Routes r) {
        r.add("GET", "/launch-settings", this::launchSettings);
        r.add("GET", "/app/launch-settings", this::launchSettings);
        r.add("GET", "/content/mobile/3.0/landingPage.json", this::landingPage);
        r.add("GET", "/page/{key}", req -> page(req.p("key")));
        PAGES.forEach((path, key) -> r.add("GET", path, req -> page(key)));   // the page paths UrlBuilder builds
        r.add("GET", "/membership/join", req -> page("pageBecomeAMember"));        // WebviewFragment.newMembershipJoinFragment
        r.add("GET", "/membership/benefits", req -> page("pageMembershipBenefits")); // WebviewFragment.newMembershipBenefitsFragment
        r.add("GET", "/rrserver/api/rrPlatform/recsForPlacements", this::recommendations);
        r.add("GET", "/rrserver/apiclick", req -> o("status", "ok", "clicked", req.q("productId")));
        r.add("POST", "/url", this::shorten);
        r.add("GET", "/ar/markers", req -> list());
        r.add("POST", "/member/dividend", this::dividend);
    }

    /**
     * The member's dividend breakout (DividendBreakoutResponse): for each year the member ordered in, a reward of 10% of
     * that year's merchandise, issued the next year and good until the end of the year after; the member is found by
     * number and last name.
     */
    Object dividend(Req req) {
        Map<String, Object> b = req.map();
        String number = str(b.get("memberId")), last = str(b.get("lastName"));
        State.Account a = s.accounts.values().stream().filter(x -> x.isMember() && x.memberNumber.equals(number) && x.lastName.equalsIgnoreCase(last == null ? "" : last.trim()))
                .findFirst().orElseThrow(() -> err(404, 1410, "No member matches that member number and last name."));
        java.util.TreeMap<Integer, Double> byYear = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
        java.util.Calendar c = java.util.Calendar.getInstance();
        for (State.Order o : s.orders.values()) if (o.userId == a.id) { c.setTimeInMillis(o.placed); byYear.merge(c.get(java.util.Calendar.YEAR), o.totals.get("product") * 0.10, Double::sum); }
        List<Object> rewards = new ArrayList<>();
        double total = 0;
        for (Map.Entry<Integer, Double> e : byYear.entrySet()) {
            double amount = money(e.getValue());
            total += amount;
            rewards.add(o("balance", amount, "eligible", true, "expirationDate", (e.getKey() + 2) + "-12-31", "issuedYear", e.getKey() + 1, "rewardYear", e.getKey(),
                    "breakdowns", list(o("balanceAmount", amount, "balanceType", "DIVIDEND", "balanceTypeLabel", "Member dividend", "cashCheckEligible", true))));
        }
        List<Object> ids = new ArrayList<>();
        ids.add(Long.parseLong(a.memberNumber));
        return o("firstName", a.firstName, "lastName", a.lastName, "memberId", Long.parseLong(a.memberNumber), "memberIds", ids,
                "memberJoinDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(a.joined)), "rewards", rewards,
                "rewardsTotal", money(total), "rewardsTotalLabel", "Total rewards");
    }

    List<Product> deals() {
        List<Product> l = new ArrayList<>();
        for (Product p : s.products) if (p.compareAt != null) l.add(p);
        l.sort(Comparator.comparingDouble((Product p) -> p.price / p.compareAt));
        return l;
    }

    Map<String, Object> launchSettings(Req req) {
        Map<String, Object> out = new LinkedHashMap<>(s.launchSettings);
        // A page URL given as a path in settings.json is a page of this host.
        out.replaceAll((k, v) -> k.endsWith(".url") && v instanceof String && ((String) v).startsWith("/") ? req.base() + v : v);
        List<Product> deals = deals();
        if (!deals.isEmpty()) {
            Product best = deals.get(0);
            out.putIfAbsent("home.banner.message", String.format("%d deals on now, up to %d%% off.", deals.size(), Math.round(100 * (1 - best.price / best.compareAt))));
        }
        out.putIfAbsent("retailStores.enabled", String.valueOf(!s.stores.isEmpty()));
        return out;
    }

    /** The app's own landing links (ShopLandingUrl: rei://www.shop.example/{product|search|nav|web}?...), which a promo opens. */
    static final String LANDING = "rei://www.shop.example/";

    /**
     * Promos: the deal of the day, each collection and the outlet, valid from yesterday for 30 days. The image is a path on
     * this host (PromoPagerAdapter puts the API's scheme and host in front of it).
     */
    Object landingPage(Req req) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd hh:mm a z", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("America/Los_Angeles"));
        long day = 86400000L, now = System.currentTimeMillis();
        String start = f.format(new Date(now - day)), end = f.format(new Date(now + 30 * day));
        List<Object> promos = new ArrayList<>();
        Product deal = new ProductHandler(s).dealOfTheDay();
        promos.add(promo("deal-of-the-day", LANDING + "product?sku=" + deal.id, "/media/" + deal.id + "-" + State.slug(deal.colors.get(0).label) + ".png?w=1080&h=600",
                String.format("Deal of the day: %s, $%.2f (was $%.2f)", deal.title, deal.price, deal.compareAt == null ? deal.price : deal.compareAt), start, end));
        Map<String, Integer> collections = new LinkedHashMap<>();
        for (Product p : s.products) for (String c : p.collections) collections.merge(c, 1, Integer::sum);
        collections.forEach((c, n) -> promos.add(promo(c, LANDING + "search?query=collection%3D" + c + "&hint=", "/media/promo-" + c + ".png?w=1080&h=600",
                CatalogueHandler.cap(c.replace('-', ' ')) + " (" + n + " items)", start, end)));
        long outlet = s.products.stream().filter(p -> p.outlet).count();
        if (outlet > 0) promos.add(promo("outlet", LANDING + "nav?view=outlet", "/media/promo-outlet.png?w=1080&h=600", "Outlet: " + outlet + " items on clearance", start, end));
        return o("landingPage", o("shopLanding", promos));
    }
    static Map<String, Object> promo(String campaign, String url, String image, String description, String start, String end) {
        return o("campaign", campaign, "url", url, "android2HiRes", image, "duration", 5, "description", description,
                "start-date-time", start, "end-date-time", end, "minimum-android-version", 1);
    }

    /** The web pages' paths as UrlBuilder builds them, with their URL keys. */
    static final Map<String, String> PAGES = new LinkedHashMap<>();
    static {
        String[][] pages = {{"/help", "webHelp"}, {"/help/feedback", "feedback"}, {"/help/privacy-policy", "pagePrivacy"},
            {"/help/terms-of-use", "pageTermsOfUse"}, {"/help/site-rules", "pageSiteRules"}, {"/help/interest-based-ads", "pageInterestBasedAds"},
            {"/help/tax-information", "pageTaxInfo"}, {"/help/card-security-code", "pageCardSecurityCodeInfo"}, {"/help/review-terms", "bazaarVoiceTerms"},
            {"/help/deal-of-the-day", "pageDealOfTheDayInfo"}, {"/membership/bonus-card", "pageBonusCard"},
            {"/membership/members-first", "pageMembersFirstDetails"}, {"/membership/members-only", "pageMembersOnlyDetails"}, {"/help/pre-order", "pagePreOrderDetails"},
            {"/help/membership-faq", "pageMembershipFaq"}, {"/help/returns-policy.html", "pageReturnPolicy"},
            {"/help/return-instructions.html", "pageReturnInstructions"}};   // HomeActivity.showInfoDialog's pages
        for (String[] p : pages) PAGES.put(p[0], p[1]);
    }

    /** A plain HTML page for a URL key; a few carry figures from the data (membership, shipping, tax). */
    Object page(String key) {
        String title = CatalogueHandler.cap(key.replaceFirst("^page", "").replaceAll("(?<=[a-z])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])", " ").replace('-', ' ').trim());
        String body;
        switch (key) {
            case "pageBecomeAMember": body = String.format("A lifetime membership costs $%.2f and earns a 10%% annual dividend.", toDouble(s.membership.get("price"), 30)); break;
            case "shippingDetails": body = String.format("Standard shipping is $%.2f, free on orders of $%.2f or more and for members.",
                    toDouble(s.shipping.get("standard"), 5.99), toDouble(s.shipping.get("freeOver"), 50)); break;
            case "pageTaxInfo": body = String.format("Sales tax of %.0f%% applies to merchandise.", 100 * toDouble(s.shipping.get("taxRate"), 0.1)); break;
            case "pageDealOfTheDayInfo": Product d = new ProductHandler(s).dealOfTheDay(); body = "Today's deal: " + d.title + String.format(", $%.2f.", d.price); break;
            default: body = "This page stands in for the shop's \"" + title + "\" page.";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
    }

    /** Products like the one given (same top category, then best rated), or the best rated overall. */
    Object recommendations(Req req) {
        String id = req.q("productId") != null ? req.q("productId") : req.q("p");
        Product seed = id == null ? null : s.product(id.split("\\|")[0]);   // an order's items come as "A|B": the first leads
        List<Product> l = new ArrayList<>(s.products);
        if (seed != null) {
            String top = s.categoryPath(seed.categories.get(0)).get(0);
            l.remove(seed);
            l.sort(Comparator.comparing((Product p) -> s.inCategory(p, top) ? 0 : 1).thenComparing(p -> -p.rating()));
        } else l.sort(Comparator.comparing((Product p) -> -p.rating()));
        List<Object> placements = new ArrayList<>();
        String names = req.q("placements") == null ? "home_page.rr1" : req.q("placements");
        for (String name : names.split("\\|")) {
            List<Object> recs = new ArrayList<>();
            List<Product> pick = name.contains("deals") ? deals() : l;   // a deals placement (home's core_deals...) gets the deals, best first
            for (Product p : pick.subList(0, Math.min(6, pick.size()))) {
                // Prices in cents as the recommendations API writes them; a deal sells below its compare-at price.
                long cents = Math.round(100 * (p.compareAt == null ? p.price : p.compareAt)), sale = Math.round(100 * p.price);
                Map<String, Object> rec = o("id", p.id, "name", p.title, "brand", p.brand, "priceCents", cents, "priceRangeCents", list(cents, cents),
                        "rating", p.rating(), "numReviews", p.reviews.size(), "imageURL", ProductHandler.image(req.base(), p, p.colors.get(0)),
                        "productURL", req.base() + "/product/" + p.id, "clickURL", req.base() + "/rrserver/apiclick?productId=" + p.id + "&placement=" + name);
                if (p.compareAt != null) { rec.put("salePriceCents", sale); rec.put("salePriceRangeCents", list(sale, sale)); }
                recs.add(rec);
            }
            placements.add(o("placement", name, "strategyMessage", name.contains("deals") ? "Top deals" : seed == null ? "Top rated" : "You may also like", "recommendedProducts", recs));
        }
        return o("status", "ok", "placements", placements);
    }

    Object shorten(Req req) {
        String longUrl = req.f("longUrl");
        if (longUrl == null || !longUrl.matches("https?://.+")) throw err(400, 400, "longUrl must be an http(s) URL.");
        return o("kind", "urlshortener#url", "id", req.base() + "/s/" + Integer.toHexString(longUrl.hashCode()), "longUrl", longUrl);
    }
}
