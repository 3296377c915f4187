package unnamed;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

/**
 * An AsyncTaskLoader that loads once and keeps its result: the work is
 * {@link #loadDataInBackground()}, and a load that fails delivers {@link #buildEmptyResult()}.
 */
public abstract class BaseTaskLoader<T> extends AsyncTaskLoader<T> {

    private T result;
    private boolean loaded;

    protected BaseTaskLoader(Context context) {
        super(context);
    }

    /** The work of the loader, run off the main thread. */
    protected abstract T loadDataInBackground() throws Exception;

    /** What a failed load delivers. */
    protected abstract T buildEmptyResult();

    @Override
    public T loadInBackground() {
        try {
            return loadDataInBackground();
        } catch (Exception e) {
            Log.w(getClass().getSimpleName(), "Load failed", e);
            return buildEmptyResult();
        }
    }

    @Override
    public void deliverResult(T data) {
        result = data;
        loaded = true;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (loaded) {
            deliverResult(result);
        }
        if (takeContentChanged() || !loaded) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
        loaded = false;
    }
}
