package com.lanvenix.http;

/** Receives the outcome of a load started with {@link HttpManager#loadUrl}. */
public interface ILoadRequestListener {

	void requestFailed(String urlOrRequestId, Error error);

	void requestReceivedResponse(String urlOrRequestId, Data rawResponse, Object response);
}
