/*
 * Connects a StoreLocatorViewHolder to its layout. bind looks up five required views by id and
 * casts each into the matching public field, and unbind nulls those same fields so the holder
 * stops referencing the views.
 */
package com.lanvenix.rei.ui.store.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class StoreLocatorViewHolder$$ViewBinder<T extends com.lanvenix.rei.ui.store.view.StoreLocatorViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with an error naming the field when the id is missing from source,
    // so the layout must provide all five ids.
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
    // Clears exactly the fields that bind set.
    target.locationButton = null;
    target.locationTextView = null;
    target.geoProgress = null;
    target.storeList = null;
    target.progress = null;
  }
}
