/*
 * Loader that differs from BaseLoader only in building its Callback2 through the shared
 * LoaderFactory singleton, forwarding context, URL and body converter unchanged.
 */
package unnamed;

import android.content.Context;

public class ApiLoader<Progress, Result> extends BaseLoader<Progress, Result> {

    public ApiLoader(Context context, String url, BodyConverter<Result> bodyConverter) {
        super(context, url, bodyConverter);
    }

    @Override
    protected Callback2<Result> createLoader(Context context, String url, BodyConverter<Result> bodyConverter) {
        return LoaderFactory.getInstance().create(context, url, bodyConverter);
    }


}
