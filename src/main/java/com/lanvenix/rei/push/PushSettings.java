package com.lanvenix.rei.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvenix.rei.ReiApplication;

/**
 * The user's switch for push notifications as a whole, kept on the device (on until turned off).
 */
public final class PushSettings {

    private static final String PREFS = "push_settings";
    private static final String KEY_NOTIFICATIONS_ENABLED = "notifications_enabled";

    private PushSettings() {
    }

    private static SharedPreferences prefs() {
        return ReiApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setNotificationsEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_NOTIFICATIONS_ENABLED, enabled).apply();
    }

    public static boolean areNotificationsEnabled() {
        return prefs().getBoolean(KEY_NOTIFICATIONS_ENABLED, true);
    }
}
