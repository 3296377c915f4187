package unnamed;

import android.content.Context;

/**
 * A {@link BaseLoader} under the name ReiSimpleRequestTask extends.
 */
public class SimpleDataTask<Progress, Result> extends BaseLoader<Progress, Result> {

    public SimpleDataTask(Context context, String url, BodyConverter<Result> converter) {
        super(context, url, converter);
    }
}
