/*
 * Activity that hosts the wish-list selection screen. createIntent builds an explicit intent to
 * it, and onCreate places a WishlistSelectFragment into the fragment container only on first
 * creation.
 */
package com.lanvenix.rei.ui.wishlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.BaseActivity;

public class WishlistSelectActivity extends BaseActivity {

    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, WishlistSelectActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wishlist_select;
    }

    private void showSelectFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // A null sku is passed; the fragment reads "SKU" with a default of "", so its sku becomes
        // "".
        WishlistSelectFragment fragment = WishlistSelectFragment.newInstance(null);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With saved state, the fragment manager restores the earlier fragment, so adding a new
        // one here would create a duplicate.
        if (savedInstanceState == null) {
            showSelectFragment();
        }
    }
}
