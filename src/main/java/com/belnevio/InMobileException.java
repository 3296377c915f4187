package com.belnevio;

/**
 * The device-risk SDK's error: what went wrong, as the SDK's calls and the risk server report it. Its
 * message is what InMobileClient reads.
 */
public class InMobileException extends Exception {
    public InMobileException(String message) {
        super(message);
    }

    /** The SDK's own errors name a code, the message and a detail; the message is the one kept. */
    public InMobileException(String errorCode, String message, String errorDetail) {
        super(message);
    }
}
