package com.lanvenix.http;

/**
 * What kind of failure an {@link HttpError} reports.
 */
public enum HttpErrorCode {
    /** No network connection was available. */
    NO_NETWORK,
    /** The server answered with a status the request does not accept, or a body it cannot read. */
    UNEXPECTED_HTTP_RESPONSE_STATUS,
    /** An error the app defines itself (e.g. a service error parsed from the response). */
    USER_DEFINED
}
