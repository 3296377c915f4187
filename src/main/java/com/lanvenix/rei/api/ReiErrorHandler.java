/*
 * Retrofit error handler that checks each failed call for signs that the login session has ended,
 * and converts service error bodies into ReiServiceException. handleError first runs the session
 * checks, which may post a SessionExpiredEvent on RxBus. For non-network failures it then tries to
 * parse the body, and it returns the original RetrofitError when that parse gives nothing.
 */
package com.lanvenix.rei.api;

import com.valrivio.mobile.model.error.ReiErrorResponse;
import com.lanvenix.rei.event.SessionExpiredEvent;
import com.lanvenix.rei.model.REIAccountInfo;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import unnamed.RxBus;

public class ReiErrorHandler implements ErrorHandler {

    /**
     * Returns null whenever reading the body as ReiErrorResponse throws.
     */
    private ReiServiceException parseServiceException(RetrofitError cause) {
        try {
            ReiErrorResponse errorResponse = (ReiErrorResponse) cause.getBodyAs(ReiErrorResponse.class);
            return new ReiServiceException(errorResponse);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Runs only while logged in. A 401 posts the event when the body cannot be parsed or lacks
     * code 20301; any other status posts it only when the body lists 1402 or 1400. If
     * getResponse() returns null, the exception is caught and no event is posted.
     */
    private void handleAuthErrors(RetrofitError cause) {
        if (REIAccountInfo.isLoggedIn()) {
            try {
                ReiServiceException reiServiceException = parseServiceException(cause);
                if (cause.getResponse().getStatus() == 401) {
                    if (reiServiceException == null) {
                        RxBus.INSTANCE.post(new SessionExpiredEvent());
                    } else if (!reiServiceException.containsError(20301)) {
                        // Error 20301 does not end the session
                        RxBus.INSTANCE.post(new SessionExpiredEvent());
                    }
                } else if (reiServiceException != null) {
                    if (reiServiceException.containsAnyError(1402, 1400)) {
                        RxBus.INSTANCE.post(new SessionExpiredEvent());
                    }
                }
            } catch (Exception e) {
                // Errors here are ignored
            }
        }
    }

    @Override
    public Throwable handleError(RetrofitError cause) {
        handleAuthErrors(cause);
        if (cause.getKind() != RetrofitError.Kind.NETWORK) {
            try {
                ReiErrorResponse errorResponse = (ReiErrorResponse) cause.getBodyAs(ReiErrorResponse.class);
                // A body that parses to null falls through to returning the original
                // RetrofitError.
                if (errorResponse != null) {
                    return new ReiServiceException(errorResponse);
                }
            } catch (Exception e) {
                // Ignore this exception and return the original cause
            }
        }
        return cause;
    }
}
