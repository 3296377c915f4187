/*
 * A BaseLoader whose callback comes from the LoaderFactory singleton, built from the same context,
 * endpoint and converter given to the constructor.
 */
package unnamed;

import android.content.Context;

/**
 * Loader task that obtains its callback from {@link LoaderFactory}.
 */
public class DataLoadTask<Progress, Result> extends BaseLoader<Progress, Result> {

  public DataLoadTask(Context context, String endpoint, BodyConverter<Result> converter) {
    super(context, endpoint, converter);
  }

  @Override
  protected Callback2<Result> createCallback(Context context, String endpoint, BodyConverter<Result> converter) {
    return LoaderFactory.getInstance().create(context, endpoint, converter);
  }
}
