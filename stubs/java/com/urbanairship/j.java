// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship;

import android.util.Log;

/** The SDK's logger: debug (a) and error (e) lines go to logcat. */
public final class j {
    private static final String TAG = "Airship";

    private j() {
    }

    public static void a(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
