package com.lanvenix.http;

/**
 * Error of the app's HTTP layer, handed to request callbacks: a code, a description and the
 * underlying cause (often an REIException parsed from the response, or the I/O exception).
 */
public class HttpError extends Exception {
    private final HttpErrorCode errorCode;
    private final String description;

    public HttpError(HttpErrorCode errorCode, String description) {
        this(errorCode, description, null);
    }

    public HttpError(HttpErrorCode errorCode, String description, Throwable cause) {
        super(description, cause);
        this.errorCode = errorCode;
        this.description = description;
    }

    public HttpErrorCode getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }
}
