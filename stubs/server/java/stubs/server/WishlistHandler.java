package stubs.server;

import stubs.server.State.Account;
import stubs.server.State.Sku;
import stubs.server.State.Wishlist;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubs.server.Http.*;

/**
 * Stand-in web API, wish lists: a signed-in member's lists (create with a name check, edit,
 * delete), items (add by sku, remove), and public lists found by the owner's name or opened by
 * their shared id. Paths follow WishListService (/wishlist...) and the app's wishlist* URL keys
 * (/wishlists...).
 */
final class WishlistHandler {
    private final State s;
    WishlistHandler(State s) { this.s = s; }

    void routes(Routes r) {
        r.add("GET", "/wishlist/listInfo", req -> { List<Object> l = new ArrayList<>(); for (Wishlist w : mine(req)) l.add(o("list", json(w))); return l; });
        r.add("GET", "/wishlist", req -> { List<Object> l = new ArrayList<>(); for (Wishlist w : mine(req)) l.add(json(w)); return l; });
        r.add("POST", "/wishlist", this::create);
        r.add("GET", "/wishlist/search", this::search);
        r.add("GET", "/wishlist/public/{externalId}", this::publicList);
        r.add("GET", "/wishlist/{id}", req -> json(own(req)));
        r.add("PUT", "/wishlist/{id}", this::edit);
        r.add("POST", "/wishlist/{id}", this::edit);
        r.add("DELETE", "/wishlist/{id}", req -> { s.wishlists.remove(own(req).id); return o("success", true); });
        r.add("POST", "/wishlist/{id}/item", this::addItem);
        r.add("DELETE", "/wishlist/{id}/item/{itemId}", this::removeItem);
        // the same jobs under the paths of the app's wishlist* URL keys (UrlBuilder)
        r.add("GET", "/wishlists", req -> { List<Object> l = new ArrayList<>(); for (Wishlist w : mine(req)) l.add(json(w)); return l; });
        r.add("POST", "/wishlists/create", this::create);
        r.add("GET", "/wishlists/public", this::search);
        r.add("GET", "/wishlists/public/{externalId}", this::publicList);
        r.add("PUT", "/wishlists/{id}", this::edit);
        r.add("POST", "/wishlists/{id}/items", this::addItem);
        r.add("DELETE", "/wishlists/{id}/items/{itemId}", this::removeItem);
    }

    List<Wishlist> mine(Req req) {
        Account a = AccountHandler.signedIn(req);
        List<Wishlist> l = new ArrayList<>();
        for (Wishlist w : s.wishlists.values()) if (w.ownerId == a.id) l.add(w);
        return l;
    }
    Wishlist own(Req req) {
        Account a = AccountHandler.signedIn(req);
        Wishlist w = s.wishlists.get(toLong(req.p("id"), -1));
        if (w == null || w.ownerId != a.id) throw err(404, 2009, "Wish list " + req.p("id") + " not found.");
        return w;
    }

    Map<String, Object> json(Wishlist w) {
        Account owner = s.accountsById.get(w.ownerId);
        List<Object> entries = new ArrayList<>();
        for (Map<String, Object> i : w.items) entries.add(i);
        String when = new Date(w.updated).toString();
        return o("id", w.id, "externalId", w.externalId, "name", w.name, "description", w.description == null ? "" : w.description,
                "public", w.isPublic, "type", "WISH_LIST", "persisted", true, "ownedBy", true, "createdDate", new Date(w.created).toString(), "lastUpdatedDate", when,
                "user", String.valueOf(w.ownerId), "firstName", owner.firstName, "lastName", owner.lastName,
                "fullName", owner.firstName + " " + owner.lastName, "location", owner.zip == null ? "" : owner.zip,
                "entries", entries, "totalItemQuantity", w.items.stream().mapToInt(i -> toInt(i.get("quantity"), 0)).sum());
    }

    void checkName(String name, Account a, Wishlist self) {
        if (name == null || name.trim().isEmpty() || name.trim().length() > 50 || !name.trim().matches("[\\p{L}\\p{N} '&.,!-]+"))
            throw err(400, 2011, "Wish list names are 1 to 50 letters, numbers and spaces.");
        for (Wishlist w : s.wishlists.values())
            if (w.ownerId == a.id && w != self && w.name.equalsIgnoreCase(name.trim())) throw err(400, 2011, "You already have a list named " + name.trim() + ".");
    }

