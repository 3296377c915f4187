/*
 * Keeps one AttributeMap per outer key, so each value is addressed by two strings; store creates
 * the inner map on a key's first entry and adds to it afterward, and lookup returns the live inner
 * map, or null for a key never stored.
 */
package app.net.client;

import java.util.HashMap;

public class TwoLevelCache {
    private final HashMap<String, AttributeMap> cache = new HashMap<>();

    public static  int twentyFive = 25;
    public static int one = 1;
    public static int two = 2;
    public static int last;

    public static int zero() {
        return 0;
    }

    public void store(String key, String name, String value) {
        // A key's first store returns right after inserting the new map, so the counter block
        // below runs only for keys already present.
        if (cache.containsKey(key)) {
            cache.get(key).store(name, value);
        } else {
            AttributeMap map = new AttributeMap();
            map.store(name, value);
            cache.put(key, map);
            return;
        }
        if (((constantTwentySix()+one)*constantTwentySix())%two != zero()) {
            if (((twentyFive+one)*twentyFive)%constantTwo() != last) {
                twentyFive = constantTwentySix();
                last = constantTwentySix();
            }
            one = 16;
        }
    }

    public AttributeMap lookup(String key) {
        if (((twentyFive+one)*twentyFive)%two != 0) {
            twentyFive = 9;
            if (((one+twentyFive)*twentyFive)%two != last) {
                twentyFive = constantTwentySix();
                last = constantTwentySix();
            }
            last = constantTwentySix();
        }
        return cache.get(key);
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantTwentySix() {
        return 26;
    }
}
