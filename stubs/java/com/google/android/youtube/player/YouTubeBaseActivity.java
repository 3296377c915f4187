// Stand-in for the YouTube Android Player API, which no registry here serves: only the members the app calls.
package com.google.android.youtube.player;

import android.app.Activity;

/** The activity a YouTube player view lives in. */
public class YouTubeBaseActivity extends Activity {
}
