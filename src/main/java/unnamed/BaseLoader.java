package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvenix.http.HttpError;
import com.lanvenix.http.HttpErrorCode;

/**
 * An AsyncTask that performs one request of the app's request layer in the background and
 * delivers its converted result to onPostExecute. The request is made when the task is built,
 * so subclasses can add headers, parameters or a body before the task runs.
 */
public abstract class BaseLoader<Progress, Result> extends AsyncTask<Void, Progress, Result> {

    private final Context context;
    private final HttpRequest<Result> request;
    private HttpError taskError;

    protected BaseLoader(Context context, String url, BodyConverter<Result> converter) {
        this.context = context;
        this.request = (HttpRequest<Result>) createLoader(context, url, converter);
        configureRequest(request);
        configureCallback(request);
    }

    /** Makes the request of this task. */
    protected Callback2<Result> createLoader(Context context, String url, BodyConverter<Result> converter) {
        return createCallback(context, url, converter);
    }

    /** Same as {@link #createLoader}; the default asks {@link LoaderFactory}. */
    protected Callback2<Result> createCallback(Context context, String url, BodyConverter<Result> converter) {
        return LoaderFactory.getInstance().create(context, url, converter);
    }

    /** Hook to set up the request once it is made. */
    protected void configureRequest(Callback2<Result> request) {
    }

    /** Second hook to set up the request once it is made (after {@link #configureRequest}). */
    protected void configureCallback(HttpRequest<Result> request) {
    }

    public Context getContext() {
        return context;
    }

    public HttpRequest<Result> getRequest() {
        return request;
    }

    /** Same as {@link #getRequest()}. */
    public HttpRequest<Result> getCallback() {
        return request;
    }

    /**
     * Why the request failed without an API error: an exception in the task, no connection, or
     * a response that could not be read. Null when it succeeded or the API answered with an error.
     */
    public HttpError getHttpError() {
        return taskError != null ? taskError : request.getError();
    }

    /** Same as {@link #getHttpError()}. */
    public HttpError getTaskError() {
        return getHttpError();
    }

    @Override
    protected Result doInBackground(Void... params) {
        try {
            return request.execute();
        } catch (RuntimeException e) {
            taskError = new HttpError(HttpErrorCode.USER_DEFINED, "The request failed", e);
            return null;
        }
    }
}
