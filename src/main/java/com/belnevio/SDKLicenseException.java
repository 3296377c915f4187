package com.belnevio;

/** The SDK's licence does not provision the feature asked for. */
public class SDKLicenseException extends InMobileException {
    public SDKLicenseException(String errorCode, String message, String errorDetail) {
        super(errorCode, message, errorDetail);
    }
}
