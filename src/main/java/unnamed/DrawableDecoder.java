/*
 * A Glide decoder that does no decoding: it accepts any Drawable and wraps it as a resource as is,
 * ignoring the requested width, height and options.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {

  @Override
  public Resource<Drawable> decode(
      Drawable source, int width, int height, Options options) {
    return DrawableResourceWrapper.wrap(source);
  }

  @Override
  public boolean handles(Drawable source, Options options) {
    return true;
  }
}
