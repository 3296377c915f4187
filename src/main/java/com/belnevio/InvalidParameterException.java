package com.belnevio;

/** A call was given a missing or empty value. */
public class InvalidParameterException extends InMobileException {
    public InvalidParameterException(String errorCode, String message, String errorDetail) {
        super(errorCode, message, errorDetail);
    }
}
