package com.belnevio;

/** The device conditions an app can require before it trusts the device (WhiteboxPolicyChecker.checkPolicies). */
public enum WhiteboxPolicy {
    ROOT, ROOT_HIDDEN, ROOTCLOAK, MALWARE, GPS, WIFI;

    /** The policy's name, as it is recorded with the checks made. */
    public static String toString(WhiteboxPolicy policy) {
        return policy.name();
    }
}
