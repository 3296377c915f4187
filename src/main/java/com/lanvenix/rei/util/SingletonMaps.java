package com.lanvenix.rei.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class that allows you to create an immutable singleton map in one line
 */
@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class SingletonMaps {

    /**
     * Makes a singleton map which restricts the insertion of more than one entry
     *
     * @param k the key
     * @param v the value
     * @return a singleton map which contains the key - value pair specified
     */
    public static <K, V> Map<K, V> singletonMap(K k, V v) {
        // The returned view rejects every change. A null key or value is accepted because HashMap
        // backs it.
        Map<K, V> map = new MapBuilder<>(k, v).build();
        return Collections.unmodifiableMap(map);
    }

    /**
     * A simple map builder which initializes via constructor and prevents chaining
     * more than one key - value pair during building the map
     *
     * @param <K> the key
     * @param <V> the value
     */
    public static final class MapBuilder<K, V> {

        /**
         * build() returns this mutable map itself. Only singletonMap wraps it read-only.
         */
        private final Map<K, V> map = new HashMap<>();

        public MapBuilder(K k, V v) {
            this.map.put(k, v);
        }

        public Map<K, V> build() {
            return this.map;
        }
    }

}
