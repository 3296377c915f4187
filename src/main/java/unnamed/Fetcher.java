package unnamed;

import java.io.IOException;

/**
 * Provides access to a piece of data.
 *
 * @param <T> The type of data this fetcher returns.
 */
public interface Fetcher<T> {
  /**
   * Returns the data, or throws if it could not be obtained.
   */
  T loadData() throws IOException;


  /**
   * Releases any resources held by this fetcher.
   */
  void cleanup();

  /**
   * A factory for building {@link Fetcher}s of a specific type.
   *
   * @param <T> The type {@link Fetcher}s built by this factory will return.
   */
  interface Factory<T> {

    /**
     * Builds a new fetcher for the given data.
     *
     * @param model  The data to wrap.
     */
    Fetcher<T> build(T model);

    /**
     * Returns the type of data this {@link Fetcher}
     * produces.
     */
    Class<T> getDataClass();
  }
}
