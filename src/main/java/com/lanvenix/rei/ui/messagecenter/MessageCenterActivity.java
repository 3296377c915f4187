/*
 * Opens the message center. On first creation it reads an optional message id from the launch
 * intent, puts the inbox list in the fragment container, pushes a single-message view on top when
 * an id was given, and installs the drawer navigation. When the activity is recreated from saved
 * state, nothing is added and the fragment manager restores the existing fragments.
 */
package com.lanvenix.rei.ui.messagecenter;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.DrawerNavigationActivity;
import com.lanvenix.rei.ui.drawer.DrawerNavigationFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity that hosts the {@link MessageCenterFragment}.
 */
public class MessageCenterActivity extends DrawerNavigationActivity {
    /**
     * Stays null unless the launch intent carries EXTRA_MESSAGE_ID.
     */
    private String messageId;

    private void addFragments() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, MessageCenterFragment.newInstance());
        ft.commit();

        // isNotEmpty treats null and "" alike, so an empty extra shows only the list.
        if (StringUtils.isNotEmpty(messageId)) {
            pushFragment(MessageFragment.newInstance(messageId));
        }
        replaceFragment(DrawerNavigationFragment.newInstance());
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("EXTRA_MESSAGE_ID")) {
            messageId = intent.getStringExtra("EXTRA_MESSAGE_ID");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before addFragments, which reads messageId to decide whether to push the
        // message view.
        readIntentExtras();

        // On recreation the fragment manager restores the earlier fragments, so adding them again
        // would stack duplicates.
        if (savedInstanceState == null) {
            addFragments();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_center;
    }
}
