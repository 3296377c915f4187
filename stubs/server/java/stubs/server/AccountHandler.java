/*
 * Serves account and sign-in requests from in-memory data: routes ties HTTP methods and paths to
 * handlers, and every handler reads the Req's session, form fields, path parameters or JSON body
 * and answers with maps built by o(), or throws err or notFound with an HTTP status and an app
 * error code. All account, session, order, gift-card and member data lives in the shared State s,
 * which the handlers read and change directly. Handlers that need a user go through signedIn, or
 * through own where the path names an account id. Login, guest, create, registerAfterOrder and
 * changePassword replace req.session with the one State.signIn returns and answer with its tokens
 * through sessionJson. Accounts and gift cards are turned into response maps by account,
 * secureAccount, userCard and giftCard, so those shapes are shared across several routes.
 */
package stubs.server;

import stubs.server.State.Account;
import stubs.server.State.Session;

import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Http.*;

/**
 * Stand-in web API, account and sign-in: create account, login (checks the password the account
 * was created with; 3 failures warn, 5 lock; a captcha where the account asks for one), guest sessions, token check, password change and
 * reset (a temporary password), e-mail change, the account with its addresses, credit cards, gift
 * cards and membership, member lookup, preferences, access status.
 */
final class AccountHandler {
    private final State s;
    AccountHandler(State s) { this.s = s; }

    static final int WARN_AFTER = 3, LOCK_AFTER = 5;

    void routes(Routes r) {
        r.add("POST", "/user/login", this::login);
        r.add("POST", "/user/logout", req -> { s.sessions.remove(req.session.unsecureToken); s.sessions.remove(req.session.secureToken); req.session = s.anonymous; return o("success", true); });
        r.add("POST", "/user/guest", this::guest);
        r.add("GET", "/user/session", req -> req.session.account != null ? sessionJson(req.session) : guest(req));   // the current session, a guest one when nobody is signed in
        r.add("POST", "/user", this::create);
        r.add("POST", "/user/validate-token", req -> { if (!req.session.loggedIn()) throw err(401, 1400, "Your session has expired. Please sign in again."); return o("status", "valid"); });
        r.add("POST", "/user/password", this::changePassword);
        r.add("POST", "/forgot", this::forgot);
        r.add("POST", "/user/register/{orderId}", this::registerAfterOrder);
        r.add("POST", "/user/email", this::changeEmail);
        r.add("POST", "/account/email", this::changeEmail);   // UrlBuilder "reiAccountChangeEmail": form logonId
        r.add("POST", "/user/address", req -> address(req, null));
        r.add("PUT", "/user/address/{addressId}", req -> address(req, toLong(req.p("addressId"), -1)));
        r.add("DELETE", "/user/address/{addressId}", req -> { Account a = signedIn(req); if (!a.addresses.removeIf(x -> toLong(x.get("addressId"), 0) == toLong(req.p("addressId"), -1))) throw notFound("Address"); return o("success", true); });
        // UrlBuilder "reiAccountAddressAdd"/"reiAccountAddressDelete": the address form posts the address as JSON (with its addressId when editing)
        r.add("POST", "/account/addresses", req -> { long id = toLong(req.map().get("addressId"), 0);
            return address(req, id > 0 && signedIn(req).addresses.stream().anyMatch(x -> toLong(x.get("addressId"), 0) == id) ? id : null); });
        r.add("DELETE", "/account/addresses/{addressId}", req -> { Account a = signedIn(req); if (!a.addresses.removeIf(x -> toLong(x.get("addressId"), 0) == toLong(req.p("addressId"), -1))) throw notFound("Address"); return o("success", true); });
        r.add("POST", "/user/memberNumber", this::addMemberNumber);
        r.add("POST", "/member/find", this::findMember);
        // a guest has no saved gift cards (checkout's gift-card screen asks for them)
        r.add("GET", "/user/giftcards", req -> { List<Object> l = new ArrayList<>(); if (req.session.loggedIn()) for (Map<String, Object> g : req.session.account.giftCards) l.add(giftCard(g)); return l; });
        r.add("POST", "/user/giftcard", this::addGiftCard);
        r.add("GET", "/user/giftcard/{cardId}", req -> giftCard(userGiftCard(req)));
        r.add("DELETE", "/user/giftcard/{cardId}", req -> { signedIn(req).giftCards.remove(userGiftCard(req)); return o("success", true); });
        r.add("GET", "/user/creditcards", req -> { List<Object> l = new ArrayList<>(); for (Map<String, Object> c : signedIn(req).cards) l.add(userCard(c)); return l; });
        r.add("POST", "/user/creditcard", this::addCard);
        r.add("POST", "/cart/creditcards/{userId}/{sequenceId}", this::addCardForm);
        r.add("DELETE", "/cart/creditcards/{userId}/{sequenceId}", req -> { if (!signedIn(req).cards.removeIf(c -> req.p("sequenceId").equals(str(c.get("key"))))) throw notFound("Card"); return o("success", true); });
        r.add("DELETE", "/user/creditcard/{key}", req -> { if (!signedIn(req).cards.removeIf(c -> req.p("key").equals(str(c.get("key"))))) throw notFound("Card"); return o("success", true); });
        r.add("GET", "/user/{id}/preferences", req -> prefs(own(req)));
        r.add("PUT", "/user/preferences", this::setPrefs);
        r.add("GET", "/user/{id}", req -> account(own(req)));
        r.add("GET", "/account/{id}", req -> secureAccount(own(req)));   // UrlBuilder "reiSecureAccountInfo": the account as model.checkout.Account reads it
        r.add("GET", "/cart/countries", req -> CheckoutHandler.countries());   // UrlBuilder "cartStateCountries": the address form's countries
        // A locked account is BLOCKED (the forced update); else an access-check version the settings data lists deprecated is DEPRECATED (the optional one).
        r.add("GET", "/access", req -> o("status", req.session.account != null && req.session.account.failures >= LOCK_AFTER ? "BLOCKED" : deprecatedVersion(req) ? "DEPRECATED"
                : req.session.account == null ? "ANONYMOUS" : req.session.account.guest ? "GUEST" : "ACTIVE"));
    }

