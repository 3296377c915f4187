package com.lanvenix.http.util;

import com.lanvenix.http.Data;
import com.lanvenix.http.Error;

/** Receives the outcome of each poll of an {@link HttpPoller}. */
public interface IHttpPollerListener {

	void pollFailed(HttpPoller poller, Error error);

	void pollReceivedResponse(HttpPoller poller, Data rawResponse, Object response);
}
