package com.belnevio;

/**
 * What the SDK's licence provisions. No licence is held here (none ships with the app), so no feature is
 * provisioned.
 */
public final class LicenseChecker {
    private LicenseChecker() {
    }

    /** Whether the licence provisions the UBA (user behaviour analytics): never, without a licence. */
    public static boolean isUbaProvisioned() {
        return false;
    }
}
