package unnamed;

import java.util.Queue;

/**
 * A cache that uses a model and dimensions as the key for a value.
 *
 * @param <A> The model type.
 * @param <B> The type of the cached values.
 */
public class PageCache<A, B> {
  private final LruCache<CacheKey<A>, B> cache;

  public PageCache(long size) {
    cache = new LruCache<CacheKey<A>, B>(size) {
      @Override
      protected void onItemEvicted(CacheKey<A> key, B value) {
        key.recycle();
      }
    };
  }

  /**
   * Returns the cached value for the given model and dimensions.
   */
  public B get(A model, int width, int height) {
    CacheKey<A> key = CacheKey.obtain(model, width, height);
    B result = cache.get(key);
    key.recycle();
    return result;
  }

  /**
   * Adds the given value to the cache using the given model and dimensions as the key.
   */
  public void put(A model, int width, int height, B value) {
    CacheKey<A> key = CacheKey.obtain(model, width, height);
    cache.put(key, value);
  }

  static final class CacheKey<A> {
    private static final Queue<CacheKey<?>> pool = Pools.createQueue(0);
    private int width;
    private int height;
    private A model;

    private CacheKey() {
    }

    static <A> CacheKey<A> obtain(A model, int width, int height) {
      CacheKey<A> result = null;
      //noinspection unchecked
      synchronized (pool) {
        result = (CacheKey<A>) pool.poll();
      }
      if (result == null) {
        result = new CacheKey<A>();
      }
      result.init(model, width, height);
      return result;
    }

    private void init(A model, int width, int height) {
      this.model = model;
      this.width = width;
      this.height = height;
    }

    public void recycle() {
      synchronized (pool) {
        pool.offer(this);
      }
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof CacheKey)) {
        return false;
      }
      CacheKey<?> other = (CacheKey<?>) o;
      return width == other.width && height == other.height && model.equals(other.model);
    }

    @Override
    public int hashCode() {
      int result = height;
      result = 31 * result + width;
      result = 31 * result + model.hashCode();
      return result;
    }
  }
}
