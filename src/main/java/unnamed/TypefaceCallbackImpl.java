/*
 * Forwards font loading results to an ApplyCallback. A retrieved typeface is passed on, and a
 * failed retrieval passes the fallback typeface instead. After cancel, neither result reaches the
 * callback.
 */
package unnamed;

import android.graphics.Typeface;

public final class TypefaceCallbackImpl extends FontCallback {
  private final Typeface fallbackTypeface;
  private final ApplyCallback callback;
  private boolean cancelled;

  public TypefaceCallbackImpl(ApplyCallback callback, Typeface fallbackTypeface) {
    this.fallbackTypeface = fallbackTypeface;
    this.callback = callback;
  }

  private void applyFont(Typeface typeface) {
    if (!cancelled) {
      callback.onFontApplied(typeface);
    }
  }

  @Override
  public void onFontRetrievalFailed(int reason) {
    // The failure reason is ignored; every failure leads to the fallback typeface.
    applyFont(fallbackTypeface);
  }

  @Override
  public void onFontRetrieved(Typeface typeface, boolean systemFont) {
    applyFont(typeface);
  }

  public void cancel() {
    cancelled = true;
  }

  public interface ApplyCallback {
    void onFontApplied(Typeface typeface);
  }
}
