/*
 * Serves event listings, single events, a wait list and a session-held event cart from the shared
 * State, with start times counted in days from State.today at 10:00. Listings filter the event
 * data by program, comma-separated keywords and miles from a located place, sort by start and page
 * the result. Seats left are group size minus preset taken seats minus seats booked here, which
 * the checkout status adds to State.seatsTaken (at least one per event). Once a cart is COMPLETE,
 * the next cart call replaces it with one that has a new id and token.
 */
package stubs.server;

import stubs.server.State.EventCart;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Http.*;

/**
 * Stand-in web API, classes and events: events near a place (by distance, activity), a filtered
 * event list, one event with the seats left, the wait list, and the event cart (add, remove,
 * participants, checkout, which takes the seats). Dates are days from the server's start
 * (class-events.json gives "startInDays"), so they are always upcoming.
 */
final class ClassEventHandler {
    /** The app reads start and end as yyyy-MM-dd'T'HH:mm:ss (LocalDateTime.toString drops ":00" seconds). */
    static final java.time.format.DateTimeFormatter STAMP = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private final State s;
    ClassEventHandler(State s) { this.s = s; }

    void routes(Routes r) {
        r.add("GET", "/events/nearby", this::nearby);
        r.add("GET", "/events", this::listEvents);
        r.add("GET", "/events/{sessionId}", req -> event(find(req.p("sessionId")), req.base()));
        r.add("POST", "/event-cart/people/waitlist", this::waitlist);
        r.add("POST", "/event-cart/event/{sessionId}", this::add);
        r.add("DELETE", "/event-cart/event/{sessionId}", req -> { cart(req).sessionIds.remove((Integer) toInt(req.p("sessionId"), -1)); return cartJson(req); });
        r.add("GET", "/event-cart", this::cartJson);
        r.add("GET", "/event-cart/{id}", this::cartJson);
        r.add("POST", "/event-cart/people/seats", this::people);
        r.add("PUT", "/event-cart/{id}/people/details", this::people);
        r.add("PUT", "/event-cart/{id}/status", this::status);
    }

    Map<String, Object> find(String id) {
        for (Object o : s.eventData) if (str(asMap(o).get("sessionId")).equals(id)) return asMap(o);
        throw err(404, 404, "Event " + id + " not found.");
    }
    int seatsLeft(Map<String, Object> e) {
        int id = toInt(e.get("sessionId"), 0);
        return Math.max(0, toInt(e.get("groupSize"), 0) - toInt(e.get("taken"), 0) - s.seatsTaken.getOrDefault(id, 0));
    }
    LocalDateTime start(Map<String, Object> e) { return LocalDateTime.of(s.today.plusDays(toInt(e.get("startInDays"), 1)), LocalTime.of(10, 0)); }
    String program(int id) {
        for (Object p : s.programs) if (toInt(asMap(p).get("id"), 0) == id) return str(asMap(p).get("name"));
        return "Events";
    }

    Map<String, Object> event(Map<String, Object> e, String base) {
        Map<String, Object> st = s.store(toInt(e.get("storeNumber"), 0));
        int id = toInt(e.get("sessionId"), 0), left = seatsLeft(e), programId = toInt(e.get("programId"), 0);
        String img = base + "/media/event-" + id + ".png";
        return o("sessionId", id, "courseId", e.get("courseId"), "title", e.get("title"), "summary", e.get("summary"), "description", e.get("summary"),
                "activityType", o("program", o("id", programId, "name", program(programId)), "subProgram", o("id", toInt(e.get("courseId"), 0), "name", e.get("subProgram"))),
                "activityLevel", e.get("activityLevel"), "skillLevel", e.get("skillLevel"), "minimumAge", e.get("minimumAge"), "groupSize", e.get("groupSize"),
                "attributes", o("list", list()), "instructor", e.get("instructor"), "private", false, "learn", e.get("learn"), "notes", "",
                "start", start(e).format(STAMP), "end", start(e).plusHours(toInt(e.get("hours"), 1)).format(STAMP),
                "memberPrice", e.get("memberPrice"), "nonMemberPrice", e.get("nonMemberPrice"), "discountedPrice", e.get("memberPrice"),
                "gear", o("provided", e.get("gearProvided"), "required", e.get("gearRequired"), "optional", list(),
                        "requiresBike", toBool(e.get("requiresBike")), "requiresKayak", toBool(e.get("requiresKayak"))),
                "images", o("default", o("high", img, "low", img)),
                "legal", o("requiresLegalQuestions", toBool(e.get("legal")), "legalForms", toBool(e.get("legal")) ? list(o("name", "Release of liability", "uri", base + "/page/release-" + id)) : list()),
                "location", st == null ? null : o("name", st.get("storeDisplayName"), "city", st.get("city"), "state", st.get("state"), "lat", st.get("latitude"),
                        "lng", st.get("longitude"), "isStore", true, "storeNumber", st.get("storeNumber")),
                "partners", e.getOrDefault("partners", list()), "registration", o("availableSpots", left, "status", left == 0 ? "FULL" : "OPEN", "uri", "/events/" + id + "/register"),
                "uri", "/events/" + id);
    }

