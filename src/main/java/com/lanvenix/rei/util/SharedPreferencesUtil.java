package com.lanvenix.rei.util;

import com.lanvenix.rei.model.abtest.BundlesType;

/**
 * Preference values that the A/B-test code reads and writes; stored through LaunchPrefs.
 */
public final class SharedPreferencesUtil {
    private SharedPreferencesUtil() {}

    /** The last saved bundles flag ("off" when none was saved). */
    public static BundlesType getBundles() {
        return LaunchPrefs.getBundlesType();
    }

    /** Saves the bundles flag; a null value (no answer from the test) leaves the saved one. */
    public static void setBundlesType(BundlesType bundlesType) {
        if (bundlesType != null) {
            LaunchPrefs.setBundlesType(bundlesType);
        }
    }
}
