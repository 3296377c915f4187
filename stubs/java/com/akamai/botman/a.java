// Stand-in for the Akamai Bot Manager SDK (botman), which no registry here serves: only the members the app calls.
package com.akamai.botman;

import android.app.Application;

/** The bot-manager entry point: a() sensor data, b() initialize, c() log level. No sensor data is collected here. */
public final class a {
    private a() {
    }

    /** The sensor data to send with a request: empty, as nothing is collected. */
    public static String a() {
        return "";
    }

    /** Initializes the SDK for the application: nothing to start here. */
    public static void b(Application application) {
    }

    /** Sets the SDK's log level: nothing logs here. */
    public static void c(int level) {
    }
}
