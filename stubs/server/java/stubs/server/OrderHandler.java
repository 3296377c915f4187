package stubs.server;

import stubs.server.State.Account;
import stubs.server.State.Order;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Http.*;

/**
 * Stand-in web API, order history: the orders checkout placed, as a signed-in member's list, an
 * order's details (own order, or looked up by number + last name + ZIP), and order status, whose
 * shipping state follows the order's age (processing, in transit, delivered / ready for pickup).
 */
final class OrderHandler {
    private final State s;
    OrderHandler(State s) { this.s = s; }

    /** A card tender's label is the card's service name (what the order-details screen reads), not the checkout's type code. */
    static String cardLabel(Object type) {
        switch (String.valueOf(type)) {
            case "AMERICAN_EXPRESS": return "American Express";
            case "MASTER_CARD": return "MasterCard";
            case "DISCOVER": return "Discover";
            default: return String.valueOf(type);
        }
    }

    void routes(Routes r) {
        r.add("GET", "/user/{id}/orders", this::history);
        r.add("GET", "/orders/{orderId}:by-fulfillment", this::detail);
        r.add("GET", "/orders/{orderId}", this::detail);
        r.add("GET", "/order-status", this::status);
    }

    /** Test set-up: a delivered online order (placed 10 minutes ago) of the catalogue's first item, for this account. */
    static Order pastOrder(State s, Account a) {
        CartHandler carts = new CartHandler(s);
        State.Cart cart = s.newCart();
        s.mergeLine(cart, s.skus.keySet().iterator().next(), 1);
        Order o = new Order();
        o.id = String.valueOf(40000000 + s.nextId());
        o.userId = a.id; o.placed = System.currentTimeMillis() - 10 * 60000L; o.email = a.email; o.lastName = a.lastName; o.zip = a.zip; o.shipMethod = "STANDARD";
        o.shipTo = o("firstName", a.firstName, "lastName", a.lastName, "line1", "1 Main St", "city", "Seattle", "stateCode", "WA", "postalCode", a.zip, "countryCode", "US");
        o.billTo = o.shipTo;
        for (State.Line l : cart.lines) o.lines.add(carts.item(l));
        o.totals = new java.util.LinkedHashMap<>(carts.totals(cart, a, o.shipMethod));
        o.tenders.add(o("amount", o.totals.get("total"), "maskedNumber", "************1111", "type", "CREDITCARD", "creditCardType", "VISA", "expiration", "12/30"));
        s.orders.put(o.id, o);
        return o;
    }

