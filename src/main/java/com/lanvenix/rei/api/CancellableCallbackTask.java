/*
 * Runs a RequestTask whose outcome goes to a RequestCallback. onPostExecute sends either the error
 * or the result, and onCancelled notifies the callback only when it is a CancellableCallback. The
 * constructor prepares the request with the feature tag, and configureRequest installs the
 * ApiErrorParser that getError relies on.
 */
package com.lanvenix.rei.api;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.util.HttpUtils;

import unnamed.Callback2;
import unnamed.BodyConverter;
import unnamed.RequestTask;

public class CancellableCallbackTask<Progress, Result> extends RequestTask<Progress, Result> {

    public CancellableCallbackTask(String endpoint, BodyConverter<Result> converter,
        RequestCallback<Result> callback, String featureTag) {
        super(ReiApplication.getInstance(), endpoint, converter);
        this.callback = callback;

        HttpUtils.prepareRequest(getRequest(), featureTag);
    }

    private RequestCallback<Result> callback;

    @Override
    protected void configureRequest(Callback2<Result> request) {
        super.configureRequest(request);
        request.setErrorParser(new ApiErrorParser<>());
    }

    /**
     * An HTTP-level error wins over one parsed by ApiErrorParser; the cast depends on
     * configureRequest having set that parser.
     */
    public HttpError getError() {
        if (getHttpError() != null) {
            return getHttpError();
        } else if (((ApiErrorParser)getRequest().getErrorParser()).getError() != null) {
            return ((ApiErrorParser)getRequest().getErrorParser()).getError();
        }
        return null;
    }
    public void setCallback(RequestCallback<Result> callback) {
        this.callback = callback;
    }

    /**
     * Other callback types get no notice of a cancel.
     */
    @Override
    protected void onCancelled(Result result) {
        if (callback instanceof CancellableCallback) {
            ((CancellableCallback) callback).cancel();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        // A null callback drops the outcome; otherwise exactly one of the two handlers runs.
        if (callback != null) {
            if (getError() != null) {
                callback.handleNetworkRequestError(getError());
            } else {
                callback.handleNetworkRequestSuccess(result);
            }
        }
    }
}
