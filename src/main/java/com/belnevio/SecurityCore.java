package com.belnevio;

/** The SDK's security core (its root and malware detectors), found at run time by its class name. */
public interface SecurityCore {
}
