package com.lanvenix.uberutils.persistence;

import android.content.SharedPreferences;

/**
 * Stores the changes of a preferences editor: written to memory at once and to disk in the
 * background.
 */
public final class SharedPreferencesCompat {

	private SharedPreferencesCompat() {
	}

	public static void apply(SharedPreferences.Editor editor) {
		editor.apply();
	}
}
