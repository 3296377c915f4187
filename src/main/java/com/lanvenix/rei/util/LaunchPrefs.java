/*
 * Stores launch-time values in one private SharedPreferences file: channel and page fields, the
 * commerce flag, the bundles type, a JSON copy of LaunchSettings, a named user and a home login
 * timestamp. Each accessor fetches the preferences from the application instance on every call.
 * Getters return a default (null, false, 0 or "off") for keys never written. First-session
 * detection combines a stored marker with a static flag.
 */
package com.lanvenix.rei.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.abtest.BundlesType;
import com.lanvenix.rei.model.settings.LaunchSettings;
import com.lanvenix.uberutils.persistence.SharedPreferencesCompat;

@Instrumented
public class LaunchPrefs {

    // Shared preferences file name and keys
    private static final String FILE = "LAUNCH";
    private static final String CHANNEL = "rei.channel";
    private static final String NAMED_USER_KEY = "NAMED_USER_KEY";
    /**
     * Only its presence matters; isFirstSession writes false once and never reads the value.
     */
    private static final String FIRST_SESSION_KEY = "FIRST_SESSION_KEY";
    private static final String IS_COMMERCE = "is_commerce";
    private static final String PAGENAME = "rei.pagename";
    private static final String SITEID = "rei.siteID";
    private static final String TEMPLATETYPE = "rei.templateType";
    private static final String BUNDLES_TYPE = "BUNDLE_TYPE_KEY";

    /**
     * Holds LaunchSettings serialized to JSON by setLaunchSettings.
     */
    private static final String LAUNCH_SETTINGS_CACHE = "LAUNCH_SETTINGS_CACHE";

    /** The timestamp of the last time the home screen's Login CTA was interacted with */
    private static final String HOME_CTA_LOGIN_LAST_INTERACTION_KEY =
            "HOME_CTA_LOGIN_LAST_INTERACTION_KEY";

    // Whether this process has seen the very first session after install
    private static boolean firstSessionFlag;

