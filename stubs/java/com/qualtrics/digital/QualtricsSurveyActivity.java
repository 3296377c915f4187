// Stand-in for the Qualtrics Digital SDK, which no registry here serves: only the members the app calls.
// No survey service is reachable: initialization and targeting never pass, so no survey is ever shown.
package com.qualtrics.digital;

import android.app.Activity;

/** The SDK's survey screen; never started here, since no survey passes targeting. */
public class QualtricsSurveyActivity extends Activity {
}
