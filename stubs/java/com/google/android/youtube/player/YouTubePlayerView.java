// Stand-in for the YouTube Android Player API, which no registry here serves: only the members the app calls.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a YouTube video plays in: here an empty frame, as no player exists. Initializing it hands out (on the
 * main thread's next turn, as the player service answers after it is asked) a player that only holds the video
 * it is given.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private String videoId;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            throw new IllegalArgumentException("Developer key cannot be null or empty");
        }
        post(() -> listener.onInitializationSuccess(this, id -> videoId = id, false));
    }

    /** The video the player was given (the device's player would be playing it), or null. */
    public String getVideoId() {
        return videoId;
    }
}