    /**
     * Each getter reopens the file by name; Android returns the same preferences instance, so
     * repeated calls are cheap.
     */
    public static String getChannel() {
        return ReiApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE).
                getString(CHANNEL, null);
    }

    /**
     * False until setCommerce has stored a value.
     */
    public static boolean isCommerce() {
        return ReiApplication.getInstance().getSharedPreferences(FILE,
                Context.MODE_PRIVATE).getBoolean(IS_COMMERCE, false);
    }

    public static String getPageName(){
        return ReiApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE).
                getString(PAGENAME, null);
    }

    public static String getSiteId(){
        return ReiApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE).
                getString(SITEID, null);
    }

    public static String getTemplateType(){
        return ReiApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE).
                getString(TEMPLATETYPE, null);
    }

    /**
     * Falls back to the "off" content when nothing was stored; setBundlesType writes getContent(),
     * so values round-trip through valueOfContent.
     */
    public static BundlesType getBundlesType(){
        String bundleType = ReiApplication.getInstance().getSharedPreferences(
                FILE, Context.MODE_PRIVATE).getString(BUNDLES_TYPE, "off");
        return BundlesType.Companion.valueOfContent(bundleType);
    }

    /**
     * Returns the cached settings, or null when none were stored or parsing fails for any reason,
     * so callers must supply defaults.
     */
    public static LaunchSettings getLaunchSettings() {
        try {
            final SharedPreferences prefs = ReiApplication.getInstance().getSharedPreferences(
                    FILE, Context.MODE_PRIVATE);
            final String cachedSettings = prefs.getString(LAUNCH_SETTINGS_CACHE, null);

            if (cachedSettings != null) {
                final Gson gson = ReiApplication.getGson();
                // Takes the GsonInstrumentation path for any non-null gson; a null gson reaches
                // the plain call and throws, which the catch absorbs.
                return gson instanceof Gson ? GsonInstrumentation.fromJson(gson,cachedSettings, LaunchSettings.class) : gson.fromJson(cachedSettings, LaunchSettings.class);
            }
        } catch (Exception ex) {
            // dont really care here if the error is not found or something else, resulting in using
            // the default settings
        }
        return null;
    }

    /**
     * 0 when no interaction was ever recorded.
     */
    public static long getHomeCtaLoginLastInteraction() {
        return ReiApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE)
                .getLong(HOME_CTA_LOGIN_LAST_INTERACTION_KEY, 0L);
    }

    /**
     * No method here writes this key; null is returned while it is absent.
     */
    public static String getNamedUser() {
        return ReiApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE).
                getString(NAMED_USER_KEY, null);
    }

    /**
     * The first call after install finds no marker, writes false and sets the static flag, so
     * every later call in that process returns true; in later processes the marker exists and the
     * flag keeps its default false.
     */
    public static boolean isFirstSession() {
        final SharedPreferences prefs =
                ReiApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        if (!prefs.contains(FIRST_SESSION_KEY)) {
            // Store false and report this session as the first one
            prefs.edit().putBoolean(FIRST_SESSION_KEY, false).apply();
            firstSessionFlag = true;
        }
        return firstSessionFlag;
    }

    public static void setChannel(String channel) {
        Editor editor = ReiApplication.getInstance().getSharedPreferences(FILE,
                Context.MODE_PRIVATE).edit();
        editor.putString(CHANNEL, channel);
        SharedPreferencesCompat.apply(editor);
    }

    public static void setCommerce(boolean isCommerce) {
        Editor editor = ReiApplication.getInstance().getSharedPreferences(FILE,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_COMMERCE, isCommerce);
        SharedPreferencesCompat.apply(editor);
    }

    public static void setPageName(String pagenamePrefs){
        Editor editor = ReiApplication.getInstance().getSharedPreferences(FILE,
                Context.MODE_PRIVATE).edit();
        editor.putString(PAGENAME, pagenamePrefs);
        SharedPreferencesCompat.apply(editor);
    }

    public static void setSiteId(String siteId){
        Editor editor = ReiApplication.getInstance().getSharedPreferences(FILE,
                Context.MODE_PRIVATE).edit();
        editor.putString(SITEID, siteId);
        SharedPreferencesCompat.apply(editor);
    }

    public static void setTemplateType(String templateType){
        Editor editor = ReiApplication.getInstance().getSharedPreferences(FILE,
                Context.MODE_PRIVATE).edit();
        editor.putString(TEMPLATETYPE, templateType);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * A null bundlesType throws before anything is written.
     */
    public static void setBundlesType(BundlesType bundlesType){
        Editor editor = ReiApplication.getInstance().getSharedPreferences(FILE,
                Context.MODE_PRIVATE).edit();
        editor.putString(BUNDLES_TYPE, bundlesType.getContent());
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Serializes through the same GsonInstrumentation choice as the getter; apply() updates the
     * in-memory value at once and writes to disk in the background. Any failure is swallowed,
     * leaving the previous cached JSON in place.
     */
    public static void setLaunchSettings(LaunchSettings launchSettings) {
        try {
            final SharedPreferences prefs = ReiApplication.getInstance().getSharedPreferences(
                    FILE, Context.MODE_PRIVATE);

            //Convert to JSON
            final Gson gson = ReiApplication.getGson();
            final String jsonString = gson instanceof Gson ? GsonInstrumentation.toJson(gson,launchSettings) : gson.toJson(launchSettings);

            // Asynchronously store settings
            prefs.edit().putString(LAUNCH_SETTINGS_CACHE, jsonString).apply();
        } catch (Exception ex) {
            // dont really care here if the error is not found or something else, resulting in using
            // the default settings
        }
    }

    /**
     * Stores a caller-supplied timestamp; getHomeCtaLoginLastInteraction returns it, or 0 before
     * the first call.
     */
    public static void setHomeCtaLoginLastInteraction(long timestamp) {
        ReiApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE)
                .edit().putLong(HOME_CTA_LOGIN_LAST_INTERACTION_KEY, timestamp).apply();
    }
}
