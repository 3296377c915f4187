/*
 * Most routes first call draft, which finds or creates the Checkout kept in s.checkouts under the
 * session cart's externalOrderId, so what one request sets (addresses, line ship methods, coupons,
 * tenders) is seen by the next. Responses are rebuilt from that state on each call: order runs
 * carts.totals, then tenders, which spends gift-card balances before giving what is left to the
 * other tenders, and then issues. submit throws the first issue, records a State.Order, lowers SKU
 * stock, spends the gift cards and sets orderNumber. After that, draft refuses that id as already
 * placed whenever the session's fresh cart has a different id.
 */
package stubs.server;

import stubs.server.State.Account;
import stubs.server.State.Checkout;
import stubs.server.State.Line;
import stubs.server.State.Sku;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Http.*;

/**
 * Stand-in web API, checkout and payment: an order draft made from the session's cart, shipping
 * address and method, billing address, member info, coupons, gift-card and credit-card tenders,
 * audit, and submit, which checks everything, takes stock, turns the cart into an order (order
 * history lists it) and empties the cart. Paths follow com.valrivio.mobile.service.checkout.*.
 */
final class CheckoutHandler {
    private final State s;
    private final CartHandler carts;
    CheckoutHandler(State s, CartHandler carts) { this.s = s; this.carts = carts; }

    static final String STATES = "AL AK AZ AR CA CO CT DE DC FL GA HI ID IL IN IA KS KY LA ME MD MA MI MN MS MO MT NE NV NH NJ NM NY NC ND OH OK OR PA RI SC SD TN TX UT VT VA WA WV WI WY AA AE AP PR";
    static final String[][] SHIP_METHODS = {{"STANDARD", "Standard (3-7 business days)"}, {"EXPRESS", "Express (2 business days)"},
            {"NEXT_DAY", "Next business day"}, {"SHIP_TO_STORE", "Free store pickup"}};

    void routes(Routes r) {
        String o = "/checkout/orders/{externalOrderId}";
        r.add("POST", "/checkout/orders/order-request", req -> order(draft(req, null)));
        r.add("GET", "/checkout/orders/identifiers-request", req -> order(draft(req, null)));
        r.add("GET", "/checkout/orders/current", req -> order(draft(req, null)));
        r.add("GET", o, req -> order(draft(req, req.p("externalOrderId"))));
        r.add("POST", o + "/audit-request", req -> order(draft(req, req.p("externalOrderId"))));
        r.add("PUT", o + "/line-items", this::lineItems);
        r.add("PUT", o + "/shipping-address", req -> { Checkout c = draft(req, req.p("externalOrderId")); shipTo(c, address(req.map())); return order(c); });
        r.add("PUT", o + "/billing-address", req -> { Checkout c = draft(req, req.p("externalOrderId")); c.billTo = address(req.map()); return o("address", c.billTo, "reiRefId", "BILL-" + c.externalOrderId); });
        r.add("PUT", o + "/ship-method", req -> { Checkout c = draft(req, req.p("externalOrderId")); shipMethod(c, req.f("shipMethod"), toInt(req.map().get("storeId"), 0)); return order(c); });
        r.add("GET", o + "/ship-methods", req -> shipMethods(draft(req, req.p("externalOrderId"))));
        r.add("PUT", o + "/customer-info", this::customerInfo);
        r.add("POST", o + "/coupons", this::addCoupon);
        r.add("DELETE", o + "/coupons/{name}", req -> { Checkout c = draft(req, req.p("externalOrderId")); c.cart.coupons.removeIf(n -> n.equalsIgnoreCase(req.p("name"))); return o("success", true); });
        r.add("POST", o + "/tenders", req -> { Checkout c = draft(req, req.p("externalOrderId")); c.tenders.add(tender(c, req.map())); return tenders(c); });
        r.add("DELETE", o + "/tenders/{tenderNumber}", this::deleteTender);
        r.add("POST", o + "/submit-request", this::submit);
        // Paths the app's checkout services use (AddressService, PaymentService, DeliveryService).
        // the app sends its billing address here (shipping addresses go with the line items)
        r.add("PUT", o + "/address", req -> { Checkout c = draft(req, req.p("externalOrderId")); c.billTo = address(req.map()); return o("address", c.billTo, "reiRefId", "BILL-" + c.externalOrderId); });
        r.add("POST", o + "/billing-address", req -> { Checkout c = draft(req, req.p("externalOrderId")); c.billTo = address(req.map()); return o("address", c.billTo, "reiRefId", "BILL-" + c.externalOrderId); });
        r.add("PUT", o + "/line-items/addresses", this::lineItems);
        r.add("PUT", o + "/line-items/ship-methods", this::lineItems);
        r.add("POST", o + "/tenders/{tenderNumber}/verification", req -> { draft(req, req.p("externalOrderId")); return o("success", true); });
        r.add("POST", "/address/scrub", this::scrub);
        r.add("GET", "/checkout/state-countries", req -> countries());
    }

