/*
 * Binds the store locator screen's location button, text field, two progress indicators and store
 * list when it is constructed, and serves them through the StoreViewHolder getters. The
 * constructor's ButterKnife.bind call fills the @Bind fields, so they are set before any getter is
 * used.
 */
package com.lanvenix.rei.ui.store.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.ReiProgressView;

public class StoreLocatorViewHolder implements StoreViewHolder {

    @Bind(R.id.locationButton)
    public ImageButton locationButton;

    @Bind(R.id.locationTextView)
    public EditText locationTextView;

    @Bind(R.id.store_geolocation_progress)
    public ReiProgressView geoProgress;

    @Bind(R.id.store_list)
    public RecyclerView storeList;

    @Bind(R.id.store_progress)
    public ReiProgressView progress;

    public StoreLocatorViewHolder(View view) {
        // Binding here fails at once if the given view lacks any of the five ids.
        ButterKnife.bind(this, view);
    }

    @Override
    public EditText getLocationTextView() {
        return locationTextView;
    }

    @Override
    public ReiProgressView getProgress() {
        return progress;
    }

    @Override
    public RecyclerView getStoreList() {
        return storeList;
    }

    @Override
    public ImageButton getLocationButton() {
        return locationButton;
    }

    @Override
    public ReiProgressView getGeoProgress() {
        return geoProgress;
    }

}
