package com.lanvenix.rei.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import rx.Single;

/**
 * The app's analytics facade: screens, actions and events are reported here by name (and by the
 * event objects the screens build). This build sends nothing anywhere: every call is written to
 * the debug log only, so tracking never changes what the user sees and never reaches a host.
 * The visitor id is a random id kept in the app's preferences.
 */
public final class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static final String PREFS = "analytics";
    private static final String KEY_VISITOR_ID = "visitor_id";

    private static volatile String visitorId;

    private AnalyticsTracker() {}

    /** Sets up analytics for the app (called from the application and from stand-alone screens). */
    public static void initAnalytics(Context context) {
        if (context == null || visitorId != null) {
            return;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_VISITOR_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_VISITOR_ID, id).apply();
        }
        visitorId = id;
    }

    /** Sends what is queued: nothing is queued in this build. */
    public static void flushEvents() {
        log("flush", null);
    }

    /** Product ids are reported by their first six characters (the style number). */
    public static String truncateToSix(String id) {
        if (id == null) {
            return null;
        }
        return id.length() > 6 ? id.substring(0, 6) : id;
    }

    /** The visitor id (as the analytics SDK hands it out: an untyped value; its toString is the id). */
    public static Single<Object> getVisitorId() {
        return Single.<Object>just(visitorId != null ? visitorId : "");
    }

    public static Single<Object> getAnalyticsVisitorId() {
        return getVisitorId();
    }

    // --- named actions ---

    /** An action name, formatted with String.format when arguments are given. */
    public static void trackFormatted(String format, Object... args) {
        String name = format;
        if (format != null && args != null && args.length > 0) {
            name = String.format(Locale.US, format, args);
        }
        log("action", name);
    }

    public static void trackFormattedWithExtra(String name, Object extra) {
        log("action", name + " [" + extra + "]");
    }

    public static void trackAction(String name) {
        log("action", name);
    }

    public static void trackAction(Object action) {
        log("action", action);
    }

    public static void trackEvent(String name) {
        log("event", name);
    }

    public static void trackEvent(Object event) {
        log("event", event);
    }

    public static void trackEventWithContext(String name, Map<String, ?> context) {
        log("event", name + " " + context);
    }

    public static void trackWithParams(String name, Map<String, ?> params) {
        log("event", name + " " + params);
    }

    public static void track(Object event) {
        log("event", event);
    }

    // --- pages and screens ---

    public static void trackCustomEvent(String pageName, String channel, String section, boolean commerce) {
        log("page", pageName + " (" + channel + "/" + section + (commerce ? ", commerce" : "") + ")");
    }

    public static void trackScreen(String pageName, String channel, String section, boolean commerce) {
        trackCustomEvent(pageName, channel, section, commerce);
    }

    public static void trackScreen(Object screen) {
        log("page", screen);
    }

    public static void trackState(String pageName, String channel, String section, boolean commerce) {
        trackCustomEvent(pageName, channel, section, commerce);
    }

    public static void trackState(Object state) {
        log("page", state);
    }

    public static void trackPage(Object page) {
        log("page", page);
    }

    public static void trackPageView(Object page) {
        log("page", page);
    }

    public static void trackPageEvent(Object page) {
        log("page", page);
    }

    public static void trackCheckoutView(Object order) {
        log("page", "checkout view " + order);
    }

    public static void trackCourseDetail(Object courseDetail) {
        log("page", courseDetail);
    }

    public static void trackHomepageActivity() {
        log("page", "homepage_activity");
    }

    public static void trackHomepageShop(String category, boolean garage) {
        log("action", "homepage_shop_" + category + (garage ? " (garage)" : ""));
    }

    public static void trackMapActivity() {
        log("page", "map");
    }

    // --- commerce ---

    public static void trackAddToCart(String label) {
        log("event", "add to cart " + label);
    }

    public static void trackOrder(Object orderData) {
        log("event", orderData);
    }

    public static void trackCreateAccount() {
        log("event", "create account");
    }

    public static void trackSearchResult(Object searchResult) {
        log("event", searchResult);
    }

    public static void trackSearchSuggestion(String query, boolean selected) {
        log("event", "search suggestion " + query + (selected ? " (selected)" : ""));
    }

    public static void trackRecommendationClick(Object placement, Object recommendation) {
        log("event", "recommendation " + placement + " " + recommendation);
    }

    public static void trackRichRecommendationClick(Object response, Object item) {
        log("event", "rich recommendation " + item);
    }

    // --- deep links ---

    public static void trackDeepLink(Uri uri, String referrer, boolean internal) {
        log("deeplink", uri + " from " + referrer + (internal ? " (internal)" : ""));
    }

    public static void trackDeepLinkString(String url, String referrer, boolean internal) {
        log("deeplink", url + " from " + referrer + (internal ? " (internal)" : ""));
    }

    private static void log(String kind, Object what) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, kind + ": " + what);
        }
    }
}
