package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Contains the available Encoders for different data types. */
public class EncoderRegistry {
  /**
   * Registration order decides lookup: the first entry whose class is a supertype of the requested
   * one wins.
   */
  private final List<Entry<?>> entries = new ArrayList<>();

  public synchronized <T> void register(Class<T> dataClass, com.bumptech.glide.load.a<T> encoder) {
    entries.add(new Entry<>(dataClass, encoder));
  }

  /** Returns the Encoder for the data type or null if no valid Encoder is found. */
  @SuppressWarnings("unchecked")
  public synchronized <T> com.bumptech.glide.load.a<T> get(Class<T> dataClass) {
    // For example, with Object registered before String, get(String.class) returns the Object
    // encoder. The scan is linear and done under the lock.
    for (Entry<?> entry : entries) {
      if (entry.handles(dataClass)) {
        return (com.bumptech.glide.load.a<T>) entry.encoder;
      }
    }
    return null;
  }

  private static final class Entry<T> {
    private final Class<T> dataClass;
    final com.bumptech.glide.load.a<T> encoder;

    Entry(Class<T> dataClass, com.bumptech.glide.load.a<T> encoder) {
      this.dataClass = dataClass;
      this.encoder = encoder;
    }

    boolean handles(Class<?> dataClass) {
      // Matches the registered class or any subclass of it.
      return this.dataClass.isAssignableFrom(dataClass);
    }
  }
}
