// Stand-in for the recommendations SDK's ValueMap (a key to value-list map): only the members the SDK's own files call.
package com.torvoria.utils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ValueMap<T> {
    private final LinkedHashMap<String, List<T>> map = new LinkedHashMap<>();

    public int size() {
        return map.size();
    }

    public Set<String> getKeys() {
        return map.keySet();
    }

    public List<T> get(String key) {
        return map.get(key);
    }
}
