package stubs.server;

import stubs.server.State.Sku;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Http.*;

/**
 * Stand-in web API, stores and rentals: the store list and one store (weekly, curbside and special hours, services,
 * special messages), stores near a place or point ordered by distance, a store's rentals, store
 * pickup availability of a sku, shipping/pickup options of order lines, and geocoding of a typed
 * place (the maps.googleapis.com geocode path) from the places in stores.json.
 */
final class StoreHandler {
    private final State s;
    StoreHandler(State s) { this.s = s; }

    void routes(Routes r) {
        r.add("GET", "/stores", req -> { List<Object> l = new ArrayList<>(); for (Object st : s.stores) l.add(store(asMap(st), null, req.base())); return l; });
        r.add("GET", "/stores/{storeNumber}", req -> store(find(req.p("storeNumber")), null, req.base()));
        r.add("GET", "/stores/{storeNumber}/rentals", this::rentals);
        r.add("GET", "/stores/{storeNumber}/rentals-info-flat", this::rentals); // the path RentalsApi calls
        r.add("GET", "/search/stores", this::search);
        r.add("GET", "/fulfillment/store-fulfillment", this::storeFulfillment);
        r.add("POST", "/fulfillment/available-shipping-options", this::shippingOptions);
        r.add("GET", "/maps/api/geocode/json", this::geocode);
        r.add("GET", "/geo/zipcodes/{code}", this::zipCode);
    }

    Map<String, Object> find(String number) {
        Map<String, Object> st = s.store(toInt(number, -1));
        if (st == null) throw err(404, 404, "Store " + number + " not found.");
        return st;
    }

