package com.lanvenix.rei.ui.product;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.lanvenix.rei.R;

/**
 * The player of {@link ProductVideoActivity} (a platform fragment, as the YouTube player's
 * activity is a plain Activity). It shows the video named by its embed code; without one there is
 * nothing to play and it asks its host to finish.
 */
public class ProductVideoFragment extends Fragment {

    /** Implemented by the host activity. */
    public interface Listener {
        void onFinishRequested();
    }

    private static final String KEY_EMBED_CODE = "KEY_EMBED_CODE";
    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    @Bind(R.id.youtube_player) YouTubePlayerView mYouTubePlayerView;

    private String embedCode;

    public static ProductVideoFragment newInstance(String embedCode) {
        ProductVideoFragment fragment = new ProductVideoFragment();
        Bundle args = new Bundle();
        args.putString(KEY_EMBED_CODE, embedCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        embedCode = getArguments() != null ? getArguments().getString(KEY_EMBED_CODE) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_video, container, false);
        ButterKnife.bind(this, view);
        // The player view is labelled with its video, and the player plays it once it is ready.
        mYouTubePlayerView.setTag(embedCode);
        mYouTubePlayerView.setContentDescription(embedCode);
        mYouTubePlayerView.initialize(YOUTUBE_API_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                player.loadVideo(embedCode);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (embedCode == null || embedCode.isEmpty()) {
            requestFinish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /** The embed code this fragment plays. */
    public String getEmbedCode() {
        return embedCode;
    }

    private void requestFinish() {
        Activity activity = getActivity();
        if (activity instanceof Listener) {
            ((Listener) activity).onFinishRequested();
        }
    }
}
