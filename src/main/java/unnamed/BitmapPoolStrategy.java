package unnamed;

import android.graphics.Bitmap;

/**
 * A strategy for storing and retrieving re-usable Bitmaps.
 */
interface BitmapPoolStrategy {

  /**
   * Returns the size of the given Bitmap.
   *
   * @param bitmap The Bitmap to get size for.
   */
  int getSize(Bitmap bitmap);

  /**
   * Adds the given {@link android.graphics.Bitmap} to the pool.
   *
   * @param bitmap The Bitmap to add.
   */
  void put(Bitmap bitmap);

  /**
   * Returns a {@link android.graphics.Bitmap} matching the given width, height and
   * {@link android.graphics.Bitmap.Config}, or
   * null if no matching Bitmap is found.
   *
   * @param config The desired config for the given Bitmap.
   */
  Bitmap get(int width, int height, Bitmap.Config config);

  /**
   * Returns and removes a {@link android.graphics.Bitmap} from the pool, or null if the
   * Pool is empty.
   */
  Bitmap removeLast();

  /**
   * Returns a human readable String describing the given Bitmap.
   *
   * @param bitmap The Bitmap to describe.
   */
  String describe(Bitmap bitmap);

  /**
   * Returns a human readable String describing the given Bitmap dimensions.
   *
   * @param width  The width of the Bitmap.
   * @param height The height of the Bitmap.
   * @param config The config of the Bitmap.
   */
  String describeDimensions(int width, int height, Bitmap.Config config);
}
