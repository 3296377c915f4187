/*
 * Turns web links into navigation in two steps. resolveUri checks a link's host and path against
 * fixed patterns and returns an Intent for HomeActivity that carries one marker extra, or null
 * when no pattern fits. handleIntent later reads those extras from the intent the activity
 * received and pushes fragments, selects tabs or starts searches through the activity's
 * ReiFragmentListener. The two methods share only the extra names, so any extra resolveUri writes
 * must have a branch in handleIntent. setActivity must be called before handleIntent, which
 * otherwise returns false, and both methods test their cases in a fixed order and stop at the
 * first that applies.
 */
package com.lanvenix.rei.util;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;

import com.valrivio.mobile.service.SearchService.SearchQuery;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.CartTabEvent;
import com.lanvenix.rei.ui.ReiFragment.ReiFragmentListener;
import com.lanvenix.rei.ui.brands.BrandsFragment;
import com.lanvenix.rei.ui.cart.CartFragment;
import com.lanvenix.rei.ui.drawer.NavigationSource;
import com.lanvenix.rei.ui.giftcard.GiftCardFragment;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.home.ShopLandingNavigator;
import com.lanvenix.rei.ui.messagecenter.MessageCenterFragment;
import com.lanvenix.rei.ui.messagecenter.MessageFragment;
import com.lanvenix.rei.ui.product.ProductDetailsFragment;
import com.lanvenix.rei.ui.search.CategoriesFragment;
import com.lanvenix.rei.ui.search.SearchActivity;
import com.lanvenix.rei.ui.search.SearchProductFragment;
import com.lanvenix.rei.ui.store.StoreDetailsFragment;
import com.lanvenix.rei.ui.wishlist.WishlistPublicDetailsFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class DeepLinkResolver {

    /**
     * Only links whose host equals one of these, ignoring case, are resolved; any other host gives
     * null.
     */
    private static final String[] SITE_HOSTS = { "www.shop.example", "next.shop.example", "future.shop.example" };

    /**
     * Pattern.matches must cover the whole path, so this accepts "/product/" followed by at least
     * six digits and anything after; group 1 keeps only the first six, e.g. "/product/123456/tent"
     * yields "123456".
     */
    private static final Pattern PRODUCT_ID_PATTERN = Pattern.compile("/product/(\\d{6}).*?");
    /**
     * Matches "/c/..." with an optional "/outlet" prefix; resolveUri checks the number of segments
     * separately.
     */
    private static final Pattern CATEGORY_PATH_PATTERN = Pattern.compile("(?:/outlet)?/c/.+");
    /**
     * Each fixed pattern here must equal the whole path, so a trailing slash or different letter
     * case, e.g. "/brands/" or "/Brands", does not match.
     */
    private static final Pattern SEARCH_HTML_PATTERN = Pattern.compile("/search\\.html");
    private static final Pattern SEARCH_PATTERN = Pattern.compile("/search");
    private static final Pattern SHOPPING_CART_PATTERN = Pattern.compile("/ShoppingCart");
    private static final Pattern STORE_MAP_PATTERN = Pattern.compile("/map/store");
    /**
     * Captures the last segment of a one-level store page such as "/stores/springfield.html";
     * NON_STORE_PATHS filters out section pages that share this shape.
     */
    private static final Pattern STORE_PATH_PATTERN = Pattern.compile("/stores/([^/]+\\.html)");
    /**
     * Only digits after "/stores/", e.g. "/stores/123" gives "123", which resolveUri parses to an
     * int.
     */
    private static final Pattern STORE_ID_PATTERN = Pattern.compile("/stores/(\\d+)");
    private static final Pattern BRANDS_PATTERN = Pattern.compile("/brands");
    private static final Pattern OUTLET_PATTERN = Pattern.compile("/outlet");
    private static final Pattern CATEGORIES_PATTERN = Pattern.compile("/categories");
    private static final Pattern GIFT_CARD_PATTERN = Pattern.compile("/gift-card.html");
    private static final Pattern ACCOUNT_PATTERN = Pattern.compile("/YourAccountInfoInView");
    private static final Pattern WISHLIST_HOME_PATTERN = Pattern.compile("/WishlistHome");
    private static final Pattern WISHLIST_VIEW_PATTERN = Pattern.compile("/WishlistView");
    private static final Pattern WISHLIST_PATTERN = Pattern.compile("/wishlist");
    private static final Pattern GIFT_CERTIFICATE_PATTERN = Pattern.compile("/PrepareGiftCertificates");
    private static final Pattern BRAND_PATH_PATTERN = Pattern.compile("(?:/outlet)?/b/.+");
    /**
     * These public patterns test whole URL strings rather than paths and are not used by
     * resolveUri; each group captures a marker segment such as "/b/" or "/c/", and the combined
     * forms need the markers in brand, category, filter order.
     */
    public static final Pattern CATEGORY_URL_PATTERN = Pattern.compile(".*shop.example(/c/).+");
    public static final Pattern BRAND_URL_PATTERN = Pattern.compile(".*shop.example(/b/).+");
    public static final Pattern BRAND_CATEGORY_URL_PATTERN = Pattern.compile(".*shop.example(/b/).+(/c/).*");
    public static final Pattern SEARCH_URL_PATTERN = Pattern.compile(".*shop.example(/s/).+");
    public static final Pattern FILTER_URL_PATTERN = Pattern.compile(".*shop.example(/f/).+");
    public static final Pattern CATEGORY_FILTER_URL_PATTERN = Pattern.compile(".*shop.example(/c/).+(/f/).+");
    public static final Pattern BRAND_CATEGORY_FILTER_URL_PATTERN = Pattern.compile(".*shop.example(/b/).+(/c/).+(/f/).+");
    public static final Pattern STORE_RENTALS_PATTERN = Pattern.compile(".*/stores/([^/])+/rentals");

    /**
     * Page names under "/stores/" that resolveUri must not treat as store pages; filled once in
     * the static block and only read afterwards.
     */
    private static final Set<String> NON_STORE_PATHS = new HashSet<String>();
    static {
        NON_STORE_PATHS.add("rentals.html");
        NON_STORE_PATHS.add("snowshop.html");
        NON_STORE_PATHS.add("bikeshop.html");
    }

    /**
     * Set by setActivity; handleIntent needs it to be a ReiFragmentListener and also passes it to
     * SearchShortcuts and ShopLandingNavigator.
     */
    private Activity activity;

    public DeepLinkResolver() {

    }

    /**
     * True only for all-digit strings of six or more characters: "123456" and "1234567" pass,
     * "12345" and "12a456" do not.
     */
    private boolean isProductNumber(String x) {
        return x.length() >= 6  && x.matches("[\\d]+");
    }

    private boolean isSiteHost(String host) {
        for (String siteHost : SITE_HOSTS) {
            if (siteHost.equalsIgnoreCase(host)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Consumes the first navigation extra it finds and returns true once it has navigated; false
     * means nothing applied. Each branch removes its extra before acting, so a second call with
     * the same intent does not repeat the navigation. When a value is present but empty, the extra
     * is still removed and the method goes on to the checks below.
     */
    public boolean handleIntent(Intent intent) {
        // Also false while no activity is set, since instanceof is false for null.
        if (!(activity instanceof ReiFragmentListener)) {
            return false;
        }

        ReiFragmentListener listener = (ReiFragmentListener) activity;

        if (intent.hasExtra("EXTRA_BRANDS")) {
            intent.removeExtra("EXTRA_BRANDS");
            listener.pushFragment(BrandsFragment.newInstance());
            return true;
        }

        if (intent.hasExtra("EXTRA_GARAGE_CATEGORIES")) {
            intent.removeExtra("EXTRA_GARAGE_CATEGORIES");
            listener.pushFragment(CategoriesFragment.newInstanceWithoutCategory(true));
            return true;
        }

        if (intent.hasExtra("EXTRA_PRODUCT_CATEGOREIS")) {
            intent.removeExtra("EXTRA_PRODUCT_CATEGOREIS");
            listener.pushFragment(CategoriesFragment.newInstanceWithoutCategory(false));
            return true;
        }

        if (intent.hasExtra("EXTRA_GIFT_CARD")) {
            intent.removeExtra("EXTRA_GIFT_CARD");
            listener.pushFragment(GiftCardFragment.newInstance(false));
            return true;
        }

        // Tab indices in this method are 1 for store links, 2 for the wishlist, 3 for the cart and
        // 4 for the account.
        if (intent.hasExtra("EXTRA_ACCOUNT")) {
            intent.removeExtra("EXTRA_ACCOUNT");
            listener.selectTab(4);
            return true;
        }

        if (intent.hasExtra("EXTRA_WISHLIST")) {
            intent.removeExtra("EXTRA_WISHLIST");
            listener.selectTab(2);
            return true;
        }

        if (intent.hasExtra("EXTRA_WISHLIST_ID")) {
            String wishlistId = intent.getStringExtra("EXTRA_WISHLIST_ID");
            intent.removeExtra("EXTRA_WISHLIST_ID");
            if (StringUtils.isNotEmpty(wishlistId)) {
                listener.pushFragment(WishlistPublicDetailsFragment.newInstanceFromId(wishlistId));
                return true;
            }
        }

        // Cart and save-for-later both select tab 3; the posted CartTabEvent then tells the cart
        // screen which of its sub-tabs to show.
        if (intent.hasExtra("EXTRA_SHOPPING_CART")) {
            intent.removeExtra("EXTRA_SHOPPING_CART");
            listener.selectTab(3);
            ReiApplication.getAppState().post(new CartTabEvent(CartFragment.CartTab.CART));
            return true;
        }

        if (intent.hasExtra("EXTRA_SAVE_FOR_LATER")) {
            intent.removeExtra("EXTRA_SAVE_FOR_LATER");
            listener.selectTab(3);
            ReiApplication.getAppState().post(new CartTabEvent(CartFragment.CartTab.SAVE_FOR_LATER));
            return true;
        }

        if (intent.hasExtra("EXTRA_PRODUCT_SKU")) {
            String productSku = intent.getStringExtra("EXTRA_PRODUCT_SKU");
            intent.removeExtra("EXTRA_PRODUCT_SKU");
            if (StringUtils.isNotEmpty(productSku)) {
                listener.pushFragment(ProductDetailsFragment.newInstance(productSku));
                return true;
            }
        }

        // Only the presence of EXTRA_SEARCH_GARAGE counts, not its value. All three brand extras
        // are removed before the brand is checked, so an empty brand leaves none of them behind
        // for later calls.
        if (intent.hasExtra("EXTRA_SEARCH_BRAND")) {
            boolean outlet = intent.hasExtra("EXTRA_SEARCH_GARAGE");
            String brandPath = intent.getStringExtra("EXTRA_SEARCH_BRAND");
            String brandCategoryPath = intent.getStringExtra("EXTRA_SEARCH_BRAND_CATEGORY");
            intent.removeExtra("EXTRA_SEARCH_BRAND");
            intent.removeExtra("EXTRA_SEARCH_BRAND_CATEGORY");
            intent.removeExtra("EXTRA_SEARCH_GARAGE");
            if (StringUtils.isNotEmpty(brandPath)) {
                SearchQuery.SearchQueryBuilder bld = new SearchQuery.SearchQueryBuilder();
                bld.withBrand(brandPath);
                if (outlet) {
                    bld.withOutlet(true);
                }
                if (StringUtils.isNotEmpty(brandCategoryPath)) {
                    bld.withCategory(brandCategoryPath);
                }
                SearchQuery query = bld.build();

                // The query becomes a search URI and only its encoded query string is handed to
                // the results fragment, the same form the other search branches use.
                Uri searchUri = SearchActivity.buildSearchUri(query);
                listener.pushFragment(SearchProductFragment.newInstance(searchUri.getEncodedQuery(), "Search Results"));
                return true;
            }
        }

        if (intent.hasExtra("EXTRA_SEARCH_CATEGORY")) {
            String categoryPath = intent.getStringExtra("EXTRA_SEARCH_CATEGORY");
            boolean outlet = intent.hasExtra("EXTRA_SEARCH_GARAGE");
            intent.removeExtra("EXTRA_SEARCH_CATEGORY");
            intent.removeExtra("EXTRA_SEARCH_GARAGE");
            if (StringUtils.isNotEmpty(categoryPath)) {
                SearchQuery.SearchQueryBuilder bld = new SearchQuery.SearchQueryBuilder();
                bld.withCategory(categoryPath);
                bld.withOutlet(outlet);
                SearchQuery query = bld.build();

                Uri searchUri = SearchActivity.buildSearchUri(query);
                listener.pushFragment(SearchProductFragment.newInstance(searchUri.getEncodedQuery(), "Search Results"));
                return true;
            }
        }

        // When SearchShortcuts.navigateForQuery reports true, navigation was left to it and no
        // results screen is pushed; either way the intent counts as handled.
        if (intent.hasExtra("EXTRA_SEARCH_TERM")) {
            String searchTerm = intent.getStringExtra("EXTRA_SEARCH_TERM");
            boolean outlet = intent.hasExtra("EXTRA_SEARCH_GARAGE");
            intent.removeExtra("EXTRA_SEARCH_TERM");
            intent.removeExtra("EXTRA_SEARCH_GARAGE");
            if (StringUtils.isNotEmpty(searchTerm)) {
                if (!SearchShortcuts.navigateForQuery(activity, searchTerm)) {
                    SearchQuery.SearchQueryBuilder bld = new SearchQuery.SearchQueryBuilder();
                    bld.withTerm(searchTerm);
                    bld.withOutlet(outlet);
                    SearchQuery query = bld.build();

                    Uri searchUri = SearchActivity.buildSearchUri(query);
                    listener.pushFragment(SearchProductFragment.newInstance(searchUri.getEncodedQuery(), "Search Results"));
                    return true;
                }
                return true;
            }
        }

        // Set by resolveUri for "/search.html" links that carry query parameters; the link's own
        // encoded query is reused as the search.
        if (intent.hasExtra("EXTRA_SEARCH_URI")) {
            Uri searchUri = intent.getParcelableExtra("EXTRA_SEARCH_URI");
            intent.removeExtra("EXTRA_SEARCH_URI");
            if (searchUri != null) {
                listener.pushFragment(SearchProductFragment.newInstance(searchUri.getEncodedQuery(), "Search Results"));
                return true;
            }
        }

        if (intent.hasExtra("EXTRA_STORE_LOCATE")) {
            intent.removeExtra("EXTRA_STORE_LOCATE");
            listener.selectTab(1);
            return true;
        }

        // getIntExtra defaults to -1, so a stored id of 0 or more opens that store's details on
        // top of the store tab, while a negative or missing int only selects the tab; both cases
        // return true.
        if (intent.hasExtra("EXTRA_STORE_ID")) {
            int storeId = intent.getIntExtra("EXTRA_STORE_ID", -1);
            intent.removeExtra("EXTRA_STORE_ID");
            if (storeId > -1) {
                listener.selectTab(1);
                listener.pushFragment(StoreDetailsFragment.newInstanceByNumber(storeId));
            }
            else {
                listener.selectTab(1);
            }
            return true;
        }

        // An empty path still selects the store tab and returns true, unlike the search branches,
        // which fall through on empty values.
        if (intent.hasExtra("EXTRA_STORE_PATH")) {
            String storePath = intent.getStringExtra("EXTRA_STORE_PATH");
            intent.removeExtra("EXTRA_STORE_PATH");
            if (StringUtils.isNotEmpty(storePath)) {
                listener.selectTab(1);
                listener.pushFragment(StoreDetailsFragment.newInstanceByPath(storePath));
            }
            else {
                listener.selectTab(1);
            }
            return true;
        }

        // This case keys on the intent action rather than an extra, so nothing can be removed;
        // clearing the activity's intent is what keeps it from being handled again.
        if ("com.urbanairship.VIEW_RICH_PUSH_MESSAGE".equals(intent.getAction())) {
            // The scheme-specific part is everything after the scheme's colon, used here as the
            // message id.
            String msgId = intent.getData().getSchemeSpecificPart();
            if (StringUtils.isNotEmpty(msgId)) {
                // The message center is pushed first so that the single message sits on top of it.
                listener.pushFragment(MessageCenterFragment.newInstance());
                listener.pushFragment(MessageFragment.newInstance(msgId));
            }
            else {
                listener.pushFragment(MessageCenterFragment.newInstance());
            }
            activity.setIntent(null);
            return true;
        }

        // Platform search queries: a trimmed term of six or more digits opens product details
        // directly, e.g. "123456"; anything else goes to shortcuts and then a term search, without
        // the outlet flag.
        if (intent.hasExtra(SearchManager.QUERY)) {
            String searchTerm = intent.getStringExtra(SearchManager.QUERY);
            intent.removeExtra(SearchManager.QUERY);
            if (StringUtils.isNotEmpty(searchTerm)) {
                searchTerm = searchTerm.trim();
                if (isProductNumber(searchTerm)) {
                    listener.pushFragment(ProductDetailsFragment.newInstance(searchTerm));
                    return true;
                }

                if (!SearchShortcuts.navigateForQuery(activity, searchTerm)) {
                    SearchQuery.SearchQueryBuilder bld = new SearchQuery.SearchQueryBuilder();
                    bld.withTerm(searchTerm);
                    SearchQuery query = bld.build();
                    Uri searchUri = SearchActivity.buildSearchUri(query);
                    listener.pushFragment(SearchProductFragment.newInstance(searchUri.getEncodedQuery(), "Search Results"));
                    return true;
                }
                return true;
            }
        }

        // Hands the full URL to ShopLandingNavigator, marked as coming from a deep link.
        if (intent.hasExtra("VIEW_REI_URL_KEY")) {
            String url = intent.getStringExtra("VIEW_REI_URL_KEY");
            intent.removeExtra("VIEW_REI_URL_KEY");
            if (StringUtils.isNotEmpty(url)) {
                ShopLandingNavigator.openLandingUri(activity, NavigationSource.DEEP_LINK, url);
                return true;
            }
        }

        return false;
    }

    /**
     * Maps a web link to a HomeActivity intent carrying the extras handleIntent reads, or returns
     * null for a missing URI, an unlisted host, an empty path or a path no rule accepts. Rules are
     * tried in the order below and the first match returns, so moving a broader pattern earlier
     * would hide later ones.
     */
    public Intent resolveUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();


        Intent intent = new Intent(ReiApplication.getInstance(), HomeActivity.class);
        // A link that ends at the host has an empty or null path and is rejected here; the host
        // check comes before the scheme check, so even "rei" links need a listed host.
        if (StringUtils.isEmpty(path) || !isSiteHost(host)) {
            return null;
        }

        // A "rei" scheme link is passed on whole to HomeActivity.createViewUrlIntent instead of
        // being matched against the paths below.
        if ("rei".equalsIgnoreCase(scheme)) {
            return HomeActivity.createViewUrlIntent(uri.toString());
        }
        else if ("/".equals(path)) {
            return intent;
        }

        Matcher m = PRODUCT_ID_PATTERN.matcher(path);
        if (m.matches()) {
            String productId = m.group(1);
            intent.putExtra("EXTRA_PRODUCT_SKU", productId);
            return intent;
        }

        // Only a path ending right after the category segment is accepted: "/c/tents" and
        // "/outlet/c/tents" give "tents", the latter with the outlet flag, while "/c/tents/extra"
        // has one segment too many and returns null without trying the later rules.
        if (CATEGORY_PATH_PATTERN.matcher(path).matches()) {
            List<String> segments = uri.getPathSegments();
            int pos = segments.indexOf("c");
            if (pos != -1) {
                if (segments.size() - 1 == pos + 1) {
                    intent.putExtra("EXTRA_SEARCH_CATEGORY", segments.get(pos + 1));
                    if (segments.indexOf("outlet") != -1) {
                        intent.putExtra("EXTRA_SEARCH_GARAGE", true);
                    }
                    return intent;
                }
            }
            return null;
        }

        // Without query parameters the link just opens the home screen; with them the whole Uri is
        // stored as a parcelable extra.
        if (SEARCH_HTML_PATTERN.matcher(path).matches()) {
            if (!uri.getQueryParameterNames().isEmpty()) {
                intent.putExtra("EXTRA_SEARCH_URI", uri);
            }
            return intent;
        }


        // "query" wins over "q", e.g. "/search?q=tent" gives "tent"; with neither, this rule adds
        // nothing and, as no later pattern fits "/search", the method ends with null.
        if (SEARCH_PATTERN.matcher(path).matches()) {
            String term = uri.getQueryParameter("query");
            String altTerm = uri.getQueryParameter("q");

            if (StringUtils.isNotEmpty(term)) {
                intent.putExtra("EXTRA_SEARCH_TERM", term.trim());
                return intent;
            }
            else if (StringUtils.isNotEmpty(altTerm)) {
                intent.putExtra("EXTRA_SEARCH_TERM", altTerm.trim());
                return intent;
            }
        }

        // The URI fragment picks the sub-tab: "#saved-for-later" opens save for later, any other
        // or no fragment opens the cart.
        if (SHOPPING_CART_PATTERN.matcher(path).matches()) {
            if ("saved-for-later".equals(uri.getFragment())) {
                intent.putExtra("EXTRA_SAVE_FOR_LATER", true);
            }
            else {
                intent.putExtra("EXTRA_SHOPPING_CART", true);
            }
            return intent;
        }

        if (BRANDS_PATTERN.matcher(path).matches()) {
            intent.putExtra("EXTRA_BRANDS", true);
            return intent;
        }

        if (OUTLET_PATTERN.matcher(path).matches()) {
            intent.putExtra("EXTRA_GARAGE_CATEGORIES", true);
            return intent;
        }

        if (CATEGORIES_PATTERN.matcher(path).matches()) {
            intent.putExtra("EXTRA_PRODUCT_CATEGOREIS", true);
            return intent;
        }

        if (GIFT_CARD_PATTERN.matcher(path).matches()) {
            intent.putExtra("EXTRA_GIFT_CARD", true);
            return intent;
        }

        // Gift certificate pages open the same gift card screen as "/gift-card.html".
        if (GIFT_CERTIFICATE_PATTERN.matcher(path).matches()) {
            intent.putExtra("EXTRA_GIFT_CARD", true);
            return intent;
        }

        if (ACCOUNT_PATTERN.matcher(path).matches()) {
            intent.putExtra("EXTRA_ACCOUNT", true);
            return intent;
        }

        if (WISHLIST_HOME_PATTERN.matcher(path).matches()) {
            intent.putExtra("EXTRA_WISHLIST", true);
            return intent;
        }

        // Both wishlist paths need a non-empty "id" query parameter; without it they fall through
        // and, as no later pattern fits them, end in null.
        if (WISHLIST_VIEW_PATTERN.matcher(path).matches()) {
            String wishlistId = uri.getQueryParameter("id");
            if (StringUtils.isNotEmpty(wishlistId)) {
                intent.putExtra("EXTRA_WISHLIST_ID", wishlistId);
                return intent;
            }
        }

        if (WISHLIST_PATTERN.matcher(path).matches()) {
            String wishlistId = uri.getQueryParameter("id");
            if (StringUtils.isNotEmpty(wishlistId)) {
                intent.putExtra("EXTRA_WISHLIST_ID", wishlistId);
                return intent;
            }
        }

        // The fragment is stored as the value, but handleIntent checks only that the extra exists.
        if (STORE_MAP_PATTERN.matcher(path).matches()) {
            intent.putExtra("EXTRA_STORE_LOCATE", uri.getFragment());
            return intent;
        }

        // Brand and category come from the segments after "b" and after "c":
        // "/outlet/b/acme/c/tents" gives brand "acme", category "tents" and the outlet flag, while
        // "/b/acme" gives only the brand.
        if (BRAND_PATH_PATTERN.matcher(path).matches()) {
            List<String> segments = uri.getPathSegments();
            int pos = segments.indexOf("b");
            if (pos != -1) {
                if (segments.size() > pos + 1) {
                    intent.putExtra("EXTRA_SEARCH_BRAND", segments.get(pos + 1));
                    int catPos = segments.indexOf("c");
                    if (catPos != -1) {
                        if (segments.size() > catPos + 1) {
                            intent.putExtra("EXTRA_SEARCH_BRAND_CATEGORY", segments.get(catPos + 1));
                        }
                    }
                    if (segments.indexOf("outlet") != -1) {
                        intent.putExtra("EXTRA_SEARCH_GARAGE", true);
                    }

                    intent.getExtras().toString();
                    return intent;
                }
            }
        }

        // The stored value is the whole path, e.g. "/stores/springfield.html", not just the
        // captured page name; listed section pages such as "bikeshop.html" fall through.
        Matcher m2 = STORE_PATH_PATTERN.matcher(path);
        if (m2.matches()) {
            String storePath = m2.group(1);
            if (!NON_STORE_PATHS.contains(storePath)) {
                intent.putExtra("EXTRA_STORE_PATH", uri.getPath());
                return intent;
            }
        }

        // e.g. "/stores/123" stores the int 123 under EXTRA_STORE_ID.
        Matcher m3 = STORE_ID_PATTERN.matcher(path);
        if (m3.matches()) {
            String storePath = m3.group(1);
            try {
                int storeId = Integer.parseInt(storePath);
                intent.putExtra("EXTRA_STORE_ID", storeId);
                return intent;
            }
            catch (NumberFormatException nfe) {
                // number too large for an int; try the remaining patterns
            }
        }

        // Rental pages under a store, e.g. "/stores/springfield/rentals", also open store details
        // by their full path.
        Matcher m4 = STORE_RENTALS_PATTERN.matcher(path);
        if (m4.matches()) {
            String storePath = m4.group(1);
            if (!NON_STORE_PATHS.contains(storePath)) {
                intent.putExtra("EXTRA_STORE_PATH", uri.getPath());
                return intent;
            }
        }

        return null;
    }

    /**
     * Must be called before handleIntent; the resolver keeps this reference until it is replaced.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
