/*
 * Shared getters for the views a store search screen needs, letting code work with any holder that
 * implements them, such as StoreLocatorViewHolder or RentalStoreViewHolder.
 */
package com.lanvenix.rei.ui.store.view;

import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenix.rei.ui.util.view.ReiProgressView;

public interface StoreViewHolder {

    EditText getLocationTextView();

    ReiProgressView getProgress();

    RecyclerView getStoreList();

    ImageButton getLocationButton();

    ReiProgressView getGeoProgress();

}
