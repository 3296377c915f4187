package unnamed;

import android.graphics.drawable.Drawable;

/**
 * A resource wrapping an {@link android.graphics.drawable.Drawable}.
 */
final class DrawableResourceWrapper extends DrawableResource<Drawable> {
  private DrawableResourceWrapper(Drawable drawable) {
    super(drawable);
  }

  /**
   * Returns a new resource wrapping the given {@link Drawable}
   * or null if the given {@link Drawable} is
   * null.
   *
   * @see #DrawableResourceWrapper(Drawable)
   */
  static com.bumptech.glide.load.engine.s<Drawable> wrap(Drawable drawable) {
    // Null in gives null out, so callers can wrap without a separate check.
    return drawable != null ? new DrawableResourceWrapper(drawable) : null;
  }

  @Override
  public Class<Drawable> getResourceClass() {
    // Returns the drawable's runtime class, not Drawable.class.
    return (Class<Drawable>) drawable.getClass();
  }

  /**
   * For example, 100x50 gives 20000. Zero or negative products, such as from a -1 intrinsic size,
   * are clamped to 1.
   */
  @Override
  public int getSize() {
    // 4 bytes per pixel for ARGB_8888 Bitmaps is typical.
    return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
  }

  @Override
  public void recycle() {
    // Do nothing.
  }
}
