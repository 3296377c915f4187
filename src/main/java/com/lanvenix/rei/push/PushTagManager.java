/*
 * Stores the string of each REIPushTag given to addTag in one string set in private shared
 * preferences, writing only when the tag is new.
 */
package com.lanvenix.rei.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvenix.rei.ReiApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the set of push tags of this device; a tag is added once.
 */
public final class PushTagManager {

    private static final String PREFS = "push_tags";
    private static final String KEY_TAGS = "tags";

    private PushTagManager() {
    }

    private static SharedPreferences prefs() {
        return ReiApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void addTag(REIPushTag tag) {
        // The stored set is copied first because Android does not allow changing the instance that
        // getStringSet returns.
        Set<String> tags = new HashSet<>(prefs().getStringSet(KEY_TAGS, new HashSet<String>()));
        if (tags.add(tag.getTag())) {
            prefs().edit().putStringSet(KEY_TAGS, tags).apply();
        }
    }
}
