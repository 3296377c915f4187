/*
 * Binds StorePickupFragment's view fields to views under a layout root and wires the location
 * button to onGeolocateClicked, then nulls those fields on unbind. Each lookup uses
 * findRequiredView, which fails with the given field description when the id is absent, and
 * castView checks that the view has the field's type.
 */
package com.lanvenix.rei.ui.store;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.ReiProgressView;

public class StorePickupFragment$$ViewBinder<T extends StorePickupFragment> implements  ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.locationButton, "field 'mLocationButton' and method 'onGeolocateClicked'");
        target.mLocationButton = (ImageButton) finder.castView(view, R.id.locationButton, "field 'mLocationButton'");
        // The debouncing listener drops a repeated click that arrives before the previous one has
        // been handled, so a double tap calls onGeolocateClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onGeolocateClicked();
            }
        });

        target.mLocationTextView = (EditText) finder.castView(finder.findRequiredView(source, R.id.locationTextView,
                "field 'mLocationTextView'"), R.id.locationTextView, "field 'mLocationTextView'");
        target.mGeoProgress = (ReiProgressView) finder.castView(finder.findRequiredView(source, R.id.store_geolocation_progress,
                "field 'mGeoProgress'"), R.id.store_geolocation_progress, "field 'mGeoProgress'");
        target.mRecyclerView = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.store_list,
                "field 'mRecyclerView'"), R.id.store_list, "field 'mRecyclerView'");
        target.mProgress = (ReiProgressView) finder.castView(finder.findRequiredView(source, R.id.store_progress, "field 'mProgress'"),
                R.id.store_progress, "field 'mProgress'");
        // No cast is needed here because the field is declared as a plain View.
        target.noResultsView = (View) finder.findRequiredView(source, R.id.no_results_view, "field 'noResultsView'");
    }

    @Override
    public void unbind(T target) {
        // Clears every field that bind set, so the fragment holds no references into a destroyed
        // view hierarchy.
        target.mLocationButton = null;
        target.mLocationTextView = null;
        target.mGeoProgress = null;
        target.mRecyclerView = null;
        target.mProgress = null;
        target.noResultsView = null;
    }
}
