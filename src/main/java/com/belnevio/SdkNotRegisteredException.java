package com.belnevio;

/** The SDK is used before it was registered (MMEController.initiate). */
public class SdkNotRegisteredException extends InMobileException {
    public SdkNotRegisteredException(String errorCode, String message, String errorDetail) {
        super(errorCode, message, errorDetail);
    }
}
