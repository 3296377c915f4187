package com.lanvenix.rei.api;

import com.lanvenix.http.HttpError;

/**
 * Receives the outcome of a network request, either as a result or as an error.
 */
public interface RequestCallback<Result>
{
	/**
	 * Called with the result when a request is successful.
	 */
	void handleNetworkRequestSuccess(Result result);

	/**
	 * Called with error information when a network request fails.
	 */
	void handleNetworkRequestError(HttpError error);
}
