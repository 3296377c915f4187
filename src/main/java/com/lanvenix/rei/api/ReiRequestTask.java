/*
 * Base for app requests built on DataLoadTask. It prepares the HTTP request with an ID and an
 * extra SensorDataManager header, and installs an ApiErrorParser as the request listener. After
 * execution it routes the result to a RequestCallback as either an error or a success. The
 * callback is notified only in onPostExecute and onCancelled.
 */
package com.lanvenix.rei.api;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.util.HttpUtils;

import unnamed.BodyConverter;
import unnamed.HttpRequest;
import unnamed.DataLoadTask;

public class ReiRequestTask<Progress, Result> extends DataLoadTask<Progress, Result> {

    private RequestCallback<Result> listener;

    public ReiRequestTask(String ID, String url, BodyConverter<Result> converter, RequestCallback<Result> listener) {
        super(ReiApplication.getInstance(), url, converter);
        this.listener = listener;
        HttpRequest<Result> request = getCallback();
        HttpUtils.prepareRequest(request, ID);
        SensorDataManager.getInstance().addRequestedWithHeader(request);
    }

    @Override
    protected void configureCallback(HttpRequest<Result> request) {
        super.configureCallback(request);
        SensorDataManager.getInstance().addRequestedWithHeader(request);
        // getError casts this listener to ApiErrorParser, so it must remain the request's
        // listener.
        request.setListener(new ApiErrorParser<>());
    }

    /**
     * A task-level error takes precedence over an error parsed from the response; null means the
     * call succeeded.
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
        // Only callbacks that implement CancellableCallback are told about cancellation; others
        // receive no call.
        if (listener instanceof CancellableCallback) {
            ((CancellableCallback) listener).cancel();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        // When a listener is set, exactly one of the two callback methods runs for each completed
        // task.
        if (listener != null) {
            if (getError() != null) {
                listener.handleNetworkRequestError(getError());
            } else {
                listener.handleNetworkRequestSuccess(result);
            }
        }
    }
}