    /** A refused name: its error names the field ("field: name", code 0), as the create screen reads it. */
    static Res nameError(ApiError e, String path) {
        return new Res(400, o("code", 400, "success", false, "errorCode", 0, "errorMsg", e.getMessage(),
                "error", list(o("code", 0, "message", e.getMessage(), "path", path, "parameterName", "field: name"))));
    }

    Object create(Req req) {
        Account a = AccountHandler.signedIn(req);
        String name = req.f("name");
        try { checkName(name, a, null); } catch (ApiError e) { return nameError(e, req.path); }
        Wishlist w = new Wishlist();
        w.id = s.nextId(); w.externalId = s.token().substring(0, 12); w.ownerId = a.id; w.name = name.trim();
        w.description = req.f("description");
        Object shared = req.map().get("share") != null ? req.map().get("share") : req.map().get("public");   // the app's create form sends "share"
        w.isPublic = shared == null || toBool(shared);
        w.created = w.updated = System.currentTimeMillis();
        s.wishlists.put(w.id, w);
        return json(w);
    }

    Object edit(Req req) {
        Wishlist w = own(req);
        Map<String, Object> b = req.map();
        if (b.get("name") != null) { checkName(str(b.get("name")), s.accountsById.get(w.ownerId), w); w.name = str(b.get("name")).trim(); }
        if (b.get("description") != null) w.description = str(b.get("description"));
        if (b.get("public") != null) w.isPublic = toBool(b.get("public"));
        w.updated = System.currentTimeMillis();
        return json(w);
    }

    Object addItem(Req req) {
        Wishlist w = own(req);
        String sku = req.f("sku");
        Sku k = sku == null ? null : s.skus.get(sku);
        if (k == null && sku != null && s.productsById.containsKey(sku)) k = s.productsById.get(sku).skus.get(0);
        if (k == null) throw err(404, 1605, "Item " + sku + " is not available.");
        int qty = Math.max(1, toInt(req.map().get("quantity"), 1));
        for (Map<String, Object> i : w.items) if (k.sku.equals(i.get("sku"))) {
            i.put("quantity", toInt(i.get("quantity"), 0) + qty);
            w.updated = System.currentTimeMillis();
            return i;
        }
        Map<String, Object> item = o("id", s.nextId(), "userCreatedList", w.id, "sku", k.sku, "quantity", qty, "userComment", req.f("comment"),
                "size", k.size == null ? "NONE" : k.size, "color", k.color, "description", k.product.title, "price", k.price, "persisted", true);
        w.items.add(item);
        w.updated = System.currentTimeMillis();
        return item;
    }

    Object removeItem(Req req) {
        Wishlist w = own(req);
        long id = toLong(req.p("itemId"), -1);
        if (!w.items.removeIf(i -> toLong(i.get("id"), 0) == id)) throw err(404, 1605, "That item is no longer on the list.");
        w.updated = System.currentTimeMillis();
        return json(w);
    }

    Object search(Req req) {
        String first = req.q("firstName"), last = req.q("lastName");
        if (last == null || last.trim().isEmpty()) throw err(400, 101, "Enter a last name.");
        List<Object> out = new ArrayList<>();
        for (Wishlist w : s.wishlists.values()) {
            Account owner = s.accountsById.get(w.ownerId);
            if (!w.isPublic || !last.trim().equalsIgnoreCase(owner.lastName)) continue;
            if (first != null && !first.trim().isEmpty() && !owner.firstName.toLowerCase().startsWith(first.trim().toLowerCase())) continue;
            out.add(json(w));
        }
        return out;
    }

    Object publicList(Req req) {
        for (Wishlist w : s.wishlists.values()) if (w.externalId.equals(req.p("externalId"))) {
            if (!w.isPublic) throw err(400, 109, "This wish list is private.");
            return json(w);
        }
        throw err(404, 105, "That wish list was not found.");
    }
}