    /** The session cart's draft; an id other than the cart's is refused (stale order). */
    Checkout draft(Req req, String id) {
        State.Cart cart = req.session.cart;
        if (id != null && !id.equals(cart.externalOrderId)) {
            Checkout done = s.checkouts.get(id);
            if (done != null && done.orderNumber != null) throw err(400, 3439, "This order was already placed.");
            throw err(404, 3437, "Order " + id + " does not match your cart.");
        }
        if (cart.lines.isEmpty()) throw err(400, 3419, "Your cart is empty.");
        Checkout c = s.checkouts.computeIfAbsent(cart.externalOrderId, k -> { Checkout n = new Checkout(); n.externalOrderId = k; return n; });
        c.cart = cart; c.session = req.session;
        Account a = req.session.account;
        if (c.shipTo == null && a != null) a.addresses.stream().filter(x -> toBool(x.get("isDefault"))).findFirst().ifPresent(x -> shipTo(c, fromUser(x)));
        if (c.customerType == null) c.customerType = a != null && a.employee ? "E" : a != null && a.isMember() ? "M" : "N";
        if (c.memberNumber == null && a != null) c.memberNumber = a.memberNumber;
        return c;
    }

    // ------------------------------------------------------------------ addresses
    static Map<String, Object> fromUser(Map<String, Object> u) {
        return o("firstName", u.get("firstName"), "lastName", u.get("lastName"), "line1", u.get("addressLine1"), "line2", u.get("addressLine2"),
                "city", u.get("city"), "stateCode", u.get("stateCode"), "postalCode", u.get("zipCode"), "countryCode", u.getOrDefault("countryCode", "US"),
                "phoneNumber", u.get("phone1"), "email", u.get("email1"), "scrubStatus", "USER_ADDRESS", "isDefault", toBool(u.get("isDefault")));
    }
    /** Reads a checkout address (bare, or wrapped in "address"), checks the required fields and normalises it. */
    static Map<String, Object> address(Map<String, Object> body) {
        Map<String, Object> a = body.get("address") instanceof Map ? asMap(body.get("address")) : body;
        if (a.get("addressLine1") != null) a = fromUser(a);
        for (String f : new String[]{"firstName", "lastName", "line1", "city", "stateCode", "postalCode"})
            if (str(a.get(f)) == null || str(a.get(f)).trim().isEmpty()) throw err(400, 3412, "The address needs a " + f + ".");
        String state = str(a.get("stateCode")).trim().toUpperCase(Locale.US), zip = str(a.get("postalCode")).trim();
        String country = a.get("countryCode") == null ? "US" : str(a.get("countryCode")).toUpperCase(Locale.US);
        if ("US".equals(country) && !(" " + STATES + " ").contains(" " + state + " ")) throw err(400, 1417, state + " is not a state code.");
        if ("US".equals(country) && !zip.matches("\\d{5}(-\\d{4})?")) throw err(400, 3412, "ZIP code " + zip + " is not valid.");
        Map<String, Object> out = o("firstName", str(a.get("firstName")).trim(), "lastName", str(a.get("lastName")).trim(),
                "line1", str(a.get("line1")).trim().toUpperCase(Locale.US), "line2", a.get("line2") == null ? null : str(a.get("line2")).trim().toUpperCase(Locale.US),
                "city", str(a.get("city")).trim().toUpperCase(Locale.US), "stateCode", state, "postalCode", zip, "countryCode", country,
                "phoneNumber", a.get("phoneNumber"), "email", a.get("email"), "scrubStatus", "USER_ADDRESS", "isDefault", toBool(a.get("isDefault")));
        return out;
    }

