// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship.widget;

import android.webkit.WebViewClient;

/** The web view client that message-center web views use; the app overrides its callbacks. */
public class b extends WebViewClient {
}