    /** GET /access: the app names no app version, only the version of the access check it asks for (Accept: application/json;v=N). */
    private boolean deprecatedVersion(Req req) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(";\\s*v=(\\w+)").matcher(req.headers.getOrDefault("accept", ""));
        return m.find() && s.accessDeprecatedVersions.stream().anyMatch(v -> m.group(1).equals(str(v)));
    }

    /** The signed-in account, or 401 with code 1402 (what ReiErrorHandler reads as "not authorised"). */
    static Account signedIn(Req req) {
        if (!req.session.loggedIn()) throw err(401, 1402, "Please sign in.");
        return req.session.account;
    }
    static Account own(Req req) {
        Account a = signedIn(req);
        if (a.id != toLong(req.p("id"), -1)) throw err(401, 1402, "You can only see your own account.");
        return a;
    }

    static Map<String, Object> sessionJson(Session x) {
        return o("userId", x.account == null ? 0 : x.account.id, "secureToken", x.secureToken, "unsecureToken", x.unsecureToken,
                "rememberMeToken", x.rememberMe, "isUserEmployee", x.account != null && x.account.employee, "isGuest", x.account == null || x.account.guest,
                "passwordExpired", x.account != null && x.account.tempPassword != null);
    }

    // ------------------------------------------------------------------ sign in / out
    // Sign-in failures answer 400, not 401: the JDK's HttpURLConnection (the app's Retrofit client on
    // this host) cannot read the body of a 401 answer to a POST, so the app would never see the code.
    Object login(Req req) {
        String email = req.fNotBlank("email", "Email"), password = req.fNotBlank("password", "Password");
        Account a = s.account(email);
        if (a == null || a.guest) throw err(400, 1401, "The email or password you entered is incorrect.");
        if (a.failures >= LOCK_AFTER) throw err(400, 1406, "Your account is locked after too many failed sign-in attempts. Reset your password to unlock it.");
        if (a.captchaRequired && (req.f("captcha") == null || req.f("captcha").trim().isEmpty())) throw err(400, 1407, "Please confirm you are not a robot.");
        boolean temp = a.tempPassword != null && a.tempPassword.equals(password);
        if (!password.equals(a.password) && !temp) {
            a.failures++;
            if (a.failures >= LOCK_AFTER) throw err(400, 1406, "Your account is locked after too many failed sign-in attempts. Reset your password to unlock it.");
            if (a.failures >= WARN_AFTER) throw err(400, 1405, "Incorrect password. " + (LOCK_AFTER - a.failures) + " more failed attempt(s) will lock your account.");
            throw err(400, 1401, "The email or password you entered is incorrect.");
        }
        a.failures = 0;
        a.captchaRequired = false;
        if (!temp) a.tempPassword = null;
        req.session = s.signIn(req.session, a);
        return sessionJson(req.session);
    }

    Object guest(Req req) {
        Account g = new Account();
        g.id = s.nextId(); g.guest = true; g.email = "guest-" + g.id + "@guest.invalid";
        s.accountsById.put(g.id, g);
        req.session = s.signIn(req.session, g);
        return sessionJson(req.session);
    }

    void checkPassword(String password, String verify) {
        int min = toInt(s.launchSettings.get("password.min.length"), 8), max = toInt(s.launchSettings.get("password.max.length"), 20);
        if (password == null || password.length() < min) throw err(400, 103, "Passwords must be at least " + min + " characters.");
        if (password.length() > max) throw err(400, 103, "Passwords can be at most " + max + " characters.");
        if (!password.matches(".*[A-Za-z].*") || !password.matches(".*\\d.*")) throw err(400, 103, "Passwords need a letter and a number.");
        if (verify != null && !password.equals(verify)) throw err(400, 1416, "The passwords do not match.");
    }
    void checkNewEmail(String email) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) throw err(400, 1101, "Enter a valid email address.");
        if (s.account(email) != null) throw err(400, 1410, "An account with this email already exists.");
    }

    Object create(Req req) {
        String email = req.f("email"), first = req.fNotBlank("firstName", "First name"), last = req.fNotBlank("lastName", "Last name");
        String zip = req.f("zipCode"), password = req.f("logonPassword");
        checkNewEmail(email);
        if (zip != null && !zip.trim().isEmpty() && !zip.trim().matches("\\d{5}(-\\d{4})?")) throw err(400, 101, "Enter a valid ZIP code.");
        checkPassword(password, req.f("logonPasswordVerify"));
        Account a = s.addAccount(email, password, first, last, zip);
        a.promoEmails = toBool(req.f("promoEmails"));
        req.session = s.signIn(req.session, a);
        Map<String, Object> tokens = sessionJson(req.session);
        tokens.put("universalId", a.universalId);
        return o("id", a.id, "tokens", tokens, "user", o("id", a.id, "logonId", a.email, "lastSessionDate", System.currentTimeMillis(),
                "address", o("firstName", first, "lastName", last, "zipCode", zip, "email1", a.email)));
    }

    /** A guest who just ordered makes an account; the order moves to it. */
    Object registerAfterOrder(Req req) {
        State.Order order = s.orders.get(req.p("orderId"));
        if (order == null) throw notFound("Order " + req.p("orderId"));
        if (order.userId != 0 && !(s.accountsById.containsKey(order.userId) && s.accountsById.get(order.userId).guest)) throw err(400, 103, "This order already belongs to an account.");
        String email = req.f("email"), password = req.f("password");
        checkNewEmail(email);
        checkPassword(password, req.f("passwordConfirm"));
        Map<String, Object> who = order.billTo != null ? order.billTo : o();
        Account a = s.addAccount(email, password, str(who.get("firstName")), str(who.get("lastName")), str(who.get("postalCode")));
        a.promoEmails = toBool(req.map().get("promoEmails"));
        order.userId = a.id;
        if (order.lastName == null) order.lastName = a.lastName;
        req.session = s.signIn(req.session, a);
        return o("id", a.id, "tokens", sessionJson(req.session));
    }

    Object changePassword(Req req) {
        Account a = signedIn(req);
        String old = req.fNotBlank("oldPassword", "Current password");
        if (!old.equals(a.password) && !old.equals(a.tempPassword)) throw err(400, 1401, "The current password is incorrect.");
        String password = req.f("password");
        checkPassword(password, req.f("verifyPassword"));
        if (password.equals(old)) throw err(400, 103, "Choose a password you have not used.");
        a.password = password; a.tempPassword = null; a.failures = 0;
        s.sessions.remove(req.session.unsecureToken); s.sessions.remove(req.session.secureToken);
        req.session = s.signIn(req.session, a);
        Map<String, Object> auth = sessionJson(req.session);
        return o("userId", a.id, "isGuest", false, "isUserEmployee", a.employee, "secureToken", auth.get("secureToken"),
                "unsecureToken", auth.get("unsecureToken"), "rememberMeToken", auth.get("rememberMeToken"));
    }

    /** Makes a temporary password (the e-mail's content; StandInServer.temporaryPassword reads it) and unlocks the account. */
    Object forgot(Req req) {
        String email = req.f("logonId") != null ? req.f("logonId") : req.f("email");
        Account a = s.account(email);
        if (a == null || a.guest) throw err(400, 110, "No account uses that email address.");
        a.tempPassword = "Tmp" + s.token().substring(0, 6) + "7";
        a.failures = 0;
        return o("expiresAfterMinutes", 30);
    }

    Object changeEmail(Req req) {
        Account a = signedIn(req);
        String email = req.f("email") != null ? req.f("email") : req.f("logonId") != null ? req.f("logonId") : req.f("newEmail");
        if (req.f("password") != null && !req.f("password").equals(a.password)) throw err(400, 1401, "The password is incorrect.");
        checkNewEmail(email);
        s.accounts.remove(a.email);
        a.email = email.trim().toLowerCase(Locale.US);
        s.accounts.put(a.email, a);
        return account(a);
    }

    // ------------------------------------------------------------------ the account
    Map<String, Object> account(Account a) {
        double dividend = 0;
        if (a.isMember()) for (State.Order o : s.orders.values()) if (o.userId == a.id) dividend += o.totals.get("product") * 0.10;
        Map<String, Object> saved = a.addresses.stream().filter(x -> toBool(x.get("isDefault"))).findFirst().orElse(a.addresses.isEmpty() ? null : a.addresses.get(0));
        // the billing address carries the member's name and e-mail (the profile when no address is saved)
        Map<String, Object> billing = saved != null ? new java.util.LinkedHashMap<>(saved) : o("addressType", "SB", "firstName", a.firstName, "lastName", a.lastName, "zipCode", a.zip);
        billing.put("email1", a.email);
        List<Object> cards = new ArrayList<>(), gift = new ArrayList<>();
        for (Map<String, Object> c : a.cards) cards.add(userCard(c));
        for (Map<String, Object> g : a.giftCards) gift.add(giftCard(g));
        return o("id", a.id, "email", a.email, "firstName", a.firstName, "lastName", a.lastName, "zipCode", a.zip,
                "memberNumber", a.memberNumber, "memberType", a.memberType, "member", a.isMember(), "guest", a.guest, "employee", a.employee,
                "employeeNumber", a.employee ? "E" + a.id : null, "joinDate", a.joined, "displayJoinDate", new SimpleDateFormat("MMMM yyyy", Locale.US).format(new Date(a.joined)),
                "dividendBalance", a.isMember() ? money(dividend) : null, "billingAddress", billing, "shippingAddresses", a.addresses,
                "creditCards", cards, "giftCards", gift, "universalId", a.universalId,
                "reviewUser", a.reviewerId == null ? null : o("id", a.reviewerId, "screenName", a.screenName));
    }

    /** The account for the older account service: cards typed by their service names, gift cards with number and PIN. */
    Map<String, Object> secureAccount(Account a) {
        Map<String, Object> m = account(a);
        List<Object> cards = new ArrayList<>(), gift = new ArrayList<>();
        for (Map<String, Object> c : a.cards) {
            Map<String, Object> x = userCard(c);
            x.put("type", o("MASTERCARD", "MasterCard", "AMERICAN_EXPRESS", "American Express", "DISCOVER", "Discover").getOrDefault(str(c.get("type")), c.get("type")));
            cards.add(x);
        }
        for (Map<String, Object> g : a.giftCards) for (Object o : s.issuedGiftCards)
            if (str(asMap(o).get("number")).equals(str(g.get("number")))) gift.add(o("number", g.get("number"), "pin", asMap(o).get("pin")));
        m.put("creditCards", cards);
        m.put("giftCards", gift);
        return m;
    }

    Object address(Req req, Long id) {
        Account a = signedIn(req);
        Map<String, Object> b = req.map();
        Map<String, Object> x = id == null ? new java.util.LinkedHashMap<>() : a.addresses.stream().filter(m -> toLong(m.get("addressId"), 0) == id).findFirst().orElseThrow(() -> notFound("Address " + id));
        // the same checks as a checkout address, then stored in the account's (user Address) shape
        Map<String, Object> checked = CheckoutHandler.address(o("firstName", b.get("firstName"), "lastName", b.get("lastName"),
                "line1", b.getOrDefault("addressLine1", b.get("line1")), "line2", b.getOrDefault("addressLine2", b.get("line2")), "city", b.get("city"),
                "stateCode", b.get("stateCode"), "postalCode", b.getOrDefault("zipCode", b.get("postalCode")), "countryCode", b.get("countryCode")));
        boolean makeDefault = toBool(b.get("isDefault")) || a.addresses.isEmpty() || (id != null && toBool(x.get("isDefault")));
        if (makeDefault) a.addresses.forEach(m -> m.put("isDefault", false));
        x.putAll(o("addressId", id == null ? s.nextId() : id, "addressType", b.getOrDefault("addressType", "SB"), "firstName", checked.get("firstName"),
                "lastName", checked.get("lastName"), "addressLine1", checked.get("line1"), "addressLine2", checked.get("line2"), "city", checked.get("city"),
                "stateCode", checked.get("stateCode"), "zipCode", checked.get("postalCode"), "countryCode", checked.get("countryCode"),
                "phone1", b.get("phone1"), "email1", b.getOrDefault("email1", a.email), "isDefault", makeDefault, "isDomestic", "US".equals(checked.get("countryCode")),
                "isCompleteForBilling", b.get("phone1") != null, "scrubStatus", "SCRUBBED"));
        if (id == null) a.addresses.add(x);
        return x;
    }

    Object addCard(Req req) { return addCard(signedIn(req), req.map()); }

    /** UrlBuilder "cartCreditCardAdd": the card form's fields cc_name, cc, cc_exp_month, cc_exp_year for /cart/creditcards/{userId}/{sequenceId}. */
    Object addCardForm(Req req) {
        Account a = signedIn(req);
        if (a.id != toLong(req.p("userId"), -1)) throw err(401, 1402, "You can only change your own account.");
        return addCard(a, o("number", req.f("cc"), "expMonth", req.f("cc_exp_month"), "expYear", req.f("cc_exp_year"), "name", req.f("cc_name")));
    }

    Object addCard(Account a, Map<String, Object> b) {
        String exp = b.get("expiration") != null ? str(b.get("expiration")) : String.format("%02d/%s", toInt(b.get("expMonth"), 0), str(b.get("expYear")));
        Map<String, Object> card = CheckoutHandler.checkCard(str(b.get("number") != null ? b.get("number") : b.get("cardNumber")), exp, null);
        YearMonth ym = CheckoutHandler.expiry(exp);
        String name = b.get("name") != null ? str(b.get("name")) : (str(b.getOrDefault("cardholderFirstName", a.firstName)) + " " + str(b.getOrDefault("cardholderLastName", a.lastName))).trim();
        long seqId = s.nextId();
        Map<String, Object> saved = o("key", String.valueOf(seqId), "sequenceId", seqId, "name", name, "type", card.get("creditCardType"),
                "maskedNumber", card.get("maskedNumber"), "fullNumber", card.get("number"), "expirationDate", card.get("expiration"),
                "month", ym.getMonthValue(), "year", ym.getYear(), "expired", false);
        a.cards.add(saved);
        return userCard(saved);
    }

    /** A saved card as the account's card model reads it: no full number, expirationDate in epoch millis (end of the expiry month). */
    static Map<String, Object> userCard(Map<String, Object> c) {
        Map<String, Object> out = new java.util.LinkedHashMap<>(c);
        out.remove("fullNumber");
        out.put("expirationDate", YearMonth.of(toInt(c.get("year"), 2000), toInt(c.get("month"), 1)).atEndOfMonth().atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli());
        return out;
    }

    // ------------------------------------------------------------------ membership
    Object addMemberNumber(Req req) {
        Account a = signedIn(req);
        String n = req.fNotBlank("memberNumber", "Member number").replaceAll("\\s", "");
        if (!n.matches("\\d{8,12}")) throw err(400, 101, "Member numbers have 8 to 12 digits.");
        for (Account other : s.accounts.values()) if (other != a && n.equals(other.memberNumber)) throw err(400, 1409, "That member number belongs to another account.");
        a.memberNumber = n; a.memberType = "PRIMARY";
        return account(a);
    }

    Object findMember(Req req) {
        Map<String, Object> b = req.map();
        String last = str(b.get("lastName")), email = str(b.get("email")), phone = str(b.get("phone"));
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        for (Account a : s.accounts.values()) {
            if (!a.isMember() || last == null || !last.trim().equalsIgnoreCase(a.lastName)) continue;
            boolean byEmail = email != null && email.trim().equalsIgnoreCase(a.email);
            boolean byPhone = !digits.isEmpty() && a.phone != null && digits.equals(a.phone.replaceAll("\\D", ""));
            if (byEmail || byPhone) return o("memberNumber", a.memberNumber, "firstName", a.firstName, "lastName", a.lastName, "email", a.email, "phone", a.phone,
                    "dividendBalance", asMap(account(a)).get("dividendBalance"));
        }
        // members on file that no account has linked yet
        for (Object o : s.members) {
            Map<String, Object> m = asMap(o);
            if (last == null || !last.trim().equalsIgnoreCase(str(m.get("lastName")))) continue;
            if ((email != null && email.trim().equalsIgnoreCase(str(m.get("email")))) || (!digits.isEmpty() && digits.equals(str(m.get("phone")).replaceAll("\\D", "")))) return m;
        }
        // 404 without 1409: the app reads 1409 as "that number belongs to another account"
        throw err(404, 404, "No membership matches those details.");
    }

    // ------------------------------------------------------------------ gift cards
    static Map<String, Object> issuedGiftCard(State s, String number, String pin) {
        String n = number == null ? "" : number.replaceAll("\\D", "");
        for (Object o : s.issuedGiftCards) {
            Map<String, Object> g = asMap(o);
            if (!n.equals(str(g.get("number")))) continue;
            if (pin == null || pin.trim().isEmpty()) throw err(400, 1529, "Enter the gift card's PIN.");
            if (!pin.trim().equals(str(g.get("pin")))) throw err(400, 1530, "The PIN does not match this gift card.");
            return g;
        }
        throw err(400, 1521, "The gift card number is not valid.");
    }
    static void spendGiftCard(State s, String number, double amount) {
        for (Object o : s.issuedGiftCards) if (str(asMap(o).get("number")).equals(number))
            asMap(o).put("balance", money(toDouble(asMap(o).get("balance"), 0) - amount));
    }
    Map<String, Object> giftCard(Map<String, Object> g) {
        String n = str(g.get("number"));
        double balance = 0;
        for (Object o : s.issuedGiftCards) if (str(asMap(o).get("number")).equals(n)) balance = toDouble(asMap(o).get("balance"), 0);
        return o("id", g.get("id"), "userId", g.get("userId"), "number", "************" + n.substring(n.length() - 4), "typeCode", "GC", "typeLabel", "Gift Card",
                "balance", balance, "balanceStatus", "ACTIVE");
    }
    Object addGiftCard(Req req) {
        Account a = signedIn(req);
        Map<String, Object> issued;
        // the gift-card screens read 1003 (no card with that number and PIN) and 1009 (already saved)
        try { issued = issuedGiftCard(s, req.f("number"), req.f("pin")); } catch (ApiError e) { throw err(400, 1003, e.getMessage()); }
        if (a.giftCards.stream().anyMatch(g -> g.get("number").equals(issued.get("number")))) throw err(400, 1009, "This gift card is already saved.");
        Map<String, Object> g = o("id", (int) s.nextId(), "userId", a.id, "number", issued.get("number"));
        a.giftCards.add(g);
        return giftCard(g);
    }
    Map<String, Object> userGiftCard(Req req) {
        return signedIn(req).giftCards.stream().filter(g -> toInt(g.get("id"), -1) == toInt(req.p("cardId"), -2)).findFirst().orElseThrow(() -> notFound("Gift card"));
    }

    // ------------------------------------------------------------------ preferences
    Object prefs(Account a) { return o("userId", a.id, "preferredStore", a.preferredStore, "preferredStoreName", a.preferredStoreName); }
    Object setPrefs(Req req) {
        Account a = signedIn(req);
        int store = toInt(req.map().get("preferredStore"), 0);
        Map<String, Object> st = s.store(store);
        if (store != 0 && st == null) throw notFound("Store " + store);
        a.preferredStore = store;
        a.preferredStoreName = st == null ? null : str(st.get("storeDisplayName"));
        return prefs(a);
    }
}