    /** The address check: the entered address (user keys), its normalised form, and the fields that differ (then the user reviews). */
    Object scrub(Req req) {
        Map<String, Object> entered = req.map();
        Map<String, Object> a = address(entered);
        Map<String, Object> scrubbed = o("firstName", a.get("firstName"), "lastName", a.get("lastName"), "addressLine1", a.get("line1"), "addressLine2", a.get("line2"),
                "city", a.get("city"), "stateCode", a.get("stateCode"), "zipCode", a.get("postalCode"), "countryCode", a.get("countryCode"),
                "phone1", entered.get("phone1"), "email1", entered.get("email1"), "isDefault", toBool(entered.get("isDefault")));
        List<Object> changed = new ArrayList<>();
        for (String k : new String[]{"addressLine1", "addressLine2", "city", "stateCode", "zipCode"})
            if (scrubbed.get(k) != null && !scrubbed.get(k).equals(entered.get(k) == null ? null : str(entered.get(k)))) changed.add(k);
        return o("userEnteredAddress", entered, "scrubbedAddress", scrubbed, "highLightFieldsList", changed, "unknownAddress", false,
                "silentUpdate", false, "userReviewNeeded", !changed.isEmpty());
    }

    /** Countries the address forms offer, with their states or provinces. */
    static List<Object> countries() {
        List<Object> us = new ArrayList<>(), ca = new ArrayList<>();
        for (String code : STATES.split(" ")) us.add(o("name", code, "code", code, "isMilitary", code.startsWith("A") && code.length() == 2 && "AA AE AP".contains(code)));
        for (String code : "AB BC MB NB NL NS NT NU ON PE QC SK YT".split(" ")) ca.add(o("name", code, "code", code));
        return list(o("name", "United States", "code", "US", "stateProvinces", us), o("name", "Canada", "code", "CA", "stateProvinces", ca));
    }

    Object lineItems(Req req) {
        Checkout c = draft(req, req.p("externalOrderId"));
        for (Object o : req.list()) {
            Map<String, Object> li = asMap(o);
            Object addr = li.containsKey("shippingAddress") ? li.get("shippingAddress") : li.get("address");
            Map<String, Object> sent = !(addr instanceof Map) ? null : asMap(addr).get("address") instanceof Map ? asMap(asMap(addr).get("address")) : asMap(addr);
            // a pickup line comes back with its store's address: that is where it is picked up, not a shipping address
            Object store = sent == null ? null : sent.get("storeId");
            if (sent != null && store == null) shipTo(c, address(asMap(addr)));
            Object m = li.containsKey("shipMethod") ? li.get("shipMethod") : li.get("shippingMethod");
            if (m instanceof Map) m = asMap(m).get("id");
            String method = serverShipMethod(str(m));
            // a line named by its reiRefId takes its own method (an order can mix pickup and shipped lines)
            List<Line> named = new ArrayList<>();
            for (Line l : c.cart.lines) if (String.valueOf(l.id).equals(str(li.get("reiRefId")))) named.add(l);
            if (method != null) shipMethod(c, method, toInt(li.containsKey("storeId") ? li.get("storeId") : store, named.isEmpty() ? 0 : named.get(0).storeId),
                    named.isEmpty() ? c.cart.lines : named);
        }
        return lines(c);
    }

    /** The shipping methods a line can go by (checkout's shipping-method screen), with their charges and arrival dates. */
    static Map<String, Object> shipMethodsInformation(int quantity) {
        List<Object> methods = new ArrayList<>();
        String[][] m = {{"STANDARD", "Standard", "5.99", "5"}, {"TWO_DAY", "Express", "14.99", "2"}, {"ONE_DAY_EXPRESS", "Next business day", "24.99", "1"}};
        for (String[] x : m)
            methods.add(o("id", x[0], "description", x[1], "shippingCharge", Double.parseDouble(x[2]), "baseShippingCharge", Double.parseDouble(x[2]), "oversizeShippingCharge", 0.0,
                    "fulfillmentInfos", list(o("ead", System.currentTimeMillis() + Integer.parseInt(x[3]) * 86_400_000L, "fulfillmentQty", quantity, "shipNode", 8000, "backordered", false))));
        return o("allowedShipMethods", methods);
    }

    /** A shipping address for the order; lines that have no shipping method yet get the standard one, as the shop does. */
    void shipTo(Checkout c, Map<String, Object> address) {
        c.shipTo = address;
        if (c.shipMethod == null) c.shipMethod = "STANDARD";
        for (Line l : c.cart.lines) if (l.shipMethod == null) l.shipMethod = c.shipMethod;
    }

