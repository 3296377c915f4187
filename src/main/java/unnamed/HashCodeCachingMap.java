package unnamed;

/**
 * Caches its hash code the first time it is needed and clears {@link #cachedHashCode} on every
 * change that affects it.
 *
 */
public final class HashCodeCachingMap<K,V> extends BaseMap<K, V> {
    /**
     * 0 means not yet computed. A map whose real hash is 0 is recomputed on every call.
     */
    private int cachedHashCode;

    @Override
    public void clear() {
        // Each override here resets the cache before delegating, so the next hashCode reflects the
        // change.
        cachedHashCode = 0;
        super.clear();
    }

    @Override
    public int hashCode() {
        if (cachedHashCode == 0) {
            cachedHashCode = super.hashCode();
        }
        return cachedHashCode;
    }

    @Override
    public void putAll(ArrayBackedMap<? extends K, ? extends V> t) {
        cachedHashCode = 0;
        super.putAll(t);
    }

    @Override
    public V removeAt(final int index) {
        cachedHashCode = 0;
        return super.removeAt(index);
    }

    @Override
    public V setAt(int index, V value) {
        cachedHashCode = 0;
        return super.setAt(index, value);
    }

    @Override
    public V put(K key, V value) {
        cachedHashCode = 0;
        return super.put(key, value);
    }
}
