// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship.util;

/** String helpers. */
public final class q {
    private q() {
    }

    /** True when the text is null or empty. */
    public static boolean d(String text) {
        return text == null || text.length() == 0;
    }
}
