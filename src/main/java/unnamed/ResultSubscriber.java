package unnamed;

import android.util.Log;

import rx.Subscriber;

/**
 * A Subscriber whose callbacks all have a default, so a caller overrides only the ones it needs:
 * completion and values are ignored and errors are logged unless overridden.
 */
public abstract class ResultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.w(getClass().getSimpleName(), "Request failed", e);
    }

    @Override
    public void onNext(T t) {
    }
}
