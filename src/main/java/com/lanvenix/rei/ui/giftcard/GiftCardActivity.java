/*
 * Hosts the gift card screen inside the drawer layout, passing along whether it opens in email
 * mode.
 */
package com.lanvenix.rei.ui.giftcard;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.DrawerNavigationActivity;
import com.lanvenix.rei.ui.drawer.DrawerNavigationFragment;

/**
 * Host activity for the gift card implementation.
 */
public class GiftCardActivity extends DrawerNavigationActivity {

    /**
     * Read from the launching intent on every onCreate and handed to the fragment only when it is
     * first created.
     */
    private boolean emailMode;

    private void showGiftCardFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        GiftCardFragment fragment = GiftCardFragment.newInstance(emailMode);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();

        // Also installs a fresh drawer fragment through the inherited replaceFragment, after the
        // gift card transaction is committed.
        replaceFragment(DrawerNavigationFragment.newInstance());
    }

    private void readEmailModeExtra() {
        // A missing extra gives false, so the default is the non-email mode.
        emailMode = getIntent().getBooleanExtra("KEY_EMAIL_MODE", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readEmailModeExtra();
        // After recreation the fragment manager restores the earlier fragments itself; adding them
        // again here would create duplicates and lose their saved state.
        if (savedInstanceState == null) {
            showGiftCardFragment();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_card;
    }
}
