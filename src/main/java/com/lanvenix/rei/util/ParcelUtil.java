/*
 * Stores a SparseArray of strings in a Bundle as two parallel arrays of keys and values under
 * names derived from the caller's key, and writes a map of string lists to a Parcel as an entry
 * count followed by key and list pairs. Each get or read must use the same key, or the same Parcel
 * position, as its put or write partner.
 */
package com.lanvenix.rei.util;

import android.os.Bundle;
import android.os.Parcel;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class ParcelUtil {

    /**
     * The prefixes keep the two arrays for one key apart from each other and from the caller's own
     * Bundle keys.
     */
    private static final String SPARSE_STRING_ARRAY_KEYS_PREFIX = "com.lanvenix.rei.util.ParcelUtil.SparseStringArray.KEYS.";
    private static final String SPARSE_STRING_ARRAY_VALUES_PREFIX = "com.lanvenix.rei.util.ParcelUtil.SparseStringArray.VALUES.";

    /**
     * Returns null when either array is missing or their lengths differ. Keys come from keyAt,
     * which yields them in ascending order, so append adds each at the end; e.g. keys [3, 7] and
     * values ["a", "b"] rebuild {3: "a", 7: "b"}.
     */
    public static SparseArray<String> getSparseStringArray(Bundle in, String key) {
        int[] keys = in.getIntArray(SPARSE_STRING_ARRAY_KEYS_PREFIX + key);
        String[] values = in.getStringArray(SPARSE_STRING_ARRAY_VALUES_PREFIX + key);
        if (keys == null || values == null || keys.length != values.length) {
            return null;
        }
        int numEntries = keys.length;
        SparseArray<String> result = new SparseArray<String>(numEntries);
        for (int i = 0; i < numEntries; i++) {
            result.append(keys[i], values[i]);
        }
        return result;
    }

    /**
     * An empty key or null array writes nothing, so a later get returns null rather than an empty
     * array.
     */
    public static void putSparseStringArray(Bundle out, String key, SparseArray<String> array) {
        if (StringUtils.isEmpty(key) || array == null) {
            return;
        }
        int numEntries = array.size();
        int[] keys = new int[numEntries];
        String[] values = new String[numEntries];
        for (int i = 0; i < numEntries; i++) {
            keys[i] = array.keyAt(i);
            values[i] = array.valueAt(i);
        }
        out.putIntArray(SPARSE_STRING_ARRAY_KEYS_PREFIX + key, keys);
        out.putStringArray(SPARSE_STRING_ARRAY_VALUES_PREFIX + key, values);
    }

    /**
     * A count of -1 means the writer had a null map; a count of 0 gives an empty map.
     */
    public static Map<String, List<String>> readStringListMap(Parcel in) {
        int mapKeyCount = in.readInt();
        if (mapKeyCount == -1) {
            return null;
        }

        HashMap<String, List<String>> map = new HashMap<String, List<String>>();
        for (int k = 0; k < mapKeyCount; k++) {
            String key = in.readString();

            List<String> list = new ArrayList<String>();
            in.readStringList(list);

            map.put(key, list);
        }
        return map;
    }

    /**
     * Keys and lists are written pairwise, so the map's iteration order does not matter to the
     * reader.
     */
    public static void writeStringListMap(Parcel out, Map<String, List<String>> map) {
        if (map == null) {
            out.writeInt(-1);
        }
        else {
            out.writeInt(map.keySet().size());
            for (String key : map.keySet()) {
                out.writeString(key);
                out.writeStringList(map.get(key));
            }
        }
    }
}