    /** ISO 8601 in UTC, which the app's Gson reads into the status model's Date fields. */
    static String iso(long t) { SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US); f.setTimeZone(java.util.TimeZone.getTimeZone("UTC")); return f.format(new Date(t)); }

    static String when(long t) { return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(new Date(t)); }

    Object history(Req req) {
        Account a = AccountHandler.own(req);
        int year = req.qi("year", 0);
        List<Object> out = new ArrayList<>();
        List<Order> mine = new ArrayList<>(s.orders.values());
        mine.sort((x, y) -> Long.compare(y.placed, x.placed));
        Calendar cal = Calendar.getInstance();
        for (Order o : mine) {
            if (o.userId != a.id) continue;
            cal.setTimeInMillis(o.placed);
            if (year > 0 && cal.get(Calendar.YEAR) != year) continue;
            List<Object> skus = new ArrayList<>();
            if (req.qb("includeSkus")) for (Map<String, Object> l : o.lines) skus.add(o("skuNumber", l.get("sku"), "shouldDisplayImage", l.get("style") != null));
            out.add(o("orderId", o.id, "csaOrderId", "C" + o.id, "displayPlaceTime", when(o.placed), "lastName", o.lastName, "zipCode", o.zip,
                    "purchaseLocation", o.retail ? "RETAIL" : "ONLINE", "skus", skus, "total", o.totals.get("total")));
        }
        return out;
    }

    Order find(Req req, String id) {
        Order o = s.orders.get(id);
        if (o == null) throw err(404, 404, "We could not find order " + id + ".");
        boolean mine = req.session.account != null && req.session.account.id == o.userId && o.userId != 0;
        String last = req.q("lastName"), zip = req.q("zipCode") != null ? req.q("zipCode") : req.q("postalCode");
        boolean matches = last != null && zip != null && last.trim().equalsIgnoreCase(o.lastName) && zip.trim().equals(o.zip);
        if (!mine && !matches) throw err(404, 404, "We could not find order " + id + " with that last name and ZIP code.");
        return o;
    }

    /** Shipping state worked out from how long ago the order was placed. */
    String state(Order o) {
        long mins = (System.currentTimeMillis() - o.placed) / 60000;
        boolean pickup = "SHIP_TO_STORE".equals(o.shipMethod);
        return mins < 1 ? "PROCESSING" : mins < 5 ? (pickup ? "PROCESSING" : "IN_TRANSIT") : pickup ? "READY_FOR_PICKUP" : "DELIVERED";
    }

    Object detail(Req req) {
        Order o = find(req, req.p("orderId"));
        boolean pickup = "SHIP_TO_STORE".equals(o.shipMethod);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> l : o.lines)
            items.add(o("quantity", l.get("quantity"), "unitPrice", l.get("price"), "totalPrice", l.get("totalProductPrice"), "totalDiscountedPrice", l.get("totalProductPrice"),
                    "isMembership", l.get("membership"), "isGiftCertificate", l.get("giftCertificate"), "isEmailGiftCertificate", l.get("giftCertificate"),
                    "isCancelled", false, "sku", o("skuNumber", l.get("sku"), "description", l.get("skuDescription"), "color", l.get("color"), "size", l.get("size"), "skuStatus", "AVAILABLE"),
                    "shippingCarrier", "IN_TRANSIT".equals(state(o)) || "DELIVERED".equals(state(o)) ? o("carrierName", "Parcel Post", "carrierTrackingNumber", "PP" + o.id) : null));
        Map<String, Object> group = o("id", Long.parseLong(o.id), "deliveryType", pickup ? "STORE_PICKUP" : "SHIP_CUSTOMER", "shipMethodDescription", o.shipMethod,
                "fulfillmentItem", items, "fulfillmentMessages", list(), "status", state(o));
        if (pickup) {
            Map<String, Object> st = s.store(toInt(o.lines.get(0).get("storeId"), 0));
            if (st != null) group.put("shipToStoreAddress", o("address1", st.get("address1"), "city", st.get("city"), "stateProv", st.get("state"), "postalCode", st.get("zip"),
                    "countryCode", "US", "phoneNumber", st.get("phone"), "storeNumber", st.get("storeNumber"), "storeDisplayName", st.get("storeDisplayName")));
        } else if (o.shipTo != null) group.put("shipToCustomerAddress", userAddress(o.shipTo));
        Map<String, Double> t = o.totals;
        List<Object> tenders = new ArrayList<>();
        for (Map<String, Object> x : o.tenders) tenders.add(o("amount", x.get("amount"), "number", x.get("maskedNumber"), "typeCode", x.get("type"),
                "typeLabel", "GIFTCARD".equals(x.get("type")) ? "Gift Card" : cardLabel(x.get("creditCardType")), "typeExpiration", x.get("expiration"), "validTender", true, "status", "SETTLED"));
        return o("orderId", o.id, "billTo", o.billTo == null ? null : userAddress(o.billTo), "fulfillmentGroups", list(group), "placeTime", when(o.placed),
                "isEmployeeOrder", false, "isCancelledOrder", false, "totalCharges", t.get("total"), "totalStandardShippingCharge", t.get("shipping"),
                "totalProductPrice", t.get("product"), "totalDiscountedProductPrice", money(t.get("product") - t.get("discount")), "totalProductDiscount", t.get("discount"),
                "totalMiscCharges", t.get("misc"), "totalTax", t.get("tax"), "totalGiftBoxCharge", 0.0, "retailPurchase", o.retail, "tenders", tenders);
    }
    static Map<String, Object> userAddress(Map<String, Object> c) {
        return o("firstName", c.get("firstName"), "lastName", c.get("lastName"), "addressLine1", c.get("line1"), "addressLine2", c.get("line2"), "city", c.get("city"),
                "stateCode", c.get("stateCode"), "zipCode", c.get("postalCode"), "countryCode", c.get("countryCode"), "phone1", c.get("phoneNumber"));
    }

    Object status(Req req) {
        String number = req.q("orderNumber");
        List<Object> out = new ArrayList<>();
        if (number == null) {
            Account a = AccountHandler.signedIn(req);
            for (Order o : s.orders.values()) if (o.userId == a.id) out.add(statusOf(o));
        } else out.add(statusOf(find(req, number)));
        return o("orders", out);
    }
    Map<String, Object> statusOf(Order o) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> l : o.lines) items.add(o("sku", l.get("sku"), "quantity", l.get("quantity")));
        String state = state(o);
        boolean pickup = "SHIP_TO_STORE".equals(o.shipMethod);
        Map<String, Object> tracking = "IN_TRANSIT".equals(state) || "DELIVERED".equals(state)
                ? o("carrier", "Parcel Post", "number", "PP" + o.id, "url", "https://tracking.invalid/PP" + o.id) : null;
        Map<String, Object> who = o.shipTo != null ? o.shipTo : o();
        return o("orderNumber", o.id, "firstName", who.get("firstName"), "lastName", o.lastName, "holds", list(),
                "shippingGroups", list(o("status", state, "shipmentNumber", "S" + o.id, "method", pickup ? "RSPU" : "DTC",
                        "trackingGroups", list(o("items", items, "containerNumber", "C" + o.id, "tracking", tracking,
                                "shipDate", tracking == null ? null : iso(o.placed + 60000L), "receiptDate", "DELIVERED".equals(state) ? iso(o.placed + 5 * 60000L) : null,
                                "expectedDeliveryDate", iso(o.placed + 3 * 86400000L))))));
    }
}
