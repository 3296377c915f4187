/*
 * Connects a CheckoutCartPickUpSummaryView to its inflated layout. Three views are stored in its
 * fields, and two views get click listeners that call back into the view. unbind nulls only the
 * three fields and leaves the click handlers as they are.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

public class CheckoutCartPickUpSummaryView$$ViewBinder<T extends CheckoutCartPickUpSummaryView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pickup_header_container, "field 'mPickupHeaderContainer'");
    target.mPickupHeaderContainer = finder.castView(view, R.id.pickup_header_container, "field 'mPickupHeaderContainer'");
    view = finder.findRequiredView(source, R.id.pickup_item_count, "field 'mPickupItemCount'");
    target.mPickupItemCount = finder.castView(view, R.id.pickup_item_count, "field 'mPickupItemCount'");
    // This view is both a stored field and a click target, so its lookup message names both uses.
    view = finder.findRequiredView(source, R.id.pickup_fulfillment_container, "field 'mPickupGroupContainer' and method 'onPickupRowClicked'");
    target.mPickupGroupContainer = finder.castView(view, R.id.pickup_fulfillment_container, "field 'mPickupGroupContainer'");
    // DebouncingOnClickListener ignores a click that follows too closely on an earlier one, so a
    // quick double tap calls onPickupRowClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onPickupRowClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.lblPickup, "method 'onPickupClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onPickupClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mPickupHeaderContainer = null;
    target.mPickupItemCount = null;
    target.mPickupGroupContainer = null;
  }
}
