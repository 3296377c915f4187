/*
 * Hosts a product video. createIntent stores an embed code as an extra, onCreate reads it and puts
 * a ProductVideoFragment into fragment_container, and the fragment asks the activity to close
 * through its Listener. Because onCreate passes null to super, no previous state is restored, and
 * every creation installs a new fragment.
 */
package com.lanvenix.rei.ui.product;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.Bind;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayerView;
import com.lanvenix.rei.R;

public class ProductVideoActivity extends YouTubeBaseActivity implements ProductVideoFragment.Listener {

    //==============================================================================================
    // Static Variables
    //==============================================================================================

    private static final String KEY_EMBED_CODE = "KEY_EMBED_CODE";

    //==============================================================================================
    // Bindings
    //==============================================================================================

    @Bind(R.id.youtube_player) YouTubePlayerView mYouTubePlayerView;

    //==============================================================================================
    // Instance Variables
    //==============================================================================================

    private String embedCode;

    //==============================================================================================
    // Static Methods
    //==============================================================================================

    public static Intent createIntent(Context context, String embedCode) {
        Intent intent = new Intent(context, ProductVideoActivity.class);
        intent.putExtra(KEY_EMBED_CODE, embedCode);
        return intent;
    }

    //==============================================================================================
    // Android Methods
    //==============================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null means the superclass restores nothing from savedInstanceState, including
        // previously added fragments.
        super.onCreate(null);
        setContentView(R.layout.activity_product_video);

        // The extra must be read before the fragment is created, because newInstance takes
        // embedCode.
        readIntentExtras();
        showVideoFragment();
    }

    //==============================================================================================
    // Private Methods
    //==============================================================================================

    private void showVideoFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        ProductVideoFragment fragment = ProductVideoFragment.newInstance(embedCode);
        // Replace swaps out anything already in the container rather than stacking a second
        // fragment.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // embedCode stays null when the intent or the extra is missing, and null is then
            // passed to the fragment.
            embedCode = intent.getStringExtra(KEY_EMBED_CODE);
        }
    }

    //==============================================================================================
    // ProductVideoFragment.Listener Methods
    //==============================================================================================

    @Override
    public void onFinishRequested() {
        // Finishing closes this activity along with the fragment it hosts.
        finish();
    }
}
