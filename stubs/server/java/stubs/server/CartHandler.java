package stubs.server;

import stubs.server.State.Account;
import stubs.server.State.Cart;
import stubs.server.State.Line;
import stubs.server.State.Sku;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Http.*;

/**
 * Stand-in web API, cart: the session's cart (the account's once signed in), add / change /
 * remove items with stock checks, membership and gift-card items, totals, and save-for-later.
 * Totals are shared with checkout through {@link #totals}.
 */
final class CartHandler {
    private final State s;
    CartHandler(State s) { this.s = s; }

    void routes(Routes r) {
        r.add("GET", "/cart", req -> cart(req));
        r.add("POST", "/cart/item", this::add);
        r.add("PUT", "/cart/item/{itemId}", this::update);
        r.add("DELETE", "/cart/item/{itemId}", this::remove);
        r.add("PUT", "/cart/items", this::updateAll);
        r.add("POST", "/cart/items", this::updateAll);
        r.add("POST", "/cart/membership", req -> { addMembership(req.session.cart, req.session.account); return cart(req); });
        r.add("GET", "/saveforlater/list/page", this::savedList);
        r.add("POST", "/saveforlater/item", this::saveForLater);
        r.add("DELETE", "/saveforlater/item/{entryId}", this::removeSaved);
        r.add("GET", "/giftcard/media", req -> s.giftCardProduct.get("media"));   // UrlBuilder "giftCardMedia": the designs
    }

    boolean isMembership(String sku) { return str(s.membership.get("sku")).equals(sku); }
    boolean isGiftCard(String sku) { return str(s.giftCardProduct.get("sku")).equals(sku); }
    double unitPrice(Line l) {
        if (isMembership(l.sku)) return toDouble(s.membership.get("price"), 30);
        if (isGiftCard(l.sku)) return l.giftAmount;
        return s.skus.get(l.sku).price;
    }
    String description(Line l) {
        if (isMembership(l.sku)) return str(s.membership.get("title"));
        if (isGiftCard(l.sku)) return str(s.giftCardProduct.get("title")) + String.format(" ($%.2f)", l.giftAmount);
        return s.skus.get(l.sku).description();
    }

    // ------------------------------------------------------------------ changes
    Object add(Req req) {
        Map<String, Object> b = req.map();
        String sku = str(b.get("sku"));
        int qty = toInt(b.get("quantity"), 1);
        Cart cart = req.session.cart;
        if (sku == null) throw err(400, 101, "A sku is required.");
        if (qty < 1) throw err(400, 101, "Quantity must be at least 1.");
        if (isMembership(sku)) { addMembership(cart, req.session.account); return cart(req); }
        if (isGiftCard(sku)) {
            double amount = toDouble(b.get("giftCardAmount"), 0);
            if (amount < 10 || amount > 500) throw err(400, 101, "Gift card amounts are $10 to $500.");
            Map<String, Object> media = asList(s.giftCardProduct.get("media")).stream().map(Http::asMap)
                    .filter(m -> str(m.get("mediaCode")).equals(str(b.get("giftCardMediaType")))).findFirst().orElse(null);
            if (media == null) throw err(400, 101, "Choose a gift card design.");
            boolean email = toBool(media.get("isElectronicGiftCard"));   // an e-gift card goes by email, a card by mail
            if (email && (str(b.get("giftCardEmailAddress")) == null || !str(b.get("giftCardEmailAddress")).contains("@"))) throw err(400, 1101, "Enter the recipient's email address.");
            Line l = new Line(); l.id = s.nextId(); l.sku = sku; l.quantity = qty; l.giftAmount = money(amount);
            l.certificate = o("recipientName", b.get("giftCardRecipientName"), "senderName", b.get("giftCardSenderName"),
                    "emailAddress", email ? b.get("giftCardEmailAddress") : null, "messageText", b.get("giftCardMessgText"),
                    "mediaType", media.get("mediaCode"), "certificateAmount", l.giftAmount, "emailGiftCertificate", email,
                    "giftCertificateType", email ? "EMAIL" : "CARD", "relativeMediaPathMap", o("MEDIUM", media.get("largeImage")));
            cart.lines.add(l);
            return cart(req);
        }
        Sku k = s.skus.get(sku);
        if (k == null) throw err(404, 404, "Item " + sku + " is not available.");
        int inCart = cart.lines.stream().filter(l -> l.sku.equals(sku)).mapToInt(l -> l.quantity).sum();
        if (k.quantity == 0) throw err(400, 1300, "Sorry, " + k.description() + " is out of stock.");
        if (inCart + qty > k.quantity) {
            if (!toBool(b.get("onlyAddAvailableQuantity")) || inCart >= k.quantity) throw err(400, 1301, "Only " + k.quantity + " of " + k.description() + " are available.");
            qty = k.quantity - inCart;
        }
        String method = str(b.get("selectedShipMethod"));
        int store = toInt(b.get("selectedStoreId"), 0);
        s.mergeLine(cart, sku, qty);
        if ("SHIP_TO_STORE".equals(method)) {
            if (s.store(store) == null) throw err(400, 3416, "Choose a store for pickup.");
            for (Line l : cart.lines) if (l.sku.equals(sku)) { l.shipMethod = method; l.storeId = store; }
        }
        return cart(req);
    }

