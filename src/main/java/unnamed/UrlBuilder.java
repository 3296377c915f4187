package unnamed;

import android.net.Uri;

import com.lanvenix.rei.api.ApiServices;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's registry of URL keys: every web-service call, web page and image the app reaches by
 * name ("cartCreditCardAdd", "pagePrivacy", "productFeaturedMedia"...) is looked up here and
 * turned into a URL on the API host that {@link ApiServices} uses.
 *
 * <p>Each entry has a path template whose {@code {name}} placeholders are filled from the
 * parameters given with the key; parameters the template does not name are added as a query
 * string. Service entries also carry the API name and version that requests send (see
 * {@link #parse(String)}).
 */
public final class UrlBuilder {

    /** What a key stands for: a REST call below the API path, a web page or an image. */
    public enum Kind { SERVICE, PAGE, IMAGE }

    /** One registry entry. */
    public static final class Endpoint {
        private final String key;
        private final Kind kind;
        private final String api;
        private final String version;
        private final String path;
        private String bodylessMethod = "GET";
        private String bodyMethod = "POST";

        Endpoint(String key, Kind kind, String api, String version, String path) {
            this.key = key;
            this.kind = kind;
            this.api = api;
            this.version = version;
            this.path = path;
        }

        public String getKey() { return key; }

        public Kind getKind() { return kind; }

        /** The API name (the first part of the path), or null for pages and images. */
        public String getApi() { return api; }

        /** The API version sent in the Accept header, or null when none applies. */
        public String getVersion() { return version; }

        /** The path template, e.g. "/cart/{orderId}/submit". */
        public String getPath() { return path; }

        /** The HTTP method of a request to this endpoint, with or without a body. */
        public String getMethod(boolean withBody) { return withBody ? bodyMethod : bodylessMethod; }

        Endpoint method(String withoutBody, String withBody) {
            this.bodylessMethod = withoutBody;
            this.bodyMethod = withBody;
            return this;
        }
    }

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([A-Za-z0-9_]+)\\}");
    private static final Map<String, Endpoint> REGISTRY = new LinkedHashMap<>();

    static {
        // app start-up
        service("launchSettings", "app", "1", "/app/launch-settings");
        service("ARMarkers", "app", "1", "/app/ar-markers");
        // search and products
        service("search", "search", "2", "/search");
        service("searchAutoComplete", "search", "1", "/search/autocomplete");
        service("productViewStyle", "product", "2", "/product/style/{productId}");
        service("productViewBarcode", "product", "2", "/product/upc/{productId}");
        // account
        service("reiSecureAccountInfo", "account", "1", "/account/{userId}");
        service("reiAccountChangeEmail", "account", "1", "/account/email");
        service("reiAccountAddressAdd", "account", "1", "/account/addresses");
        service("reiAccountAddressDelete", "account", "1", "/account/addresses/{addressId}").method("DELETE", "DELETE");
        service("addressScrub", "address", "1", "/address/scrub");
        // cart and checkout
        service("cartUpdateItems", "cart", "1", "/cart/items").method("GET", "PUT");
        service("cartAddMembership", "cart", "1", "/cart/membership");
        // Posting card fields adds the card; the same URL without a body deletes it.
        service("cartCreditCardAdd", "cart", "1", "/cart/creditcards/{userId}/{sequenceId}").method("DELETE", "POST");
        service("cartPaypalToken", "cart", "1", "/cart/{orderId}/paypal-token");
        service("cartSubmitOrder", "cart", "1", "/cart/{orderId}/submit");
        service("cartStateCountries", "cart", "1", "/cart/countries");
        service("giftCardMedia", "giftcard", "1", "/giftcard/media");
        // wish lists
        service("wishlistForAccount", "wishlist", "1", "/wishlists");
        service("wishlistCreate", "wishlist", "1", "/wishlists/create");
        service("wishlistEdit", "wishlist", "1", "/wishlists/{wishlistId}").method("GET", "PUT");
        service("wishlistAddItem", "wishlist", "1", "/wishlists/{wishlistId}/items");
        service("wishlistDeleteItem", "wishlist", "1", "/wishlists/{wishlistId}/items/{itemId}").method("DELETE", "DELETE");
        service("wishlistFindPublic", "wishlist", "1", "/wishlists/public");
        service("wishlistGetPublic", "wishlist", "1", "/wishlists/public/{externalId}");
        // images
        image("imageBase", "/{imagePath}");
        image("productFeaturedMedia", "/media/product/{sku}/{size}");
        image("media", "/media/{uuid}/{size}");
        // web pages
        page("wishlistSharePublic", "/wishlist/public/{externalId}");
        page("webHelp", "/help");
        page("feedback", "/help/feedback");
        page("pagePrivacy", "/help/privacy-policy");
        page("pageTermsOfUse", "/help/terms-of-use");
        page("pageSiteRules", "/help/site-rules");
        page("pageInterestBasedAds", "/help/interest-based-ads");
        page("pageTaxInfo", "/help/tax-information");
        page("pageCardSecurityCodeInfo", "/help/card-security-code");
        page("bazaarVoiceTerms", "/help/review-terms");
        page("pageDealOfTheDayInfo", "/help/deal-of-the-day");
        page("pageBecomeAMember", "/membership/join");
        page("pageBonusCard", "/membership/bonus-card");
        page("pageMembersFirstDetails", "/membership/members-first");
        page("pageMembersOnlyDetails", "/membership/members-only");
        page("pagePreOrderDetails", "/help/pre-order");
    }

    private UrlBuilder() {
    }

    private static Endpoint service(String key, String api, String version, String path) {
        Endpoint endpoint = new Endpoint(key, Kind.SERVICE, api, version, path);
        REGISTRY.put(key, endpoint);
        return endpoint;
    }

    private static void image(String key, String path) {
        REGISTRY.put(key, new Endpoint(key, Kind.IMAGE, null, null, path));
    }

    private static void page(String key, String path) {
        REGISTRY.put(key, new Endpoint(key, Kind.PAGE, null, null, path));
    }

    /** The registry entry for a key, or null when the key is unknown. */
    public static Endpoint parse(String key) {
        Endpoint endpoint = key == null ? null : REGISTRY.get(key);
        // Unknown keys still answer: without an API name or version.
        return endpoint != null ? endpoint : new Endpoint(key, Kind.SERVICE, null, null, null);
    }

    /**
     * The service endpoint whose URL template matches a URL built by this class, or null.
     * Requests use it to pick their HTTP method.
     */
    public static Endpoint findByUrl(String url) {
        if (url == null) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        String base = ApiServices.getApiBasePath();
        if (path == null || !path.startsWith(base)) {
            return null;
        }
        path = path.substring(base.length());
        Endpoint best = null;
        int bestLiteral = -1;
        for (Endpoint endpoint : REGISTRY.values()) {
            if (endpoint.kind != Kind.SERVICE) {
                continue;
            }
            String regex = "\\Q" + endpoint.path.replaceAll("\\{[A-Za-z0-9_]+\\}", "\\\\E[^/]*\\\\Q") + "\\E";
            if (path.matches(regex)) {
                // The template with the most literal text is the most specific match.
                int literal = endpoint.path.replaceAll("\\{[A-Za-z0-9_]+\\}", "").length();
                if (literal > bestLiteral) {
                    best = endpoint;
                    bestLiteral = literal;
                }
            }
        }
        return best;
    }

    /**
     * The URL of a key with its parameters given as name/value pairs:
     * {@code build("media", "uuid", id, "size", "500")}. Returns null for an unknown key.
     */
    public static String build(String key, Object... nameValuePairs) {
        return getUrl(key, toMap(nameValuePairs));
    }

    /** Same as {@link #build(String, Object...)}. */
    public static String buildUrl(String key, Object... nameValuePairs) {
        return build(key, nameValuePairs);
    }

    /** Same as {@link #build(String, Object...)}. */
    public static String getUrl(String key, Object... nameValuePairs) {
        return build(key, nameValuePairs);
    }

    /** Same as {@link #build(String, Object...)}. */
    public static String getUrlWithParams(String key, Object... nameValuePairs) {
        return build(key, nameValuePairs);
    }

    /** The URL of a key without parameters. */
    public static String getPageUrl(String key) {
        return getUrl(key, Collections.<String, String>emptyMap());
    }

    /** The URL of a key without parameters. */
    public static String getUrlForKey(String key) {
        return getUrl(key, Collections.<String, String>emptyMap());
    }

    /** The URL of an image key, e.g. productFeaturedMedia with its sku and size. */
    public static String buildImageUri(String key, Object... nameValuePairs) {
        return build(key, nameValuePairs);
    }

    /** Same as {@link #getUrl(String, Map)}. */
    public static String buildUrlWithParams(String key, Map<String, String> params) {
        return getUrl(key, params);
    }

    /**
     * The URL of a key with its parameters in a map. Placeholders are filled with the values as
     * given (callers encode where they need to); the other parameters become the query string.
     * Returns null for an unknown key.
     */
    public static String getUrl(String key, Map<String, String> params) {
        Endpoint endpoint = key == null ? null : REGISTRY.get(key);
        if (endpoint == null) {
            return null;
        }
        Map<String, String> rest = new LinkedHashMap<>();
        if (params != null) {
            rest.putAll(params);
        }
        if (endpoint.kind == Kind.IMAGE && "imageBase".equals(key)) {
            String imagePath = rest.get("imagePath");
            // An image path that is already a full URL is used as it is.
            if (imagePath != null && (imagePath.startsWith("http://") || imagePath.startsWith("https://"))) {
                return imagePath;
            }
            if (imagePath != null && imagePath.startsWith("/")) {
                rest.put("imagePath", imagePath.substring(1));
            }
        }
        StringBuffer path = new StringBuffer();
        Matcher matcher = PLACEHOLDER.matcher(endpoint.path);
        while (matcher.find()) {
            String value = rest.remove(matcher.group(1));
            matcher.appendReplacement(path, Matcher.quoteReplacement(value != null ? value : ""));
        }
        matcher.appendTail(path);

        StringBuilder url = new StringBuilder(hostUrl());
        if (endpoint.kind == Kind.SERVICE) {
            url.append(ApiServices.getApiBasePath());
        }
        url.append(path);
        if (!rest.isEmpty()) {
            char separator = url.indexOf("?") >= 0 ? '&' : '?';
            for (Map.Entry<String, String> entry : rest.entrySet()) {
                url.append(separator).append(Uri.encode(entry.getKey())).append('=')
                        .append(entry.getValue() != null ? Uri.encode(entry.getValue()) : "");
                separator = '&';
            }
        }
        return url.toString();
    }

    /** Scheme and host of the API host that ApiServices uses (its "rei.api.host" setting). */
    public static String hostUrl() {
        String base = ApiServices.getApiBaseUrl();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    private static Map<String, String> toMap(Object[] nameValuePairs) {
        Map<String, String> map = new LinkedHashMap<>();
        if (nameValuePairs == null) {
            return map;
        }
        for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
            Object value = nameValuePairs[i + 1];
            map.put(String.valueOf(nameValuePairs[i]), value != null ? String.valueOf(value) : null);
        }
        return map;
    }
}
