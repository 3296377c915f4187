// Stand-in for the device-risk SDK's error type (the SDK is not served by any registry here).
package com.belnevio;

public class InMobileException extends Exception {
    public InMobileException(String message) {
        super(message);
    }
}
