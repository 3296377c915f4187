package com.belnevio;

/** A payload could not be built from the values given. */
public class GenerateObjectException extends InMobileException {
    public GenerateObjectException(String errorCode, String message, String errorDetail) {
        super(errorCode, message, errorDetail);
    }
}
