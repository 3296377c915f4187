package unnamed;

import android.content.Context;

/**
 * A {@link BaseLoader} under the name CancellableCallbackTask extends.
 */
public class RequestTask<Progress, Result> extends BaseLoader<Progress, Result> {

    public RequestTask(Context context, String url, BodyConverter<Result> converter) {
        super(context, url, converter);
    }
}
