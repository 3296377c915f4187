/*
 * Turns the body of a failed HTTP response into an HttpError that callers fetch with getError
 * after read runs. read opens the error stream, or the normal stream when there is none.
 * parseErrorBody then parses it as JSON into a ReiServiceError and posts a SessionExpiredEvent on
 * the RxBus when code 1402 or 1400 appears. Any failure while opening or parsing logs the request
 * and stores a generic UNEXPECTED_HTTP_RESPONSE_STATUS error instead.
 */
package com.lanvenix.rei.api;

import com.lanvenix.http.HttpError;
import com.lanvenix.http.HttpErrorCode;
import com.lanvenix.rei.util.HttpUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.json.JSONObject;

import unnamed.HttpCall;
import unnamed.ResponseReader;
import unnamed.RxBus;
import org.apache.commons.lang3.StringUtils;

import com.lanvenix.rei.event.SessionExpiredEvent;

public class ApiErrorParser<T> implements ResponseReader<T> {
    /**
     * Null until read has run; afterwards it holds either the parsed ReiServiceError or the
     * generic fallback.
     */
    private HttpError error;

    private static void handleFailure(HttpCall request, Exception exp) {
        // Logs the failure only when the request has a non-empty URL.
        if (StringUtils.isNotEmpty(request.getUrl())) {
            request.logFailure();
        }
    }

    private static void notifyReauthIfNeeded(ReiServiceError exp) {
        // True when any parsed error entry carries either code.
        if (exp.hasErrorCode(1402, 1400)) {
            RxBus.INSTANCE.post(new SessionExpiredEvent());
        }
    }

    private static HttpError parseErrorBody(HttpCall request, InputStreamReader isr) {
        try {
            String errorContent = HttpUtils.readStreamToString(isr);
            // A body that is not JSON makes the JSONObject constructor throw, which lands in the
            // catch and yields the generic error.
            ReiServiceError exp = ReiServiceError.fromJson(new JSONObject(errorContent));
            notifyReauthIfNeeded(exp);
            return exp;
        } catch (Exception exp) {
            handleFailure(request, exp);
            return new HttpError(HttpErrorCode.UNEXPECTED_HTTP_RESPONSE_STATUS, "Unable to read error message");
        }
    }

    @Override
    public T read(HttpCall<T> request, HttpURLConnection connection) {
        try {
            // The error stream is null when the server sent no error body, so the normal stream is
            // tried instead. If opening either one fails, error is set to a generic error.
            InputStream inputStream = connection.getErrorStream();
            if (inputStream == null) {
                inputStream = connection.getInputStream();
            }

            InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
            error = parseErrorBody(request, isr);
        } catch (Exception exp) {
            handleFailure(request, exp);
            error = new HttpError(HttpErrorCode.UNEXPECTED_HTTP_RESPONSE_STATUS, "Unable to read error message");
        }

        // Always null: this reader produces no body value, only the error kept for getError.
        return null;
    }

    public HttpError getError() {
        return error;
    }
}
