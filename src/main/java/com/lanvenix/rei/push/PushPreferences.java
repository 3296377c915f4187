package com.lanvenix.rei.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.util.PersonalizationManager;
import com.valrivio.mobile.model.user.MembershipType;

/**
 * The kinds of push messages the user wants (sales, classes, garage: on until turned off), and what
 * aims them: the membership type and the home store of the user's personalization. Kept on the device.
 */
public final class PushPreferences {

    private static final String PREFS = "push_preferences";
    private static final String KEY_SALES = "sales_enabled";
    private static final String KEY_CLASSES = "classes_enabled";
    private static final String KEY_GARAGE = "garage_enabled";
    private static final String KEY_MEMBERSHIP_TYPE = "membership_type";
    private static final String KEY_STORE_NUMBER = "store_number";

    private static PushPreferences instance;

    private final SharedPreferences prefs;

    private PushPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PushPreferences getInstance() {
        if (instance == null) {
            instance = new PushPreferences(ReiApplication.getInstance());
        }
        return instance;
    }

    public boolean isSalesEnabled() {
        return prefs.getBoolean(KEY_SALES, true);
    }

    public void setSalesEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_SALES, enabled).apply();
    }

    public boolean isClassesEnabled() {
        return prefs.getBoolean(KEY_CLASSES, true);
    }

    public void setClassesEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_CLASSES, enabled).apply();
    }

    public boolean isGarageEnabled() {
        return prefs.getBoolean(KEY_GARAGE, true);
    }

    public void setGarageEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_GARAGE, enabled).apply();
    }

    /** A null type (a signed-out user) removes it. */
    public void setMembershipType(MembershipType membershipType) {
        if (membershipType == null) {
            prefs.edit().remove(KEY_MEMBERSHIP_TYPE).apply();
        } else {
            prefs.edit().putString(KEY_MEMBERSHIP_TYPE, membershipType.name()).apply();
        }
    }

    /** The home store of the personalization; none (0) when the state has no store. */
    public void updatePersonalization(PersonalizationManager.PersonalizationState state) {
        int storeNumber = state != null && state.hasStore() ? state.getStoreNumber() : 0;
        prefs.edit().putInt(KEY_STORE_NUMBER, storeNumber).apply();
    }

    public void updatePreferences(PersonalizationManager.PersonalizationState state) {
        updatePersonalization(state);
    }
}