    void addMembership(Cart cart, Account a) {
        if (a != null && a.isMember()) throw err(400, 3414, "You are already a member.");
        String sku = str(s.membership.get("sku"));
        if (cart.lines.stream().noneMatch(l -> l.sku.equals(sku))) s.mergeLine(cart, sku, 1);
    }

    Line line(Cart cart, long id) {
        for (Line l : cart.lines) if (l.id == id) return l;
        throw err(404, 404, "Cart item " + id + " not found.");
    }

    void apply(Cart cart, long id, Map<String, Object> b) {
        Line l = line(cart, id);
        String newSku = str(b.get("sku"));
        if (newSku != null && !newSku.equals(l.sku) && !isMembership(l.sku) && !isGiftCard(l.sku)) {
            if (!s.skus.containsKey(newSku)) throw err(404, 404, "Item " + newSku + " is not available.");
            l.sku = newSku;
        }
        int qty = b.get("quantityDelta") != null ? l.quantity + toInt(b.get("quantityDelta"), 0) : toInt(b.get("quantity"), l.quantity);
        if (qty <= 0) { cart.lines.remove(l); return; }
        if (isMembership(l.sku) && qty > 1) throw err(400, 3414, "Only one membership can be bought.");
        Sku k = s.skus.get(l.sku);
        if (k != null && qty > k.quantity) throw err(400, 1301, "Only " + k.quantity + " of " + k.description() + " are available.");
        l.quantity = qty;
        if (b.get("shipMethod") != null) {
            l.shipMethod = str(b.get("shipMethod"));
            l.storeId = toInt(b.get("storeId"), l.storeId);
        }
    }

    Object update(Req req) {
        apply(req.session.cart, toLong(req.p("itemId"), -1), req.map());
        return cart(req);
    }
    Object updateAll(Req req) {
        for (Object item : asList(req.map().get("orderItem"))) apply(req.session.cart, toLong(asMap(item).get("orderItemId"), -1), asMap(item));
        return cart(req);
    }
    Object remove(Req req) {
        req.session.cart.lines.remove(line(req.session.cart, toLong(req.p("itemId"), -1)));
        return cart(req);
    }

    // ------------------------------------------------------------------ totals and the cart body
    /** product, savings, discount, misc (oversize), shipping, tax, total, items for a cart and ship method. */
    Map<String, Double> totals(Cart cart, Account a, String shipMethod) {
        double product = 0, savings = 0, misc = 0, taxable = 0, shippable = 0;
        int items = 0;
        for (Line l : cart.lines) {
            double line = unitPrice(l) * l.quantity;
            product += line; items += l.quantity;
            Sku k = s.skus.get(l.sku);
            if (k == null) continue;
            taxable += line; if (!"SHIP_TO_STORE".equals(l.shipMethod)) shippable += line;
            if (k.product.compareAt != null) savings += (k.product.compareAt - k.price) * l.quantity;
            if (k.product.oversize) misc += 20.0 * l.quantity;
        }
        double discount = 0;
        for (String name : cart.coupons) discount += couponValue(coupon(name), product);
        discount = Math.min(discount, product);
        double shipping = 0;
        if (shippable > 0) {
            if ("EXPRESS".equals(shipMethod)) shipping = 14.99;
            else if ("NEXT_DAY".equals(shipMethod)) shipping = 24.99;
            else if (!"SHIP_TO_STORE".equals(shipMethod) && !(a != null && a.isMember()) && product - discount < toDouble(s.shipping.get("freeOver"), 50))
                shipping = toDouble(s.shipping.get("standard"), 5.99);
        }
        double tax = money(Math.max(0, taxable - discount + misc) * toDouble(s.shipping.get("taxRate"), 0.1));
        Map<String, Double> t = new LinkedHashMap<>();
        t.put("product", money(product)); t.put("savings", money(savings)); t.put("discount", money(discount)); t.put("misc", money(misc));
        t.put("shipping", money(shipping)); t.put("tax", tax); t.put("total", money(product - discount + misc + shipping + tax)); t.put("items", (double) items);
        return t;
    }

