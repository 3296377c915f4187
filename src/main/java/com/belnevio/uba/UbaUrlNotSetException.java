package com.belnevio.uba;

import com.belnevio.InMobileException;

/** The UBA has no endpoint to upload its events to. */
public class UbaUrlNotSetException extends InMobileException {
    public UbaUrlNotSetException(String errorCode, String message, String errorDetail) {
        super(errorCode, message, errorDetail);
    }
}
