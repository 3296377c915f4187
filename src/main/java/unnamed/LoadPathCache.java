/*
 * Caches Glide load paths keyed by the triple of data, resource and transcode classes. put stores
 * a shared empty path in place of null. This lets get tell a triple known to have no path
 * (isEmptyPath is true) from one never cached (null). Lookups reuse one MultiClassKey held in
 * keyRef.
 */
package unnamed;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A cache mapping data, resource and transcode classes to load paths.
 */
public class LoadPathCache {
  private static final LoadPath<?, ?, ?> emptyPath =
      new LoadPath<>(Object.class, Object.class, Object.class,
          Collections.singletonList(new DecodePath<>(Object.class, Object.class,
              Object.class, Collections.emptyList(),
              new NoOpDecoder<Object, Object>(), null)), null);
  private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
  private final AtomicReference<MultiClassKey> keyRef = new AtomicReference<>();

  private MultiClassKey getKey(Class<?> dataClass, Class<?> resourceClass,
      Class<?> transcodeClass) {
    // getAndSet(null) gives the spare key to one caller only, so a concurrent get builds its own
    // and cannot change this key's classes during the lookup; get returns the key afterwards.
    MultiClassKey key = keyRef.getAndSet(null);
    if (key == null) {
      key = new MultiClassKey();
    }
    key.set(dataClass, resourceClass, transcodeClass);
    return key;
  }

  @SuppressWarnings("unchecked")
  public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(Class<Data> dataClass,
      Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
    MultiClassKey key = getKey(dataClass, resourceClass, transcodeClass);
    LoadPath<Data, TResource, Transcode> result;
    synchronized (cache) {
      result = (LoadPath<Data, TResource, Transcode>) cache.get(key);
    }
    keyRef.set(key);
    return result;
  }

  public boolean isEmptyPath(LoadPath<?, ?, ?> path) {
    return emptyPath.equals(path);
  }

  public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
      LoadPath<?, ?, ?> path) {
    synchronized (cache) {
      // A new key is built because the map keeps it, while the reusable lookup key changes on
      // every get.
      cache.put(
          new MultiClassKey(dataClass, resourceClass, transcodeClass),
          path != null ? path : emptyPath);
    }
  }
}
