package com.belnevio;

/** The risk server's answer could not be read. */
public class HandleObjectException extends InMobileException {
    public HandleObjectException(String errorCode, String message, String errorDetail) {
        super(errorCode, message, errorDetail);
    }
}
