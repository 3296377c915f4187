// Stand-in for the YouTube Android Player API, which no registry here serves: only the members the app calls.
package com.google.android.youtube.player;

/** A player a {@link Provider} hands out once it is initialized. */
public interface YouTubePlayer {

    /** Loads the video and plays it. */
    void loadVideo(String videoId);

    /** What hands out a player: the player view. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    /** Told whether the player could be set up. */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
