package com.lanvenix.rei.api;

import com.lanvenix.http.HttpError;

/**
 * Result of one network request task: exactly one of the two methods is called, on the main thread.
 */
public interface NetworkCallback<Result> {
    void handleNetworkRequestSuccess(Result result);

    void handleNetworkRequestError(HttpError error);
}