    Map<String, Object> coupon(String name) {
        for (Object c : s.coupons) if (str(asMap(c).get("name")).equalsIgnoreCase(name)) return asMap(c);
        return null;
    }
    double couponValue(Map<String, Object> c, double product) {
        if (c == null || product < toDouble(c.get("minimum"), 0)) return 0;
        return c.get("percent") != null ? money(product * toDouble(c.get("percent"), 0) / 100) : toDouble(c.get("amount"), 0);
    }
    Map<String, Object> couponJson(String name, double product) {
        Map<String, Object> c = coupon(name);
        double v = couponValue(c, product);
        return o("name", c == null ? name : str(c.get("name")), "type", "MANUAL", "applied", v > 0, "reiRefId", "CPN-" + name.toUpperCase(),
                "message", c == null ? "The promo code " + name + " is not valid." : str(c.get("message")), "htmlMessage", c == null ? "" : "<b>" + c.get("message") + "</b>",
                "couponEffects", v > 0 ? list(o("priceDiscount", v, "discountQuantity", 1, "shippingDiscount", 0.0, "oversizeShippingDiscount", 0.0, "giftboxDiscount", 0.0)) : list());
    }

    Map<String, Object> item(Line l) {
        Sku k = s.skus.get(l.sku);
        double unit = unitPrice(l), compare = k != null && k.product.compareAt != null ? k.product.compareAt : unit;
        Map<String, Object> m = o("orderItemId", l.id, "splitGroupId", l.id, "createDate", l.created, "createDateInMilliSec", l.created,
                "skuDescription", description(l), "price", unit, "adjustedUnitPrice", unit, "quantity", l.quantity, "sku", l.sku,
                "totalProductPrice", money(unit * l.quantity), "hiddenFlag", 0, "hideItem", false,
                "compareAtPrice", compare, "totalCompareAtPrice", money(compare * l.quantity), "compareToSavings", money(compare - unit),
                "totalSavings", money((compare - unit) * l.quantity), "hasSavings", compare > unit,
                "giftCertificate", isGiftCard(l.sku), "membership", isMembership(l.sku), "promoCard", false,
                "deleteable", true, "updateable", !isMembership(l.sku), "canSaveForLater", k != null, "selectedShipMethod", l.shipMethod,
                "skuStatus", "AVAILABLE", "campaigns", list(), "registrantNames", list(), "rspuOnly", false, "useNewTaxonomy", true);
        if (l.certificate != null) m.put("certificateInfo", l.certificate);
        if (k == null) m.put("fulfillmentInformation", o("orderLineId", l.id, "quantity", l.quantity, "fulfillments", list(),
                "skuInformation", o("skuNumber", l.sku, "sellableQuantity", l.quantity, "totalQuantityInDCs", l.quantity, "futureQtyAvailableFromDCs", 0,
                        "bopusEligible", false, "storeFulfillable", false)));
        if (k != null) {
            m.putAll(o("color", k.color, "size", k.size, "brandName", k.product.brand, "style", k.product.id, "hazardous", k.product.hazardous,
                    "oversized", k.product.oversize, "miscCharges", k.product.oversize ? 20.0 * l.quantity : 0.0, "outletItem", k.product.outlet,
                    "primaryCategory", s.categoryLabels.get(k.product.categories.get(0)), "primaryCategoryPath", String.join("/", s.categoryPath(k.product.categories.get(0))),
                    "brandPath", "/b/" + k.product.brandId(), "skuSeoUrl", "/product/" + k.product.id,
                    "fulfillmentInformation", o("orderLineId", l.id, "quantity", l.quantity, "fulfillments", fulfillments(k, l),
                            "skuInformation", o("skuNumber", k.sku, "sellableQuantity", k.quantity,
                            "totalQuantityInDCs", k.quantity, "futureQtyAvailableFromDCs", 0, "bopusEligible", true, "storeFulfillable", true))));
        }
        return m;
    }

    /** The ship option, and once store pickup is chosen the pickup option at the line's store (the card names it). */
    List<Object> fulfillments(Sku k, Line l) {
        Map<String, Object> st = "SHIP_TO_STORE".equals(l.shipMethod) ? s.store(l.storeId) : null;
        if (st == null) return shipFulfillment(k, l.quantity);
        return asList(new StoreHandler(s).fulfilment(l.id, k, l.quantity, s.storeStock(k, l.storeId) >= l.quantity, st).get("fulfillments"));
    }

