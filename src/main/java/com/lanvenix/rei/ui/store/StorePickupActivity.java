/*
 * Reads a SKU and quantity from the launching intent and shows a StorePickupFragment for them in
 * R.id.fragment_container, marked as reached from a product with a price of 0.
 */
package com.lanvenix.rei.ui.store;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.BaseActivity;

/**
 * Hosts a {@link StorePickupFragment}.
 *
 * @see StorePickupFragment
 */
@Deprecated
public class StorePickupActivity extends BaseActivity {

    private String sku;
    private int quantity;



    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ship_to_store;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras must be read before the fragment is built, because the fragment takes sku and
        // quantity.
        readIntentExtras();

        // After recreation the fragment manager restores the existing fragment, so adding one only
        // on first creation avoids a second copy.
        if (savedInstanceState == null) {
            showStorePickupFragment();
        }
    }



    private void showStorePickupFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        StorePickupFragment storePickupFragment = StorePickupFragment.newInstance(sku, quantity, StorePickupFragment.NavigationSource.PRODUCT, 0.0d);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, storePickupFragment);
        transaction.commit();
    }



    private void readIntentExtras() {
        Intent intent = getIntent();
        sku = intent.getStringExtra("EXTRA_SKU");
        // Quantity defaults to 1 when the extra is absent; sku stays null when its extra is
        // missing.
        quantity = intent.getIntExtra("EXTRA_QUANTITY", 1);
    }

}
