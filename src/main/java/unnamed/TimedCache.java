/*
 * Keeps values by string key in one static map shared by the whole process. Each value is valid
 * for one day from the moment it is put. Reads remove an entry lazily once it has expired.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class TimedCache {
  private static final Map<String, CacheEntry> entries = new HashMap<>();

  public static <T> T getTyped(String key, Class<T> clazz) {
    CacheEntry entry = entries.get(key);
    if (entry != null) {
      if (entry.expiresAt > System.currentTimeMillis()) {
        try {
          return clazz.cast(entry.value);
        } catch (ClassCastException e) {
          // continue
        }
      }
      // This is reached on expiry, and also when the value is not of the requested class, so a
      // type mismatch drops the entry as well.
      entries.remove(key);
    }
    return null;
  }

  public static Object get(String key) {
    CacheEntry entry = entries.get(key);
    if (entry != null) {
      if (entry.expiresAt > System.currentTimeMillis()) {
        return entry.value;
      }
      entries.remove(key);
    }
    return null;
  }

  public static void put(String key, Object itemToCache) {
    CacheEntry entry = new CacheEntry();
    entry.expiresAt = System.currentTimeMillis() + 86400000L; // 1 day
    entry.value = itemToCache;
    entries.put(key, entry);
  }

  /**
   * Behaves exactly like put.
   */
  public static void putAndRefresh(String key, Object itemToCache) {
    CacheEntry entry = new CacheEntry();
    entry.expiresAt = System.currentTimeMillis() + 86400000L; // 1 day
    entry.value = itemToCache;
    entries.put(key, entry);
  }

  static class CacheEntry {
    public long expiresAt;
    public Object value;
  }

}
