/*
 * Applies the same error routing as ReiRequestTask, but on top of SimpleDataTask. At construction
 * it also adds a content-type header chosen by request ID. The SensorDataManager header is added
 * only in configureCallback here, together with the ApiErrorParser that getError reads.
 */
package com.lanvenix.rei.api;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.util.HttpUtils;

import unnamed.BodyConverter;
import unnamed.HttpRequest;
import unnamed.SimpleDataTask;

public class ReiSimpleRequestTask<Progress, Result> extends SimpleDataTask<Progress, Result> {

    /**
     * A null listener means results and errors are dropped.
     */
    private final RequestCallback<Result> listener;

    public ReiSimpleRequestTask(String ID, String url, BodyConverter<Result> converter,
                                RequestCallback<Result> listener) {
        super(ReiApplication.getInstance(), url, converter);
        this.listener = listener;
        HttpUtils.prepareRequest(getCallback(), ID);
        HttpUtils.addContentTypeHeader(getCallback(), ID);
    }

    @Override
    protected void configureCallback(HttpRequest<Result> request) {
        super.configureCallback(request);
        SensorDataManager.getInstance().addRequestedWithHeader(request);
        request.setListener(new ApiErrorParser<>());
    }

    /**
     * A task error comes first, then the parser's error; null means success.
     */
    public HttpError getError() {
        if (getTaskError() != null) {
            return getTaskError();
        } else if (((ApiErrorParser) getCallback().getListener()).getError() != null) {
            return ((ApiErrorParser) getCallback().getListener()).getError();
        }
        return null;
    }

    @Override
    protected void onCancelled(Result result) {
        // Non-cancellable callbacks are not told about cancellation.
        if (listener instanceof CancellableCallback) {
            ((CancellableCallback) listener).cancel();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (listener != null) {
            if (getError() != null) {
                listener.handleNetworkRequestError(getError());
            } else {
                listener.handleNetworkRequestSuccess(result);
            }
        }
    }
}
