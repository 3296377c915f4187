/*
 * Binds the five views of the preferred-store view holder by resource id and clears them again on
 * unbind. findRequiredView fails when the id is absent from the layout, and the quoted field name
 * appears in that failure message. castView then converts each view to the type of the field it
 * fills.
 */
package com.lanvenix.rei.ui.account.personalization;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class PreferredStoreSettingsFragment$PreferredStoreViewHolder$$ViewBinder<T extends PreferredStoreSettingsFragment.PreferredStoreViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each lookup fills it just before the matching
        // field is assigned.
        View view;
        view = finder.findRequiredView(source, R.id.locationButton, "field 'locationButton'");
        target.locationButton = finder.castView(view, R.id.locationButton, "field 'locationButton'");
        view = finder.findRequiredView(source, R.id.locationTextView, "field 'locationTextView'");
        target.locationTextView = finder.castView(view, R.id.locationTextView, "field 'locationTextView'");
        view = finder.findRequiredView(source, R.id.store_geolocation_progress, "field 'geoProgress'");
        target.geoProgress = finder.castView(view, R.id.store_geolocation_progress, "field 'geoProgress'");
        view = finder.findRequiredView(source, R.id.store_list, "field 'storeList'");
        target.storeList = finder.castView(view, R.id.store_list, "field 'storeList'");
        view = finder.findRequiredView(source, R.id.store_progress, "field 'progress'");
        target.progress = finder.castView(view, R.id.store_progress, "field 'progress'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields means the holder no longer references views from a destroyed
        // hierarchy.
        target.locationButton = null;
        target.locationTextView = null;
        target.geoProgress = null;
        target.storeList = null;
        target.progress = null;
    }
}
