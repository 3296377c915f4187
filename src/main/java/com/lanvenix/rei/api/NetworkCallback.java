package com.lanvenix.rei.api;

import com.lanvenix.http.HttpError;

/**
 * Result of one network request task (the same contract as RequestCallback, which the tasks take):
 * exactly one of the two methods is called, on the main thread.
 */
public interface NetworkCallback<Result> extends RequestCallback<Result> {
    @Override
    void handleNetworkRequestSuccess(Result result);

    @Override
    void handleNetworkRequestError(HttpError error);
}