    List<Map<String, Object>> filtered(Req req, double[] near, double distance, int activity, String text) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : s.eventData) {
            Map<String, Object> e = asMap(o);
            if (activity > 0 && toInt(e.get("programId"), 0) != activity) continue;
            if (text != null && !text.isEmpty()) {
                String all = (e.get("title") + " " + e.get("subProgram") + " " + program(toInt(e.get("programId"), 0))).toLowerCase(Locale.US);
                boolean any = false;
                for (String k : text.toLowerCase(Locale.US).split(",")) any |= all.contains(k.trim());
                if (!any) continue;
            }
            if (near != null) {
                Map<String, Object> st = s.store(toInt(e.get("storeNumber"), 0));
                if (State.miles(near[0], near[1], toDouble(st.get("latitude"), 0), toDouble(st.get("longitude"), 0)) > distance) continue;
            }
            out.add(e);
        }
        out.sort(Comparator.comparing(this::start));
        return out;
    }

    Object nearby(Req req) {
        double[] p = s.locate(req.q("location"));
        if (p == null) throw err(404, 404, "We could not find " + req.q("location") + ".");
        List<Map<String, Object>> found = filtered(req, p, req.qd("distance", 50), req.qi("activity", 0), null);
        List<Object> events = new ArrayList<>();
        for (Map<String, Object> e : found.subList(0, Math.min(found.size(), req.qi("limit", 20)))) events.add(event(e, req.base()));
        return o("events", events, "totalResults", found.size());
    }

    Object listEvents(Req req) {
        double[] p = req.q("location") == null ? null : s.locate(req.q("location"));
        List<Map<String, Object>> found = filtered(req, p, req.qd("distance", 100), req.qi("program", 0), req.q("facetKeys") != null ? req.q("facetKeys") : req.q("q"));
        int offset = req.qi("offset", 0), count = Math.min(req.qi("count", 100), req.qi("countMax", 1000));
        List<Object> events = new ArrayList<>();
        for (int i = offset; i < Math.min(found.size(), offset + count); i++) events.add(event(found.get(i), req.base()));
        return o("events", events, "totalResults", found.size(), "offset", offset);
    }

    // ------------------------------------------------------------------ event cart
    EventCart cart(Req req) {
        if (req.session.eventCart == null || "COMPLETE".equals(req.session.eventCart.status)) {
            EventCart c = new EventCart();
            c.id = (int) s.nextId(); c.token = s.token();
            req.session.eventCart = c;
        }
        return req.session.eventCart;
    }

    Object add(Req req) {
        Map<String, Object> e = find(req.p("sessionId"));
        if (seatsLeft(e) == 0) throw err(400, 101, e.get("title") + " is full. Join the wait list to hear when a seat opens.");
        EventCart c = cart(req);
        int id = toInt(e.get("sessionId"), 0);
        if (!c.sessionIds.contains(id)) c.sessionIds.add(id);
        return o("success", true, "eventRegOrderId", c.id, "token", c.token);
    }

    Object people(Req req) {
        EventCart c = cart(req);
        List<Object> people = req.body instanceof List ? req.list() : asList(req.map().getOrDefault("people", req.map().get("participants")));
        List<Map<String, Object>> checked = new ArrayList<>();
        for (Object o : people) {
            Map<String, Object> p = asMap(o);
            if (str(p.get("firstName")) == null || str(p.get("lastName")) == null) throw err(400, 101, "Each participant needs a first and last name.");
            String email = str(p.get("email"));
            if (email != null && !email.contains("@")) throw err(400, 1101, "Enter a valid email address for " + p.get("firstName") + ".");
            Map<String, Object> copy = new java.util.LinkedHashMap<>(p);
            copy.putIfAbsent("personId", (int) s.nextId());
            checked.add(copy);
        }
        if (checked.isEmpty()) throw err(400, 101, "Add at least one participant.");
        for (int id : c.sessionIds) if (seatsLeft(find(String.valueOf(id))) < checked.size()) throw err(400, 101, "Not enough seats left for " + checked.size() + " people.");
        c.people = checked;
        return cartJson(req);
    }

    Object status(Req req) {
        EventCart c = cart(req);
        String token = req.headers.get("x-rei-event-cart-token");
        if (token != null && !token.equals(c.token)) throw err(401, 1400, "The event cart has expired.");
        String want = str(req.map().getOrDefault("status", "COMPLETE"));
        if ("COMPLETE".equalsIgnoreCase(want) || "CHECKOUT".equalsIgnoreCase(want)) {
            if (c.sessionIds.isEmpty()) throw err(400, 101, "The event cart is empty.");
            int seats = Math.max(1, c.people.size());
            for (int id : c.sessionIds) if (seatsLeft(find(String.valueOf(id))) < seats) throw err(400, 101, "Not enough seats left.");
            String card = str(req.map().get("cardNumber")), code = str(req.map().get("securityCode"));
            if (toInt(cartJson(req).get("total"), 0) > 0 && (card == null || card.isEmpty() || code == null || code.isEmpty()))
                throw err(400, 101, "Enter a card to pay for the registration.");
            for (int id : c.sessionIds) s.seatsTaken.merge(id, seats, Integer::sum);
            Map<String, Object> out = cartJson(req);
            out.put("onlineOrderId", (int) s.nextId());
            c.status = "COMPLETE";
            out.put("status", c.status);
            return out;
        }
        return cartJson(req);
    }

    Map<String, Object> cartJson(Req req) {
        EventCart c = cart(req);
        boolean member = req.session.account != null && req.session.account.isMember();
        int seats = Math.max(1, c.people.size()), subtotal = 0;
        List<Object> events = new ArrayList<>(), registrations = new ArrayList<>();
        for (int id : c.sessionIds) {
            Map<String, Object> e = find(String.valueOf(id));
            int price = toInt(member ? e.get("memberPrice") : e.get("nonMemberPrice"), 0);
            subtotal += price * seats;
            events.add(event(e, req.base()));
            for (int i = 0; i < seats; i++) {
                Object person = i < c.people.size() ? c.people.get(i).get("personId") : 0;
                registrations.add(o("id", id * 100 + i, "sessionId", id, "participantId", person, "priceCharged", price,
                        "memberPrice", e.get("memberPrice"), "nonMemberPrice", e.get("nonMemberPrice"), "removable", true, "removed", false));
            }
        }
        return o("eventRegOrderId", c.id, "token", c.token, "events", events, "registrations", registrations, "people", c.people,
                "organizerIndex", 0, "organizerIsParticipating", true, "organizerId", req.session.account == null ? 0 : (int) req.session.account.id,
                "subtotal", subtotal, "discount", 0, "total", subtotal, "onlineOrderId", 0, "timeLimitToCompleteOrder", 900, "status", c.status);
    }

    Object waitlist(Req req) {
        Map<String, Object> b = req.map();
        Map<String, Object> e = find(str(b.getOrDefault("sessionId", b.get("eventId"))));
        String email = str(b.get("email"));
        if (email == null || !email.contains("@")) throw err(400, 1101, "Enter a valid email address.");
        if (seatsLeft(e) > 0) throw err(400, 101, e.get("title") + " still has seats; register instead.");
        List<Object> list = asList(e.computeIfAbsent("waitlist", k -> new ArrayList<>()));
        if (!list.contains(email.toLowerCase(Locale.US))) list.add(email.toLowerCase(Locale.US));
        return o("success", true, "position", list.indexOf(email.toLowerCase(Locale.US)) + 1);
    }
}