    /** The line can ship (the checkout's ship methods, no restrictions) while the sku has the units. */
    static List<Object> shipFulfillment(Sku k, int quantity) {
        if (k.quantity < quantity) return list();
        Map<String, Object> methods = CheckoutHandler.shipMethodsInformation(quantity);
        methods.put("restrictions", list());
        return list(o("fulfillmentType", "SHIP", "availableInPickupStore", false, "shipMethodsInformation", methods));
    }

    Map<String, Object> cartJson(Cart cart, Account a) {
        Map<String, Double> t = totals(cart, a, "STANDARD");
        List<Object> items = new ArrayList<>(), coupons = new ArrayList<>();
        boolean hazardous = false, oversized = false;
        for (Line l : cart.lines) {
            items.add(item(l));
            Sku k = s.skus.get(l.sku);
            hazardous |= k != null && k.product.hazardous; oversized |= k != null && k.product.oversize;
        }
        for (String c : cart.coupons) coupons.add(couponJson(c, t.get("product")));
        double freeOver = toDouble(s.shipping.get("freeOver"), 50), gap = money(freeOver - (t.get("product") - t.get("discount")));
        boolean member = a != null && a.isMember();
        List<Object> offers = list(member || gap <= 0 ? "Your order ships free." : String.format("Add $%.2f more for free standard shipping.", gap));
        return o("order", o("orderId", cart.orderId, "externalOrderId", cart.externalOrderId, "orderItems", items,
                        "orderQualifyingAmount", money(t.get("product") - t.get("discount")), "totalItemQuantity", t.get("items").intValue(),
                        "totalMiscCharges", t.get("misc"), "rspuOnlyOrder", false, "hazardous", hazardous, "oversized", oversized,
                        "totalProduct", t.get("product"), "promoGiftCardPromotionNeeded", false,
                        "containsMembership", cart.lines.stream().anyMatch(l -> isMembership(l.sku)), "totalSavings", t.get("savings"), "couponDtos", coupons),
                "couponNotes", cart.coupons.isEmpty() ? list() : list("Coupon savings appear at checkout."),
                "showPhotos", true, "memberThreshold", 0, "nonMemberThreshold", (int) freeOver, "freeShippingOffers", offers,
                "userIsMember", member, "isUserEmployee", a != null && a.employee, "memberType", a == null ? null : a.memberType,
                "userLoggedIn", a != null && !a.guest);
    }
    Object cart(Req req) { return cartJson(req.session.cart, req.session.account); }

    // ------------------------------------------------------------------ save for later
    List<Line> saved(Req req) { return req.session.account != null ? req.session.account.saved : req.session.saved; }
    Map<String, Object> savedJson(Line l) {
        Map<String, Object> m = item(l);
        Sku k = s.skus.get(l.sku);
        m.put("itemEntryId", l.id);
        m.put("available", k != null && k.quantity > 0);
        m.put("cleanTitle", k == null ? description(l) : k.product.cleanTitle());
        m.put("createDate", new java.util.Date(l.created).toString());
        m.put("itemMessages", list());
        return m;
    }
    Object savedList(Req req) {
        List<Line> all = saved(req);
        int page = Math.max(1, req.qi("pageNumber", 1)), size = Math.max(1, req.qi("entriesPerPage", 20));
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) items.add(savedJson(all.get(i)));
        return o("listTotalSize", all.size(), "listMaximumAllowedLength", 50, "saveForLaterItems", items);
    }
    /** Saves a sku at a quantity; the app takes the cart line out itself (DELETE /cart/item) once this answers. */
    Object saveForLater(Req req) {
        Map<String, Object> b = req.map();
        String sku = str(b.get("sku"));
        if (sku == null || !s.skus.containsKey(sku)) throw err(404, 404, "Item " + sku + " is not available.");
        if (saved(req).size() >= 50) throw err(400, 101, "Your saved list is full.");
        Line l = new Line(); l.id = s.nextId(); l.sku = sku; l.quantity = Math.max(1, toInt(b.get("quantity"), 1));
        saved(req).add(l);
        return savedJson(l);
    }
    Object removeSaved(Req req) {
        long id = toLong(req.p("entryId"), -1);
        if (!saved(req).removeIf(l -> l.id == id)) throw notFound("Saved item " + id);
        return o("success", true);
    }
}