    /** The week's hours as the app labels them: "mon - fri", "sat", "sun" (from the "Mon-Fri"/"Sat"/"Sun" keys). */
    static List<Object> weekHours(Map<String, Object> hours) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : hours.entrySet()) {
            List<Object> h = asList(e.getValue());
            out.add(o("effectiveDay", e.getKey().toLowerCase(Locale.US).replace("-", " - "), "openAt", h.get(0), "closeAt", h.get(1), "storeClosed", false));
        }
        return out;
    }

    Map<String, Object> store(Map<String, Object> st, Double distance, String base) {
        List<Object> services = new ArrayList<>(), departments = new ArrayList<>(), rentals = new ArrayList<>(), events = new ArrayList<>();
        int n = toInt(st.get("storeNumber"), 0);
        events.add(o("eventName", "Store hours", "id", n, "hoursType", "NormalHours", "retailStoreHours", weekHours(asMap(st.get("hours")))));
        if (st.get("curbsideHours") != null)
            events.add(o("eventName", "Curbside pickup hours", "id", n * 10 + 1, "hoursType", "CurbsideHours", "retailStoreHours", weekHours(asMap(st.get("curbsideHours")))));
        int id = n * 10 + 2;
        for (Object x : asList(st.get("specialHours"))) {
            // days are counted from today, so the special hours in the data file stay upcoming
            Map<String, Object> sh = asMap(x);
            java.time.LocalDate date = java.time.LocalDate.now().plusDays(toInt(sh.get("daysFromToday"), 0));
            long day = date.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            String weekday = date.getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, Locale.US).toLowerCase(Locale.US);
            boolean closed = sh.get("openAt") == null;
            events.add(o("eventName", sh.get("eventName"), "id", id++, "hoursType", "SpecialHours", "retailStoreHours",
                    list(o("effectiveDay", weekday, "effectiveDate", day, "openAt", sh.get("openAt"), "closeAt", sh.get("closeAt"), "storeClosed", closed))));
        }
        for (Object x : asList(st.get("services"))) services.add(o("key", State.slug(str(x)), "name", x));
        for (Object x : asList(st.get("departments"))) departments.add(o("name", x));
        for (Object c : asList(asMap(st.get("rentals")).get("categories"))) rentals.add(o("name", asMap(c).get("name"), "key", asMap(c).get("key")));
        boolean soon = toBool(st.get("openingSoon"));
        // a store opening soon gives its opening day (yyyy-MM-dd), counted from today so it stays ahead
        String opens = soon ? java.time.LocalDate.now().plusDays(toInt(st.get("opensInDays"), 30)).toString() : null;
        return o("storeNumber", n, "storeDisplayName", st.get("storeDisplayName"), "address1", st.get("address1"), "city", st.get("city"), "state", st.get("state"),
                "country", "US", "zip", st.get("zip"), "phone", st.get("phone"), "latitude", st.get("latitude"), "longitude", st.get("longitude"),
                "specialMessages", asList(st.get("specialMessages")), "services", services, "departments", departments, "rentals", rentals,
                "retailStoreHoursEvents", events,
                "open", !soon, "storeOpeningSoon", soon, "iso8601DateOpened", opens, "recentlyOpened", false, "temporarilyClosed", false,
                "hasBikeShop", toBool(st.get("hasBikeShop")), "hasSkiShop", toBool(st.get("hasSkiShop")), "hasRentals", !rentals.isEmpty(),
                "enabledForBOPUS", !soon, "enabledForInStore", !soon, "enabledForRSPU", !soon, "enabledForCurbside", asList(st.get("services")).contains("Curbside Pickup"),
                "storePageUrl", "/stores/" + State.slug(str(st.get("storeDisplayName"))), "thumbnailUrl", base + "/media/store-" + n + ".png",
                "distance", distance, "storeType", "RETAIL");
    }

    /** A point from lat/lon (or latitude/longitude) or from a typed place (location, q, zip, address). */
    double[] point(Req req) {
        String lat = req.q("lat") != null ? req.q("lat") : req.q("latitude"), lon = req.q("lon") != null ? req.q("lon") : req.q("longitude") != null ? req.q("longitude") : req.q("lng");
        if (lat != null && lon != null) return new double[]{toDouble(lat, 0), toDouble(lon, 0)};
        for (String k : new String[]{"location", "q", "zip", "address", "place"}) if (req.q(k) != null) {
            double[] p = s.locate(req.q(k));
            if (p == null) throw err(404, 404, "We could not find " + req.q(k) + ".");
            return p;
        }
        return null;
    }

    List<Map<String, Object>> near(double[] p, double radius, int limit) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : s.stores) {
            Map<String, Object> st = asMap(o);
            double d = State.miles(p[0], p[1], toDouble(st.get("latitude"), 0), toDouble(st.get("longitude"), 0));
            if (d <= radius) { Map<String, Object> copy = new java.util.LinkedHashMap<>(st); copy.put("_distance", d); out.add(copy); }
        }
        out.sort(Comparator.comparingDouble(m -> toDouble(m.get("_distance"), 0)));
        return out.subList(0, Math.min(limit, out.size()));
    }

    Object search(Req req) {
        double[] p = point(req);
        if (p == null) throw err(400, 101, "Give a place or a position to search near.");
        double radius = req.qd("distance", req.qd("radius", 100));
        int limit = req.qi("limit", req.qi("size", 10));
        List<Object> stores = new ArrayList<>();
        for (Map<String, Object> st : near(p, radius, limit)) {
            Map<String, Object> j = store(st, toDouble(st.get("_distance"), 0), req.base());
            j.put("productSearchQuery", req.q("q"));
            if (req.q("q") != null || req.query.keySet().stream().anyMatch(java.util.Arrays.asList(CatalogueHandler.FILTERS)::contains)) j.put("productResultCount", inStock(req, toInt(st.get("storeNumber"), 0)));
            stores.add(j);
        }
        return o("storeSearchRequest", o("latitude", p[0], "longitude", p[1], "distance", radius, "numberOfStores", stores.size()), "storeSearchResultList", stores);
    }

    /** How many products the search's own words and filters select that this store has in stock. */
    long inStock(Req req, int storeNumber) {
        CatalogueHandler catalogue = new CatalogueHandler(s);
        Map<String, String> q = new java.util.LinkedHashMap<>();
        req.query.forEach((k, v) -> q.put(k, v.get(0)));
        q.put("store", String.valueOf(storeNumber));
        String term = q.getOrDefault("q", "").trim();
        return s.products.stream().filter(p -> (term.isEmpty() || term.equals("*") || catalogue.matchScore(p, term) > 0) && catalogue.passes(p, q, null)).count();
    }

    Object rentals(Req req) {
        Map<String, Object> st = find(req.p("storeNumber"));
        Map<String, Object> r = asMap(st.get("rentals"));
        List<Object> categories = new ArrayList<>();
        int order = 1;
        for (Object c : asList(r.get("categories"))) {
            Map<String, Object> cat = asMap(c);
            categories.add(o("key", cat.get("key"), "name", cat.get("name"), "displayOrder", order++, "specialMessages", list(),
                    "pricingGroups", list(o("groupId", order, "pricingTiers", list("1 day", "2-3 days"), "rentalKits", items(cat.get("kits")), "rentalGears", items(cat.get("gear"))))));
        }
        // a store that rents nothing answers with no categories (the rental page shows its empty state)
        return o("storeNumber", st.get("storeNumber"), "message", r.get("message"), "reserveOnlineUrl", r.isEmpty() ? null : req.base() + "/page/rentals-" + st.get("storeNumber"), "categories", categories);
    }
    List<Object> items(Object data) {
        List<Object> out = new ArrayList<>();
        int order = 1;
        for (Object o : asList(data)) {
            Map<String, Object> i = asMap(o);
            out.add(o("displayName", i.get("name"), "displayOrder", order++, "price", o("member", i.get("member"), "regular", i.get("regular")),
                    "deposit", o("member", i.getOrDefault("deposit", 0), "regular", i.getOrDefault("deposit", 0)))); // none is a deposit of 0
        }
        return out;
    }

    Object storeFulfillment(Req req) {
        Sku k = s.skus.get(req.q("sku"));
        if (k == null) throw err(404, 404, "Item " + req.q("sku") + " is not available.");
        double[] p = point(req);
        if (p == null) p = new double[]{toDouble(asMap(s.stores.get(0)).get("latitude"), 0), toDouble(asMap(s.stores.get(0)).get("longitude"), 0)};
        int want = Math.max(1, req.qi("quantity", 1));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> st : near(p, req.qd("dist", 250), req.qi("limit", 10))) {
            int n = toInt(st.get("storeNumber"), 0), q = s.storeStock(k, n);
            out.add(o("store", store(st, toDouble(st.get("_distance"), 0), req.base()),
                    "fulfillmentInformation", fulfilment(0, k, want, q >= want, st)));
        }
        return out;
    }
    Map<String, Object> fulfilment(long line, Sku k, int qty, boolean pickupOk, Map<String, Object> st) {
        List<Object> f = new ArrayList<>();
        f.addAll(CartHandler.shipFulfillment(k, qty)); // shipping: the checkout's methods, while the sku has the units
        // pickup: ready today at a store that stocks the units
        long readyToday = java.time.LocalDate.now().atTime(23, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        Map<String, Object> pickup = o("allowedShipMethods", list(o("id", "SHIP_TO_STORE", "description", "Pick up in store", "shippingCharge", 0.0, "baseShippingCharge", 0.0,
                "oversizeShippingCharge", 0.0, "fulfillmentInfos", list(o("ead", readyToday, "fulfillmentQty", qty, "shipNode", st == null ? null : st.get("storeNumber"), "backordered", false)))),
                "restrictions", list());
        if (st != null && pickupOk) f.add(o("fulfillmentType", "PICKUP", "availableInPickupStore", true, "shipMethodsInformation", pickup,
                "shipTo", o("storeId", st.get("storeNumber"), "storeDisplayName", st.get("storeDisplayName"), "addressLine1", st.get("address1"), "city", st.get("city"),
                        "stateCode", st.get("state"), "postalCode", st.get("zip"), "countryCode", "US")));
        return o("orderLineId", line, "quantity", qty, "fulfillments", f,
                "skuInformation", o("skuNumber", k.sku, "sellableQuantity", k.quantity, "totalQuantityInDCs", k.quantity, "futureQtyAvailableFromDCs", 0,
                        "bopusEligible", true, "storeFulfillable", st != null && pickupOk));
    }

    Object shippingOptions(Req req) {
        List<Object> out = new ArrayList<>();
        for (Object o : asList(req.map().get("orderLineRequests"))) {
            Map<String, Object> l = asMap(o);
            Sku k = s.skus.get(str(l.get("sku")));
            if (k == null) continue;
            Map<String, Object> st = l.get("storeId") == null ? null : s.store(toInt(l.get("storeId"), -1));
            int qty = toInt(l.get("quantity"), 1);
            out.add(fulfilment(toLong(l.get("orderLineId"), 0), k, qty, st != null && s.storeStock(k, toInt(st.get("storeNumber"), 0)) >= qty, st));
        }
        return out;
    }

    /** The position of a zip code the data file knows (ZipCodeService). */
    Object zipCode(Req req) {
        String zip = req.p("code").trim();
        double[] p = zip.matches("\\d{5}(-\\d{4})?") ? s.locate(zip.substring(0, 5)) : null;
        if (p == null) throw err(404, 404, "Zip code " + zip + " not found.");
        return o("zipCode", zip.substring(0, 5), "latitude", p[0], "longitude", p[1]);
    }

    Object geocode(Req req) {
        // Only the address and latlng parameters are read, and key and any other parameters are
        // ignored. A request that gives neither comes back below as ZERO_RESULTS. The Google
        // Geocoding API, which this path imitates, instead refuses a request that lacks a key or
        // that gives neither address nor latlng.
        String place = req.q("address") != null ? req.q("address") : req.q("latlng");
        double[] p = s.locate(place);
        if (p == null) return o("results", list(), "status", "ZERO_RESULTS");
        // The one result echoes the typed text as formatted_address and uses its slug as place_id.
        // A latlng query is answered with that same point rather than reverse-geocoded. The real
        // service returns normalised addresses, opaque place ids, and for latlng the addresses
        // found at that point. It also sends address_components and types, which are left out
        // here, and it has no latitude/longitude keys beside lat/lng.
        return o("status", "OK", "results", list(o("formatted_address", place, "place_id", State.slug(place),
                "geometry", o("location", o("lat", p[0], "lng", p[1], "latitude", p[0], "longitude", p[1])))));
    }
}
