/*
 * Store details screen for shopping mode that borrows ShoppingActivity's static helpers, so its
 * resume and menu handling match the other shopping screens.
 */
package com.lanvenix.rei.activity;

import android.view.MenuItem;

public class ShoppingModeStoreDetailsActivity extends BaseStoreDetailsActivity {

    @Override
    protected void onResume() {
        super.onResume();
        ShoppingActivity.onResume(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return ShoppingActivity.onOptionsItemSelected(this, item);
    }

}
