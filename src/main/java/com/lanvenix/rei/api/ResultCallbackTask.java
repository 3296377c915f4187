/*
 * ApiLoader that sends its outcome to a RequestCallback. configureRequest installs ApiErrorParser
 * and adds the requested-with header, the stop-mobi cookie and a connection-close header.
 * onPostExecute routes to the error or success handler. The constructor adds an Accept header
 * built from the feature tag.
 */
package com.lanvenix.rei.api;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.util.HttpUtils;

import unnamed.Callback2;
import unnamed.ApiLoader;
import unnamed.BodyConverter;

public class ResultCallbackTask<Progress, Result> extends ApiLoader<Progress, Result> {

    public ResultCallbackTask(String featureTag, String endpoint, BodyConverter<Result> converter,
            RequestCallback<Result> callback) {
        super(ReiApplication.getInstance(), endpoint, converter);

        this.callback = callback;

        HttpUtils.addAcceptHeader(getRequest(), featureTag);
    }

    private RequestCallback<Result> callback;

    @Override
    protected void configureRequest(Callback2<Result> request) {
        super.configureRequest(request);
        request.setErrorParser(new ApiErrorParser<>());
        SensorDataManager.getInstance().addRequestedWithHeader(request);
        HttpUtils.setStopMobiCookie();
        HttpUtils.addConnectionCloseHeader(request);
    }

    /**
     * An HTTP error is preferred over a parsed API error; the cast relies on configureRequest
     * having set ApiErrorParser.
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

    @Override
    protected void onPostExecute(Result result) {
        // With a null callback nothing is reported; setCallback can swap the callback before the
        // task finishes.
        if (callback != null) {
            if (getError() != null) {
                callback.handleNetworkRequestError(getError());
            } else {
                callback.handleNetworkRequestSuccess(result);
            }
        }
    }
}