    /** The app names ship methods by CheckoutShipMethod.ShipMethodType; the cart's totals use these ids. */
    static String serverShipMethod(String m) {
        return "TWO_DAY".equals(m) ? "EXPRESS" : "ONE_DAY_EXPRESS".equals(m) ? "NEXT_DAY" : m;
    }
    static String appShipMethod(String m) {
        return m == null ? null : "EXPRESS".equals(m) ? "TWO_DAY" : "NEXT_DAY".equals(m) ? "ONE_DAY_EXPRESS" : m;
    }

    void shipMethod(Checkout c, String method, int store) { shipMethod(c, method, store, c.cart.lines); }
    void shipMethod(Checkout c, String method, int store, List<Line> lines) {
        method = serverShipMethod(method);
        boolean known = false;
        for (String[] m : SHIP_METHODS) known |= m[0].equals(method);
        if (!known) throw err(400, 3416, "Unknown shipping method " + method + ".");
        if ("SHIP_TO_STORE".equals(method)) {
            Map<String, Object> st = s.store(store);
            if (st == null) throw err(400, 3416, "Choose a store for pickup.");
            for (Line l : lines) { l.shipMethod = method; l.storeId = store; }
        } else for (Line l : lines) l.shipMethod = method;
        // the order's method is its shipped lines' one: one pickup line of a mixed order leaves it
        if (lines == c.cart.lines || !"SHIP_TO_STORE".equals(method)) c.shipMethod = method;
    }

    Object shipMethods(Checkout c) {
        List<Object> out = new ArrayList<>();
        for (String[] m : SHIP_METHODS)
            out.add(o("shipMethod", m[0], "description", m[1], "charge", carts.totals(c.cart, c.session.account, m[0]).get("shipping"), "selected", m[0].equals(c.shipMethod)));
        return out;
    }

    Object customerInfo(Req req) {
        Checkout c = draft(req, req.p("externalOrderId"));
        Map<String, Object> b = req.map();
        String number = str(b.get("memberNumber"));
        if (number != null && !number.isEmpty()) {
            boolean found = s.accounts.values().stream().anyMatch(a -> number.equals(a.memberNumber));
            if (!found) throw err(400, 1409, "Member number " + number + " was not found.");
            c.memberNumber = number; c.customerType = "M";
        }
        if (b.get("customerType") != null) c.customerType = str(b.get("customerType"));
        c.dividendOptOut = toBool(b.get("dividendOptOut"));
        return customer(c);
    }
    Map<String, Object> customer(Checkout c) {
        Account a = c.session.account;
        return o("customerType", c.customerType, "memberNumber", c.memberNumber, "memberType", c.memberNumber == null ? "NOT_APPLICABLE" : "PRIMARY",
                "dividendBalance", a != null && a.isMember() ? 0.0 : 0.0, "dividendOptOut", c.dividendOptOut, "employeeNumber", a != null && a.employee ? "E" + a.id : null);
    }

    Object addCoupon(Req req) {
        Checkout c = draft(req, req.p("externalOrderId"));
        String name = str(req.map().get("name"));
        if (name == null || name.trim().isEmpty()) throw err(400, 101, "Enter a promo code.");
        Map<String, Object> coupon = carts.coupon(name.trim());
        double product = carts.totals(c.cart, c.session.account, c.shipMethod).get("product");
        // an unknown code, or one the order is too small for, stays on the order unapplied, with its message (as the shop answers)
        String kept = coupon == null ? name.trim() : str(coupon.get("name"));
        c.cart.coupons.removeIf(n -> !n.equalsIgnoreCase(kept)); // an order holds one manual coupon: a new code replaces it
        if (c.cart.coupons.isEmpty()) c.cart.coupons.add(kept);
        return carts.couponJson(kept, product);
    }

