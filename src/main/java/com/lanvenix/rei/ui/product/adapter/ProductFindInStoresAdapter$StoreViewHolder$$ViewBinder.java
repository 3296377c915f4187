/*
 * Connects the store row holder's fields to views found by id in the row, and clears all seven
 * again in unbind. Six lookups are required. The preferred-store label is looked up as optional,
 * so a row layout without that id still binds.
 */
package com.lanvenix.rei.ui.product.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ProductFindInStoresAdapter$StoreViewHolder$$ViewBinder<T extends ProductFindInStoresAdapter.StoreViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.store_distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.store_distance, "field 'distance'");
    view = finder.findRequiredView(source, R.id.store_name, "field 'name'");
    target.name = finder.castView(view, R.id.store_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.store_availability_icon, "field 'availabilityIcon'");
    target.availabilityIcon = finder.castView(view, R.id.store_availability_icon, "field 'availabilityIcon'");
    view = finder.findRequiredView(source, R.id.store_availability, "field 'availability'");
    target.availability = finder.castView(view, R.id.store_availability, "field 'availability'");
    view = finder.findRequiredView(source, R.id.store_location, "field 'location'");
    target.location = finder.castView(view, R.id.store_location, "field 'location'");
    // The row container stays a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.store_row, "field 'row'");
    target.row = view;
    // An absent label yields null rather than an error. bindStoreRow checks for that null before
    // it touches the label or the name's margin.
    view = finder.findOptionalView(source, R.id.store_preferred_label, null);
    target.preferredStoreLabel = finder.castView(view, R.id.store_preferred_label, "field 'preferredStoreLabel'");
  }

  @Override public void unbind(T target) {
    target.distance = null;
    target.name = null;
    target.availabilityIcon = null;
    target.availability = null;
    target.location = null;
    target.row = null;
    target.preferredStoreLabel = null;
  }
}
