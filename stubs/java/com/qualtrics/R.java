// Stand-in for the Qualtrics Digital SDK, which no registry here serves: only the members the app calls.
// No survey service is reachable: initialization and targeting never pass, so no survey is ever shown.
package com.qualtrics;

/** The SDK's resource class: the colour the app takes from it is the platform's white. */
public final class R {
    public static final class color {
        public static final int white = android.R.color.white;
    }
}