    // ------------------------------------------------------------------ tenders
    static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) { d *= 2; if (d > 9) d -= 9; }
            sum += d;
        }
        return n.length() >= 13 && sum % 10 == 0;
    }
    static String cardType(String n) {
        return n.startsWith("4") ? "VISA" : n.matches("^(5[1-5]|2[2-7]).*") ? "MASTERCARD" : n.matches("^3[47].*") ? "AMERICAN_EXPRESS" : n.startsWith("6") ? "DISCOVER" : null;
    }
    /** "MM/YY", "MMYY", "MM/YYYY" or "YYYY-MM". */
    static YearMonth expiry(String e) {
        if (e == null) return null;
        String d = e.trim();
        try {
            if (d.matches("\\d{4}-\\d{2}")) return YearMonth.of(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(5)));
            d = d.replaceAll("\\D", "");
            if (d.length() == 4) return YearMonth.of(2000 + Integer.parseInt(d.substring(2)), Integer.parseInt(d.substring(0, 2)));
            if (d.length() == 6) return YearMonth.of(Integer.parseInt(d.substring(2)), Integer.parseInt(d.substring(0, 2)));
        } catch (RuntimeException ignored) { }
        return null;
    }
    /** A credit card checked like a processor would: number, type, expiry, security code, test decline. */
    static Map<String, Object> checkCard(String number, String expiration, String pin) {
        String n = number == null ? "" : number.replaceAll("[\\s-]", "");
        if (!n.matches("\\d+") || !luhn(n) || cardType(n) == null) throw err(400, 1521, "The card number is not valid.");
        YearMonth ym = expiry(expiration);
        if (ym == null) throw err(400, 101, "Enter the card's expiration date.");
        if (ym.isBefore(YearMonth.now())) throw err(400, 3425, "The card has expired.");
        if (pin != null && !pin.matches("\\d{3,4}")) throw err(400, 1530, "The security code is not valid.");
        if (n.equals("4000000000000002")) throw err(402, 3424, "The card was declined.");
        return o("type", "CREDITCARD", "creditCardType", cardType(n), "number", n, "maskedNumber", "************" + n.substring(n.length() - 4),
                "expiration", String.format("%02d/%02d", ym.getMonthValue(), ym.getYear() % 100), "status", "INQUIRE_SUCCESS");
    }

    Map<String, Object> tender(Checkout c, Map<String, Object> b) {
        String type = b.get("type") == null ? "CREDITCARD" : str(b.get("type"));
        Map<String, Object> t;
        if ("GIFTCARD".equals(type) || "GIFTCERT".equals(type)) {
            Map<String, Object> card = AccountHandler.issuedGiftCard(s, str(b.get("number")), str(b.get("pin")));
            if (toDouble(card.get("balance"), 0) <= 0) throw err(400, 3432, "This gift card has no balance.");
            if (c.tenders.stream().anyMatch(x -> str(card.get("number")).equals(x.get("fullNumber")))) throw err(400, 3432, "This gift card is already applied.");
            String n = str(card.get("number"));
            t = o("type", "GIFTCARD", "number", n.substring(n.length() - 4), "fullNumber", n, "maskedNumber", "************" + n.substring(n.length() - 4),
                    "balance", toDouble(card.get("balance"), 0), "status", "INQUIRE_SUCCESS");
        } else if (type.startsWith("PAYPAL")) {
            // PayPal pays what the gift cards leave, in place of a card; its "number" is the express-checkout token
            c.tenders.removeIf(x -> !"GIFTCARD".equals(x.get("type")));
            Account a = c.session.account;
            String token = "EC-" + (7_000_000 + s.nextId());
            t = o("type", type, "email", a != null && !a.guest ? a.email : c.shipTo == null ? null : c.shipTo.get("email"), "status", "INQUIRE_SUCCESS");
            t.put("tenderId", token);
            return t;
        } else if (b.get("sequenceId") != null && b.get("number") == null) {
            Account a = c.session.account;
            Map<String, Object> saved = a == null ? null : a.cards.stream().filter(x -> toLong(x.get("sequenceId"), -1) == toLong(b.get("sequenceId"), -2)).findFirst().orElse(null);
            if (saved == null) throw err(404, 3434, "The saved card was not found.");
            t = o("type", "CREDITCARD", "creditCardType", saved.get("type"), "maskedNumber", saved.get("maskedNumber"), "fullNumber", saved.get("fullNumber"),
                    "expiration", saved.get("expirationDate"), "sequenceId", saved.get("sequenceId"), "status", "INQUIRE_SUCCESS");
        } else {
            t = checkCard(str(b.get("number")), str(b.get("expiration")), str(b.get("pin")));
            t.put("fullNumber", t.remove("number"));
            c.tenders.removeIf(x -> "CREDITCARD".equals(x.get("type")));
        }
        t.put("tenderId", String.valueOf(s.nextId()));
        return t;
    }

    /** Gift cards pay first, a credit card pays the rest. */
    List<Object> tenders(Checkout c) {
        double left = carts.totals(c.cart, c.session.account, c.shipMethod).get("total");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : c.tenders) if ("GIFTCARD".equals(t.get("type"))) {
            double use = Math.min(left, toDouble(t.get("balance"), 0));
            left = money(left - use);
            out.add(tenderJson(t, use));
        }
        for (Map<String, Object> t : c.tenders) if (!"GIFTCARD".equals(t.get("type"))) { out.add(tenderJson(t, left)); left = 0; }
        return out;
    }
    Map<String, Object> tenderJson(Map<String, Object> t, double amount) {
        // a gift card goes by its masked number, as the account's saved gift cards do; other tenders by their id
        return o("type", t.get("type"), "creditCardType", t.get("creditCardType"), "maskedNumber", t.get("maskedNumber"),
                "number", "GIFTCARD".equals(t.get("type")) ? t.get("maskedNumber") : t.get("tenderId"), "email", t.get("email"),
                "expiration", t.get("expiration"), "amount", money(amount), "balance", money(toDouble(t.get("balance"), 0) - ("GIFTCARD".equals(t.get("type")) ? amount : 0)),
                "sequenceId", t.containsKey("sequenceId") ? toLong(t.get("sequenceId"), 0) : null, "status", t.get("status"), "isILA", false);
    }
    Object deleteTender(Req req) {
        Checkout c = draft(req, req.p("externalOrderId"));
        if (!c.tenders.removeIf(t -> req.p("tenderNumber").equals(t.get("tenderId")) || "GIFTCARD".equals(t.get("type")) && req.p("tenderNumber").equals(t.get("maskedNumber")))) throw err(404, 3434, "Payment " + req.p("tenderNumber") + " not found.");
        return o("success", true);
    }

    // ------------------------------------------------------------------ the order body
    List<Object> lines(Checkout c) {
        List<Object> out = new ArrayList<>();
        for (Line l : c.cart.lines) {
            Map<String, Object> item = carts.item(l);
            double unit = toDouble(item.get("price"), 0);
            Sku k = s.skus.get(l.sku);
            String category = carts.isMembership(l.sku) ? "MEMBERSHIP" : carts.isGiftCard(l.sku) ? "GIFT_CARD" : "SHIP_TO_STORE".equals(l.shipMethod) ? "STORE_PICKUP" : "MERCHANDISE";
            out.add(o("id", l.id, "orderItemId", l.id, "reiRefId", String.valueOf(l.id), "sku", l.sku, "quantity", l.quantity, "description", item.get("skuDescription"),
                    "brand", item.get("brandName"), "brandName", item.get("brandName"), "color", item.get("color"), "size", item.get("size"), "style", item.get("style"),
                    "imageUrl", k == null ? null : "/media/" + k.product.id + "-" + State.slug(k.color) + ".png",
                    "shipCategory", category, "shipMethod", l.shipMethod == null ? null : o("id", appShipMethod(l.shipMethod)), "storeId", l.storeId == 0 ? null : l.storeId,
                    "fulfillment", k == null ? null : fulfillment(l, k),
                    "shippingAddress", "SHIP_TO_STORE".equals(l.shipMethod) ? storeAddress(l.storeId) : c.shipTo == null ? null : o("address", c.shipTo, "reiRefId", "SHIP-" + c.externalOrderId),
                    "price", o("type", "REGULAR", "unit", unit, "unitAdjusted", unit, "original", unit, "totalOriginal", money(unit * l.quantity),
                            "totalAdjusted", money(unit * l.quantity), "totalDiscount", 0.0, "totalSavings", item.get("totalSavings"),
                            "oversizedCharge", item.getOrDefault("miscCharges", 0.0), "giftboxCharge", 0.0)));
        }
        return out;
    }

    /** A pickup line ships to its store: the store's address. */
    Map<String, Object> storeAddress(int storeId) {
        Map<String, Object> st = s.store(storeId);
        if (st == null) return null;
        return o("address", o("storeDisplayName", st.get("storeDisplayName"), "storeId", storeId, "line1", st.get("address1"), "city", st.get("city"),
                "stateCode", st.get("state"), "postalCode", st.get("zip"), "countryCode", "US", "scrubStatus", "USER_ADDRESS"), "reiRefId", "STORE-" + storeId);
    }

    /** What the stock can fill of a line: restriction 101 (none online) or 102 (only part), and the fillable quantity with its arrival date. */
    static Map<String, Object> fulfillment(Line l, Sku k) {
        int fill = Math.max(0, Math.min(l.quantity, k.quantity));
        List<Object> restrictions = new ArrayList<>();
        if (fill == 0) restrictions.add(o("code", 101, "message", "Out of stock online."));
        else if (fill < l.quantity) restrictions.add(o("code", 102, "message", "Only " + fill + " available online."));
        long ead = System.currentTimeMillis() + ("SHIP_TO_STORE".equals(l.shipMethod) ? 2 : "NEXT_DAY".equals(l.shipMethod) ? 1 : "EXPRESS".equals(l.shipMethod) ? 2 : 5) * 86_400_000L;
        return o("levelOfService", "SHIP_TO_STORE".equals(l.shipMethod) ? "BOPUS" : "RSPU_DEFAULT", "restrictions", restrictions, "sellableQuantity", k.quantity,
                "totalQuantityInDCs", k.quantity, "fulfillmentInfos", list(o("ead", ead, "fulfillmentQty", fill, "shipNode", 8000, "backordered", false)));
    }

    List<Object> issues(Checkout c) {
        List<Object> out = new ArrayList<>();
        boolean needsAddress = c.cart.lines.stream().anyMatch(l -> s.skus.containsKey(l.sku) && !"SHIP_TO_STORE".equals(l.shipMethod));
        if (needsAddress && c.shipTo == null) out.add(o("category", "SHIPPING_ADDRESS", "level", "ERROR", "code", 3417, "message", "Add a shipping address."));
        double total = carts.totals(c.cart, c.session.account, c.shipMethod).get("total");
        double covered = 0;
        for (Object t : tenders(c)) covered += toDouble(asMap(t).get("amount"), 0);
        if (covered + 0.001 < total) out.add(o("category", "TENDER", "level", "WARN", "code", 3436, "message", String.format("$%.2f still to pay.", money(total - covered))));
        for (Line l : c.cart.lines) {
            Sku k = s.skus.get(l.sku);
            if (k != null && l.quantity > k.quantity)
                out.add(o("category", "LINE_ITEM", "level", "ERROR", "code", 1301, "message", "Only " + k.quantity + " of " + k.description() + " left."));
        }
        return out;
    }

    Map<String, Object> order(Checkout c) {
        Map<String, Double> t = carts.totals(c.cart, c.session.account, c.shipMethod);
        List<Object> coupons = new ArrayList<>();
        for (String n : c.cart.coupons) coupons.add(carts.couponJson(n, t.get("product")));
        Account a = c.session.account;
        List<Object> saved = new ArrayList<>(), savedCards = new ArrayList<>();
        if (a != null) {
            for (Map<String, Object> x : a.addresses) saved.add(o("address", fromUser(x), "reiRefId", "ADDR-" + x.get("addressId")));
            for (Map<String, Object> x : a.cards) savedCards.add(o("type", "CREDITCARD", "creditCardType", x.get("type"), "number", x.get("maskedNumber"), "maskedNumber", x.get("maskedNumber"),
                    "expiration", x.get("expirationDate"), "sequenceId", x.get("sequenceId")));
        }
        double paid = 0;
        List<Object> tenders = tenders(c);
        for (Object x : tenders) paid += toDouble(asMap(x).get("amount"), 0);
        long checksum = (c.externalOrderId + t + c.shipTo + c.shipMethod + c.tenders.size() + c.cart.coupons).hashCode() & 0xffffffffL;
        return o("externalOrderId", c.orderNumber != null ? c.orderNumber : c.externalOrderId, "orderNumber", c.orderNumber, "checksum", checksum,
                "customerInfo", customer(c), "lineItems", lines(c), "coupons", coupons, "tenders", tenders, "orderIssues", c.orderNumber != null ? list() : issues(c),
                "billingAddress", c.billTo == null ? null : o("address", c.billTo, "reiRefId", "BILL-" + c.externalOrderId),
                "shippingAddress", c.shipTo, "shipMethod", c.shipMethod,
                "orderStatus", o("state", c.orderNumber != null ? "SUBMITTED" : "OPEN", "timestamp", System.currentTimeMillis()),
                "shippingChargesGroups", list(o("shippingGroupId", (long) c.cart.orderId, "shipMethodId", appShipMethod(c.shipMethod), "shippingGroupCategory", "SHIP_TO_STORE".equals(c.shipMethod) ? "STORE_PICKUP" : "MERCHANDISE",
                        "shippingCharge", t.get("shipping"), "shippingChargeAdjusted", t.get("shipping"), "shippingDiscount", 0.0,
                        "oversizedCharge", t.get("misc"), "oversizedChargeAdjusted", t.get("misc"), "oversizedDiscount", 0.0)),
                "taxes", o("product", t.get("tax"), "shipping", 0.0, "giftbox", 0.0, "total", t.get("tax")),
                "user", o("isGuest", a == null || a.guest, "reiRefId", a == null ? null : "U" + a.id, "savedShippingAddresses", saved, "savedTenders", savedCards,
                        "savedBillingAddress", savedBilling(a)),
                "total", t.get("total"), "balance", money(t.get("total") - paid),
                "estimatedDividendEarned", (a != null && a.isMember()) || "M".equals(c.customerType) ? money(t.get("product") * 0.10) : 0.0,
                "totalPrice", o("totalProductOriginal", t.get("product"), "totalProductAdjusted", money(t.get("product") - t.get("discount")), "totalProductDiscount", t.get("discount"),
                        "totalShippingCharge", t.get("shipping"), "totalShippingChargeAdjusted", t.get("shipping"), "totalShippingDiscount", 0.0,
                        "totalOversizedCharge", t.get("misc"), "totalOversizedChargeAdjusted", t.get("misc"), "totalOversizedDiscount", 0.0,
                        "totalGiftboxCharge", 0.0, "totalGiftboxChargeAdjusted", 0.0, "totalGiftboxDiscount", 0.0));
    }

    /** The account's billing address: the last address saved as a billing one (addressType B). */
    static Map<String, Object> savedBilling(Account a) {
        Map<String, Object> bill = null;
        if (a != null) for (Map<String, Object> x : a.addresses) if ("B".equals(x.get("addressType"))) bill = x;
        return bill == null ? null : o("address", fromUser(bill), "reiRefId", "ADDR-" + bill.get("addressId"));
    }

    // ------------------------------------------------------------------ submit
    Object submit(Req req) {
        Checkout c = draft(req, req.p("externalOrderId"));
        Map<String, Object> b = req.map();
        if (b.get("number") != null || b.get("sequenceId") != null) c.tenders.add(tender(c, b));
        else if (b.get("pin") != null) {
            for (Map<String, Object> t : c.tenders) if ("CREDITCARD".equals(t.get("type")) && !str(b.get("pin")).matches("\\d{3,4}")) throw err(400, 1530, "The security code is not valid.");
        }
        List<Object> problems = issues(c);
        if (!problems.isEmpty()) {
            Map<String, Object> p = asMap(problems.get(0));
            throw err(400, toInt(p.get("code"), 3422), str(p.get("message")));
        }
        Account a = req.session.account;
        Map<String, Double> t = carts.totals(c.cart, a, c.shipMethod);
        State.Order order = new State.Order();
        order.id = String.valueOf(40000000 + s.nextId());
        order.userId = a == null ? 0 : a.id;
        order.placed = System.currentTimeMillis();
        order.shipTo = c.shipTo; order.billTo = c.billTo != null ? c.billTo : c.shipTo; order.shipMethod = c.shipMethod;
        order.email = a != null ? a.email : c.shipTo == null ? null : str(c.shipTo.get("email"));
        Map<String, Object> who = order.billTo != null ? order.billTo : o();
        order.lastName = a != null && a.lastName != null ? a.lastName : str(who.get("lastName"));
        order.zip = str(who.getOrDefault("postalCode", a == null ? null : a.zip));
        for (Line l : c.cart.lines) {
            Map<String, Object> item = carts.item(l);
            item.put("storeId", l.storeId);
            order.lines.add(item);
            Sku k = s.skus.get(l.sku);
            if (k != null) k.quantity -= l.quantity;
            if (carts.isMembership(l.sku) && a != null && !a.isMember()) { a.memberNumber = String.valueOf(10000000 + a.id); a.memberType = "PRIMARY"; }
        }
        for (Object x : tenders(c)) {
            Map<String, Object> tj = asMap(x);
            order.tenders.add(tj);
            if ("GIFTCARD".equals(tj.get("type"))) for (Map<String, Object> tt : c.tenders) if (tj.get("number").equals(tt.get("tenderId")))
                AccountHandler.spendGiftCard(s, str(tt.get("fullNumber")), toDouble(tj.get("amount"), 0));
        }
        order.totals = new java.util.LinkedHashMap<>(t);
        s.orders.put(order.id, order);
        c.orderNumber = order.id;
        Map<String, Object> out = order(c);
        // the cart is now the order: the session starts a new, empty cart
        State.Cart fresh = s.newCart();
        if (a != null) a.cart = fresh;
        req.session.cart = fresh;
        out.put("total", t.get("total"));
        return out;
    }
}
