// Stand-in for the YouTube Android Player API, which no registry here serves: only the members the app calls.
package com.google.android.youtube.player;

/** Why a player could not be set up. */
public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
