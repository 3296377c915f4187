/*
 * Holds the views of a rental store search screen: location button and text field, geolocation and
 * list progress indicators, and the store list. It hands them out through the StoreViewHolder
 * getters, and until the generated view binder fills the @Bind fields, each getter returns null.
 */
package com.lanvenix.rei.ui.store.rental.view;

import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.store.view.StoreViewHolder;
import com.lanvenix.rei.ui.util.view.ReiProgressView;

public class RentalStoreViewHolder implements StoreViewHolder {

    /**
     * Fields are public so the view binder can assign them directly.
     */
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
